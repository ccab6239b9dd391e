/*
 * Lets a logged-in retailer pick a dealer bank account and hands the pick back to the calling
 * screen. onCreate builds the list with an empty adapter and then starts a refresh. onRefresh, the
 * listener set in initAdapter, calls getOrderInfo, which sends the user's account id, account code
 * and Type 1. The response's data object is parsed into a Dealer, and its getBankInfos list backs
 * a new adapter. mRetailerDealers is shared by loading and clicking: a tap indexes into its list,
 * so loadFailedWithMessage resets it together with the adapter. A valid account is returned as
 * JSON with result code 1001.
 */
package com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.ChooseDealerAdapter;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.BankTransfer.Dealer;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SelectedDealerActivity extends BaseActivity implements XListView.IXListViewListener, NetworkInterface {
    private XListView dealerListView;
    private ChooseDealerAdapter mDealerAdapter;
    /**
     * Checked at the start of every load; when false, no request is sent and a network-failure
     * message is shown.
     */
    public boolean isNetworkConnect = true;
    /**
     * Last parsed response. Item clicks index into its getBankInfos, so it must match the list the
     * adapter shows.
     */
    private Dealer mRetailerDealers;
    private TextView addressNo_tv;
    /**
     * Replaced by a new dialog each time an invalid account is tapped.
     */
    static PauseDialog mPauseDialog;

    private ErrorHandlerTool mHandlerTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_dealer);
        // This activity is passed in twice; its NetworkInterface callbacks below are empty.
        mHandlerTool = new ErrorHandlerTool(this, this);
        initUI();
    }

    private void initUI() {
        View view = super.findViewById(R.id.title_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressNo_tv = (TextView) findViewById(R.id.center_text);
        dealerListView = (XListView) findViewById(R.id.list);
        // The adapter and listener must be set before autoRefresh, so that the refresh has a
        // listener to call.
        initAdapter();
        dealerListView.autoRefresh();
        dealerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first row is not a dealer, so taps on it are ignored and the other rows are
                // shifted by one: position 3 maps to getBankInfos().get(2).
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent();
                Gson gson = new Gson();
                Dealer selectedDealer = mRetailerDealers.getBankInfos().get(position - 1);
                // Putting the constant first means a null IsValidate is simply treated as invalid.
                if ("1".equals(selectedDealer.getIsValidate())) {
                    selectedDealer.setSelectedDealer(true);
                    intent.putExtra("dealer", gson.toJson(selectedDealer));
                    // The caller gets result code 1001 and a "dealer" extra holding the chosen
                    // Dealer as Gson JSON, with its selected flag set to true.
                    setResult(1001, intent);
                    finish();
                } else {
                    mPauseDialog = new PauseDialog.Builder(SelectedDealerActivity.this).setMessage("无效账户").create();
                    mPauseDialog.show();

                    mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
            }
        });
    }

    private String getTime() {
        // Month-day hour:minute, shown as the list's last refresh time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * On the first call mRetailerDealers is still null, so the list starts empty. Pull-to-refresh
     * is on; load-more and auto-load are off.
     */
    private void initAdapter() {
        ArrayList<Dealer> dealers = new ArrayList<>();
        if (mRetailerDealers == null || mRetailerDealers.getBankInfos() == null) {
            dealers = new ArrayList<>();
        } else {
            dealers = mRetailerDealers.getBankInfos();
        }

        mDealerAdapter = new ChooseDealerAdapter(dealers, this);
        dealerListView.setPullRefreshEnable(true);
        dealerListView.setPullLoadEnable(false);
        dealerListView.setAutoLoadEnable(false);
        dealerListView.setXListViewListener(this);
        dealerListView.setRefreshTime(getTime());
        dealerListView.setAdapter(mDealerAdapter);
    }

    private void getOrderInfo() {
        try {
            // The message text is hidden at the start of each load and shown again only on
            // failure.
            addressNo_tv.setVisibility(View.GONE);
            if (isNetworkConnect == false) {
                addressNo_tv.setVisibility(View.VISIBLE);
                addressNo_tv.setText("网络连接失败！");
                return;
            }

            User mUser = UserManager.getInstance(this).getUser();
            HttpParams mParams = new HttpParams();
            String url = NetworkUrl.getPaymentDealerList;
            String roleType = mUser.getPartnerType();
            String paramsBody;
            // Only the "retailer" partner type loads; any other type returns without sending a
            // request.
            if (roleType.equals("retailer")) {//零售商
                paramsBody = "CRMId=" + mUser.getCustomerInfoAndMasterK1().getAccountId() + "&ExternalCustId=" + mUser.getCustomerInfoAndMasterK1().getAccountCode() + "&Type=1";
                url = url + "?" + paramsBody;
                // Sent as query parameters: the account id as CRMId, the account code as
                // ExternalCustId, and Type "1".
                mParams.put("CRMId", mUser.getCustomerInfoAndMasterK1().getAccountId());
                mParams.put("ExternalCustId", mUser.getCustomerInfoAndMasterK1().getAccountCode());
                mParams.put("Type", "1");
            } else {//经销商
                return;
            }

            OkGo.<String>get(NetworkUrl.getPaymentDealerList)//
                    .params(mParams)
                    .tag(this)//
                    .execute(new CustomCallBack() {//
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The refresh indicator is stopped first, whatever the response turns
                            // out to be.
                            onLoad();
                            // Reset before parsing, so a click can never index into a previous
                            // response's list while this one is processed.
                            mRetailerDealers = new Dealer();
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getString("code").equals("200")) {//返回值状态正常时
                                    addressNo_tv.setVisibility(View.GONE);
                                    Gson gson = new Gson();
                                    JSONObject dataObject = jsonObject.getJSONObject("data");

                                    mRetailerDealers = gson.fromJson(dataObject.toString(), Dealer.class);

                                    // A missing or empty bank list is reported as "no dealer
                                    // found" rather than shown as an empty list.
                                    if (mRetailerDealers.getBankInfos() != null && mRetailerDealers.getBankInfos().size() != 0) {
                                        mDealerAdapter = new ChooseDealerAdapter(mRetailerDealers.getBankInfos(), SelectedDealerActivity.this);
                                        dealerListView.setAdapter(mDealerAdapter);
                                    } else {//解析为空，无返回值
                                        loadFailedWithMessage("未找到经销商！");
                                    }
                                } else {//返回值状态异常时
                                    loadFailedWithMessage("数据请求失败，请稍后重试！");
                                }
                            } catch (Exception e) {//异常错误
                                loadFailedWithMessage("数据请求失败，请稍后重试！");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            onLoad();
                            loadFailedWithMessage("数据请求失败，请稍后重试！");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts an empty Dealer's list behind the view so that clicks and the adapter stay consistent,
     * then shows the message.
     */
    private void loadFailedWithMessage(String message) {
        mRetailerDealers = new Dealer();
        mDealerAdapter = new ChooseDealerAdapter(mRetailerDealers.getBankInfos(), SelectedDealerActivity.this);
        dealerListView.setAdapter(mDealerAdapter);
        addressNo_tv.setVisibility(View.VISIBLE);
        addressNo_tv.setText(message);
    }

    @Override
    public void onRefresh() {
        getOrderInfo();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Ends both the refresh and load-more states and stamps the current time as the last refresh.
     */
    private void onLoad() {
        dealerListView.stopRefresh();
        dealerListView.stopLoadMore();
        dealerListView.setRefreshTime(getTime());
    }

    @Override
    public void connectionError() {

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void timeoutError() {

    }
}
