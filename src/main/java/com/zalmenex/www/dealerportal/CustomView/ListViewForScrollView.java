package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that lays out every row instead of scrolling on its own, so it can sit inside a
 * ScrollView; the list counterpart of Code.GridViewForScrollView.
 */
public class ListViewForScrollView extends ListView {
    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can carry makes the list measure all its
        // rows; the shift keeps the value clear of the two mode bits.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Every row view is created at once, so row recycling saves nothing here; this suits short
        // lists. The size passed is 536870911.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
