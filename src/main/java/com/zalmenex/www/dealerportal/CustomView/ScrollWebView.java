package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scroll position: at the top, at the bottom of the page, or
 * anywhere between.
 */
public class ScrollWebView extends WebView {

    public interface OnScrollChangeListener {
        void onPageTop(int l, int t, int oldl, int oldt);

        void onPageEnd(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener mListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        // getContentHeight is in CSS pixels; the scale turns it into view pixels.
        float contentHeight = getContentHeight() * getScale();
        float bottom = getHeight() + getScrollY();
        // Top is tested first, so a page shorter than the view reports onPageTop, not onPageEnd.
        if (t == 0) {
            mListener.onPageTop(l, t, oldl, oldt);
        } else if (contentHeight > 0 && contentHeight - bottom < 1) {
            mListener.onPageEnd(l, t, oldl, oldt);
        } else {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
