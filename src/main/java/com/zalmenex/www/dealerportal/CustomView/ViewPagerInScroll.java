/*
 * A ViewPager that claims every touch gesture for itself and keeps parents such as scroll
 * containers from intercepting. It also records whether a gesture ended within 30 pixels of
 * horizontal travel from where it started.
 */
package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerInScroll extends ViewPager {
    private float oldX;
    private float oldY;
    private boolean isClick;

    public ViewPagerInScroll(Context context) {
        super(context);
    }

    public ViewPagerInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = ev.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                isClick = false;
                break;
            case MotionEvent.ACTION_MOVE:
                ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                // A lift that lands less than 30 pixels from the down position counts as a click;
                // for example, down at x 100 and up at x 120.
                if (Math.abs(upX-oldX)<30) {
                    requestDisallowInterceptTouchEvent(true);
                    // 点击事件
                    isClick = true;
                } else {
                    isClick = false;
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true from the first event on means page children receive no touch events and
        // the pager handles all of them, while parents are told not to intercept.
        requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Repeated on every event so a parent cannot take over partway through a gesture.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }
}
