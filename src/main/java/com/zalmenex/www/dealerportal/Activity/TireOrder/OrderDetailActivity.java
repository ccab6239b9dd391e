/*
 * Shows one tire sales order and lets the user edit it or approve it for shipping. The order
 * arrives as JSON in the launching intent; onCreate binds the views and then asks the server for
 * the full order. On success, getOrderInfo replaces mSales and mResults with the server copy and
 * reruns initUI and initInfo, which fill in the lines, totals, discount and coupon alert. For
 * orders whose status is "0", a bottom bar offers two actions: editing hands the order to
 * ModifyOrderActivity, and approval posts every line through confirmAndShip. Both requests are
 * skipped with a toast while the isNetworkConnect flag, set by BaseActivity's connectivity
 * callbacks, is false.
 */
package com.zalmenex.www.dealerportal.Activity.TireOrder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.OrderSuccessAdapter;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.Coupons.CouponsSubInfo;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements NetworkInterface so it can be passed to ErrorHandlerTool as that tool's second
 * argument in onCreate.
 */
public class OrderDetailActivity  extends BaseActivity implements View.OnClickListener, NetworkInterface{
    private LinearLayout mBack;
    private ListView mListView;
    private OrderSuccessAdapter mAdapter;
    /**
     * The order's sales lines. The list starts empty so the first adapter has something to wrap,
     * and getOrderInfo replaces it with the server's list. initInfo reads it for totals and
     * confirmAndShip reads it for the delivery items.
     */
    private ArrayList<SalesLine> mResults = new ArrayList<SalesLine>();
    TextView mAddressText;
    TextView mCountText;
    TextView mNumberText;
    TextView mStatusText;
    TextView mContentText;
    TextView  mTotalText;
    TextView  mTimeText;
    LinearLayout  mTotalLayout;
    RelativeLayout  mDiscLayout;
    TextView  mTotalAfterDiscText;
    TextView  mDiscText;
    RelativeLayout  mTotalAmountAfterDiscLayout;
    TextView  mCouponsNameText;//优惠券名称
    RelativeLayout  mCouponsAlertLayout;//选中优惠券提示
    TextView  mCouponsAlertText;//选中优惠券提示
    static PauseDialog mPauseDialog;
    private RelativeLayout  mBottomLayout;
    private TextView mChangeText;
    private TextView mApproveText;

    private ProgressDialog mDialog;
    /**
     * First parsed from the intent, then replaced by the server copy; its status, ids and account
     * fields feed both requests.
     */
    private Sales mSales;
    /**
     * Read from the intent and forwarded unchanged to ModifyOrderActivity or TireOrderActivity; it
     * is never parsed here.
     */
    private String mPosition;

    /**
     * Starts true so the first detail request is attempted before any connectivity callback has
     * arrived.
     */
    public boolean isNetworkConnect = true;
    private ErrorHandlerTool mHandlerTool;
    PriceStringUtil mPriceUtil = new PriceStringUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mHandlerTool = new ErrorHandlerTool(this,this);
        // The launching intent must carry the order as Sales JSON under "sales"; if that extra is
        // missing, the toString call throws.
        String retString = getIntent().getStringExtra("sales").toString();
        mSales = new Gson().fromJson(retString,Sales.class);
        mPosition = getIntent().getStringExtra("position");
        mDialog = new ProgressDialog(this);
        // A non-cancelable progress dialog stays up until a request callback dismisses it, so back
        // presses cannot remove it.
        mDialog.setCancelable(false);

