/*
 * Shows one sales order, passed in as JSON, so the received quantities can be checked and
 * confirmed. onCreate parses the "sales" extra with Gson and hands its lines to initUI, which
 * builds the line list, fills the header and sums quantity and price into the count, total and
 * discount rows. refreshData later recomputes the same rows from the adapter's mTempCounts and
 * returns early until initUI has bound the text views. Confirm passes mTempCounts on to
 * TireOrderActivity and marks the shop cart as changed. The BaseActivity network callbacks keep
 * isNetworkConnect current and show a toast.
 */
package com.zalmenex.www.dealerportal.Activity.TireOrder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.VerifyReceiptAdapter;
import com.zalmenex.www.dealerportal.CustomView.InnerListview;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class VerifyReceiptCountActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBack;
    private InnerListview mListView;
    private VerifyReceiptAdapter mAdapter;
    private TextView mNumberText, mTimeText, mStatusText, mCountText, mTotalText;

    private TextView mConfirmBtn, mCancelBtn;

    /**
     * Parses amount strings (compouterValue), tests them for null or zero, and formats money for
     * display.
     */
    PriceStringUtil mPriceUtil = new PriceStringUtil();

    /**
     * Held as a string rather than a boolean; refreshData sets it to "true" once totals have been
     * recalculated from edited counts.
     */
    private String isChanged = "false";

    private Sales mSales;
    /**
     * Replaced in onCreate by the order's own line list, so the adapter and refreshData index the
     * same list.
     */
    private ArrayList<SalesLine> mResults = new ArrayList<>();
    LinearLayout mTotalLayout;
    RelativeLayout mDiscLayout;
    TextView mTotalAfterDiscText;
    TextView mDiscText;

    private ProgressDialog mDialog;

    /**
     * Starts true and follows the last connect or disconnect callback from BaseActivity.
     */
    public boolean isNetworkConnect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_receipt);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage("订单修改中");
        // The "sales" extra must hold valid Sales JSON, because the next line dereferences mSales.
        mSales = new Gson().fromJson(getIntent().getStringExtra("sales"), Sales.class);

        // This must run before initUI, because the adapter is built from mResults.
        mResults = mSales.getTakeDeliveryOrderListItems();

        initUI();
    }

    private void initUI() {

        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mListView = findViewById(R.id.order_list);
        mAdapter = new VerifyReceiptAdapter(this, mResults);
        mListView.setAdapter(mAdapter);

        // With more than four rows, the list is capped at four row heights so it scrolls inside
        // the page. Row 0 is measured with spec 0 (unspecified), and every row is assumed to be
        // that tall. For example, 7 rows of 120px give a 480px list.
        if (mAdapter.getCount() > 4) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            View view = mAdapter.getView(0, null, mListView);
            view.measure(0, 0);
            // show at most four rows
            params.height = view.getMeasuredHeight() * 4;
            mListView.setLayoutParams(params);
        } else {
            // With four rows or fewer, the list goes back to wrap_content and
            // CommonUtils.fixListViewHeight sizes it to its rows.
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mListView.setLayoutParams(params);
            CommonUtils.fixListViewHeight(mListView, mAdapter);
        }

        mNumberText = findViewById(R.id.number_text);
        mTimeText = findViewById(R.id.time);
        mStatusText = findViewById(R.id.status);
        mCountText = findViewById(R.id.count);
        mTotalText = findViewById(R.id.total_text);

        mNumberText.setText(mSales.getSalesId());
        mTimeText.setText(mSales.getAppointmentDate());
        mStatusText.setText(CommonUtils.getSalesStatus(mSales.getSalesStatus()));

        mTotalLayout = findViewById(R.id.total_layout);

        ArrayList<SalesLine> infos = mSales.getTakeDeliveryOrderListItems();

        double price = 0.0;
        int count = 0;
        // Each quantity is parsed as a float and then truncated, so "2.0" counts as 2 and "2.7" as
        // 2. A line with a null or zero original price adds to the count but not to the price. For
        // example, qty "3" at price "100" adds 3 and 300.
        for (int i = 0; i < infos.size(); i++) {

            SalesLine info = infos.get(i);
            count = count + (int) Float.parseFloat(info.getQty());
            if (!mPriceUtil.isNullOrZero(info.getOrigSalesPrice())) {
                double salePrice = mPriceUtil.compouterValue(info.getOrigSalesPrice());
                price = price + salePrice * (int) Float.parseFloat(info.getQty());
            }

        }

        // Appending "" makes this the String overload; setText(int) would treat the number as a
        // resource id.
        mCountText.setText(count + "");
        mTotalText.setText(mPriceUtil.showMoneyFormatter(price + ""));

        // The total row is hidden only when no priced line contributed, so the sum is exactly 0.0.
        if (price == 0.0) {
            mTotalLayout.setVisibility(View.GONE);
        } else {
            mTotalLayout.setVisibility(View.VISIBLE);
        }

        mConfirmBtn = findViewById(R.id.confirm_btn);
        mCancelBtn = findViewById(R.id.cancel_btn);

        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        mDiscLayout = findViewById(R.id.discount_layout_one);

        mTotalAfterDiscText = findViewById(R.id.total_afterdisc_text);
        mDiscText = findViewById(R.id.total_disc_text);

        // The discount row appears only when there is a nonzero discount and a positive total. The
        // tolerance treats tiny float totals as zero. The after-discount value is the total minus
        // the discount, for example 300 − 50 = 250.
        if (mPriceUtil.isNullOrZero(mSales.getTotalDiscAmount()) || price <= 0.00001) {
            mDiscLayout.setVisibility(View.GONE);
        } else {   //显示折扣信息
            mDiscLayout.setVisibility(View.VISIBLE);
            mTotalAfterDiscText.setText(mPriceUtil.showMoneyFormatter(price - mPriceUtil.compouterValue(mSales.getTotalDiscAmount()) + ""));
            mDiscText.setText(mPriceUtil.showMoneyFormatter(mSales.getTotalDiscAmount()));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            // Sends the adapter's current counts under "counts" and "position" "3" to
            // TireOrderActivity. The cart's change flag is set before the start, and finish drops
            // this screen from the back stack.
            case R.id.confirm_btn:
                Intent intent = new Intent(this, TireOrderActivity.class);
                intent.putExtra("position", "3");
                intent.putIntegerArrayListExtra("counts", mAdapter.mTempCounts);
                TireShopCart.getInstance().setChange(true);
                startActivity(intent);
                finish();
                break;

            // Only asks the adapter to rebind its rows; nothing in this class changes mTempCounts.
            case R.id.cancel_btn:
                mAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Recomputes count, total and discount from the adapter's edited counts rather than from the
     * order's qty strings.
     */
    public void refreshData() {

        // The views are null before initUI has run, so a call that early changes nothing.
        if (mCountText == null || mTotalText == null) {
            return;
        }

        isChanged = "true";

        ArrayList<Integer> mCounts = mAdapter.mTempCounts;

        double price = 0.0;
        int count = 0;
        // Quantities here are the adapter's integers, and each price is converted without the
        // null-or-zero check used in initUI. Index i in mTempCounts must match index i in
        // mResults. For example, counts [2,1] at prices 100 and 40 give a count of 3 and a total
        // of 240.
        for (int i = 0; i < mCounts.size(); i++) {

            count = count + mCounts.get(i);
            price = price + mCounts.get(i) * mPriceUtil.compouterValue(mResults.get(i).getOrigSalesPrice());

        }

        mTotalText.setText(mPriceUtil.showMoneyFormatter(price + ""));
        mCountText.setText(count + "");
        // Applies the same discount display rule as initUI, using the recomputed total.
        if (mPriceUtil.isNullOrZero(mSales.getTotalDiscAmount()) || price <= 0.00001) {
            mDiscLayout.setVisibility(View.GONE);
        } else {   //显示折扣信息
            mDiscLayout.setVisibility(View.VISIBLE);
            mTotalAfterDiscText.setText(mPriceUtil.showMoneyFormatter(price - mPriceUtil.compouterValue(mSales.getTotalDiscAmount()) + ""));
            mDiscText.setText(mPriceUtil.showMoneyFormatter(mSales.getTotalDiscAmount()));
        }

    }


    @Override
    protected void networkConnect() {
        super.networkConnect();
        // Records the reconnect so other code can read isNetworkConnect, then notifies the user.
        isNetworkConnect = true;
        Toast.makeText(this, "网络已经连接", Toast.LENGTH_LONG).show();
    }


    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();
        // Clears the flag before the toast, so a reader of isNetworkConnect sees the lost
        // connection at once.
        isNetworkConnect = false;
        showNetWorkToast();
    }

    public void showNetWorkToast() {
        Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
    }

}
