package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.Coupons.CouponsListView;
import com.zalmenex.www.dealerportal.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * Tabs and pages of the coupon screen: one tab per title, and under each a CouponsListView whose
 * position (0 unused, 1 used, 2 expired) picks the coupons it loads.
 */
public class CouponsAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
    private Context mContext;
    private String[] mText = new String[]{};

    public CouponsAdapter(Context context, String[] text) {
        mContext = context;
        mText = text;
    }

    @Override
    public int getCount() {
        return mText.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_title_text, container, false);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.title_text);
        titleText.setText(mText[position]);
        titleText.setTextSize(14);
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = new CouponsListView(mContext, position);
        }
        return convertView;
    }
}
