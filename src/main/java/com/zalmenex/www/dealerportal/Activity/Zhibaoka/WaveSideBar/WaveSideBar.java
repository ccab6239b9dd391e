package com.zalmenex.www.dealerportal.Activity.Zhibaoka.WaveSideBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar. Touching or sliding along it selects a letter: the letters near the
 * finger bulge out to the left in a wave, the chosen one is shown large in a bubble, and each
 * new letter is reported to the OnSelectIndexItemListener.
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private OnSelectIndexItemListener mListener;
    private int mCurrentIndex = -1;
    private float mTouchY = -1;
    private int mTextColor = 0xff969696;
    private int mSelectedColor = 0xffffffff;
    private int mWaveColor = 0xbef9f9f9;
    private int mBubbleColor = 0xff1565c0;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(sp(12));
        mBubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        mBubbleTextPaint.setTextSize(sp(26));
        mBubbleTextPaint.setColor(mSelectedColor);
        mWavePaint.setStyle(Paint.Style.FILL);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX_ITEMS.length;
    }

    /**
     * The bar proper is a strip of this width along the right edge; the rest of the view is room
     * for the wave and the bubble.
     */
    private float barWidth() {
        return Math.min(getWidth(), dp(24));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch starting left of the bar is not for this view.
                if (event.getX() < getWidth() - barWidth() - dp(8)) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                select(y);
                return true;
            case MotionEvent.ACTION_MOVE:
                select(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchY = -1;
                mCurrentIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(float y) {
        mTouchY = y;
        int index = (int) ((y - getPaddingTop()) / itemHeight());
        index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
        if (index != mCurrentIndex) {
            mCurrentIndex = index;
            if (mListener != null) {
                mListener.onSelectIndexItem(INDEX_ITEMS[index]);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float barCenterX = getWidth() - barWidth() / 2;
        float waveHeight = itemHeight * 6;
        boolean touching = mTouchY >= 0;

        if (touching) {
            // The wave: a bump out of the bar, as high as six letters, centred on the finger.
            float bulge = Math.min(dp(40), getWidth() - barWidth());
            float barLeft = getWidth() - barWidth();
            mWavePath.reset();
            mWavePath.moveTo(getWidth(), mTouchY - waveHeight);
            mWavePath.lineTo(barLeft, mTouchY - waveHeight);
            mWavePath.cubicTo(barLeft, mTouchY - waveHeight / 2, barLeft - bulge, mTouchY - waveHeight / 2,
                    barLeft - bulge, mTouchY);
            mWavePath.cubicTo(barLeft - bulge, mTouchY + waveHeight / 2, barLeft, mTouchY + waveHeight / 2,
                    barLeft, mTouchY + waveHeight);
            mWavePath.lineTo(getWidth(), mTouchY + waveHeight);
            mWavePath.close();
            mWavePaint.setColor(mWaveColor);
            canvas.drawPath(mWavePath, mWavePaint);
        }

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            float centerY = getPaddingTop() + itemHeight * (i + 0.5f);
            float x = barCenterX;
            if (touching) {
                // Letters near the finger are pushed left, most for the touched one.
                float distance = Math.abs(centerY - mTouchY);
                if (distance < waveHeight) {
                    double factor = Math.cos(distance / waveHeight * Math.PI / 2);
                    x -= (float) (factor * Math.min(dp(32), getWidth() - barWidth()));
                }
            }
            mTextPaint.setColor(i == mCurrentIndex ? mBubbleColor : mTextColor);
            mTextPaint.setFakeBoldText(i == mCurrentIndex);
            canvas.drawText(INDEX_ITEMS[i], x, centerY - (fm.ascent + fm.descent) / 2, mTextPaint);
        }

        if (touching && mCurrentIndex >= 0) {
            float radius = dp(24);
            float bubbleX = Math.max(radius, getWidth() - barWidth() - dp(48) - radius);
            mWavePaint.setColor(mBubbleColor);
            canvas.drawCircle(bubbleX, mTouchY, radius, mWavePaint);
            Paint.FontMetrics bfm = mBubbleTextPaint.getFontMetrics();
            canvas.drawText(INDEX_ITEMS[mCurrentIndex], bubbleX, mTouchY - (bfm.ascent + bfm.descent) / 2, mBubbleTextPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