        initUI();
        getOrderInfo();
    }

    /**
     * Runs once from onCreate and again after each successful detail load. Rerunning it builds a
     * new adapter around the replaced mResults list and re-evaluates the bottom bar against the
     * server status.
     */
    private void initUI(){
        mBack = (LinearLayout) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mListView = (ListView)findViewById(R.id.order_list);
        mAdapter = new OrderSuccessAdapter(OrderDetailActivity.this,mResults);
        mListView.setAdapter(mAdapter);

        CommonUtils.fixListViewHeight(mListView,mAdapter);
        mChangeText = (TextView)findViewById(R.id.order_change);
        mChangeText.setOnClickListener(this);
        mApproveText = (TextView)findViewById(R.id.approve_pass);
        mApproveText.setOnClickListener(this);
        Drawable drawableRight = new BitmapDrawable(UserManager.getInstance().getUserThemeType().getApprovePassIcon());
        mApproveText.setBackground(drawableRight);
        mApproveText.setTextColor( UserManager.getInstance().getUserThemeType().getFontColor());
        mAddressText = (TextView)findViewById(R.id.address_text);
        mNumberText = (TextView)findViewById(R.id.number_text);
        mStatusText = (TextView)findViewById(R.id.status);
        mContentText = (TextView)findViewById(R.id.content);
        mTimeText = (TextView)findViewById(R.id.time);
        mCountText = (TextView)findViewById(R.id.count);
        mTotalText = (TextView)findViewById(R.id.total_text);
        mBottomLayout = (RelativeLayout)findViewById(R.id.bottom_layout);
        // Edit and approve are offered only when the status string equals "0". On the first pass
        // this reads the intent copy of the order, on the second pass the server copy.
        if (mSales.getSalesStatus().equals("0")){
            mBottomLayout.setVisibility(View.VISIBLE);
        }else{
            mBottomLayout.setVisibility(View.GONE);
        }
        mTotalLayout = (LinearLayout) findViewById(R.id.total_layout);
        mDiscLayout = (RelativeLayout)findViewById(R.id.discount_layout_one);
        mTotalAfterDiscText = (TextView)findViewById(R.id.total_afterdisc_text);
        mDiscText = (TextView)findViewById(R.id.total_disc_text);
        mTotalAmountAfterDiscLayout = (RelativeLayout)findViewById(R.id.amount_layout_one);
        mCouponsNameText = (TextView)findViewById(R.id.coupons_name);
        mCouponsAlertLayout = (RelativeLayout)findViewById(R.id.coupons_alert_layout);
        mCouponsAlertText = (TextView)findViewById(R.id.coupons_alert_text);
    }

    /**
     * Must run after initUI, because it writes to the bound views without null checks; it derives
     * every figure from mResults and mSales.
     */
    private void initInfo(){
        mAddressText.setText("");
        if(mSales.getAddress()!=null){
            mAddressText.setText(mSales.getAddress());
        }
        // When both address fields are set, the address name wins because it is written last. When
        // neither is set, the text stays empty.
        if(mSales.getAddressName()!=null){
            mAddressText.setText(mSales.getAddressName());
        }
        mNumberText.setText(mSales.getSalesId());
        mStatusText.setText(CommonUtils.getSalesStatus(mSales.getSalesStatus()));
        if (CommonUtils.isNotNull(mSales.getCustName())) {
            mContentText.setText(mSales.getCustName());
        }
        mTimeText.setText(mSales.getAppointmentDate());
        // An empty or null line list shows a count of 0 and hides the totals block. In that case
        // the discount and coupon views are not touched.
        if (mResults == null || mResults.size() ==0){
            mCountText.setText("0");
            mTotalLayout.setVisibility(View.GONE);
        }else{
            double total = 0.0;
            for(int i = 0;i<mResults.size();i++){
                SalesLine mSaleLine = mResults.get(i);
                // Each line adds (original price minus per-line discount) times quantity; for
                // example, price 500, discount 50 and quantity 4 adds 1800.
                double lineTotal = (mPriceUtil.compouterValue(mSaleLine.getOrigSalesPrice())
                        -mPriceUtil.compouterValue(mSaleLine.getDiscAmt()))* mPriceUtil.compouterValue(mSaleLine.getQty());
                total+=lineTotal;
            }
            mTotalText.setText(mPriceUtil.showMoneyFormatter(total+""));
            // The 0.00001 threshold treats rounding noise as zero, so a zero or negative sum hides
            // the totals block.
            if (total>0.00001){
                mTotalLayout.setVisibility(View.VISIBLE);
            }else{
                mTotalLayout.setVisibility(View.GONE);
            }
            int qtyTotal = 0;
            for(int i = 0;i<mResults.size();i++){
                SalesLine mSaleLine = mResults.get(i);
                // Quantities are parsed as float and truncated, so "2.0" and "2.7" both count as
                // 2. A non-numeric quantity throws here, and the catch in getOrderInfo's callback
                // only logs it.
                qtyTotal +=(int)Float.parseFloat(mSaleLine.getQty());
            }
            mCountText.setText(qtyTotal+"");
            // Discount rows appear only when the order-level discount is non-zero and the total is
            // positive. The after-discount figure is the total minus that discount, so 1800 with a
            // discount of 100 shows 1700.
            if(!mPriceUtil.isNullOrZero(mSales.getTotalDiscAmount()) && total>0.00001){
                mDiscLayout.setVisibility(View.VISIBLE);
                mTotalAmountAfterDiscLayout.setVisibility(View.VISIBLE);
                mTotalAfterDiscText.setText(mPriceUtil.showMoneyFormatter((total-mPriceUtil.compouterValue(mSales.getTotalDiscAmount()))+""));
                mDiscText.setText(mPriceUtil.showMoneyFormatter(mSales.getTotalDiscAmount()));

                String couponName = "";
                // Only the first coupon's name is shown; with no coupons the name text is set
                // empty.
                if (mSales.getCouponList()!=null && mSales.getCouponList().size()>0){
                    couponName =couponName + mSales.getCouponList().get(0).getName();
                }
                mCouponsNameText.setText(couponName+"");
                CouponsSubInfo couponsSubInfo = (mSales.getCouponList()!=null && mSales.getCouponList().size()>0)
                        ? mSales.getCouponList().get(0) : null;
                // The first coupon's sub-activity id picks the alert. "100000002" shows a caution
                // that the order carries a coupon issued by the user's own company and changes
                // need care. "100000003" shows that the order cannot be modified. Any other id, or
                // a missing coupon, hides the alert.
                if (couponsSubInfo != null && couponsSubInfo.getSubActivityId()!= null){
                    if (couponsSubInfo.getSubActivityId().equals("100000002")){
                        mCouponsAlertLayout.setVisibility(View.VISIBLE);
                        mCouponsAlertText.setText("该订单含有贵司发布的优惠券，如需修改，请慎重。");
                    }else if(couponsSubInfo.getSubActivityId().equals("100000003")){   //佳通
                        mCouponsAlertLayout.setVisibility(View.VISIBLE);
                        mCouponsAlertText.setText("该订单含有佳通发布的优惠券，无法修改。");
                    }else{
                        mCouponsAlertLayout.setVisibility(View.GONE);
                    }
                }else{
                    mCouponsAlertLayout.setVisibility(View.GONE);
                }
            }else{
                mDiscLayout.setVisibility(View.GONE);
                mTotalAmountAfterDiscLayout.setVisibility(View.GONE);
                mCouponsNameText.setText("");
                mCouponsAlertLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            // Passes the whole current order as JSON under "saleDetail" and then finishes, so
            // returning from the edit screen does not land on this detail view.
            case R.id.order_change:
                Intent intent = new Intent(OrderDetailActivity.this,ModifyOrderActivity.class);
                intent.putExtra("saleDetail",new Gson().toJson(mSales));
                intent.putExtra("position",mPosition);
                startActivity(intent);
                finish();
                break;
            case R.id.approve_pass:
                confirmAndShip();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the full order, with its lines, for the id held in mSales. The query fields depend on
     * the user's partner type, and the screen is filled only when the response code is "200".
     */
    private void getOrderInfo(){
        try{
            if(!isNetworkConnect){
                showNetWorkToast();
                return;
            }
            mDialog.setMessage("获取详情中");
            mDialog.show();

            User mUser =  UserManager.getInstance(this).getUser();
            String url = NetworkUrl.GetSalesOrderInfo;
            HttpParams params = new HttpParams();
            // Dealers send their own account id as StoreNum and the order's CRM account. Retailers
            // send their master id as StoreNum and their own account id as the CRM account.
            if(mUser.getPartnerType().equals("dealer")){
                url = url+"?StoreNum=" + mUser.getCustomerInfoAndMasterK1().getAccountId() +"&CRMCustAccount="+ mSales.getCRMCustAccount() + "&SalesId=" + mSales.getSalesId();
                params.put("StoreNum", mUser.getCustomerInfoAndMasterK1().getAccountId());
                params.put("CRMCustAccount", mSales.getCRMCustAccount());
                params.put("SalesId", mSales.getSalesId());
            }else if(mUser.getPartnerType().equals("retailer")){
                url = url+"?StoreNum=" + mUser.getCustomerInfoAndMasterK1().getK2MasterId() +"&CRMCustAccount="+ mUser.getCustomerInfoAndMasterK1().getAccountId() + "&SalesId=" + mSales.getSalesId();
                params.put("StoreNum", mUser.getCustomerInfoAndMasterK1().getK2MasterId());
                params.put("CRMCustAccount", mUser.getCustomerInfoAndMasterK1().getAccountId());
                params.put("SalesId", mSales.getSalesId());
            }
            else{
                // Partner types other than dealer and retailer leave without sending a request.
                return;
            }
            // The request goes to the base detail URL, and the query fields travel as HttpParams.
            OkGo.<String>get(NetworkUrl.GetSalesOrderInfo).params(params).tag(this).execute(new CustomCallBack() {
                @Override
                public void onSuccess(Response<String> responseString) {
                    try {
                        JSONObject object=new JSONObject(responseString.body());
                        String code= object.getString("code");
                        if(code.equals("200")){
                            mDialog.dismiss();
                            // The "data" object is parsed as a complete Sales, including its line
                            // list.
                            Sales sales = new Gson().fromJson(object.getJSONObject("data").toString(),Sales.class);
                            mResults = sales.getSalesLine();
                            mSales = sales;
                            // The views are rebound before initInfo so that the new adapter and
                            // bottom-bar visibility match the server copy before the totals are
                            // written.
                            initUI();
                            initInfo();
                            sales.setLineAmount(mSales.getLineAmount());
                            mSales = sales;
                        }else{
                            // On a non-200 code the progress dialog is dismissed before the
                            // toast appears.
                            mDialog.dismiss();
                            Toast.makeText(OrderDetailActivity.this,"获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse failures, such as a missing "code" or "data" key, are logged under
                        // the tag "MSGCount" and shown nowhere else.
                        Log.e("MSGCount",e.toString());
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Transport failures dismiss the progress dialog and toast the message carried
                    // by the library's Response.
                    mDialog.dismiss();
                    Toast.makeText(OrderDetailActivity.this,response.message(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Approves the order and marks every line delivered in one POST. On success it returns to the
     * order list and flags the shop cart as changed.
     */
    private void confirmAndShip(){
        try{
            if(!isNetworkConnect){
                showNetWorkToast();
                return;
            }
            mDialog.setMessage("审批中");
            mDialog.show();

            User mUser =  UserManager.getInstance(this).getUser();
            String url = NetworkUrl.confirmAndShip;
            Log.i("osdjvoiamvd", url);
            HttpParams params = new HttpParams();
            // StoreNum here is the order's appointment store, unlike getOrderInfo, which derives
            // it from the user.
            params.put("StoreNum", mSales.getAppointmentStore());
            params.put("SalesId", mSales.getSalesId());
            params.put("CustAccount", mSales.getCustAccount());
            params.put("CRMCustAccount", mSales.getCRMCustAccount());
            // AllDelivered is always "1", and each line is submitted with its full quantity, so
            // partial shipment is not expressed here.
            params.put("AllDelivered", "1");
            // Concatenating with "" turns the code into a string; a null code is sent as "null".
            params.put("StoreDPCode", mUser.getK1AccountCode()+"");
            for(int i = 0;i<mResults.size();i++){
                SalesLine mSaleLine = mResults.get(i);
                // Indexed names such as SalesOrderDeliveryItems[0].ItemId give each line its own
                // list entry; two lines produce a [0] triplet and a [1] triplet.
                params.put("SalesOrderDeliveryItems["+i+"].LineNumber", mSaleLine.getLineNumber());
                params.put("SalesOrderDeliveryItems["+i+"].ItemId", mSaleLine.getItemId());
                params.put("SalesOrderDeliveryItems["+i+"].Qty", mSaleLine.getQty());
            }
            OkGo.<String>post(NetworkUrl.confirmAndShip).params(params).tag(this).execute(new CustomCallBack() {
                @Override
                public void onSuccess(Response<String> responseString) {
                    try {
                        mDialog.dismiss();
                        JSONObject object=new JSONObject(responseString.body());
                        String code= object.getString("code");
                        if(code.equals("200")){
                            mDialog.dismiss();
                            Intent mIntent = new Intent(OrderDetailActivity.this,TireOrderActivity.class);
                            // Sets the shop cart's change flag before TireOrderActivity opens with
                            // the same position, and this screen then finishes.
                            TireShopCart.getInstance().setChange(true);
                            mIntent.putExtra("position",mPosition);
                            OrderDetailActivity.this.startActivity(mIntent);
                            OrderDetailActivity.this.finish();
                        }else{
                            // org.json's getString throws when "msg" is absent, which sends
                            // control to the generic alert in the catch below. An empty message is
                            // replaced by the generic approval-failed text.
                            String msg = object.getString("msg");
                            if(msg == null || msg.length()<=0){
                                msg = "审批失败，请稍后再试！";
                            }
                            SweetDialog.showAlertDialog(OrderDetailActivity.this, "提示", msg, "确定", "", new SweetDialog.OnClickListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            },false);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the response dismisses the progress dialog and
                        // shows the generic approval-failed alert.
                        Log.e("MSGCount",e.toString());
                        mDialog.dismiss();
                        SweetDialog.showAlertDialog(OrderDetailActivity.this, "提示", "审批失败，请稍后再试！", "确定", "", new SweetDialog.OnClickListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        },false);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    mDialog.dismiss();
                    Toast.makeText(OrderDetailActivity.this,response.message(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            // Covers failures while building the request, for example a null mResults, a null user
            // or a null line field.
            e.printStackTrace();
            mDialog.dismiss();
            SweetDialog.showAlertDialog(OrderDetailActivity.this, "", "审批失败，请稍后再试！", "取消", "", new SweetDialog.OnClickListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            },false);
        }
    }

    @Override
    protected void networkConnect() {
        super.networkConnect();
        isNetworkConnect = true;
        Toast.makeText(OrderDetailActivity.this,"网络已经连接", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void networkDisConnect() {
        // Clears the flag so later detail or approval attempts stop at the toast instead of
        // showing a dialog.
        super.networkDisConnect();
        isNetworkConnect = false;
        showNetWorkToast();
    }

    public void showNetWorkToast() {
        Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
    }

    /**
     * The NetworkInterface callbacks do nothing here. Request failures are reported only by each
     * request's own onSuccess and onError handlers.
     */
    @Override
    public void showErrorMessage() {

    }

    @Override
    public void connectionError() {

    }

    @Override
    public void timeoutError() {

    }
}
