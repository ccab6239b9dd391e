package com.zalmenex.www.dealerportal.CustomView.TiresOrder;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmenex.www.dealerportal.CustomView.ListViewForScrollView;

/**
 * The full-height list used inside the order rows; same behaviour as ListViewForScrollView, kept
 * under this name for the adapters and layouts that refer to it.
 */
public class MyListView extends ListViewForScrollView {
    /**
     * Each constructor passes straight through, so code and XML inflation, with or without a
     * default style, build the same list.
     */
    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
