/*
 * Shows one tab of tire orders in a pull-to-refresh XListView, filled from the sales order list
 * endpoint. Construction inflates the layout and registers the view with a hosting
 * TireOrderActivity for receipt confirmations. It then starts a refresh, and each onRefresh calls
 * getOrderList, whose callback clears mResults, refills it from the response and rebuilds the
 * adapter over that same list. The type passed in picks the SalesStatus filter and is forwarded to
 * OrderDetailActivity. Rows expand and collapse through the adapter's mPositions set, and a row
 * click opens the order detail with the row serialized as JSON.
 */
package com.zalmenex.www.dealerportal.CustomView.TiresOrder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.TireOrder.OrderDetailActivity;
import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.Adapter.WaitingForApproveAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Interface.ConfirmReceiptInterface;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待接单列表
 */

public class ApproveTIresListView extends LinearLayout implements XListView.IXListViewListener,
        NetworkInterface,ConfirmReceiptInterface ,
        WaitingForApproveAdapter.onItemClickInterface{
    private Context mContext;
    private XListView mListView;
    private WaitingForApproveAdapter mAdapter;
    private ErrorHandlerTool mHandlerTool;
    private ProgressDialog mDialog;
    private TextView mCenterText;
    DateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Backing list passed to every adapter built here; each successful response clears and refills
     * this same instance rather than replacing it.
     */
    private ArrayList<Sales> mResults = new ArrayList<Sales>();
    /**
     * The type given to the constructor: 0 requests SalesStatus "0" and any other value requests
     * "2". It is also sent to the detail screen as the "position" extra.
     */
    private int mPosition;
    private int mMonth=1;



    public ApproveTIresListView(Context context,int type) {
        super(context);
        this.mContext = context;
        this.mPosition = type;
        LayoutInflater.from(context).inflate(R.layout.view_tires_list, this);
        // init VARs
        mHandlerTool = new ErrorHandlerTool(mContext, this);
        //init loading dialog
        mDialog = new ProgressDialog(mContext);
        // The user cannot dismiss the dialog; in this class only the response callbacks call
        // dismiss.
        mDialog.setCancelable(false);
        mDialog.setMessage("加载中...");
        // Registering as the activity's receipt interface lets the activity call confirm() to
        // reload this list; with any other context no registration happens.
        if(context instanceof TireOrderActivity){
            ((TireOrderActivity) context).setmReceiptInterface(this);
        }
        // init UI
        initUI();

    }

    private void initUI() {
        mCenterText = (TextView) findViewById(R.id.center_text);
        mListView = (XListView) findViewById(R.id.list);
        mListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is used: the whole list comes back in one response, so load-more
        // stays off and onLoadMore is empty.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        // This first adapter gets no click interface; the click interface is set only when
        // initAdapter replaces the adapter after a response.
        mAdapter = new WaitingForApproveAdapter(mContext,mResults);
        mListView.setAdapter(mAdapter);
        // Starts a refresh as soon as the view is built, so the first load needs no user pull.
        mListView.autoRefresh();
    }

    /**
     * 刷新adapter
     */
    private void initAdapter() {
        // A fresh adapter over the same mResults is built on each load instead of notifying the
        // old one, and this new adapter is the one that receives the click interface.
        mAdapter = new WaitingForApproveAdapter(mContext,mResults);
        mAdapter.setClickInterface(this);
        mListView.setAdapter(mAdapter);
        // An empty result, whether from no orders or a non-200 code, shows the center placeholder
        // text.
        if (mResults.size() <= 0) {
            mCenterText.setVisibility(VISIBLE);
        } else {
            mCenterText.setVisibility(GONE);
        }
    }


    @Override
    public void showErrorMessage() {

    }

    @Override
    public void connectionError() {

    }

    @Override
    public void timeoutError() {

    }

    @Override
    public void onRefresh() {
        // Hide the placeholder while loading; the success callback decides its visibility again
        // once the response arrives.
        mCenterText.setVisibility(GONE);
        getOrderList();

    }
    /**
     * onLoad
     */
    private void onLoad() {
        // Called on every load outcome, including the offline shortcut, so the header indicator is
        // stopped and the refresh time label updated.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }
    /**
     * get System date and time
     * @return String
     */
    private String getTime() {
        // Formats the current time as month-day hour:minute for the refresh header label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void confirm() {
        // Reached through the ConfirmReceiptInterface registration; it scrolls to the top so the
        // refresh header is visible, then reloads the list.
        mListView.setSelection(0);
        mListView.autoRefresh();
    }

    @Override
    public void onShow(int position) {
        // Expanded rows are tracked in the adapter as position strings, so row 3 is stored as "3".
        // When the key is absent the row is collapsed and this call expands it.
        if(!mAdapter.mPositions.contains(position+"")){
            ArrayList<SalesLine> list = mResults.get(position).getSalesLines();
            // A row with no sales lines has nothing to show and stays collapsed.
            if(list==null||list.size()==0){
                return;
            }
            initDetail(position, list);
        }else{
            mAdapter.mPositions.remove(position+"");
            // Re-selecting the first visible row keeps the scroll position steady while the
            // collapsed row shrinks.
            mListView.setSelection(mListView.getFirstVisiblePosition());
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 显示数据
     */
    private void initDetail(int position, ArrayList<SalesLine> list) {
        // Mark the row expanded before notifying so the redraw renders its lines.
        mAdapter.mPositions.add(position+"");
        mResults.get(position).setSalesLines(list);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        Gson gson = new Gson();
        // The whole Sales row is passed as a Gson JSON string, and "position" carries the tab type
        // from the constructor, not the row index.
        intent.putExtra("sales", gson.toJson(mResults.get(position)));
        intent.putExtra("position",""+mPosition);

        mContext.startActivity(intent);
    }

    /**
     * get order list
     */
    private void getOrderList() {

        // The offline check applies only when hosted by TireOrderActivity; it stops the refresh
        // indicators and sends no request.
        if ((mContext instanceof TireOrderActivity) && !((TireOrderActivity) mContext).isNetworkConnect) {
            ((TireOrderActivity) mContext).showNetWorkToast();
            onLoad();
            return;
        }
        //construct http params
        User mUser = UserManager.getInstance(getContext()).getUser();
        String url = NetworkUrl.GetSalesOrderList;
        HttpParams httpParams = new HttpParams();
        // StoreNum comes from the signed-in user's K1CRMID. Below, SalesStatus is "0" when
        // mPosition is 0 and "2" otherwise, and FromDate and ToDate are sent as empty strings.
        httpParams.put("StoreNum", mUser.getK1CRMID());
        //参数1  开单人(特贴)/收单人
        httpParams.put("CRMCustAccount", "");
        //参数2  订单状态
        httpParams.put("SalesStatus", mPosition == 0 ? "0" : "2");
        //参数3 订单细节
        httpParams.put("NeedDetail", "1");
        httpParams.put("FromDate", "");
        httpParams.put("ToDate", "");
        //参数5 获取PCR  TBR 所有
        //获取当前应用市场（全部 PCR TBR(0,1,2)
        httpParams.put("Market",mUser.getCurrentTireCategory() == 2?"tbr":mUser.getCurrentTireCategory() == 1?"pcr":"all");
        // Market maps the current tire category: 2 gives "tbr", 1 gives "pcr", and any other
        // value, such as 0, gives "all". The request is tagged with this view so OkGo can cancel
        // it by tag.
        OkGo.<String>get(url)
                .params(httpParams)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            mDialog.dismiss();
                            onLoad();
                            // Clearing before parsing means a non-200 code or a parse error leaves
                            // an empty list rather than the previous results.
                            mResults.clear();
                            JSONObject jsonObject = new JSONObject(response.body());
                            // The code is compared as a string; getString coerces a numeric 200 to
                            // "200", so either form matches.
                            if (jsonObject.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // Each element of data is turned back into text and mapped
                                    // onto Sales by Gson.
                                    Sales sales = gson.fromJson(jsonObject1.toString(), Sales.class);
                                    mResults.add(sales);
                                }

                            } else {
                                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                            // Runs for both the 200 and non-200 branches, rebuilding the adapter
                            // and toggling the placeholder from the final size.
                            initAdapter();
                        } catch (JSONException e) {
                            // When the JSON cannot be parsed, initAdapter is skipped, so the adapter
                            // is not rebuilt; it is notified because mResults may already be cleared.
                            mAdapter.notifyDataSetChanged();
                            mCenterText.setVisibility(VISIBLE);
                            mDialog.dismiss();
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Call the base callback first, then dismiss the dialog and stop the list
                        // indicators; the toast shows only when CommonUtils.isNotNull accepts the
                        // response message.
                        super.onError(response);
                        mDialog.dismiss();
                        onLoad();
                        if (CommonUtils.isNotNull(response.message())) {
                            ToastUtils.showToast(mContext, response.message());
                        }
                    }
                });

    }
}
