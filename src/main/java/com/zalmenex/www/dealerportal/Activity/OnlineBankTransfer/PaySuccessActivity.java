/*
 * Shows the result of an online bank transfer payment. There are two ways in. In the first,
 * onCreate takes the order number from the launching intent, asks the server for that order's
 * status, maps the returned data object onto ABCOrderBackInfo, and lets
 * updateTransferStateWithABCInfo choose the success or failure panel. In the second, onResume
 * finds a "from_bankabc_param" extra, and parseResultParam splits it into mSTT, mMsg and mTokenID
 * before updateTransferState draws the result. mInitGetFailLayout holds the loading view and the
 * fetch-failure view. It stays visible until a status is known. When the order number is missing,
 * the server code is not "200", parsing throws or the request fails, the loading view is hidden
 * and the fetch-failure view is shown.
 */
package com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Model.BankTransfer.ABCOrderBackInfo;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {
    private ImageView mBackUserCenterBtn;
    private LinearLayout mInitGetFailLayout;
    private LinearLayout mInitLayout;
    private LinearLayout mGetFailLayout;
    private LinearLayout mSuccessResultLayout;
    private LinearLayout mFailResultLayout;

    private TextView mActualPaymentText;
    private TextView mFailMsg;

    /**
     * Order number from the launching intent, sent as PayOrderNo; if it is null or empty, no
     * status query is made.
     */
    private String mTransgerOrderID = null;
    public String actualPayment;

    /**
     * mSTT, mMsg and mTokenID are filled only by parseResultParam; mMsg is also overwritten with
     * the failure text chosen in updateTransferStateWithABCInfo.
     */
    private String mSTT = null; //支付状态码
    private String mMsg = null;//返回消息
    private String mTokenID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // getStringExtra gives null when the extra is absent, which leads to the fetch-failure
        // branch below.
        this.mTransgerOrderID = getIntent().getStringExtra("TransgerOrderID");
        // initUI must run before the branch, because both branches toggle views that it looks up.
        initUI();
        if (mTransgerOrderID != null && mTransgerOrderID.length() > 0) {//获取到订单号
            checkTransferPaymentState(mTransgerOrderID);
        } else {
            if (mInitLayout != null) {
                mInitLayout.setVisibility(View.INVISIBLE);
            }
            if (mGetFailLayout != null) {
                mGetFailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取控件
     */
    private void initUI() {
        mInitGetFailLayout = (LinearLayout) findViewById(R.id.init_getfail_layout);
        mInitLayout = (LinearLayout) findViewById(R.id.init_layout);
        mGetFailLayout = (LinearLayout) findViewById(R.id.get_fail_layout);
        // Starting state: the container and its loading view are visible, the fetch-failure view
        // is gone, and both result panels stay hidden until a status is known.
        mInitGetFailLayout.setVisibility(View.VISIBLE);
        mInitLayout.setVisibility(View.VISIBLE);
        mGetFailLayout.setVisibility(View.GONE);
        mFailResultLayout = (LinearLayout) findViewById(R.id.fail_info_layout);
        mFailMsg = (TextView) findViewById(R.id.pay_fail_msg);
        mFailResultLayout.setVisibility(View.GONE);
        mSuccessResultLayout = (LinearLayout) findViewById(R.id.success_info_layout);
        mActualPaymentText = (TextView) findViewById(R.id.pay_actual_payment);
        mSuccessResultLayout.setVisibility(View.GONE);
        mBackUserCenterBtn = (ImageView) findViewById(R.id.back_user_center_btn);
        mBackUserCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title bar's back view and the back-to-user-center button both just close this
        // screen.
        View view = super.findViewById(R.id.title_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends a GET with PayOrderNo tagged with this activity; the callbacks run later, after this
     * method has returned.
     */
    private void checkTransferPaymentState(String orderID) {
        try {
            UserManager.getInstance(this).getUser();
            String paramsBody = "PayOrderNo=" + orderID;
            String checkSignURL = NetworkUrl.getABCTransgerOrderState + "?" + paramsBody;
            OkGo.<String>get(NetworkUrl.getABCTransgerOrderState)//
                    .params("PayOrderNo", orderID)
                    .tag(this)//
                    .execute(new CustomCallBack() {//
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // getString throws if "code" is missing; the catch below turns
                                // that into the fetch-failure view, just as a non-"200" code does.
                                if (jsonObject.getString("code").equals("200")) {//返回值状态正常时
                                    Gson gson = new Gson();
                                    JSONObject dataObject = jsonObject.getJSONObject("data");

                                    // The data object is serialized back to a string so that Gson
                                    // can map it onto ABCOrderBackInfo.
                                    ABCOrderBackInfo bankOrderInfo = gson.fromJson(dataObject.toString(), ABCOrderBackInfo.class);
                                    updateTransferStateWithABCInfo(bankOrderInfo);
                                } else {//返回值状态异常时
                                    if (mInitLayout != null) {
                                        mInitLayout.setVisibility(View.INVISIBLE);
                                    }
                                    if (mGetFailLayout != null) {
                                        mGetFailLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {//异常错误
                                if (mInitLayout != null) {
                                    mInitLayout.setVisibility(View.INVISIBLE);
                                }
                                if (mGetFailLayout != null) {
                                    mGetFailLayout.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (mInitLayout != null) {
                                mInitLayout.setVisibility(View.INVISIBLE);
                            }

                            if (mGetFailLayout != null) {
                                mGetFailLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (mInitLayout != null) {
                mInitLayout.setVisibility(View.INVISIBLE);
            }
            if (mGetFailLayout != null) {
                mGetFailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新转账支付状态
     * @param mBankOrderInfo
     */
    private void updateTransferStateWithABCInfo(ABCOrderBackInfo mBankOrderInfo) {
        // Once a status has arrived, the loading/fetch-failure container is hidden for good and
        // only a result panel is shown.
        mInitGetFailLayout.setVisibility(View.GONE);
        String orderStatus = mBankOrderInfo.getStatus();
        // Each code except "03" and "04" ends in updateFailWithMsg. For example, "05" shows the
        // refund message, and an unlisted value such as "06" falls to default.
        switch (orderStatus) {
            case "03"://已支付
            case "04"://已支付
                mSuccessResultLayout.setVisibility(View.VISIBLE);
                mFailResultLayout.setVisibility(View.GONE);
                // Concatenating with an empty string turns the amount into a CharSequence,
                // whatever type getOrderAmount returns, so setText(int), which expects a resource
                // id, is never chosen.
                mActualPaymentText.setText(mBankOrderInfo.getOrderAmount() + "");
                break;
            case "01"://未支付
                mMsg = "未支付，请重新支付！";
                updateFailWithMsg(mMsg);
                break;
            case "02"://无回应
                mMsg = "无回应，请重新支付！";
                updateFailWithMsg(mMsg);
                break;
            case "05"://已退款
                mMsg = "已退款，请重新支付！";
                updateFailWithMsg(mMsg);
                break;
            case "07"://授权成功
                mMsg = "授权确认成功，请重新支付！";
                updateFailWithMsg(mMsg);
                break;
            case "00"://授权已取消
                mMsg = "授权已取消，请重新支付！";
                updateFailWithMsg(mMsg);
                break;
            case "99"://支付失败
                mMsg = "支付失败，请重新支付！";
                updateFailWithMsg(mMsg);
                break;
             default://未知异常
                 mMsg = "未知异常，请查询后重试！";
                 updateFailWithMsg(mMsg);
                 break;
        }
    }

    /**
     * Keeps the two result panels mutually exclusive: the failure panel is shown with msg and the
     * success panel is hidden.
     */
    private void updateFailWithMsg(String msg){
        mSuccessResultLayout.setVisibility(View.GONE);
        mFailResultLayout.setVisibility(View.VISIBLE);
        mFailMsg.setText(msg);
    }

    /**
     * Does nothing when mSTT is null or empty, which leaves the loading view in place. "0000"
     * shows success; any other value, such as the "4000" set in parseResultParam, shows failure
     * with mMsg or the fallback text.
     */
    private void updateTransferState() {
        if (mSTT != null && mSTT.length() > 0) {//返回状态
            mInitGetFailLayout.setVisibility(View.GONE);
            if (mSTT.equals("0000")) {// 支付成功
                mFailResultLayout.setVisibility(View.GONE);
                mSuccessResultLayout.setVisibility(View.VISIBLE);
                mActualPaymentText.setText(mTokenID);
            } else {//支付失败
                mFailResultLayout.setVisibility(View.VISIBLE);
                mSuccessResultLayout.setVisibility(View.GONE);
                if (mMsg != null && mMsg.length() != 0) {
                    mFailMsg.setText(mMsg);//返回的消息
                } else {
                    mFailMsg.setText("返回信息为空");
                }

            }
        }
    }

    /**
     * 解析获取的数据
     *
     * @param params
     */
    private void parseResultParam(String params) {
        if (params != null && params.length() > 0) {
            // "STT=0000&Msg=ok&TokenID=t1" yields mSTT "0000", mMsg "ok" and mTokenID "t1".
            // Unknown keys are ignored, and a repeated key keeps its last value.
            String[] resultParams = params.split("&");
            for (int i = 0; i < resultParams.length; i++) {
                // The limit of -1 keeps trailing empty strings, so "Msg=" gives terms {"Msg", ""}
                // and sets mMsg to an empty string.
                String[] terms = resultParams[i].split("=", -1);
                if (terms[0].equals("STT")) {
                    mSTT = terms[1];
                }
                if (terms[0].equals("Msg")) {
                    mMsg = terms[1];
                }
                if (terms[0].equals("TokenID")) {
                    mTokenID = terms[1];
                }
            }
        } else {
            // This branch is reached only for an empty string, since onResume skips null. The
            // failure text comes from "PayFailedMsg", and mSTT is set so that updateTransferState
            // takes its failure branch.
            String errorMsg = getIntent().getStringExtra("PayFailedMsg");
            mSTT = "4000";
            mMsg = errorMsg;
        }
    }

    /**
     * 调转回来的时候调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reads the launching intent on every resume, so the same return string is parsed and
        // drawn again each time the screen comes back to the front.
        String resultParam = getIntent().getStringExtra("from_bankabc_param");
        if (resultParam != null) {
            Log.i("zhhifuback__payover@@@@", "" + resultParam);
            parseResultParam(resultParam);
            updateTransferState();
        }
    }
}
