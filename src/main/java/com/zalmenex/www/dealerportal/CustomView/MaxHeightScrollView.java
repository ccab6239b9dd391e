/*
 * Scroll view that grows with its content up to a height limit read from layout attributes and
 * scrolls beyond it; onMeasure swaps the parent's height constraint for an AT_MOST constraint of
 * that limit.
 */
package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zalmenex.www.dealerportal.R;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Fallback in pixels, used when the layout gives no value for the styleable's first attribute.
     */
    private final int defaultHeight = 200;
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode())
            init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode())
            init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = typedArray.getDimensionPixelSize(0, defaultHeight);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the view be shorter than the cap: with maxHeight 300 px, 120 px of content
        // gives a 120 px view, while 800 px of content gives a 300 px view that scrolls.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
