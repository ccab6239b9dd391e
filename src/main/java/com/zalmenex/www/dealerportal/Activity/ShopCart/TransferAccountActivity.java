/*
 * Lists the transfer records for the logged-in user's K2 account. onCreate reads the two K2
 * identifiers from the current User and stops right after setting the layout if either one is
 * null. Otherwise initView binds the views, initEvent attaches the back and close-tip handlers,
 * and initData, when the network is up, shows the progress dialog and calls getTransFerCount. That
 * method sends an OkGo GET, parses the body with Gson into mTransferCountDataList, and then either
 * fills the ListView through refreshData or shows the no-record text with a toast. BaseActivity's
 * network callbacks dismiss the dialog on disconnect and recheck the kept response on reconnect.
 */
package com.zalmenex.www.dealerportal.Activity.ShopCart;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.TransferCountAdapter;
import com.zalmenex.www.dealerportal.Model.ShopCart.TransferCountData;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.NetWorkkCheckUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class TransferAccountActivity extends BaseActivity {

    private RelativeLayout transferTip;
    private ListView transferListView;
    private ProgressDialog mDialog;
    private TransferCountAdapter  mAdapter;
    /**
     * Last parsed response, replaced by each onSuccess parse; refreshData and networkConnect read
     * it.
     */
    private TransferCountData mTransferCountDataList;
    /**
     * Copied from the current User in onCreate and sent as the K2 query parameters.
     */
    private String K2ExternalCustId,K2CrmId;
    private Context mContext;
    private ImageView closeTip;
    private TextView noRecordTip;
    private LinearLayout transferBack;
    /**
     * One Gson instance, reused for every response parse.
     */
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_account);

        User currentUser = UserManager.getInstance().getUser();
        K2ExternalCustId = currentUser.getK2AccountCode();
        K2CrmId = currentUser.getK2CRMID();
        // The early return leaves mDialog, mContext and every view field null, and no request is
        // made; the screen keeps only the bare layout.
        if (K2CrmId == null || K2ExternalCustId == null)
        {
            Toast.makeText(this,getResources().getString(R.string.transferAccount_code_failed_tips),Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog = new ProgressDialog(this);
        mDialog.setTitle("请求数据中，请稍后...");
        // Must be set before initData, because the network check and its toast use mContext.
        mContext = this;
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void networkConnect() {
        super.networkConnect();

        // Only a response kept from an earlier request is looked at; with none, nothing is
        // requested on reconnect.
        if (mTransferCountDataList != null && mTransferCountDataList.getData() != null)
        {
            if(mTransferCountDataList.getData().size() < 0)
            {
                getTransFerCount();
            }
        }
    }

    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();
        // mDialog is still null if onCreate returned early.
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
        // The toast appears on every disconnect, whether or not a request was pending.
        Toast.makeText(TransferAccountActivity.this,getResources().getString(R.string.networkError),Toast.LENGTH_SHORT).show();
    }

    private void initData() {


        // When offline, only a toast is shown; no request is queued, and nothing here retries it
        // later.
        if(NetWorkkCheckUtils.getInstance().isNetworkAvailable(mContext))
        {
            mDialog.show();
            getTransFerCount();
        }else
        {
            Toast.makeText(mContext,getResources().getString(R.string.transferAccount_unconnect_network_tips),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 刷新界面
     */
    private void refreshData()
    {
        // The adapter is created once and reused. Each refresh gives it the newest response and
        // sets it on the ListView again so the rows rebuild from that data.
        if (mAdapter == null)
        {
            mAdapter = new TransferCountAdapter(this);
        }
        mAdapter.setmTransferCountData(mTransferCountDataList);
       transferListView.setAdapter(mAdapter);

    }

    private void getTransFerCount()
    {
        HttpParams params = new HttpParams();
        // The K1 identifiers are always sent as empty strings; only the K2 pair carries the user's
        // values.
        params.put("K1CrmId","");
        params.put("K1ExternalCustId","");
        params.put("K2CrmId",K2CrmId);
        params.put("K2ExternalCustId",K2ExternalCustId);

        // tag(this) files the request under this activity's tag so OkGo can cancel it by that tag.
        OkGo.<String>get(NetworkUrl.getTranferRecords).params(params).tag(this)
                .execute(new CustomCallBack()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        try {

                            // Parsing into JSONObject first makes a non-JSON body throw into the
                            // catch below; the object is then turned back into a string for Gson.
                            JSONObject jsonResult = new JSONObject(response.body());
                            //将字符串转为类
                            mTransferCountDataList = gson.fromJson(jsonResult.toString(), TransferCountData.class);
                            if(mTransferCountDataList != null)
                            {
                                // Success means the code string is exactly "200"; a null code is
                                // treated as a failure.
                                if(mTransferCountDataList.getCode() != null && mTransferCountDataList.getCode().equals("200"))
                                {

                                    // A non-empty list fills the ListView and shows the
                                    // transferTip banner. A null or empty list shows the no-record
                                    // text and a no-data toast without calling refreshData, so the
                                    // adapter keeps any earlier rows.
                                    if(mTransferCountDataList.getData() != null && mTransferCountDataList.getData().size() > 0){
                                        mDialog.dismiss();
                                        refreshData();
                                        transferTip.setVisibility(View.VISIBLE);
                                        noRecordTip.setVisibility(View.GONE);
                                    }else
                                    {
                                        noRecordTip.setVisibility(View.VISIBLE);
                                        mDialog.dismiss();
                                        Toast.makeText(mContext,getResources().getString(R.string.transferAccount_nodata_tips),Toast.LENGTH_SHORT).show();
                                    }

                                }else
                                {
                                    noRecordTip.setVisibility(View.VISIBLE);
                                    mDialog.dismiss();
                                    // For a non-200 code, the server's msg is toasted when it is
                                    // non-empty; otherwise a generic request-failed text is shown.
                                    if(mTransferCountDataList.getMsg() != null && !mTransferCountDataList.getMsg().equals(""))
                                    {
                                        mDialog.dismiss();
                                        Toast.makeText(TransferAccountActivity.this,mTransferCountDataList.getMsg(),Toast.LENGTH_SHORT).show();
                                    }else
                                    {
                                        mDialog.dismiss();
                                        noRecordTip.setVisibility(View.VISIBLE);
                                        Toast.makeText(mContext,getResources().getString(R.string.transferAccount_request_failed_tips),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        } catch (Exception e)
                        {
                            // Any exception while parsing or reading fields ends in the same
                            // no-record state and failure toast as a server error.
                            e.printStackTrace();
                            noRecordTip.setVisibility(View.VISIBLE);
                            mDialog.dismiss();
                            Toast.makeText(mContext,getResources().getString(R.string.transferAccount_request_failed_tips),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The HTTP error path only closes the dialog and toasts the response
                        // message; the no-record text is not shown here.
                        mDialog.dismiss();
                        Toast.makeText(mContext,response.message(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initEvent() {

        transferBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner only until the next non-empty success, which makes it visible
                // again.
                transferTip.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        transferBack = (LinearLayout) findViewById(R.id.transferBack);
        transferTip = (RelativeLayout) findViewById(R.id.transferTip);
        transferListView = (ListView) findViewById(R.id.transferListView);
        closeTip = (ImageView) findViewById(R.id.closeTip);
        noRecordTip = (TextView) findViewById(R.id.noRecordTip);
    }
}
