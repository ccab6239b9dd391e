/*
 * Fills a ListView with point orders, showing each order's ID, status name, creation time, point
 * type label and point total. Tapping a row opens UserOrderDetialActivity with the order's ID in
 * the "kOid" extra.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.Order.UserOrderDetialActivity;
import com.zalmenex.www.dealerportal.Model.Order.Order;
import com.zalmenex.www.dealerportal.Model.Point.PointType;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DataConvert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用户ListView - Adapter
 */
public class UserPointOrderAdapter extends BaseAdapter {

    /**
     * Orders are shown in list order; this list must be non-null because getCount reads its size.
     */
    private ArrayList<Order> mPointOrders;
    private Context mContext;
    public UserPointOrderAdapter(Context context, ArrayList<Order> pointOrders) {
        mPointOrders = pointOrders;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mPointOrders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Order at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when ListView supplies one, so every field below is overwritten on
        // each call.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pointorder_adapter, null);
        }
        final Order pointOrder = mPointOrders.get(position);
        // The listener is replaced on every bind so that it captures this position's order rather
        // than the order a recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserOrderDetialActivity.class);
                intent.putExtra("kOid", pointOrder.getOID());
                mContext.startActivity(intent);
            }
        });

        ((TextView)convertView.findViewById(R.id.item_OID)).setText(pointOrder.getOID());
        ((TextView)convertView.findViewById(R.id.item_orderStatus)).setText(pointOrder.getStatus().getName());
        Date data = pointOrder.getCreateDate();
        // Formats the creation time as year-month-day followed by a 24-hour hour:minute, in the
        // device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String createDate = simpleDateFormat.format(data);
        ((TextView)convertView.findViewById(R.id.item_createDate)).setText(createDate);

        // PointType.getType turns the order's point type into a label, and a full-width colon is
        // appended to it.
        String pointType = PointType.getType(pointOrder.getPointType());
        ((TextView)convertView.findViewById(R.id.item_pointType)).setText(pointType + "：");

        // DataConvert.getIntString turns the integer total into its display text.
        int pointCount = pointOrder.getPointTotal();
        ((TextView)convertView.findViewById(R.id.item_pointCount)).setText(DataConvert.getIntString(pointCount));

        return convertView;
    }
}
