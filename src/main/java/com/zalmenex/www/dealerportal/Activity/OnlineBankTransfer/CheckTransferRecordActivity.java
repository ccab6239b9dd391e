/*
 * Shows the current user's transfer records in a pull-to-refresh XListView and lets each row
 * cancel its order or continue paying through an external bank app. The list starts from an
 * optional JSON extra and is reloaded from the server, filtered by the status passed in the
 * intent. Each reload clears and refills mRecordList in place, then notifies the adapter.
 * Continuing a payment first fetches a bank order number, then sets mIsBackFromABC and launches
 * the bank app. The next onResume sees that flag, opens PaySuccessActivity with the remembered
 * order ID, and finishes this screen.
 */
package com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.caller.BankABCCaller;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.TransferRecordAdapter;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Interface.TransferRecordInterface;
import com.zalmenex.www.dealerportal.Model.BankTransfer.TransferRecord;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckTransferRecordActivity extends BaseActivity implements XListView.IXListViewListener{

    private Context mContext;

    /**
     * Non-cancelable progress dialog shared by the cancel request and the bank-order request. Each
     * of their success, error and catch paths dismisses it.
     */
    private ProgressDialog mDialog;

    private XListView mXlistView;
    private TransferRecordAdapter mTransferRecordAdapter;
    private TextView addressNo_tv;
    /**
     * Backing list handed to the adapter in initAdapter. Loads clear and refill this same instance
     * rather than reassigning it, so the adapter keeps showing it; the row callbacks index into it
     * by position.
     */
    public ArrayList<TransferRecord> mRecordList = new ArrayList<>();

    private TextView mTitleView;

    private String mTitle;

    /**
     * Sent unchanged as the PayOrderState query parameter of every list request.
     */
    private String mRequestStatus;

    /**
     * Read from the "AutoRefresh" extra with a default of true, so the list loads on open unless
     * the caller turns this off.
     */
    private boolean mAutoRefresh;

    /**
     * Set just before the bank app is launched and cleared in onResume, so only the resume that
     * follows a launch redirects to the result page.
     */
    private boolean mIsBackFromABC = false;

    /**
     * Order number of the payment being continued, kept so onResume can pass it to
     * PaySuccessActivity once the bank app returns.
     */
    private String mTransgerOrderID;

    /**
     * Static dialog used only for the bank-app-not-installed message; showFailResultMessage builds
     * its own local dialog instead.
     */
    static PauseDialog mPauseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_transfer_record);
        mContext = this.getBaseContext();
        mDialog = new ProgressDialog(this);
        // Not cancelable, so back presses cannot hide the dialog while a request is running; only
        // the callbacks dismiss it.
        mDialog.setCancelable(false);
        Intent intent = getIntent();
        Gson gson = new Gson();
        String orderListJson = intent.getStringExtra("TransferOrders");
        // Without the extra, mRecordList keeps its empty initial list. The replacement must happen
        // before initUI, because the adapter is built from whichever instance is current then.
        if(orderListJson != null){
            mRecordList = gson.fromJson(orderListJson, new TypeToken<ArrayList<TransferRecord>>() {
            }.getType());
        }
        mTitle = intent.getStringExtra("Title");
        mRequestStatus = intent.getStringExtra("RequestStatus");
        mAutoRefresh = intent.getBooleanExtra("AutoRefresh",true);
        initUI();
    }

    /**
     * Wires the views and the adapter, then optionally starts a refresh. initAdapter registers
     * this activity as the XListView listener, so it must run before autoRefresh for the refresh
     * to reach onRefresh.
     */
    private void initUI(){
        super.findViewById(R.id.addressBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView)findViewById(R.id.title_label);
        addressNo_tv = (TextView) findViewById(R.id.center_text);
        mXlistView = (XListView) findViewById(R.id.list);
        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // A null or empty "Title" extra falls back to the built-in default title.
        if(mTitle != null && mTitle.length() > 0){
            mTitleView.setText(mTitle);
        }else {
            mTitleView.setText("查看转账记录");
        }
        initAdapter();
        if(mAutoRefresh){
            mXlistView.autoRefresh();
        }
    }

    /**
     * Builds the adapter over mRecordList and routes its two row actions to cancel or continue the
     * record at the given position. The list allows pull-to-refresh but turns off loading more, so
     * onLoadMore is never needed.
     */
    private void initAdapter(){
        mTransferRecordAdapter = new TransferRecordAdapter(mRecordList,this);
        mTransferRecordAdapter.setmTransferRecordInterface(new TransferRecordInterface() {
            @Override
            public void cancelTransferOrder(int position) {
                TransferRecord record = mRecordList.get(position);
                cancelTransferOrderWithNo(record.getPayOrderNo());
            }

            @Override
            public void continueTransfer(int position) {
                payContinue(mRecordList.get(position));
            }
        });
        mXlistView.setPullRefreshEnable(true);
        mXlistView.setPullLoadEnable(false);
        mXlistView.setAutoLoadEnable(false);
        mXlistView.setXListViewListener(this);
        mXlistView.setRefreshTime(getTime());
        mXlistView.setAdapter(mTransferRecordAdapter);
    }

    /**
     * Formats the current time as month-day plus 24-hour hour:minute, with Locale.CHINA, for the
     * list's last-refresh label.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Each pull or autoRefresh call lands here and reloads the whole list from the server.
     */
    @Override
    public void onRefresh() {
        loadTransferRecordList();

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Sends PayOrderNo with a fixed PayOrderState of "12" to the cancel endpoint. Success needs
     * both code "200" and a boolean data of true. A missing or mistyped key throws into the inner
     * catch, which reports failure. Success, reported failure and parse failure all call
     * autoRefresh so the list shows the server's new state. A network error instead clears the
     * list and shows the message in the center label, with no refresh.
     */
    private void cancelTransferOrderWithNo(String payOrderNo){
        mDialog.setMessage("正在取消");
        mDialog.show();
        try {
            User currentUser = UserManager.getInstance(this).getUser();
            HttpParams params = new HttpParams();
            params.put("PayOrderNo", payOrderNo);
            params.put("PayOrderState", "12");
            OkGo.<String>get(NetworkUrl.cancelTransferOrder).params(params).tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            mDialog.dismiss();
                            try{
                                JSONObject jsonObject = new JSONObject(response.body());
                                String code = jsonObject.getString("code");
                                boolean d = jsonObject.getBoolean("data");
                                if (code.equals("200")&&d) {
                                    showFailResultMessage("订单取消成功");

                                }else {
                                    showFailResultMessage("取消失败，请稍候重试！");
                                }
                                mXlistView.autoRefresh();
                            }catch (Exception e){
                                showFailResultMessage("取消失败，请稍候重试！");
                                mXlistView.autoRefresh();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            mDialog.dismiss();
                            loadFailedWithMessage("数据请求失败，请稍后再试！");
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            mDialog.dismiss();
            showFailResultMessage("取消失败，请稍候重试！");
            mXlistView.autoRefresh();
        }
    }
    /**
     * Shows a fresh PauseDialog with the given text. It is also used for the cancel-success
     * message, not only for failures.
     */
    private void showFailResultMessage(String message){
        PauseDialog mPauseDialog = new PauseDialog.Builder(this).setMessage(message).create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }
    private void payContinue(TransferRecord record){
        ABCAppPayContinue(record);

    }
    /**
     * Only when BankABCCaller reports the bank app as available is the order number saved and a
     * bank order requested; otherwise a dialog reports that the app is missing.
     */
    private void ABCAppPayContinue(TransferRecord record){
        if(BankABCCaller.isBankABCAvaiable(this)){
            Log.i("zhifuordernumber", record.getPayOrderNo());
            mTransgerOrderID =  record.getPayOrderNo();
            getABCTokenID(record);
        }else {
            mPauseDialog = new PauseDialog.Builder(this).setMessage("没有安装农行掌银app").create();
            mPauseDialog.show();
            mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }
    /**
     * Asks the server for a bank order number, using the record's order number as OID, its payee
     * as K1CRMID and the logged-in user's K2CRMID.
     */
    private void getABCTokenID(TransferRecord record){
        try {

            mDialog.setMessage("正在获取银行订单");
            mDialog.show();

            User currentUser = UserManager.getInstance(this).getUser();
            Log.i("SDAFadsf",NetworkUrl.getTransgerOrderTokenID + "?OID=" + record.getPayOrderNo() +
                    "&K1CRMID=" + record.getPayToCrmId()+"&K2CRMID=" + currentUser.getK2CRMID());
            HttpParams params = new HttpParams();
            params.put("OID",record.getPayOrderNo());
            params.put("K1CRMID",record.getPayToCrmId());
            params.put("K2CRMID",currentUser.getK2CRMID());
            OkGo.<String>get(NetworkUrl.getTransgerOrderTokenID).params(params).tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try{
                                mDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response.body());
                                String code = jsonObject.getString("code");
                                // On code "200", data.AbcOrderNo must be non-empty before the bank
                                // app is launched. On any other code the server's "msg" is shown,
                                // and if that key is missing, getString throws into the catch
                                // below.
                                if(code.equals("200")){
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    String AbcOrderNo = jsonObject1.getString("AbcOrderNo");
                                    if(AbcOrderNo!=null && AbcOrderNo.length() > 0){
                                        Log.i("jfasldfjalsdflkadsf",AbcOrderNo);
                                        // Must be set before startBankABC, because launching the
                                        // bank app pauses this activity, and the next onResume
                                        // checks the flag.
                                        mIsBackFromABC = true;
                                        // Passes this app's package name and this activity's class
                                        // name, together with the "pay" action and the bank order
                                        // number.
                                        BankABCCaller.startBankABC(CheckTransferRecordActivity.this, "com.zalmenex.www.dealerportal", "com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.CheckTransferRecordActivity", "pay", AbcOrderNo+"");
                                    }else {
                                        Toast.makeText(CheckTransferRecordActivity.this,"订单返回为空，请重试",Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(CheckTransferRecordActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                mDialog.dismiss();
                                Toast.makeText(CheckTransferRecordActivity.this,"订单获取失败，请重试",Toast.LENGTH_SHORT).show();
                                Log.e("MSGCount",e.toString());
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            mDialog.dismiss();
                            Toast.makeText(CheckTransferRecordActivity.this,"订单获取失败，请重试",Toast.LENGTH_SHORT).show();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            mDialog.dismiss();
        }
    }

    /**
     * Builds a web payment URL by string concatenation with no encoding. For example, order P1,
     * template T and amount 100 give
     * ".../k2Order/ABC/OrderPayment?OID=P1&Template=T&Total_fee=100&K1CRMID=…&K2CRMID=…". It then
     * opens that URL in WebViewActivity and finishes this screen.
     */
    private void htmlPayContinue(TransferRecord record){
        String urlString = NetworkUrl.WEB + "/k2Order/ABC/OrderPayment?";
        Date d = new Date(System.currentTimeMillis());
        User currentUser = UserManager.getInstance(this).getUser();
        urlString +="OID="+ record.getPayOrderNo()+"&Template="+ record.getTemplate()+"&Total_fee="+record.getAmount()+"&K1CRMID="+currentUser.getCustomerInfoAndMasterK1().getK2MasterId()+"&K2CRMID="+currentUser.getCustomerInfoAndMasterK1().getAccountId();
        Log.i("二次转账URL",urlString);
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("urlString", urlString);
        intent.putExtra("kTitle","网银转账");
        startActivity(intent);
        finish();
    }

    private void loadTransferRecordList(){
        try{
            // Hides the empty-state label before each load; loadFailedWithMessage shows it again
            // when there is nothing to list.
            addressNo_tv.setVisibility(View.GONE);
            User currentUser = UserManager.getInstance(this).getUser();
            String url = NetworkUrl.getTransferRecord;
            // A request is sent only for the "retailer" partner type. For any other type nothing
            // happens, and a null user or partner type throws into the outer catch, which only
            // prints the stack trace.
            if(currentUser.getPartnerType().equals("retailer")){
                Log.i("SDAFadsf",url + "?K1CRMId=" + currentUser.getCustomerInfoAndMasterK1().getK2MasterId()+"&K2CRMId=" + currentUser.getCustomerInfoAndMasterK1().getAccountId() +
                        "&PayOrderState=" + mRequestStatus + "&PayOrderNo=");

                HttpParams params = new HttpParams();
                params.put("K1CRMId",currentUser.getCustomerInfoAndMasterK1().getK2MasterId());
                params.put("K2CRMId",currentUser.getCustomerInfoAndMasterK1().getAccountId());
                params.put("PayOrderState",mRequestStatus);
                params.put("PayOrderNo","");
                OkGo.<String>get(NetworkUrl.getTransferRecord).params(params).tag(this)
                        .execute(new CustomCallBack() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // Stops the refresh indicator before parsing, so it ends whether
                                // parsing succeeds or fails.
                                onLoad();
                                try{
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    String code = jsonObject.getString("code");
                                    // Cleared before the code check, so a non-"200" reply also
                                    // leaves the list empty rather than showing stale rows.
                                    mRecordList.clear();
                                    if(code.equals("200")){
                                        Gson gson = new Gson();
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            TransferRecord record = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransferRecord.class);
                                            mRecordList.add(record);
                                        }
                                        // A "200" reply with an empty data array is treated as
                                        // having no records, shown through the empty-state label
                                        // rather than as an empty list.
                                        if(mRecordList.size() == 0){
                                            loadFailedWithMessage("您还没有转账记录");
                                        }else {
                                            mTransferRecordAdapter.notifyDataSetChanged();
                                        }
                                    }else {
                                        loadFailedWithMessage("数据请求失败，请稍后再试！");
                                    }
                                }catch (Exception e){
                                    loadFailedWithMessage("数据请求失败，请稍后再试！");
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                onLoad();
                                loadFailedWithMessage("数据请求失败，请稍后再试！");
                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Empties the list, refreshes the adapter so no stale rows remain, and shows the message in
     * the center label. It covers empty results, server errors and network errors alike.
     */
    private void loadFailedWithMessage(String message){
        if(mRecordList != null && mRecordList.size() > 0){
            mRecordList.clear();
        }
        mTransferRecordAdapter.notifyDataSetChanged();
        addressNo_tv.setVisibility(View.VISIBLE);
        addressNo_tv.setText(message);
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the label with the current time;
     * every list response calls it first.
     */
    private void onLoad() {
        mXlistView.stopRefresh();
        mXlistView.stopLoadMore();
        mXlistView.setRefreshTime(getTime());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the bank app: go on to the payment result page
        if (mIsBackFromABC){
            // Reads from the intent this activity was started with.
            Log.i("zhhifuback_record",getIntent().getStringExtra("from_bankabc_param")+"");
            Intent intent = new Intent(this, PaySuccessActivity.class);
            Gson gson=new Gson();
            intent.putExtra("TransgerOrderID",mTransgerOrderID);
            // Hands the saved order number to the result page, then finishes so this screen is not
            // returned to.
            startActivityForResult(intent,1011);
            finish();
        }
        // Cleared on every resume, so later resumes do not redirect again.
        mIsBackFromABC = false;
    }

}
