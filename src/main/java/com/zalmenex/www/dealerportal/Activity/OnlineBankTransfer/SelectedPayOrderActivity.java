/*
 * The JSON extra is parsed with Gson into mOrders. The adapter shows that same list, so a tap that
 * flips an order's status reaches both the adapter (after notifyDataSetChanged) and showTotal.
 * "确定" serialises the same list, selected and unselected orders alike, back under the same key.
 * Leaving any other way sets no result.
 */
package com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.SelectedPayOrderAdapter;
import com.zalmenex.www.dealerportal.Model.BankTransfer.PaymentOrder;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

/**
 * Picks the orders to pay by transfer: shows the orders given as JSON extra "paymentOrders", a tap
 * selects or unselects one, and "确定" returns the whole list with its selection the same way
 * (extra "paymentOrders") with result code 1002.
 */
public class SelectedPayOrderActivity extends BaseActivity {

    public static final int RESULT_ORDERS = 1002;

    private final Gson mGson = new Gson();
    private ArrayList<PaymentOrder> mOrders;
    private SelectedPayOrderAdapter mAdapter;
    private TextView mTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_pay_order);
        initTitleBar("选择支付订单");
        // The anonymous TypeToken keeps the generic type at runtime, so Gson builds PaymentOrder
        // elements; if the extra is missing, fromJson gets null, returns null, and the check below
        // turns that into an empty list.
        mOrders = mGson.fromJson(getIntent().getStringExtra("paymentOrders"), new TypeToken<ArrayList<PaymentOrder>>() {
        }.getType());
        if (mOrders == null) {
            mOrders = new ArrayList<>();
        }
        mTotal = (TextView) findViewById(R.id.selected_total);
        // The empty-list hint is decided once here; taps only change selection and never the
        // list's size.
        findViewById(R.id.center_text).setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) findViewById(R.id.list);
        mAdapter = new SelectedPayOrderAdapter(mOrders, this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaymentOrder order = mOrders.get(position);
                // A null status counts as unselected, so the first tap on such an order selects
                // it.
                order.setSelectedStatus(!Boolean.TRUE.equals(order.getSelectedStatus()));
                mAdapter.notifyDataSetChanged();
                showTotal();
            }
        });
        findViewById(R.id.ensure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_ORDERS, new Intent().putExtra("paymentOrders", mGson.toJson(mOrders)));
                finish();
            }
        });
        showTotal();
    }

    /**
     * Counts the selected orders and adds up their totalAmt. An amount that is missing or not a
     * number still counts toward the number of orders but adds 0.
     */
    private void showTotal() {
        int count = 0;
        double amount = 0;
        for (PaymentOrder order : mOrders) {
            if (Boolean.TRUE.equals(order.getSelectedStatus())) {
                count++;
                try {
                    amount += Double.parseDouble(order.getTotalAmt());
                } catch (NumberFormatException | NullPointerException ignored) {
                }
            }
        }
        // A whole sum prints without decimals, otherwise with two: 1200 plus 300 shows "合计 ¥1500",
        // and 99.5 plus 0.25 shows "合计 ¥99.75".
        mTotal.setText("已选 " + count + " 笔，合计 ¥" + (amount == (long) amount ? "" + (long) amount : String.format("%.2f", amount)));
    }
}
