/*
 * Lets the user edit the quantities and prices on the lines of an existing sales order and post
 * the result to the server. The order arrives as JSON in the intent's "saleDetail" extra, and its
 * lines feed ModifyOrderAdapter. The adapter's mTempCounts and mTempPrices lists hold the edited
 * values at the same index as mResults. refreshData recomputes the shown totals from those lists,
 * and checkEnabelChangeOrnot rejects an edit that would leave the total at or below the order's
 * total discount. On confirm, updateOrder sends every line as indexed form fields and, when the
 * server returns code "200", opens OrderDetailActivity and finishes.
 */
package com.zalmenex.www.dealerportal.Activity.TireOrder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.ModifyOrderAdapter;
import com.zalmenex.www.dealerportal.CustomView.ActionEditText;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.Coupons.CouponsSubInfo;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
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
import com.lzy.okgo.request.PostRequest;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class ModifyOrderActivity extends BaseActivity implements NetworkInterface, View.OnClickListener {

    private ModifyOrderAdapter mAdapter;
    private ActionEditText mRemarkTextView;
    /**
     * Replaced in onCreate by the loaded order's own line list; every per-line lookup in this
     * class uses the same index into this list and into the adapter's temp lists.
     */
    private ArrayList<SalesLine> mResults = new ArrayList<>();
    private Sales mSales;
    private TextView mNumberText, mTimeText, mStatusText, mCountText, mTotalText;
    private ListView mListView;
    private TextView mConfirmBtn, mCancelBtn;
    private LinearLayout mTotalLayout;
    private LinearLayout mBack;

    RelativeLayout mCouponsAlertLayout;
    TextView mCouponsAlertText;

    RelativeLayout mDiscLayout;
    TextView mDiscText, mTotalAfterDiscText;

    RelativeLayout mAmountAfterDiscLayout;
    TextView mCouponsName;

    private ProgressDialog mDialog;

    /**
     * Taken from the incoming intent and passed on unchanged to OrderDetailActivity after a
     * successful update.
     */
    private String mPosition;

    private ErrorHandlerTool mHandlerTool;
    public boolean isNetworkConnect = true;

    PriceStringUtil mPriceUtil = new PriceStringUtil();

    /**
     * Set while the "total below discount" alert is on screen, so repeated rejected edits do not
     * stack alerts; each of the dialog's callbacks clears it.
     */
    private boolean mIsShowHUD = false;

    /**
     * Starting quantity and original price of each line, captured in onCreate before any edit, at
     * the same index as mResults.
     */
    public ArrayList<Integer> mInitCounts = new ArrayList<>();
    public ArrayList<String>  mInitPrices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_order);

        mHandlerTool = new ErrorHandlerTool(this, this);

        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage("订单修改中");

        // The caller must supply the order as JSON in "saleDetail"; Gson returns null for a
        // missing extra.
        mSales = new Gson().fromJson(getIntent().getStringExtra("saleDetail"), Sales.class);
        mPosition = getIntent().getStringExtra("position");
        mResults = mSales.getSalesLine();
        for (int i=0; i<mResults.size(); i++) {
            // Quantity strings such as "4.0" are parsed as float and truncated toward zero, so
            // "4.7" becomes 4. Each line must carry a numeric quantity here, or parseFloat throws.
            mInitCounts.add((int)Float.parseFloat(mResults.get(i).getQty()));

            mInitPrices.add(mResults.get(i).getOrigSalesPrice() + "");
        }
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        initUI();
    }

    private void initUI() {

        mRemarkTextView = (ActionEditText)findViewById(R.id.remark_textview);

        mListView = (ListView) findViewById(R.id.order_list);

        mAdapter = new ModifyOrderAdapter(this, mResults);

        mListView.setAdapter(mAdapter);

        mBack = (LinearLayout)findViewById(R.id.title_back);

        mBack.setOnClickListener(this);

        // 判断是否大于三条数据
        mTotalLayout = (LinearLayout) findViewById(R.id.total_layout);

        // With more than three lines, the list is fixed to the height of three rows so the rest
        // scroll inside it. The row height is measured from a freshly built first row with
        // unspecified specs (0); for example, 120px rows give a 360px list.
        if (mAdapter.getCount() > 3) {
            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
            View listItem = mAdapter.getView(0, null, mListView);
            listItem.measure(0, 0);
            layoutParams.height = listItem.getMeasuredHeight() * 3;
            mListView.setLayoutParams(layoutParams);
        } else {
            // Three or fewer lines reset the list to wrap content before the shared height helper
            // runs.
            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mListView.setLayoutParams(layoutParams);
            CommonUtils.fixListViewHeight(mListView, mAdapter);
        }

        mNumberText = (TextView) findViewById(R.id.number_text);
        mTimeText = (TextView) findViewById(R.id.time);
        mStatusText = (TextView) findViewById(R.id.status);
        mCountText = (TextView) findViewById(R.id.count);
        mTotalText = (TextView) findViewById(R.id.total_text);

        mNumberText.setText(mSales.getSalesId());
        mTimeText.setText(mSales.getAppointmentDate());

        mStatusText.setText(CommonUtils.getSalesStatus(mSales.getSalesStatus()));

        mCountText.setText(mSales.getQty());

        // The shown count is the sum of the line quantities, each truncated to an int, and it
        // replaces the order-level Qty set just above. For example, lines of "2.0" and "4.5" show
        // 6; lines with a null quantity are skipped.
        int qtyIntegerValue = 0;
        for (int i = 0; i < mSales.getSalesLine().size(); i++) {
            SalesLine line = mSales.getSalesLine().get(i);
            if (line.getQty() != null) {
                int qty = (int) Float.parseFloat(line.getQty());
                qtyIntegerValue += qty;
            }
        }


        // The original-total row is shown only for amounts above 0.00001, so zero and negative
        // totals hide it.
        if (mPriceUtil.compouterValue(mSales.getOrigTotalAmount()) > 0.00001) {
            mTotalLayout.setVisibility(View.VISIBLE);
            mTotalText.setText(mPriceUtil.showMoneyFormatter(mSales.getOrigTotalAmount()));

        } else {
            mTotalLayout.setVisibility(View.GONE);

        }

        mCountText.setText("" + qtyIntegerValue);

        // 条件底部确认取消按钮
        mConfirmBtn = (TextView) findViewById(R.id.confirm_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel_btn);

        mConfirmBtn.setOnClickListener( this);
        mCancelBtn.setOnClickListener(this);

        mDiscLayout = (RelativeLayout) findViewById(R.id.discount_layout_one);
        mTotalAfterDiscText = (TextView) findViewById(R.id.total_afterdisc_text);
        mDiscText = (TextView) findViewById(R.id.total_disc_text);

        mAmountAfterDiscLayout = (RelativeLayout) findViewById(R.id.amount_layout_one);

        mCouponsName = (TextView) findViewById(R.id.coupons_name);

        mRemarkTextView.setText(mSales.getMark() != null ? mSales.getMark() : "");
        //优惠券修改提示
        mCouponsAlertLayout = (RelativeLayout)findViewById(R.id.coupons_alert_layout);
        mCouponsAlertText = (TextView)findViewById(R.id.coupons_alert_text);
        // The net goods amount is rebuilt from the lines as (original price minus line discount)
        // times quantity; for example, a price of 500 with a discount of 20 at quantity 4 adds
        // 1920. It gates the discount rows below.
        double origTotalAmount = 0.0;
        for (int i = 0; i < mResults.size(); i++) {
            SalesLine line = mResults.get(i);
            double origPrice = mPriceUtil.compouterValue(line.getOrigSalesPrice());
            double discAmount = mPriceUtil.compouterValue(line.getDiscAmt());
            double realPrice = origPrice - discAmount;
            origTotalAmount += realPrice * mPriceUtil.compouterValue(line.getQty());
        }

        // Discount rows appear only when the order has a non-zero total discount and the rebuilt
        // amount is positive. The after-discount figure is that amount minus the total discount,
        // so 1920 with a discount of 100 shows 1820.
        if (!mPriceUtil.isNullOrZero(mSales.getTotalDiscAmount()) && origTotalAmount > 0.00001) {
            mDiscLayout.setVisibility(View.VISIBLE);
            mAmountAfterDiscLayout.setVisibility(View.VISIBLE);

            mTotalAfterDiscText.setText(mPriceUtil.showMoneyFormatter("" + (origTotalAmount - mPriceUtil.compouterValue(mSales.getTotalDiscAmount()))));
            mDiscText.setText(mPriceUtil.showMoneyFormatter(mSales.getTotalDiscAmount()));

            String couponsNameStr = "";
            if (mSales.getCouponList() != null && mSales.getCouponList().size() > 0) {
                couponsNameStr = mSales.getCouponList().get(0).getName();
            }

            mCouponsName.setText(couponsNameStr + "");
            // Only the first coupon in the list is used, for both the shown name and the alert.
            CouponsSubInfo coupon = mSales.getCouponList() != null && mSales.getCouponList().size() > 0
                    ? mSales.getCouponList().get(0) : null;
            // The coupon's sub-activity id picks the alert text: one id shows a caution that
            // changes need care, another says the order cannot be modified, and any other id, or
            // no id, hides the alert.
            if (coupon != null && coupon.getSubActivityId()!= null) {
                if (coupon.getSubActivityId().equals("100000002")) {
                    mCouponsAlertLayout.setVisibility(View.VISIBLE);
                    mCouponsAlertText.setText("该订单含有贵司发布的优惠券，如需修改，请慎重。");
                } else if (coupon.getSubActivityId().equals("100000003")){
                    mCouponsAlertLayout.setVisibility(View.VISIBLE);
                    mCouponsAlertText.setText("该订单含有佳通发布的优惠券，无法修改。");
                } else {
                    mCouponsAlertLayout.setVisibility(View.GONE);
                }
            } else {
                mCouponsAlertLayout.setVisibility(View.GONE);
            }
        } else {
            mDiscLayout.setVisibility(View.GONE);
            mAmountAfterDiscLayout.setVisibility(View.GONE);
            mCouponsName.setText("");
            mCouponsAlertLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void connectionError() {

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void onClick(View view) {
        // Only confirm sends changes. Cancel goes through onBackPressed, while the title back
        // control calls finish directly.
        switch (view.getId()) {
            case R.id.confirm_btn:
                updateOrder();
                break;
            case R.id.cancel_btn:
                this.onBackPressed();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void timeoutError() {

    }

    private void updateOrder() {

        try {
            // Without a connection nothing is built or sent; only the offline toast shows.
            if (false == isNetworkConnect) {
                showNetWorkToast();
                return;
            }
            mDialog.setMessage("修改订单中");
            mDialog.show();
            UserManager.getInstance(ModifyOrderActivity.this).getUser();
            String url = NetworkUrl.UpdateOrder;

            // Each line is sent as form fields named SalesLine[i].Field, where i is its position
            // in mResults. The adapter's temp lists must hold an entry at every such index.
            HttpParams params = new HttpParams();

            params.put("SalesId", mSales.getSalesId());
            params.put("CRMCustAccount", mSales.getCRMCustAccount());
            params.put("CustAccount", mSales.getCustAccount());
            params.put("AppointmentStore", mSales.getAppointmentStore());
            params.put("Mark", "");
            for (int i = 0; i < mResults.size(); i++) {
                SalesLine line = mResults.get(i);
                params.put("SalesLine[" + i + "].LineNumber", line.getLineNumber());
                params.put("SalesLine[" + i + "].ItemId", line.getItemId());
                // Qty and OrigSalesPrice come from the adapter's edited values; the other line
                // fields are copied from the loaded line.
                params.put("SalesLine[" + i + "].Qty", "" + mAdapter.mTempCounts.get(i));
                params.put("SalesLine[" + i + "].Price", "" + line.getPrice());
                params.put("SalesLine[" + i + "].OrigSalesPrice", "" + mAdapter.mTempPrices.get(i));
                params.put("SalesLine[" + i + "].AppointmentItemIdType", line.getDiscPriceType());
                params.put("SalesLine[" + i + "].DiscAmt", line.getDiscAmt());

                // A non-empty remark from the text box is copied onto every line; otherwise each
                // line keeps its own mark.
                if (mRemarkTextView.getText().length() > 0) {
                    params.put("SalesLine[" + i + "].Mark", mRemarkTextView.getText() + "");
                } else {
                    params.put("SalesLine[" + i + "].Mark", line.getMark());
                }

                // The line amount is worked out in cents and rounded before dividing back, which
                // drops floating-point tails. For example, quantity 3 at 19.99 gives
                // round(5996.99…) = 5997, sent as "59.97".
                long total = 0;
                total = Math.round(Double.parseDouble("" + mAdapter.mTempCounts.get(i)) * Double.parseDouble("" + mAdapter.mTempPrices.get(i)) * 100);
                params.put("SalesLine[" + i + "].LineAmount", "" + total/100.0);

                // Null optional fields are sent as empty strings, so every line carries the same
                // set of keys.
                params.put("SalesLine[" + i + "].SalesId", line.getSalesId() != null ? line.getSalesId() : "");
                params.put("SalesLine[" + i + "].ItemName", line.getItemName() != null ? line.getItemName() : "");
                params.put("SalesLine[" + i + "].RequireQty", line.getRequireQty() != null ? line.getRequireQty() : "");
                params.put("SalesLine[" + i + "].DiscPriceJournalNum", line.getDiscPriceJournalNum() != null ? line.getDiscPriceJournalNum() : "");
                params.put("SalesLine[" + i + "].DiscPriceType", line.getDiscPriceType() != null ? line.getDiscPriceType() : "");
                params.put("SalesLine[" + i + "].K1AllowModifyPrice", line.getK1AllowModifyPrice() != null ? line.getK1AllowModifyPrice() : "");
                params.put("SalesLine[" + i + "].K1AllowModifyQty", line.getK1AllowModifyQty() != null ? line.getK1AllowModifyQty() : "");
                params.put("SalesLine[" + i + "].DiscPriceLineNum", line.getDiscPriceLineNum() != null ? line.getDiscPriceLineNum() : "");
                params.put("SalesLine[" + i + "].ShoppingCartId", line.getShoppingCartId() != null ? line.getShoppingCartId() : "");

            }

            // Tagging the request with this activity lets OkGo cancel it by that tag.
            OkGo.<String>post(NetworkUrl.UpdateOrder)
                    .tag(this)
                    .params(params)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {

                            try {
                                // The progress dialog is dismissed before parsing, so it closes on
                                // every reply. A body that is not JSON, or has no "code" key,
                                // throws into the catch below.
                                mDialog.dismiss();
                                JSONObject result = new JSONObject(response.body());
                                if (result.getString("code").equals("200")) {
                                    Toast.makeText(ModifyOrderActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ModifyOrderActivity.this, OrderDetailActivity.class);
                                    // OrderDetailActivity receives the order as it was loaded,
                                    // serialized again, together with the original list position.
                                    intent.putExtra("sales", new Gson().toJson(mSales));

                                    TireShopCart.getInstance().setChange(true);

                                    intent.putExtra("position", mPosition);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Toast.makeText(ModifyOrderActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.e("MSGCount", e.toString());
                                Toast.makeText(ModifyOrderActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On a transport failure the dialog closes and OkGo's response message
                            // is shown.
                            super.onError(response);
                            mDialog.dismiss();
                            Toast.makeText(ModifyOrderActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });


        } catch (Exception ex) {
            // Any exception while building the request, such as a temp list shorter than mResults
            // or a non-numeric edited price, closes the dialog and shows a failure toast.
            ex.printStackTrace();
            mDialog.dismiss();
            Toast.makeText(ModifyOrderActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
        }

    }

    public void refreshData() {
        // Does nothing until initUI has bound the labels.
        if (mTotalText == null || mCountText == null) {
            return;
        }
        // Sums edited quantity times edited price over all lines; for example, 2 × 150 plus 1 × 80
        // gives a total of 380 and a count of 3.
        double total = 0.0;

        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        ArrayList<Integer> countList = mAdapter.mTempCounts;
        ArrayList<String> priceList = mAdapter.mTempPrices;

        int countSum = 0;
        for (int i = 0; i < countList.size(); i++) {
            countSum += countList.get(i);

            double price = mPriceUtil.compouterValue(priceList.get(i));
            total += new Double(countList.get(i)) * price;
        }


        mTotalText.setText(mPriceUtil.showMoneyFormatter("" + total));
        mCountText.setText("" + countSum);

        // The after-discount figure is the edited total minus the order's total discount, so 380
        // with a discount of 50 shows 330.
        mTotalAfterDiscText.setText(mPriceUtil.showMoneyFormatter("" + (total - mPriceUtil.compouterValue(mSales.getTotalDiscAmount()))));

    }

    /**
     * Decides whether a proposed edit may be applied. A positionType of 0 puts value in place of
     * the quantity at position, and 1 puts valuePrice in place of the price there; all other lines
     * use the adapter's current temp values.
     */
    public boolean checkEnabelChangeOrnot(int position, Integer positionType, Integer value, String valuePrice) {
        double totalDisc = mPriceUtil.compouterValue(mSales.getTotalDiscAmount());

        // Orders without a positive total discount accept any edit.
        if (totalDisc <= 0.0) {
            return true;
        }
        double total = 0.0;

        double realPrice = 0.0;
        for (int i = 0; i < mAdapter.mTempCounts.size(); i++) {
            int counts = mAdapter.mTempCounts.get(i);

            if (position == i && positionType == 0) {
                counts = value;
            }

            realPrice = mPriceUtil.compouterValue(mAdapter.mTempPrices.get(i));
            if (position == i && positionType == 1) {
                realPrice = mPriceUtil.compouterValue(valuePrice);
            }
            total += counts * realPrice;
        }

        // The edit passes only if the new total exceeds the total discount by more than 0.00001;
        // for example, a discount of 100 with a new total of exactly 100 is rejected.
        if (total - mPriceUtil.compouterValue(mSales.getTotalDiscAmount()) > 0.00001) {
            return true;
        }

        // A rejected edit shows at most one alert at a time, refreshes the list and returns false.
        if (!mIsShowHUD) {
            mIsShowHUD = true;

            SweetDialog.showAlertDialog(this, "", "商品总金额不能小于优惠金额", "确定", "", new SweetDialog.OnDismissClickListener() {
                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    mIsShowHUD = false;
                }

                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                    mIsShowHUD = false;
                }

                @Override
                public void onDismissClick() {
                    mIsShowHUD = false;
                }
            }, true, null);
        }

        mAdapter.notifyDataSetChanged();

        return false;

    }

    @Override
    protected void networkConnect() {
        super.networkConnect();
        // Lets updateOrder send again.
        isNetworkConnect = true;
        Toast.makeText(this, "网络已经连接", Toast.LENGTH_LONG).show();
    }

    //监听网络断开
    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();
        // updateOrder checks this flag and refuses to send while it is false.
        isNetworkConnect = false;
        showNetWorkToast();
    }

    /**
     * 显示网络不可用
     */
    public void showNetWorkToast() {
        Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
    }

}
