/*
 * Draws three dots in a row centred in the view. While mLoading is set, one dot is opaque and the
 * other two are dimmed, and the lit dot moves one step right every 300 ms before wrapping back to
 * the left. Otherwise all three dots are opaque. setLoading stores the flag and invalidates, and
 * onDraw keeps the pulse going by requesting another frame only while the flag stays set.
 */
package com.zalmenex.www.dealerportal.CustomView.ZrcListView.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

/**
 * Load-more footer for ZrcListView: a row of three dots that pulse one after another while a page
 * is loading, and stand still otherwise.
 */
public class SimpleFooter extends View {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLoading;

    public SimpleFooter(Context context) {
        super(context);
        mCirclePaint.setColor(0xff33bbee);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    /**
     * The height of the footer row while loading more is enabled.
     */
    public int getFooterHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        invalidate();
    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getHeight() <= 0) {
            return;
        }
        // Sizes come from the fixed 48 dp footer height, not the view's height. At density 2 that
        // is 96 px, giving a dot radius of 8 px and centres 32 px apart.
        float dotRadius = getFooterHeight() / 12f;
        float gap = dotRadius * 4;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // At 1,300 ms uptime, 1300/300 = 4 and 4 % 3 = 1, so the middle dot is the lit one.
        int active = (int) (SystemClock.uptimeMillis() / 300 % 3);
        int alpha = mCirclePaint.getAlpha();
        for (int i = 0; i < 3; i++) {
            mCirclePaint.setAlpha(!mLoading || i == active ? 255 : 90);
            canvas.drawCircle(cx + (i - 1) * gap, cy, dotRadius, mCirclePaint);
        }
        // The alpha saved before the loop is put back, so the next frame and setCircleColor start
        // from the paint's own alpha rather than the last dot's.
        mCirclePaint.setAlpha(alpha);
        if (mLoading) {
            postInvalidateOnAnimation();
        }
    }
}
