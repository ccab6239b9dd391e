package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView of limited height that scrolls by itself inside an outer ScrollView. While a finger
 * drags it and the list can still move that way, the parent is kept from taking the gesture; at
 * either end the parent gets it back, so the page scrolls on.
 */
public class InnerListview extends ListView {
    private float mLastY;

    public InnerListview(Context context) {
        super(context);
    }

    public InnerListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // The gesture is claimed at once, so the outer ScrollView cannot intercept before
                // the first move.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the previous event, not from the touch-down point.
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // A finger moving down scrolls the content up (direction -1), and the reverse.
                int direction = dy > 0 ? -1 : 1;
                // The claim holds while the list can move that way or there was no movement. At
                // either end it is released, and the parent can take over (the list then receives
                // a cancel).
                getParent().requestDisallowInterceptTouchEvent(dy == 0 || canScrollVertically(direction));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The claim is released at the end of each gesture so the next one starts afresh.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
