/*
 * Binds a list of payment order lines to list rows, one row per line, showing the item name, a
 * whole-number quantity such as "x3" and the price. The price block is hidden when the price is
 * zero. The list is held by reference and read on each call.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.BankTransfer.PaymentOrderLine;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

/**
 * The view fields below are overwritten on every getView call, so they only ever point at the row
 * bound last.
 */
public class SelectedPayOrderDetailAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PaymentOrderLine> mResults;
    private TextView mTireSize;
    private TextView mGoodsCount;
    private RelativeLayout mPriceLayout;
    private TextView mPrice;

    public SelectedPayOrderDetailAdapter
            (
                    ArrayList<PaymentOrderLine> results,
                    Context context
            ) {
        this.mResults = results;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return null != mResults ? mResults.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_selected_pay_detail, parent, false);
        }
        // Row views are found on every call, so a recycled convertView gets this row's data.
        mTireSize = view.findViewById(R.id.goods_tire_info);
        mGoodsCount = view.findViewById(R.id.goods_qty);
        mPrice = view.findViewById(R.id.goods_price_text);
        mPriceLayout = view.findViewById(R.id.goods_price_layout);
        PaymentOrderLine mTireItem = mResults.get(position);
        mTireSize.setText(mTireItem.getItemName());
        // The quantity string is parsed as a float and then cast to int, which truncates. For
        // example, "3.0" shows as "x3" and "2.7" shows as "x2". A string that is not numeric makes
        // Float.parseFloat throw NumberFormatException.
        float goodsCount = Float.parseFloat(mTireItem.getQty() == null ? "0" : mTireItem.getQty());
        mGoodsCount.setText("x" + (int) goodsCount);

        // A null price counts as "0"; the price is shown as given.
        float price = Float.parseFloat(mTireItem.getPrice() == null ? "0" : mTireItem.getPrice());
        mPrice.setText(mTireItem.getPrice() == null ? "0" : mTireItem.getPrice());
        // The price block is hidden only when the price is 0.
        mPriceLayout.setVisibility((price == 0) ? View.GONE : View.VISIBLE);
        return view;
    }
}
