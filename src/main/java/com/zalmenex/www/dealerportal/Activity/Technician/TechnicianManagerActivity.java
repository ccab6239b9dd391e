/*
 * Lists the technicians bound to a retailer account and lets the user unbind one. A
 * pull-to-refresh on the list calls getTechnicianList, which requests the list by account code; on
 * success it replaces mResults and rebuilds the adapter through initAdapter, and each failure goes
 * through loadFailedWithMessage, which empties the list and shows the reason in the centre text.
 * The adapter reports a tapped row by position; rows with a contact id go to
 * technicianRelieveBinding, which sends the unbind request behind a progress dialog. A successful
 * unbind shows a confirmation whose dismissal refreshes the list, and failures open the retry
 * dialog from RequestError. Neither request is sent unless the user's partner type is "retailer".
 */
package com.zalmenex.www.dealerportal.Activity.Technician;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.TechnicianManagerAdapter;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.RelpaceRetailOrderInterface;
import com.zalmenex.www.dealerportal.Model.TechnicianManager.Technician;
import com.zalmenex.www.dealerportal.Model.TechnicianManager.TechnicianDetail;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/***
 * 绑定技师管理
 *
 */
public class TechnicianManagerActivity extends BaseActivity implements XListView.IXListViewListener, NetworkInterface {

