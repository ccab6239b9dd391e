/*
 * GridView that is always measured with an AT_MOST height large enough for every row. Its height
 * therefore covers all its content instead of forming a scrolling window.
 */
package com.zalmenex.www.dealerportal.Code;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewForScrollView extends GridView {
    public GridViewForScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(final Context context) {
        super(context);
    }

    public GridViewForScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // Let the grid take its full height so it can sit inside a ScrollView
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so shifting MAX_VALUE right by 2 gives
        // the largest size that still fits beside the mode.
        final int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
