/*
 * Supplies tab titles and pages for an indicator view pager. Each tab shows one title from the
 * given array, with its right-side block hidden on the last tab. Each page is built new on every
 * call: an IntegralOrderView for position 1 and a TiresOrderView for any other position. The
 * editing flag and edit text view are passed to each TiresOrderView when it is built. Later
 * changes go through setmIsEditing to the TiresOrderView built last.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.ShopCart.IntegralOrderView;
import com.zalmenex.www.dealerportal.CustomView.ShopCart.TiresOrderView;
import com.zalmenex.www.dealerportal.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class ShopCategoryAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private Context mContext;
    private String[] mText = {};
    private TextView mTitleText;
    private TiresOrderView mTiresOrderView;

    public boolean mIsEditing;
    public TextView mEditTextView;

    public ShopCategoryAdapter(Context context, String[] text) {
        mContext = context;
        mText = text;
    }

    public ShopCategoryAdapter(Context context, String[] text, boolean isEditing, TextView editTextView) {
        mContext = context;
        mText = text;
        mIsEditing = isEditing;
        mEditTextView = editTextView;
    }

    public boolean ismIsEditing() {
        return mIsEditing;
    }

    /**
     * Forwards to mTiresOrderView, so a tires page must already have been built by getViewForPage
     * before this is called.
     */
    public void setmIsEditing(boolean mIsEditing) {
        this.mIsEditing = mIsEditing;
        mTiresOrderView.setmIsEditing(mIsEditing);
    }

    @Override
    public int getCount() {
        return mText.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.tab_title_text, container, false);
        }
        LinearLayout rightLayout = view.findViewById(R.id.right_layout);
        // With three titles, only position 2 hides the right-side block; every other tab shows it.
        if (position == mText.length - 1) {
            rightLayout.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
        }
        mTitleText = view.findViewById(R.id.title_text);
        mTitleText.setText(mText[position]);
        return view;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        View view = convertView;
        // convertView is never reused: every call builds a fresh page view.
        switch (position) {
            case 0:
                view = new TiresOrderView(mContext, mIsEditing, mEditTextView);
                // Keeping this reference lets setmIsEditing reach the tires page; a later call for
                // position 0 or beyond 1 replaces it.
                mTiresOrderView = (TiresOrderView) view;
                break;
            case 1:
                view = new IntegralOrderView(mContext);
                break;
            default:
                view = new TiresOrderView(mContext, mIsEditing, mEditTextView);
                mTiresOrderView = (TiresOrderView) view;
                break;
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return -1;
    }
}
