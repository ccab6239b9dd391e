package com.zalmenex.www.dealerportal.CustomView.StarLevelView;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmenex.www.dealerportal.CustomView.StarZoneLevelView;

/**
 * The star-level chart on the benefit detail row. It is the star-zone chart itself
 * (StarZoneLevelView), kept under this name for the layouts that place it there.
 */
public class StarLevelView extends StarZoneLevelView {
    /**
     * Each constructor passes straight through, so code and XML inflation, with or without a
     * default style, build the same chart.
     */
    public StarLevelView(Context context) {
        super(context);
    }

    public StarLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
