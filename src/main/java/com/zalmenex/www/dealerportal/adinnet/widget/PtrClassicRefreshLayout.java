package com.zalmenex.www.dealerportal.adinnet.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The pull-to-refresh frame of the adinnet lists (BaseLCEAct): ultra-ptr's classic layout, with its
 * default header showing the pull state and the last update time.
 */
public class PtrClassicRefreshLayout extends PtrClassicFrameLayout {

    public PtrClassicRefreshLayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor layout inflation calls, so the frame can be declared in XML.
     */
    public PtrClassicRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
