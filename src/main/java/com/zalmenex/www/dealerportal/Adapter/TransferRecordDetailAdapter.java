/*
 * Binds TransferRecordList sales orders to rows showing order number, order time, quantity and
 * line amount; TransferRecordAdapter builds a new one for each expanded record. Quantity and
 * amount arrive as strings and are parsed as floats to decide what is shown.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.BankTransfer.TransferRecordList;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

public class TransferRecordDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private ArrayList<TransferRecordList> mResults;


    private TextView mOrderNumber;
    private TextView mOrderTime;
    private TextView mOrderCount;
    private TextView mlineAmount;
    private RelativeLayout mPriceLayout;

    public TransferRecordDetailAdapter(ArrayList<TransferRecordList> mResults, Context mContext) {
        this.mResults = mResults;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mResults != null ? mResults.size() : 0;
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

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_check_transfer_record_detail, parent, false);
        }
        // Views are looked up on every call because these fields are shared by all rows.
        mOrderNumber = convertView.findViewById(R.id.number_text);
        mOrderTime = convertView.findViewById(R.id.time);
        mOrderCount = convertView.findViewById(R.id.count);
        mlineAmount = convertView.findViewById(R.id.total_text);
        mPriceLayout = convertView.findViewById(R.id.total_layout);

        TransferRecordList transferOrderList = mResults.get(position);
        mOrderNumber.setText(transferOrderList.getSalesId());
        mOrderTime.setText(transferOrderList.getOrderDateTime());
        // The quantity string is truncated to a whole number, so "3.0" shows 3 and "2.9" shows 2.
        mOrderCount.setText("" + (int) Float.parseFloat(transferOrderList.getQty()));
        // The parsed value only picks visibility; the raw string is what gets displayed, so
        // "12.50" stays "12.50".
        float price = Float.parseFloat(transferOrderList.getLineAmount());
        // The price row is hidden only when the amount is exactly 0.
        if (price == 0) {
            mPriceLayout.setVisibility(View.GONE);
        }else{
            // Setting VISIBLE again restores the price row in a recycled view that an earlier bind
            // had hidden.
            mPriceLayout.setVisibility(View.VISIBLE);
            mlineAmount.setText(transferOrderList.getLineAmount());
        }

        return convertView;
    }
}
