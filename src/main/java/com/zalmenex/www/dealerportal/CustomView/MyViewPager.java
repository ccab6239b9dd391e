package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that does not page by swiping: its pages hold rows with their own horizontal swipe
 * menus, so pages change only through setCurrentItem (driven by the tab indicator above it).
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setCurrentItem still changes pages, with or without animation, because it does not depend on
     * touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never steal a gesture from the page content.
        return false;
    }

    /**
     * Returning false also refuses the touch-down, so the rest of that gesture is not sent to the
     * pager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach the pager itself do not drag it.
        return false;
    }
}
