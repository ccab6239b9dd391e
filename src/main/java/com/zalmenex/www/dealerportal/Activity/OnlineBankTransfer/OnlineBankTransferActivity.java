/*
 * Runs a retailer's bank-transfer screen: the user picks a paying-to dealer, ticks unpaid sales
 * orders, and pays their total through an external app started by BankABCCaller. On start, the
 * dealer bank data and the available credit load in parallel, and each completion adds an entry to
 * mDialogStatus so that one shared progress dialog closes when the count reaches three. A dealer
 * chosen on the dealer screen triggers a reload of that dealer's orders. Orders chosen on the
 * order screen set the count and amount, and a non-zero amount enables the confirm button. Confirm
 * posts a transfer order, launches the bank app with the returned token, and sets a flag so the
 * next onResume forwards to PaySuccessActivity with the returned order number.
 */
package com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.caller.BankABCCaller;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.ShopCart.TransferAccountActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.CustomView.ActionEditText;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.BankTransfer.Dealer;
import com.zalmenex.www.dealerportal.Model.BankTransfer.PaymentOrder;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.RSAUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineBankTransferActivity extends BaseActivity implements View.OnClickListener {

    private int ADDRESS_REQUESTCODE = 17;
    private LinearLayout mBack;
    private View mDealerChangeButton;
    private LinearLayout mSelectDealerButton;
    private TextView mSelectDealerText;
    private LinearLayout mUnselectedDealerlayout;
    private LinearLayout mSelectedDealerLayout;

    private View mSelectedPayOrders;
    private RelativeLayout mTransferCollect;
    private TextView mTransferRecord;

    private View mEnsureAccountButton;
    private ActionEditText mMarkText;

    /**
     * Holds every order fetched for the selected dealer, not only the chosen ones; which orders
     * are chosen is read from each order's selected status. The list is replaced whole when the
     * order screen returns and cleared on each reload.
     */
    private ArrayList<PaymentOrder> mPaymentOrders = new ArrayList<>();

    /**
     * The K1 side of the transfer. It holds a placeholder from initSelectedDealer until a dealer
     * comes back from the dealer screen, so it is not null in the shown flows.
     */
    private Dealer mSelecteddealer;
    /**
     * The K2 side of the transfer, parsed from the dealer-list response. It stays null until that
     * response succeeds, and it is never set for non-retailers because their load returns before
     * the request.
     */
    private Dealer mRetailerDealers;

    /**
     * The exact sum of the chosen orders' TotalAmt values. It is sent as TransferAmount and shown,
     * formatted, in mPaymentmount.
     */
    private BigDecimal mAmount = BigDecimal.ZERO;

    private int mSelectedOrdersCount = 0;
    private ProgressDialog mDialog;
    private TextView mPaymentmount;
    private TextView mPayorderNum;
    private TextView mCreditNum;
    /**
     * Kept as the server's raw string and shown verbatim; it is reset to "0" before each parse, so
     * a failed parse shows 0.
     */
    private String mCreditAvaiable = "0";
    /**
     * Produces a 14-digit local timestamp. That timestamp is sent as DateTimeCurrent and is also
     * appended to the two bank ids before the RSA step.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");


    /**
     * Used only as a counter: the values are empty strings, and only size() is read by
     * mDialoghiden.
     */
    private ArrayList mDialogStatus = new ArrayList();

    /**
     * Static, so the dialog reference outlives any one instance of this activity. It is reassigned
     * each time a PauseDialog is shown.
     */
    static PauseDialog mPauseDialog;

    /**
     * Set to true just before the bank app is launched. The next onResume, which runs when the
     * user comes back, reads the flag and then clears it.
     */
    private boolean mIsBackFromABC = false;
    /**
     * Holds the AbcOrderNo from the create-order response. This value is the token handed to the
     * bank app.
     */
    private String mTokenID = "";
    /**
     * Holds the PayOrderNo from the create-order response. It is forwarded to PaySuccessActivity.
     */
    private String mTransgerOrderID="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_online_bank_transfer);
        onInit();
    }

    public void onInit() {
       initUI();
    }

    private void initUI() {
        // Must run before any click can arrive, because onClick calls
        // mSelecteddealer.isSelectedDealer() without a null check.
        initSelectedDealer();

        // Applies the user's theme: the title bar background comes from the theme's search-icon
        // bitmap, and the font color goes to both title texts.
        UserThemeType type = UserManager.getInstance().getUserThemeType();
        View v = findViewById(R.id.title_layout);
        v.setBackground(new BitmapDrawable(type.getSearchIcon()));
        TextView labelText = (TextView) findViewById(R.id.title_label);
        labelText.setTextColor(type.getFontColor());

        TextView recordtext = (TextView) findViewById(R.id.transfer_record);
        recordtext.setTextColor(type.getFontColor());

        mBack = (LinearLayout) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mUnselectedDealerlayout = (LinearLayout) findViewById(R.id.unselected_dealer_layout);
        mSelectDealerButton = (LinearLayout) findViewById(R.id.select_dealer_button);
        mSelectDealerButton.setOnClickListener(this);
        mSelectDealerText= (TextView) findViewById(R.id.select_dealer_text);
        // Setting the paint flag directly replaces any other paint flags on this text, leaving
        // only the underline.
        mSelectDealerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        mSelectedDealerLayout = (LinearLayout) findViewById(R.id.selected_dealer_layout);
        mDealerChangeButton = findViewById(R.id.change_dealer_btn);
        mDealerChangeButton.setOnClickListener(this);

        mSelectedPayOrders = findViewById(R.id.selected_payorder_btn);
        mSelectedPayOrders.setOnClickListener(this);

        mTransferCollect = (RelativeLayout) findViewById(R.id.lookup_pay_record);
        mTransferCollect.setOnClickListener(this);

        mTransferRecord = (TextView) findViewById(R.id.transfer_record);
        mTransferRecord.setOnClickListener(this);

        mEnsureAccountButton = findViewById(R.id.ensure_account_btn);
        mEnsureAccountButton.setOnClickListener(this);

        mPaymentmount = (TextView) findViewById(R.id.input_edit);
        mPayorderNum = (TextView) findViewById(R.id.selected_order_num);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mCreditNum = (TextView) findViewById(R.id.credit_order_num);
        mMarkText = (ActionEditText) findViewById(R.id.payment_mark);

        // Shows zero orders and zero credit until the loads below report back.
        setOrdersCountValue(0);
        setCreditAvaiableValue(mCreditAvaiable);

        // The dialog opened here is closed by mDialoghiden after the dealer and credit reports
        // come back; one entry is pre-filled because only these two loads start here.
        mDialog.setMessage("加载中");
        mDialog.show();
        mDialogStatus.add("");
        loadDealersList();
        loadCreditAvailableValues();



        // Logs the SHA-1 fingerprint of the signing certificate at each start; the result has the
        // colon-separated hex form from byte2HexFormatted.
        Log.i("SHASHASHA","" + getCertificateSHA1Fingerprint(this));
    }

    /**
     * Builds the "nothing chosen" dealer: empty ids, IsValidate "" (so the validity checks fail),
     * IsDefault "0" and selected false. The false flag is what blocks the pay-order button and
     * makes updataDealerInfo show the unselected layout.
     */
    private void initSelectedDealer(){
        mSelecteddealer=new Dealer();
        mSelecteddealer.setCRMId("");
        mSelecteddealer.setName("该账户没有默认的经销商");
        mSelecteddealer.setExternalCustId("");
        mSelecteddealer.setIsValidate("");
        mSelecteddealer.setIsDefault("0");
        mSelecteddealer.setBankCreatedName("");
        mSelecteddealer.setBankAccount("");
        mSelecteddealer.setSelectedDealer(false);

    }

    // Dismisses the progress dialog once all three pending loads have reported back
    private void mDialoghiden(){
        mDialogStatus.add("");
        // Trace from the start screen: initUI pre-fills 1 entry, then the dealer load adds 1 and
        // the credit load adds 1, giving 3. After a dealer change, onActivityResult pre-fills 2
        // and the single order load adds the third. Any later calls push the size past 3 and do
        // not dismiss again.
        if(mDialogStatus.size()==3){
            mDialog.dismiss();
        }
    }

    /**
     * Colors only the credit digits red. For example, "12" becomes "12条" with the span over 0..2;
     * the span length follows the string length, so "12.50" colors all five characters.
     */
    private void setCreditAvaiableValue(String CreditAvaiabletLength){
        String orderCount = CreditAvaiabletLength +"条";
        int len = CreditAvaiabletLength.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(orderCount);
        ForegroundColorSpan orderNumSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(orderNumSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCreditNum.setText(builder);
    }


    private void setOrdersCountValue(int mOrderCount){

        // The span starts at 3 because the prefix "共计：" is three characters. For 15 orders the
        // text is "共计：15笔" and characters 3..5, the "15", turn red.
        String orderCount = "共计："+mOrderCount+"笔";
        int len = ("" +mOrderCount).length();
        SpannableStringBuilder builder = new SpannableStringBuilder(orderCount);
        ForegroundColorSpan orderNumSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(orderNumSpan, 3, 3 + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPayorderNum.setText(builder);

    }

    @Override
    public void onClick(View v) {
        // Dealer picking and order picking both use request code 1000. onActivityResult tells them
        // apart by result code: 1001 for a dealer, SelectedPayOrderActivity.RESULT_ORDERS for
        // orders.
        switch (v.getId()) {
            case R.id.title_back:
                OnlineBankTransferActivity.this.finish();
                break;
            case R.id.transfer_record:
                // Opens the transfer-record list with status "10" and auto-refresh.
                // onActivityResult acts only on request code 1000, so nothing here reacts to
                // result 1003.
                Intent intent = new Intent(OnlineBankTransferActivity.this, CheckTransferRecordActivity.class);
                Gson gson = new Gson();
                intent.putExtra("RequestStatus", "10");
                intent.putExtra("AutoRefresh", true);
                intent.putExtra("Title", "查看转账记录");
                startActivityForResult(intent,1003);
                break;
            case R.id.select_dealer_button:
                pushSelectDealerActivity();
                break;
            case R.id.change_dealer_btn:
                pushSelectDealerActivity();
                break;
            case R.id.selected_payorder_btn:
                // With only the placeholder dealer there are no orders to choose from, so the tap
                // is ignored without a message.
                if(!mSelecteddealer.isSelectedDealer()){
                    return;
                }
                Intent selectPayOrder = new Intent(OnlineBankTransferActivity.this, SelectedPayOrderActivity.class);
                Gson gson2 = new Gson();
                // Sends the current list with its selection flags, plus the dealer, so the order
                // screen can restore prior choices. It is expected to return the list under
                // RESULT_ORDERS.
                selectPayOrder.putExtra("paymentOrders", gson2.toJson(mPaymentOrders));
                selectPayOrder.putExtra("dealer", gson2.toJson(mSelecteddealer));
                startActivityForResult(selectPayOrder, 1000);
                break;
            case R.id.lookup_pay_record:
                startActivity(new Intent(OnlineBankTransferActivity.this, TransferAccountActivity.class));
                break;
            case R.id.ensure_account_btn:
                gotoPayWithABCApp();
                break;
        }
    }


    /**
     * Checks that the bank app can be launched before a server order is created, so no order is
     * posted when the app is absent. In that case only a PauseDialog appears, and its dismiss
     * listener does nothing.
     */
    private void gotoPayWithABCApp(){

        if(BankABCCaller.isBankABCAvaiable(this)){
            creatPaymentOrder();
        }else{
            mPauseDialog = new PauseDialog.Builder(this)
                    .setMessage("没有安装农行掌银app")
                    .create();
            mPauseDialog.show();
            mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }

    }

    /**
     * Builds a web-page version of the transfer as one GET URL and opens it in WebViewActivity. It
     * carries the same K1/K2 fields as creatPaymentOrder, plus an RSA value computed over K1 bank
     * id + K2 bank id + timestamp, and the same timestamp as DateTimeCurrent. The values are
     * joined into the URL as plain strings.
     */
    private void pushOnlineTransferWebActivity() {

        // Any IsValidate other than "1" stops here with a PauseDialog. This includes the
        // placeholder's "", so a dealer must have been chosen and validated.
        if(mSelecteddealer==null||(!mSelecteddealer.getIsValidate().equals("1"))){
            mPauseDialog = new PauseDialog.Builder(this)
                    .setMessage("该银行账户不可用")
                    .create();
            mPauseDialog.show();
            mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            return;
        }
        String url = NetworkUrl.WEB + "/k2Order/ABC/Transferpay?";

      Date now = new Date(System.currentTimeMillis());  //获取当前时间
        String time= mDateFormat.format(now);
        url += "abcOrderModel.PaymentJournals.K1CRMId=" + mSelecteddealer.getCRMId()
                + "&abcOrderModel.PaymentJournals.K1BankId=" + mSelecteddealer.getBankId()
                + "&abcOrderModel.PaymentJournals.K1ExternalCusId=" + mSelecteddealer.getExternalCustId()
                + "&abcOrderModel.PaymentJournals.K2CRMId=" + mRetailerDealers.getCRMId()
                + "&abcOrderModel.PaymentJournals.K2BankId=" + mRetailerDealers.getBankId()
                + "&abcOrderModel.PaymentJournals.K2ExternalCusId=" + mRetailerDealers.getExternalCustId()
                + "&abcOrderModel.PaymentJournals.Type=" + "0"
                + "&abcOrderModel.PaymentJournals.PaymentType=" + "1"
                + "&abcOrderModel.PaymentJournals.BankTransId=" + ""
                + "&abcOrderModel.PaymentJournals.TransferAmount=" + mAmount//交易金额
                + "&abcOrderModel.PaymentJournals.Remark=" + mMarkText.getText().toString()
                + "&JsonDataABCPaymentOrder=" + RSAUtils.main(RSAUtils.KEY,mSelecteddealer.getBankId()+mRetailerDealers.getBankId()+time)
                + "&DateTimeCurrent="+time
                + "&abcOrderModel.PaymentJournals.Template=" + mSelecteddealer.getTemplate();

        Log.i("anvdkmv",url);
        // Counts only the chosen orders, so the list indices stay dense. If orders at positions 0
        // and 2 are chosen, they go out as SalesOrderList[0] and SalesOrderList[1].
        int iindex = 0;

        for (int i = 0; i < mPaymentOrders.size(); i++) {

            PaymentOrder order = mPaymentOrders.get(i);

            if (order.getSelectedStatus()) {

                url += "&abcOrderModel.PaymentJournals.SalesOrderList[" + iindex + "]."
                        + "SalesId=" + order.getSalesId();
                iindex++;
            }
        }

        Log.i("转账URL", url);
        Intent intent = new Intent(OnlineBankTransferActivity.this, WebViewActivity.class);
        intent.putExtra("urlString", url);
        intent.putExtra("kTitle", "网银转账");
        startActivity(intent);
        // This screen closes once the web page is opened, so returning from it does not come back
        // here.
        this.finish();
    }

    /**
     * Posts a transfer order built from the K1 dealer, the K2 retailer, the current amount, the
     * remark and the chosen order ids. On code "200" it stores the two returned numbers and hands
     * the AbcOrderNo to the bank app. Any other code toasts the server's msg, and a parse failure
     * toasts a retry message; every path closes the progress dialog.
     */
    private void creatPaymentOrder() {

        try {
            mDialog.setMessage("正在生成订单");
            mDialog.show();

            String generateOrderUrl = NetworkUrl.creatTransgerOrder ;

            HttpParams params = new HttpParams();

            // The "" + prefix turns a null getter result into the text "null" rather than dropping
            // the parameter.
            params.put("K1CRMId", "" + mSelecteddealer.getCRMId());
            params.put("K1BankId", "" + mSelecteddealer.getBankId());//开户行
            params.put("K1ExternalCusId", "" + mSelecteddealer.getExternalCustId());//客商编号
            params.put("K2CRMId", "" + mRetailerDealers.getCRMId());
            params.put("K2BankId", "" + mRetailerDealers.getBankId());//开户行
            params.put("K2ExternalCusId", "" + mRetailerDealers.getExternalCustId());//客商编号
            params.put("Type", "" + 0);//转账的是这个0
            params.put("PaymentType", "" + 1);
            params.put("BankTransId", "" );
            params.put("TransferAmount", "" + mAmount);//交易金额
            params.put("Remark", "" + mMarkText.getText().toString());
            params.put("Template", "" + mSelecteddealer.getTemplate());

            // Uses the same dense indexing as the web URL, so only chosen orders are sent,
            // numbered from 0.
            int iindex=0;
            for (int i = 0; i < mPaymentOrders.size(); i++) {
               PaymentOrder order = mPaymentOrders.get(i);
                if (order.getSelectedStatus()) {

                    params.put("SalesOrderList[" + iindex + "].SalesId", order.getSalesId());
                    iindex ++;
               }
            }

                OkGo.<String>post(NetworkUrl.creatTransgerOrder)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            mDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response.body());

                            // getString throws if "code", "data", AbcOrderNo or PayOrderNo is
                            // missing. That exception lands in the catch below, which shows the
                            // retry toast.
                            if (jsonObject.getString("code").equals("200")) {

                               JSONObject dataObject= jsonObject.getJSONObject("data");
                                mTokenID = dataObject.getString("AbcOrderNo");
                                mTransgerOrderID = dataObject.getString("PayOrderNo");

                                // An empty AbcOrderNo aborts with a toast, and the flag stays
                                // false, so onResume does nothing. A non-empty one sets the flag
                                // before launching, so returning from the bank app triggers the
                                // success screen.
                                if(mTokenID!=null&&mTokenID.length()>0){
                                    Log.i("jfasldfjalsdflkadsf",""+mTokenID + "////" + mTransgerOrderID);
                                    mIsBackFromABC = true;
                                    String SRC="com.zalmenex.www.dealerportal";
                                    String DEST="com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.OnlineBankTransferActivity";
                                    // Passes this app's package and this activity's class as the
                                    // return target, "pay" as the action and the AbcOrderNo as the
                                    // token.
                                    BankABCCaller.startBankABC(OnlineBankTransferActivity.this,SRC,DEST,"pay",""+mTokenID);

                                }else{
                                    Toast.makeText(OnlineBankTransferActivity.this, "订单返回为空，请重试", Toast.LENGTH_SHORT).show();
                                }

                            }else{

                                String errorMsg= jsonObject.getString("msg");
                                Toast.makeText(OnlineBankTransferActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception InfoData) {
                            mDialog.dismiss();
                            Toast.makeText(OnlineBankTransferActivity.this, "订单生成失败，请重试", Toast.LENGTH_SHORT).show();

                            Log.e("MSGCount", InfoData.toString());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        Toast.makeText(OnlineBankTransferActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
            mDialog.dismiss();
        }
    }



    /**
     * Any dealer chosen here arrives in onActivityResult under result code 1001.
     */
    private void pushSelectDealerActivity() {
        Intent selectDealer = new Intent(OnlineBankTransferActivity.this, SelectedDealerActivity.class);
        startActivityForResult(selectDealer, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("requestCode:{0} ", requestCode + "");
        Log.i("resultCode:{0} ", resultCode + "");

        // A new dealer invalidates the earlier order list. The counter is pre-filled with two
        // entries, so the one order load that follows reaches three and closes the dialog.
        if (requestCode == 1000 && resultCode == 1001) {
            Gson gson = new Gson();
            String dealerJson = data.getStringExtra("dealer");
            mSelecteddealer = gson.fromJson(dealerJson, Dealer.class);

            updataDealerInfo();
            mDialogStatus.clear();
            mDialogStatus.add("");
            mDialogStatus.add("");

            mDialog.show();
            loadPaymentOrderList();
            // Runs before the orders reload, so at this point the button state still follows the
            // amount text from the previous dealer.
            checkmEnsureAccountButtonAndChangeStatus();
        }

        // Replaces the list with the edited copy from the order screen, then recomputes the count
        // and amount, and from that the button state.
        if (requestCode == 1000 && resultCode == SelectedPayOrderActivity.RESULT_ORDERS) {

            Gson gson = new Gson();
            String paymentOrdersJson = data.getStringExtra("paymentOrders");

            mPaymentOrders = gson.fromJson(paymentOrdersJson, new TypeToken<ArrayList<PaymentOrder>>() {
            }.getType());

            getSetPaymentOrdersAmountAndCount(mPaymentOrders);
            checkmEnsureAccountButtonAndChangeStatus();
        }
    }

    private void updataDealerInfo(){

        // Shows one of two layouts. A selected dealer with IsValidate "1" also gets its name,
        // account holder and account number filled in, with nulls shown as "".
        if(mSelecteddealer.isSelectedDealer()){
            // 选择了经销商
            mSelectedDealerLayout.setVisibility(View.VISIBLE);
            mUnselectedDealerlayout.setVisibility(View.GONE);

            TextView dealerName  = (TextView) findViewById(R.id.dealer_name_text);
            TextView dealerAccountName = (TextView) findViewById(R.id.dealer_user_name);
            TextView dealerAccountNub = (TextView) findViewById(R.id.dealer_account_text);

            // A selected dealer that is not validated still switches to the selected layout, but
            // its text views are left unchanged.
            if (mSelecteddealer == null||(!mSelecteddealer.getIsValidate().equals("1"))) {
                return;
            }

            dealerName.setText(mSelecteddealer.getName() == null ? "" : mSelecteddealer.getName());
            dealerAccountName.setText(mSelecteddealer.getBankCreatedName() == null ? "" : mSelecteddealer.getBankCreatedName());
            dealerAccountNub.setText(mSelecteddealer.getBankAccount() == null ? "" : mSelecteddealer.getBankAccount());
        }else{
            //没有选择经销商
            mSelectedDealerLayout.setVisibility(View.GONE);
            mUnselectedDealerlayout.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Enables or disables the confirm button from the amount text. That text is written only by
     * getSetPaymentOrdersAmountAndCount, so it follows the chosen orders' total.
     */
    private void checkmEnsureAccountButtonAndChangeStatus(){

        String amountText = mPaymentmount.getText().toString();
        // The button is enabled only when the amount is non-zero. Non-numeric text makes
        // parseFloat throw.
        if(amountText.length() > 0&&Float.parseFloat(amountText)!=0)
        {
            mEnsureAccountButton.setEnabled(true);
        } else {
            mEnsureAccountButton.setEnabled(false);
        }
    }

    /**
     * Loads the retailer's own bank record, used as the K2 side. It is requested with the account
     * id and code as CRMId and ExternalCustId, plus Type "1". Success, failure and error paths all
     * end in mDialoghiden, so this load always counts toward closing the dialog.
     */
    private void loadDealersList() {

        try {
            User user = UserManager.getInstance(this).getUser();
            HttpParams params = new HttpParams();
            // Only retailers load dealers. Other partner types report to mDialoghiden and return
            // before the call.
            if (!user.getPartnerType().equals("retailer")) {
                mDialoghiden();
                return;
            }
            params.put("CRMId", user.getCustomerInfoAndMasterK1().getAccountId());
            params.put("ExternalCustId", user.getCustomerInfoAndMasterK1().getAccountCode());//客商编号

            params.put("Type", "1");
            OkGo.<String>get(NetworkUrl.getPaymentDealerList)
                    .params(params)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Resets both sides before parsing. A response that fails to parse
                            // therefore leaves the placeholder dealer and an empty retailer, not
                            // stale data.
                            initSelectedDealer();
                            mRetailerDealers =new Dealer();
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getString("code").equals("200")) {
                                    Gson gson = new Gson();
                                    JSONObject proObject = jsonObject.getJSONObject("data");
                                    mRetailerDealers = gson.fromJson(proObject.toString(), Dealer.class);

                                    // A record with no bank infos means the feature cannot be used
                                    // here. The alert's confirm button closes this screen.
                                    if (mRetailerDealers != null && mRetailerDealers.getBankInfos().size() != 0) {
                                        mDialog.dismiss();
                                    }else {
                                        mDialog.dismiss();
                                        SweetDialog.showAlertDialog(OnlineBankTransferActivity.this, "提示", "该功能暂未开放！", "确定", null,
                                                new SweetDialog.OnClickListener() {
                                                    @Override
                                                    public void onPositiveButtonClick(DialogInterface dialog) {
                                                        dialog.dismiss();
                                                        OnlineBankTransferActivity.this.finish();
                                                    }

                                                    @Override
                                                    public void onNegativeButtonClick(DialogInterface dialog) {

                                                    }
                                                }, true);
                                    }
                                } else {
                                    mDialog.dismiss();
                                }
                                checkmEnsureAccountButtonAndChangeStatus();
                            } catch (Exception InfoData) {

                                mDialog.dismiss();
                                checkmEnsureAccountButtonAndChangeStatus();
                            }
                            mDialoghiden();
                            // At this point mSelecteddealer is still the placeholder set at the
                            // top of this callback, so this always shows the unselected layout;
                            // the user still has to pick a dealer.
                            updataDealerInfo();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                              checkmEnsureAccountButtonAndChangeStatus();
                            mDialoghiden();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the selected dealer's orders for the current user, using K1 = the dealer's CRMId, K2
     * = the user's K2 CRM id and SOPaymentStatus "0". Each path calls mDialoghiden once,
     * completing the count that onActivityResult prepared.
     */
    private void loadPaymentOrderList() {
        try {
            User user = UserManager.getInstance(this).getUser();

            HttpParams params = new HttpParams();
            if (!user.getPartnerType().equals("retailer")) {
                mDialoghiden();
                return;
            }
            params.put("K1CRMId", mSelecteddealer.getCRMId());
            params.put("K2CRMId", user.getK2CRMID());
            params.put("SOPaymentStatus", "0");

            OkGo.<String>get(NetworkUrl.getPaymentOrderList)
                    .params(params)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {

                            // Cleared before parsing, so a failed or non-200 response leaves an
                            // empty list. The displayed count and amount are recalculated only on
                            // code 200.
                            mPaymentOrders.clear();

                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getString("code").equals("200")) {
                                    Gson gson = new Gson();
                                    JSONArray proObject = jsonObject.getJSONArray("data");

                                    for (int i = 0; i < proObject.length(); i++) {
                                        Log.i("PostTelephone", "" + i);
                                        PaymentOrder paymentOrder = gson.fromJson(proObject.getJSONObject(i).toString(), PaymentOrder.class);
                                        mPaymentOrders.add(paymentOrder);
                                    }
                                    // Recomputed from the server's own selection flags, so orders
                                    // the server marks as selected count right away.
                                    getSetPaymentOrdersAmountAndCount(mPaymentOrders);
                                }
                                checkmEnsureAccountButtonAndChangeStatus();
                            } catch (Exception InfoData) {
                                checkmEnsureAccountButtonAndChangeStatus();
                            }
                            mDialoghiden();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            checkmEnsureAccountButtonAndChangeStatus();
                            mDialoghiden();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts the orders whose selected status is true and sums their TotalAmt into mAmount. Both
     * totals start from zero on each call. The results are written to the count label and the
     * amount text, which the confirm button reads.
     */
    private void getSetPaymentOrdersAmountAndCount(ArrayList<PaymentOrder> mPaymentOrderVOS) {

        mSelectedOrdersCount = 0;
        mAmount = BigDecimal.ZERO;
        for (int i = 0; i < mPaymentOrderVOS.size(); i++) {
            PaymentOrder order = mPaymentOrderVOS.get(i);

            if (order.getSelectedStatus()) {
                mSelectedOrdersCount++;
                // Each selected order's TotalAmt must be a numeric string, or BigDecimal throws.
                // Sums are exact decimals, so large totals keep their cents.
                mAmount = mAmount.add(new BigDecimal(order.getTotalAmt().trim()));
            }
        }

        setOrdersCountValue(mSelectedOrdersCount);
        // A whole total shows without decimals, any other with two: 99.9 + 0.5 shows "100.40".
        mPaymentmount.setText(mAmount.stripTrailingZeros().scale() <= 0 ? "" + mAmount.toBigInteger() : String.format("%.2f", mAmount));
    }

    /**
     * Loads the retailer's available credit, using an empty K1CRMId and the account id as K2CRMId,
     * and shows it through setCreditAvaiableValue. Non-retailers skip the request but still report
     * to mDialoghiden, so the dialog count completes.
     */
    private void loadCreditAvailableValues(){

        try {
            User user = UserManager.getInstance(this).getUser();
            HttpParams CreatParms = new HttpParams();
            String getCreditAvaible = NetworkUrl.getCreditAvaible;

            if (!user.getPartnerType().equals("retailer")) {
                mDialoghiden();
                return;
            }

            CreatParms.put("K1CRMId", "");
            CreatParms.put("K2CRMId", user.getCustomerInfoAndMasterK1().getAccountId());

            OkGo.<String>get(NetworkUrl.getCreditAvaible)
                    .params(CreatParms)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // On success the value is reset first, so a non-200 code or a missing
                            // AvailableCredit shows "0". The error path does not touch the label,
                            // which keeps its last value.
                            mCreditAvaiable = "0";
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());

                                if (jsonObject.getString("code").equals("200")) {
                                    Gson gson = new Gson();
                                    JSONObject proObject = jsonObject.getJSONObject("data");
                                    mCreditAvaiable = proObject.getString("AvailableCredit") ;
                                }

                            } catch (Exception InfoData) {
                            }
                            setCreditAvaiableValue(mCreditAvaiable);
                            mDialoghiden();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            checkmEnsureAccountButtonAndChangeStatus();
                            mDialoghiden();
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        Log.i("zhhifuback",""+intent.getStringExtra("from_bankabc_param"));
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {


        super.onResume();
        // Runs on every resume, but acts only after the bank app was launched. It opens the
        // success screen with the PayOrderNo and closes this one.
        if(mIsBackFromABC){
            Log.i("zhhifuback",""+getIntent().getStringExtra("from_bankabc_param"));
            Intent intentPay = new Intent(OnlineBankTransferActivity.this, PaySuccessActivity.class);
            Gson gson2 = new Gson();
            intentPay.putExtra("TransgerOrderID", mTransgerOrderID);
            startActivityForResult(intentPay, 1011);
            this.finish();
        }
        // Cleared on every resume, so the redirect fires once per launch of the bank app.
        mIsBackFromABC=false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * Reads the first signing certificate of this package, parses it as X.509, and returns the
     * SHA-1 of its encoded form as colon-separated hex. It returns null when the digest algorithm
     * is unavailable or the certificate cannot be encoded.
     */
    public static String getCertificateSHA1Fingerprint(Context pContext) {
        PackageManager pm = pContext.getPackageManager();
        String packageName = pContext.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Formats each byte as two upper-case hex digits, joined by ':'. For example, bytes {0x0A, -1}
     * give "0A:FF".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            // Integer.toHexString sign-extends negative bytes, so -1 becomes "ffffffff"; keeping
            // the last two characters gives "ff". A single digit such as "a" is padded to "0a" on
            // the line before.
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

}
