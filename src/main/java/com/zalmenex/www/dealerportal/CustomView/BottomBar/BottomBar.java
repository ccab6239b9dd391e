package com.zalmenex.www.dealerportal.CustomView.BottomBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom navigation bar. Its first and only child is a horizontal LinearLayout holding the
 * tabs in the order they were added, each taking an equal share of the width (callers reach the
 * tabs through getChildAt(0)). Tab 0 starts selected.
 */
public class BottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private LinearLayout mTabLayout;
    private OnTabSelectedListener mListener;
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Appends a tab and returns this bar, so calls can be chained.
     */
    public BottomBar addItem(final BottomBarTab tab) {
        // The tab's index is the list size before it is added, i.e. 0 for the first tab.
        final int position = mTabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the captured index.
                onTabClick(tab.getTabPosition());
            }
        });
        // setTabPosition selects tab 0 by itself.
        tab.setTabPosition(position);
        // Width 0 with weight 1 gives every tab an equal share of the row.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        mTabLayout.addView(tab, params);
        mTabs.add(tab);
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Selects a tab as a tap on it would, including the listener calls; an index outside the tabs
     * is ignored.
     */
    public void setCurrentItem(int position) {
        // This check also makes setCurrentItem on an empty bar a no-op.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        onTabClick(position);
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    private void onTabClick(int position) {
        // Tapping the current tab changes nothing and only reports a reselect.
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int prePosition = mCurrentPosition;
        mTabs.get(prePosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        // The position is updated before the listeners run, so getCurrentItemPosition inside them
        // already returns the new tab.
        mCurrentPosition = position;
        if (mListener != null) {
            // onTabUnselected for the old tab always comes before onTabSelected for the new one.
            mListener.onTabUnselected(prePosition);
            mListener.onTabSelected(position, prePosition);
        }
    }
}
