/*
 * Shows one tab's coupons in a pull-to-refresh list, with a centered text line that stands in for
 * the list while loading, when it is empty, or after a failure. The position given to the
 * constructor picks the coupon status to request and the type given to each returned coupon.
 * initUI wires the list, whose refresh callback calls getOrderList. That request clears and
 * refills mResults, the list handed to the adapter, and then notifies the adapter. Adapter
 * callbacks keep at most one row expanded and route the action button by each coupon's type.
 */
package com.zalmenex.www.dealerportal.CustomView.Coupons;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Adapter.CouponsItemAdapter;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Interface.CouponsInterface;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.TiresAllInterface;
import com.zalmenex.www.dealerportal.Model.Coupons.CouponsInfo;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsListView extends LinearLayout implements XListView.IXListViewListener, NetworkInterface, TiresAllInterface, View.OnClickListener {



    private XListView mListView;
    private CouponsItemAdapter mAdapter;
    private ArrayList<CouponsInfo> mResults = new ArrayList<>();
    /**
     * Static, so it holds the dialog most recently built by any instance of this view.
     */
    static PauseDialog mPauseDialog;
    private int mMonth = 1;
    DateFormat sd = new SimpleDateFormat("yyyy/MM/dd");//设置日期格式
    private ErrorHandlerTool mHandlerTool;
    private ProgressDialog mDialog;
    private TextView mCenterText;
    private Context mContext;
    private int mPosition;

    /**
     * position is meant to be 0, 1 or 2; any other value requests status "0" and types every
     * coupon "0".
     */
    public CouponsListView(Context context,int position) {
        super(context);
        mContext = context;
        mPosition  = position;
        LayoutInflater.from(mContext).inflate(R.layout.view_coupons_list,this);
        mHandlerTool = new ErrorHandlerTool(mContext,this);
        mDialog = new ProgressDialog(mContext);
        mDialog.setCancelable(false);
        mDialog.setMessage("加载中...");
        initUI();
    }


    //初始化列表
    private void initUI() {
        mCenterText = findViewById(R.id.center_text);
        mListView = findViewById(R.id.list);
        // Only pull-to-refresh is on; load-more and auto-load are off, so onLoadMore has no work
        // and each refresh replaces the whole list.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

        mAdapter = new CouponsItemAdapter( mContext,mResults);
        mListView.setAdapter(mAdapter);

        mListView.autoRefresh();
        initAdapter();
    }
    //初始化数据
    private void initAdapter() {

        // Replaces the adapter set in initUI with a new one over the same mResults, and the
        // callbacks below attach to this second adapter.
        mAdapter = new CouponsItemAdapter(mContext, mResults);
        mListView.setAdapter(mAdapter);
        mCenterText.setText("正在加载，请稍候…");
        if (mResults.size()<=0){
            mCenterText.setVisibility(VISIBLE);
        }else {
            mCenterText.setVisibility(GONE);
        }

        mAdapter.setmCouponsInterface(new CouponsInterface() {
            @Override
            public void clickUnflodButton(int position) {
                // Works as an accordion: the tapped row toggles and every other row collapses.
                // With row 1 open, tapping row 2 leaves only row 2 open, and tapping row 2 again
                // leaves none open.
                for (int i = 0;i<mResults.size();i++){
                    CouponsInfo info =  mResults.get(i);
                    if(position==i){
                        info.setUnflod(!info.isUnflod());
                    }else {
                        info.setUnflod(false);
                    }

                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void clickActionButton(int position) {
                CouponsInfo info=  mResults.get(position);
                Log.i("coupons_action","弹窗提醒");
                // Type "1" only shows a notice that the order needs dealer review first. Type "0"
                // opens MainActivity with extras item "0" and isChange "true". Types "2" and "3"
                // do nothing.
                if ("1".equals(info.getCouponsActivityType())){
                    showWithMessage("您的订单待经销商审核后，方可激活使用该优惠券。");
                }else if ("0".equals(info.getCouponsActivityType())){
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("item","0");
                    intent.putExtra("isChange","true");
                    mContext.startActivity(intent);
                }

            }
        });

        //列表点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    //显示弹窗
    private void showWithMessage(String msg) {
        mPauseDialog = new PauseDialog.Builder(mContext)
                .setMessage(msg)
                .create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        mCenterText.setVisibility(GONE);
        getOrderList();

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Ends both list indicators and stamps the header with the current time; each outcome of
     * getOrderList calls this.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    @Override
    public void connectionError() {

    }

    @Override
    public void timeoutError() {

    }

    @Override
    public void showErrorMessage() {

    }

    //出错误提示框的回调
    @Override
    public void confirm() {
        //重新获取网络请求
        mListView.setSelection(0);
        // Returns to the first row and refreshes again, which retries the request.
        mListView.autoRefresh();
    }




    //获取优惠券列表
    private void getOrderList() {
        try {
            User user = UserManager.getInstance(mContext).getUser();
            String mStatus = "0";
            // Maps the tab to its status code; positions 0, 1 and 2 each have their own code, and
            // any other position keeps "0".
            if (mPosition==0){
                mStatus = "100000002";
            }else if (mPosition==1){
                mStatus = "100000003";
            }else if (mPosition==2){
                mStatus = "100000004";
            }

            String k2Code = "" + user.getK2AccountCode();
            String customerId = "";
            // K2-type users are sent with their K2 CRM id, and all others with the K1 CRM id.
            if (user.isK2Type()){
                customerId = "" + user.getK2CRMID();
            }else {
                customerId = "" + user.getK1CRMID();
            }
            String mUrl  = NetworkUrl.MyCouponsList + "?CrmId=&K2Code="+k2Code+"&customerId="+customerId+"&status="+mStatus ;
            // Sent as query parameters on the MyCouponsList URL, with CrmId always empty.
            HttpParams params = new HttpParams();
            params.put("CrmId", "");
            params.put("K2Code", ""+k2Code);
            params.put("customerId", ""+customerId);
            params.put("status", ""+mStatus);
            OkGo.<String>get(NetworkUrl.MyCouponsList).params(params).tag(this).execute(new CustomCallBack() {
                @Override
                public void onSuccess(Response<String> response) {

                    try {
                        mDialog.dismiss();
                        onLoad();
                        // Clearing before parsing means any failure below leaves the list empty
                        // instead of showing old coupons.
                        mResults.clear();
                        String s = response.body();
                        JSONObject obj = new JSONObject(s);
                        String result = obj.getString("code");
                        // Coupons are read only when code is "200" and data.Status is "success";
                        // otherwise the server's msg or ErrorMsg goes into the status text.
                        if(result.equals("200")){

                            JSONObject data = obj.getJSONObject("data");
                            if (data.getString("Status").equals("success")){
                                Gson gson = new Gson();
                                JSONArray array = data.getJSONArray("K2CampaignPrizeRecords");
                                for (int i = 0; i < array.length(); i++) {
                                        CouponsInfo couponsInfo = gson.fromJson(array.getJSONObject(i).toString(), CouponsInfo.class);
                                        // Sets the type that clickActionButton switches on. On tab
                                        // 0 it is "0", or "1" when the order status is "1". Tab 1
                                        // gets "2" and tab 2 gets "3". A null order status on tab
                                        // 0 throws and is reported as a load failure.
                                        if (mPosition==0){
                                            couponsInfo.setCouponsActivityType("0");
                                            if (couponsInfo.getOrderStatus().equals("1")){
                                                couponsInfo.setCouponsActivityType("1");
                                            }
                                        }else if (mPosition==1){
                                            couponsInfo.setCouponsActivityType("2");
                                        }else if (mPosition==2){
                                            couponsInfo.setCouponsActivityType("3");
                                        }else {
                                            couponsInfo.setCouponsActivityType("0");
                                        }

                                        mResults.add(couponsInfo);

                                }
                            }else {
                                mCenterText.setText(data.getString("ErrorMsg"));
                            }

                        }else {
                            mCenterText.setText(obj.getString("msg"));
                        }
                        // An empty list, whether from having no coupons or from a rejected
                        // response, replaces any message set above with the no-coupons text.
                        if (mResults.size()<=0){
                            mCenterText.setText("您还没有该类型优惠券！");
                            mCenterText.setVisibility(VISIBLE);
                        }else {
                            mCenterText.setVisibility(GONE);
                        }
                        mAdapter.notifyDataSetChanged();


                    }catch (Exception e){
                        // Any JSON problem, such as a missing key or a body that is not JSON, ends
                        // here and shows the retry text over an empty list.
                        onLoad();

                        mCenterText.setText("优惠券获取失败，请重试!");
                        mCenterText.setVisibility(VISIBLE);
                        mDialog.dismiss();
                        Log.e("MSGCount",e.toString());
                    }


                }

                // On a network or HTTP failure, the response's message is also shown as a toast.
                @Override
                public void onError(Response<String> response) {

                    super.onError(response);
                    mDialog.dismiss();
                    mCenterText.setText("优惠券获取失败，请重试!");
                    onLoad();
                    Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            // Errors raised before the request is sent, such as a missing user, are reported the
            // same way as a failed load.
            onLoad();
            mDialog.dismiss();
            mCenterText.setText("优惠券获取失败，请重试!");
            mCenterText.setVisibility(VISIBLE);

            e.printStackTrace();
        }

    }
}
