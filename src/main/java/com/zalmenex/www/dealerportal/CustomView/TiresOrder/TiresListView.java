/*
 * Lists every tire order for the store in a pull-to-refresh XListView, requesting SalesStatus "99"
 * whatever type is passed in. The constructor registers the view with a hosting TireOrderActivity
 * as its TiresAllInterface, builds the adapter over mResults with the loading message showing, and
 * starts a refresh. Each onRefresh runs getOrderList, whose callback clears and refills mResults
 * in place and notifies the same adapter, switching the placeholder to the no-orders message. Row
 * expansion toggles keys in the adapter's mPositions, and a row click opens OrderDetailActivity
 * with the row as JSON.
 */
package com.zalmenex.www.dealerportal.CustomView.TiresOrder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.TireOrder.OrderDetailActivity;
import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.Adapter.WaitingForApproveAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.TiresAllInterface;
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
 * 所有单
 */

public class TiresListView extends LinearLayout implements XListView.IXListViewListener,
        NetworkInterface,TiresAllInterface ,
        View.OnClickListener,
        WaitingForApproveAdapter.onItemClickInterface{
    private Context mContext;
    private XListView mListView;
    private WaitingForApproveAdapter mAdapter;
    private ErrorHandlerTool mHandlerTool;
    private ProgressDialog mDialog;
    private TextView mCenterText;
    DateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Single backing list for the adapter. Responses clear and refill it in place and the adapter
     * is only notified, so this instance must stay the one the adapter was given.
     */
    private ArrayList<Sales> mResults = new ArrayList<Sales>();
    /**
     * Only forwarded to the detail screen as the "position" extra; the request in getOrderList
     * does not use it.
     */
    private int mPosition;
    private int mMonth=0;



    public TiresListView(Context context,int type) {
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
        // Registering as the activity's TiresAllInterface lets it call confirm() to reload; other
        // contexts get no registration.
        if(context instanceof TireOrderActivity){
            ((TireOrderActivity) context).setmAllInterface(this);
        }
        // init UI
        initUI();
    }

    private void initUI() {
        mCenterText = (TextView) findViewById(R.id.center_text);
        mListView = (XListView) findViewById(R.id.list);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off because a single response carries the whole list.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mAdapter = new WaitingForApproveAdapter(mContext,mResults);
        mListView.setAdapter(mAdapter);
        mListView.autoRefresh();
        // initAdapter runs right after the refresh starts and replaces the adapter just set. It
        // attaches the click interface and shows the loading message while mResults is empty.
        initAdapter();
    }
    /**
     * 刷新adapter
     */
    private void initAdapter() {
        mAdapter = new WaitingForApproveAdapter(mContext,mResults);
        mListView.setAdapter(mAdapter);
        mAdapter.setClickInterface(this);
        // The center text first holds the loading message; the success callback later swaps it for
        // the no-orders message.
        mCenterText.setText("数据加载中请稍候…");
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
        // Hide the placeholder while the request is in flight; the success callback shows it again
        // if the list ends up empty.
        mCenterText.setVisibility(GONE);
        getOrderList();

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * onLoad
     */
    private void onLoad() {
        // Stops both header and footer indicators and stamps the refresh time; every load outcome,
        // including the offline shortcut, calls it.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }
    /**
     * get System date and time
     * @return String
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void confirm() {
        // Scroll to the top so the refresh header shows, then start a reload.
        mListView.setSelection(0);
        mListView.autoRefresh();
    }

    @Override
    public void onShow(int position) {
        // Expanded rows are keyed by position string, so row 2 is stored as "2". If the key is
        // absent the row is expanded; otherwise it is collapsed.
        if(!mAdapter.mPositions.contains(position+"")){
            ArrayList<SalesLine> list = mResults.get(position).getSalesLines();
            // Rows without sales lines have nothing to show and stay collapsed.
            if(list==null||list.size()==0){
                return;
            }
            initDetail(position, list);
        }else{
            mAdapter.mPositions.remove(position+"");
            // Selecting the current first visible row keeps the list from jumping when the
            // collapsed row shrinks.
            mListView.setSelection(mListView.getFirstVisiblePosition());
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 显示数据
     */
    private void initDetail(int position, ArrayList<SalesLine> list) {
        // Add the key before notifying so the redraw shows the row as expanded.
        mAdapter.mPositions.add(position+"");
        mResults.get(position).setSalesLines(list);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        Gson gson = new Gson();
        // Passes the row as Gson JSON under "sales"; "position" carries the constructor type, not
        // the row index.
        intent.putExtra("sales", gson.toJson(mResults.get(position)));
        intent.putExtra("position",""+mPosition);
        mContext.startActivity(intent);
    }

    /**
     * get order list
     */
    private void getOrderList() {

        // When the hosting activity reports no network, show its toast, stop the indicators and
        // skip the request.
        if ((mContext instanceof TireOrderActivity) && !((TireOrderActivity) mContext).isNetworkConnect) {
            ((TireOrderActivity) mContext).showNetWorkToast();
            onLoad();
            return;
        }
        //construct http params
        User mUser = UserManager.getInstance(getContext()).getUser();
        String url = NetworkUrl.GetSalesOrderList;
        HttpParams httpParams = new HttpParams();
        // StoreNum is the user's K1CRMID. This view always sends SalesStatus "99" and NeedDetail
        // "1", with empty FromDate and ToDate.
        httpParams.put("StoreNum", mUser.getK1CRMID());
        //参数1  开单人(特贴)/收单人
        httpParams.put("CRMCustAccount", "");
        //参数2  订单状态
        httpParams.put("SalesStatus", "99");
        //参数3 订单细节
        httpParams.put("NeedDetail", "1");
        httpParams.put("FromDate", "");
        httpParams.put("ToDate", "");
        //参数5 获取PCR  TBR 所有
        //获取当前应用市场（全部 PCR TBR(0,1,2)
        httpParams.put("Market",mUser.getCurrentTireCategory() == 2?"tbr":mUser.getCurrentTireCategory() == 1?"pcr":"all");
        // Market follows the current tire category: 2 gives "tbr", 1 gives "pcr", and any other
        // value, such as 0, gives "all". Tagging with this view lets OkGo cancel the request by
        // tag.
        OkGo.<String>get(url)
                .params(httpParams)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            mDialog.dismiss();
                            onLoad();
                            // Cleared before parsing, so a non-200 code or a malformed body leaves
                            // the list empty instead of showing old orders.
                            mResults.clear();
                            JSONObject jsonObject = new JSONObject(response.body());
                            // getString coerces a numeric code to text, so both 200 and "200"
                            // match.
                            if (jsonObject.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    Sales sales = gson.fromJson(jsonObject1.toString(), Sales.class);
                                    mResults.add(sales);
                                }

                            } else {
                                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                            // The adapter is only notified here, not rebuilt, which is why
                            // mResults must be changed in place.
                            mAdapter.notifyDataSetChanged();
                            // Switch the placeholder from the loading message to the no-orders
                            // message, then show it only for an empty list.
                            mCenterText.setText("您还没有订单");
                            if (mResults.size() <= 0) {
                                mCenterText.setVisibility(VISIBLE);
                            } else {
                                mCenterText.setVisibility(GONE);
                            }
                        } catch (JSONException e) {
                            // After a JSON parse error the list is already cleared, so the adapter
                            // is refreshed to drop old rows. The placeholder keeps the text it
                            // last had, which on the first load is still the loading message.
                            mAdapter.notifyDataSetChanged();
                            mCenterText.setVisibility(VISIBLE);
                            mDialog.dismiss();
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Call the base callback first, then dismiss the dialog and stop the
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
