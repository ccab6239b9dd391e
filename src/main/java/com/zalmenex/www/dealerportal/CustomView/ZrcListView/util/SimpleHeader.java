package com.zalmenex.www.dealerportal.CustomView.ZrcListView.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

/**
 * Pull-to-refresh header for ZrcListView. While pulled it draws a ring of dots that fills up with
 * the pull; while refreshing the ring spins; afterwards it shows the result message until the list
 * closes it.
 */
public class SimpleHeader extends View {
    public static final int STATE_REST = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_RESULT = 3;

    private static final int DOTS = 8;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mState = STATE_REST;
    private float mProgress;
    private String mMessage = "";

    public SimpleHeader(Context context) {
        super(context);
        mCirclePaint.setColor(0xff33bbee);
        mTextPaint.setColor(0xff666666);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    /**
     * The height at which a released pull starts a refresh.
     */
    public int getRefreshHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
    }

    public int getState() {
        return mState;
    }

    /**
     * progress runs from 0 (shut) to 1 (pulled as far as the refresh height).
     */
    public void setPullProgress(float progress) {
        mState = STATE_PULL;
        // Pulling past the refresh height keeps a full ring. A negative value shows none.
        mProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void setState(int state, String message) {
        mState = state;
        // A null message becomes an empty one, so drawText never gets null.
        mMessage = message == null ? "" : message;
        if (state == STATE_REST) {
            mProgress = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // Content sits in the bottom band of refresh height, next to the list rows. While the
        // header is shorter than that band, its top part is cut off.
        float cy = height - getRefreshHeight() / 2f;
        if (mState == STATE_RESULT) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(mMessage, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
            return;
        }
        // With a refresh height of 56 dp, the ring radius is 11.2 dp and each dot's radius is 2.8
        // dp.
        float radius = getRefreshHeight() / 5f;
        float dotRadius = radius / 4f;
        // A half pull (progress 0.5) shows 4 of the 8 dots. A refresh shows all 8.
        int shown = mState == STATE_REFRESHING ? DOTS : Math.round(mProgress * DOTS);
        // While refreshing, the brightest dot walks round the ring once every 800 ms.
        int head = (int) (SystemClock.uptimeMillis() / 100 % DOTS);
        int alpha = mCirclePaint.getAlpha();
        for (int i = 0; i < shown; i++) {
            // The first dot is at the top (-π/2). The dots follow clockwise, as y grows downward.
            double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
            if (mState == STATE_REFRESHING) {
                // Age is how many steps a dot trails the head. Age 0 draws at 255 and age 7 at 255
                // - 175 = 80.
                int age = (head - i + DOTS) % DOTS;
                mCirclePaint.setAlpha(255 - age * 200 / DOTS);
            }
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                    dotRadius, mCirclePaint);
        }
        mCirclePaint.setAlpha(alpha);
        if (mState == STATE_REFRESHING) {
            postInvalidateOnAnimation();
        }
    }
}