    private XListView mTechnicianListView;
    private TechnicianManagerAdapter mTechnicianAdapter;
    private TextView addressNo_tv;
    /**
     * When false, getTechnicianList shows a connection-failure text instead of sending a request;
     * it starts true and is public.
     */
    public boolean isNetworkConnect = true;
    private ErrorHandlerTool mHandlerTool;
    /**
     * Progress dialog for unbinding; every exit of technicianRelieveBinding, the early return
     * included, dismisses it.
     */
    private ProgressDialog mDialog;
    /**
     * Backing list for the adapter and for the row lookup in onShow; a successful load replaces
     * the reference, and failures clear it.
     */
    private ArrayList<TechnicianDetail> mResults = new ArrayList<>();
    /**
     * Holds the most recently created message dialog; it is static, so it is shared by every
     * instance of this activity.
     */
    static PauseDialog mPauseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_manager);
        mHandlerTool = new ErrorHandlerTool(this, this);
        mDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it with back; only the unbind code dismisses
        // it.
        mDialog.setCancelable(false);
        initUI();
    }

    /***
     * 初始化界面
     */
    private void initUI() {

        super.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UserThemeType mUserThemeType = UserManager.getInstance().getUserThemeType();
        final View mBackgroundLayout = findViewById(R.id.back_layout);
        mBackgroundLayout.setBackground(new BitmapDrawable(mUserThemeType.getSearchIcon()));
        TextView mTitleLabel = (TextView) findViewById(R.id.title_label);
        mTitleLabel.setTextColor(mUserThemeType.getFontColor());

        addressNo_tv = (TextView) findViewById(R.id.center_text);
        mTechnicianListView = (XListView) findViewById(R.id.list);
        // Only pull-to-refresh is enabled, which is why onLoadMore can stay empty.
        mTechnicianListView.setPullRefreshEnable(true);
        mTechnicianListView.setPullLoadEnable(false);
        mTechnicianListView.setAutoLoadEnable(false);
        mTechnicianListView.setXListViewListener(this);
        mTechnicianListView.setRefreshTime(getTime());

        initAdapter();

        // Starts the first load through the list's refresh, the same way the list is reloaded
        // after an unbind.
        mTechnicianListView.autoRefresh();
    }

    /***
     * 刷新时间
     */
    private String getTime() {
        // Month-day hour:minute of the current time, with a fixed Chinese locale, shown as the
        // list's last refresh time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /***
     * 显示数据
     */
    private void initAdapter() {
        // A new adapter is built on each call instead of notifying the old one, because a
        // successful load swaps mResults for a different list object.
        mTechnicianAdapter = new TechnicianManagerAdapter(mResults, this);
        mTechnicianListView.setAdapter(mTechnicianAdapter);
        // The centre text doubles as the empty-state message; it is shown whenever there are no
        // rows.
        if (mResults.size() <= 0) {
            addressNo_tv.setVisibility(View.VISIBLE);
        } else {
            addressNo_tv.setVisibility(View.GONE);
        }
        mTechnicianAdapter.setmReplaceRetailInterface(new RelpaceRetailOrderInterface() {
            @Override
            public void onShow(int position) {
                // The position indexes mResults, so it must match the list the adapter was built
                // from.
                TechnicianDetail mDetail = mResults.get(position);
                // Unbinding needs the contact id; a null or empty id only shows a message saying
                // the technician data is incomplete.
                if (mDetail.getContactId() != null && mDetail.getContactId().length() > 0) {
                    technicianRelieveBinding(mDetail.getContactId(), mDetail.getName());
                } else {
                    mPauseDialog = new PauseDialog.Builder(TechnicianManagerActivity.this).setMessage("技师信息不全，无法解除绑定").create();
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

    /*******************************************
     * 获取技师列表
     *******************************************/

    private void getTechnicianList() {
        try {
            // Hidden first, so a message left from an earlier load does not stay over the list.
            addressNo_tv.setVisibility(View.GONE);
            if (!isNetworkConnect) {
                addressNo_tv.setVisibility(View.VISIBLE);
                addressNo_tv.setText("网络连接失败！");
                return;
            }
            final User user = UserManager.getInstance(this).getUser();
            HttpParams httpParams = new HttpParams();
            // For any other partner type the method returns without a request; a null partner type
            // throws and is caught below.
            if (!user.getPartnerType().equals("retailer")) {
                return;
            }
            httpParams.put("K2Name", user.getK2AccountCode());
            OkGo.<String>get(NetworkUrl.TechnicianList).params(httpParams).tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Called before parsing, so the refresh indicator stops and the time
                            // updates on every outcome.
                            onLoad();
                            // Cleared up front, so any failure below leaves the list empty.
                            mResults.clear();
                            try {
                                JSONObject object = new JSONObject(response.body());
                                String code = object.getString("code");
                                // Two checks must pass: the top-level code must be the string
                                // "200" and data.Status must be "success".
                                if (code.equals("200")) {
                                    addressNo_tv.setVisibility(View.GONE);
                                    Gson gson = new Gson();
                                    Technician mTechnician;
                                    JSONObject dataObject = object.getJSONObject("data");
                                    String status = dataObject.getString("Status");
                                    // getString throws when a key is missing, which lands in the
                                    // catch below with the generic message.
                                    String ErrorMsg = dataObject.getString("ErrorMsg");
                                    if (!status.equals("success")) {
                                        // The server's ErrorMsg is preferred; an empty one falls
                                        // back to the no-technicians text.
                                        if (ErrorMsg != null && ErrorMsg.length() > 0) {
                                            loadFailedWithMessage(ErrorMsg);
                                        } else {
                                            loadFailedWithMessage("没有找到技师");
                                        }
                                    } else {
                                        // The whole data object is mapped by Gson, and its data
                                        // list becomes the new mResults.
                                        mTechnician = gson.fromJson(dataObject.toString(), Technician.class);
                                        if (mTechnician.getData() != null && mTechnician.getData().size() > 0) {
                                            // The old adapter still holds the cleared list, so
                                            // initAdapter must follow this assignment.
                                            mResults = mTechnician.getData();
                                            initAdapter();
                                        } else {
                                            loadFailedWithMessage("没有找到技师");
                                        }
                                    }
                                } else {
                                    loadFailedWithMessage("数据请求失败，请稍后再试！");
                                }
                            } catch (Exception e) {
                                // Invalid JSON, a missing key or a non-object data field all end
                                // here with the same message.
                                loadFailedWithMessage("数据请求失败，请稍后再试！");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // On a network error the refresh still stops, and the list is emptied
                            // with a retry hint.
                            onLoad();
                            loadFailedWithMessage("数据请求失败，请稍后重试！");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 解除技师绑定
     */
    private void technicianRelieveBinding(final String contactId, final String name) {
        // Shown before the partner-type check, so the early return below must dismiss it.
        mDialog.setMessage("正在解除绑定");
        mDialog.show();
        try {
            final User user = UserManager.getInstance(this).getUser();
            final String url = NetworkUrl.RelieveBindingTechnician;
            HttpParams httpParams = new HttpParams();
            if (!user.getPartnerType().equals("retailer")) {
                mDialog.dismiss();
                return;
            }
            String mName = "?K2Name=" + user.getK2AccountCode();
            mName += "&Mechanic=" + contactId;
            mName += "&Act=1";
            // The server reads the account code, the technician contact id as Mechanic, and Act
            // set to "1".
            httpParams.put("K2Name", user.getK2AccountCode());
            httpParams.put("Mechanic", "" + contactId);
            httpParams.put("Act", "1");
            OkGo.<String>get(NetworkUrl.RelieveBindingTechnician).params(httpParams).tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            onLoad();
                            mDialog.dismiss();
                            try {
                                JSONObject object = new JSONObject(response.body());
                                String code = object.getString("code");
                                JSONObject dataObject = object.getJSONObject("data");
                                String status = dataObject.getString("Status");
                                String Data = dataObject.getString("Data");
                                // All three must hold; Data must be exactly the string "True", so
                                // "true" counts as a failure.
                                if (code.equals("200") && status.equals("success") && Data.equals("True")) {
                                    String message = "成功解除技师";
                                    // The name is appended after a colon only when non-empty; for
                                    // name "A" the text is the success phrase followed by ":A".
                                    if (name != null && name.length() > 0) {
                                        message += ":" + name;
                                    }
                                    mPauseDialog = new PauseDialog.Builder(TechnicianManagerActivity.this).setMessage(message).create();
                                    mPauseDialog.show();
                                    mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // The list refreshes only once the user closes the
                                            // confirmation, so the removed row disappears
                                            // afterwards.
                                            mTechnicianListView.autoRefresh();
                                        }
                                    });
                                } else {
                                    RequestError(contactId, name);
                                }
                            } catch (Exception e) {
                                // A malformed reply is treated like a failed unbind and offers a
                                // retry.
                                RequestError(contactId, name);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            onLoad();
                            mDialog.dismiss();
                            RequestError(contactId, name);
                        }
                    });
        } catch (Exception e) {
            // A synchronous failure while building the request also closes the progress dialog and
            // offers a retry.
            mDialog.dismiss();
            RequestError(contactId, name);
        }
    }

    /**
     * Shows the failure dialog; one callback reloads the list, the other repeats the unbind with
     * the same contact id and name, which can loop until it succeeds.
     */
    private void RequestError(final String contactId, final String name) {
        SweetDialog.showAlertDialog(this,
                "",
                "解绑失败，请重试！",
                "取消",
                "重试",
                new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface alertDialog) {
                        alertDialog.dismiss();
                        mTechnicianListView.autoRefresh();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface alertDialog) {
                        alertDialog.dismiss();
                        technicianRelieveBinding(contactId, name);
                    }
                }, false);
    }

    /**
     * Used by every load failure: empties the list, binds a fresh adapter to it and shows the
     * reason in the centre text.
     */
    private void loadFailedWithMessage(String failedReason) {
        mResults.clear();
        // This adapter gets no unbind callback, which has no effect while the list is empty.
        mTechnicianAdapter = new TechnicianManagerAdapter(mResults, this);
        mTechnicianListView.setAdapter(mTechnicianAdapter);
        addressNo_tv.setVisibility(View.VISIBLE);
        addressNo_tv.setText(failedReason);
    }

    /**
     * The error tool built in onCreate receives this activity as its network interface, but these
     * callbacks do nothing here.
     */
    @Override
    public void connectionError() {

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void timeoutError() {

    }

    @Override
    public void onRefresh() {
        getTechnicianList();
    }

    /**
     * Ends both list indicators and stamps the current time; both request callbacks call it first.
     */
    private void onLoad() {
        mTechnicianListView.stopRefresh();
        mTechnicianListView.stopLoadMore();
        mTechnicianListView.setRefreshTime(getTime());
    }

    /**
     * Left empty because loading more is disabled in initUI.
     */
    @Override
    public void onLoadMore() {

    }
}
