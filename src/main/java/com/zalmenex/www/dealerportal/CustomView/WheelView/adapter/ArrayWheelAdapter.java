package com.zalmenex.www.dealerportal.CustomView.WheelView.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.WheelView.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for a WheelView: each item's toString() in a text row of the wheel's item height. The wheel
 * sets the blank rows that let the first and last items reach the middle, or loop mode, in which
 * the data repeats so the wheel turns round without an end.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {
    // Repeats of the data in loop mode; the wheel starts in the middle, so neither end is reached
    // in practice.
    private static final int LOOP_CYCLES = 1000;

    private final Context mContext;
    private List<T> mData = new ArrayList<>();
    private int mPadding;
    private boolean mLoop;
    private int mItemHeight;
    /**
     * -1: no row is drawn in the selected style.
     */
    private int mSelectedRow = -1;
    private WheelView.WheelViewStyle mStyle = new WheelView.WheelViewStyle();

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> data) {
        // Null becomes an empty list. The caller's list is held, not copied, so its later changes
        // show after notifyDataSetChanged.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setPadding(int padding) {
        mPadding = padding;
        notifyDataSetChanged();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        notifyDataSetChanged();
    }

    public boolean isLoop() {
        // Loop mode with no data falls back to padded mode, which avoids a remainder by zero in
        // rowToIndex and a zero row count.
        return mLoop && mData.size() > 0;
    }

    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }

    public void setStyle(WheelView.WheelViewStyle style) {
        mStyle = style;
        notifyDataSetChanged();
    }

    /**
     * The row (list position) drawn in the selected style.
     */
    public void setSelectedRow(int row) {
        mSelectedRow = row;
    }

    public int getDataCount() {
        return mData.size();
    }

    public T getData(int index) {
        return mData.get(index);
    }

    /**
     * The data index a list row shows, or -1 for a blank row.
     */
    public int rowToIndex(int row) {
        if (isLoop()) {
            // Example: 5 items, row 2503 shows index 3.
            return row % mData.size();
        }
        // The first mPadding rows are blank. Example: padding 1, so row 0 is blank and row 1 shows
        // index 0.
        int index = row - mPadding;
        return index >= 0 && index < mData.size() ? index : -1;
    }

    @Override
    public int getCount() {
        // Example: 12 items give 12000 rows in loop mode, or 14 rows with padding 1.
        return isLoop() ? mData.size() * LOOP_CYCLES : mData.size() + mPadding * 2;
    }

    @Override
    public Object getItem(int position) {
        int index = rowToIndex(position);
        return index < 0 ? null : mData.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row this adapter makes is a TextView, so a recycled view can always be cast.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setSingleLine(true);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, 0, padding, 0);
        }
        // Set on every bind, because the item height can change after a row was created.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        Object item = getItem(position);
        textView.setText(item == null ? "" : item.toString());
        // A recycled row keeps its last style, so the style is applied on every bind.
        applyStyle(textView, position == mSelectedRow);
        return textView;
    }

    public void applyStyle(TextView textView, boolean selected) {
        textView.setGravity(mStyle.gravity);
        textView.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
    }
}
