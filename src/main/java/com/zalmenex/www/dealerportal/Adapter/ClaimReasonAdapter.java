package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.R;

import java.util.List;

/**
 * Rows of the return-reason popup on the claim screens: one centred line per reason text. The list
 * is the screen's own and read as it is at each redraw.
 */
public class ClaimReasonAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mReasons;

    public ClaimReasonAdapter(Context context, List<String> reasons) {
        mContext = context;
        mReasons = reasons;
    }

    @Override
    public int getCount() {
        return mReasons == null ? 0 : mReasons.size();
    }

    @Override
    public Object getItem(int position) {
        return mReasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    mContext.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(mContext.getResources().getColor(R.color.order_text));
        }
        String reason = mReasons.get(position);
        textView.setText(reason == null ? "" : reason);
        return textView;
    }
}
