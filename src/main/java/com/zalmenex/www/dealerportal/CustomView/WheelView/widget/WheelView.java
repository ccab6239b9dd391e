/*
 * Drives a ListView-based picker together with ArrayWheelAdapter. The view owns the row height,
 * visible row count, loop flag and style, and pushes them into the adapter in setWheelAdapter,
 * setStyle, setWheelSize and setLoop, so the adapter's blank padding rows and row heights follow
 * the wheel. Scrolling feeds two paths: every scroll frame restyles the row nearest the middle
 * line, and an idle scroll state either snaps the list to a row boundary or, once aligned, records
 * the middle row's data index and calls the listener. setWheelAdapter must come before
 * setWheelData, which throws otherwise; setCurrentPosition moves the wheel without calling the
 * listener.
 */
package com.zalmenex.www.dealerportal.CustomView.WheelView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.WheelView.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * A vertical picker wheel built on ListView. It shows an odd number of rows (3 unless set
 * otherwise); the middle one is the selection. When a fling or drag comes to rest the wheel snaps
 * to the nearest row and reports it, with its data index, to the OnWheelItemSelectedListener,
 * also when that row was already selected.
 */
public class WheelView<T> extends ListView {

    /**
     * Chooses the frame dispatchDraw paints over the middle row: Holo draws two bars, Common an
     * outlined rectangle, None nothing.
     */
    public enum Skin {
        Common, Holo, None
    }

    /**
     * position is a data index, never a list row, so padding rows and loop repeats do not show
     * through.
     */
    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /**
     * Colours and sizes of the wheel; text sizes are in sp.
     */
    public static class WheelViewStyle {
        /**
         * Applied as the view background only inside setStyle; the default instance the view
         * starts with is never applied.
         */
        public int backgroundColor = 0;
        /**
         * Also used by the Common skin; dispatchDraw raises a width under 1 to 1.
         */
        public int holoBorderColor = 0xff959595;
        public int holoBorderWidth = 1;
        public int textColor = 0xffb3b3b3;
        public int selectedTextColor = 0xff333333;
        public int textSize = 16;
        public int selectedTextSize = 16;
        public int gravity = Gravity.CENTER;
    }

    /**
     * Null until setWheelAdapter; most methods return early while it is null.
     */
    private ArrayWheelAdapter<T> mAdapter;
    private OnWheelItemSelectedListener<T> mListener;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private Skin mSkin = Skin.None;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Odd once set through setWheelSize; wheelSize / 2 is both the adapter's blank rows at each
     * end and the middle row's offset from the first visible row, so the default 3 gives one blank
     * row at each end.
     */
    private int mWheelSize = 3;
    /**
     * Pixels from 40dp; the view's height is this times mWheelSize.
     */
    private int mItemHeight;
    private boolean mLoop;
    /**
     * Data index of the selection, clamped by setCurrentPosition and updated by settle.
     */
    private int mCurrentPosition = 0;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Dividers, selector and over-scroll are switched off so rows stack at exactly mItemHeight and
     * the first child's top alone tells how far the list is from a row boundary, which settle
     * relies on.
     */
    private void init() {
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                highlightMiddle();
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.setItemHeight(mItemHeight);
        // With 3 rows this is one blank row above the first item and one below the last, so either
        // end can sit in the middle.
        adapter.setPadding(mWheelSize / 2);
        adapter.setLoop(mLoop);
        adapter.setStyle(mStyle);
        super.setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        mSkin = skin == null ? Skin.None : skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style == null ? new WheelViewStyle() : style;
        setBackgroundColor(mStyle.backgroundColor);
        if (mAdapter != null) {
            mAdapter.setStyle(mStyle);
        }
        invalidate();
    }

    /**
     * Rows shown at once; an even number is raised to the next odd one.
     */
    public void setWheelSize(int wheelSize) {
        // Example: 4 becomes 5, giving 2 padding rows; 5 stays 5.
        mWheelSize = wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize;
        if (mAdapter != null) {
            mAdapter.setPadding(mWheelSize / 2);
        }
        // onMeasure derives the height from the row count, so a new layout is needed.
        requestLayout();
    }

    /**
     * Loop mode: the last item is followed by the first again.
     */
    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mAdapter != null) {
            mAdapter.setLoop(loop);
            // Re-selects the same index because topRowFor depends on the loop flag: the index
            // itself in plain mode, a row in the middle repeat in loop mode.
            setCurrentPosition(mCurrentPosition);
        }
    }

    public void setWheelData(List<T> data) {
        if (mAdapter == null) {
            throw new IllegalStateException("setWheelAdapter must come before setWheelData");
        }
        mAdapter.setData(data);
        setCurrentPosition(0);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    /**
     * Turns the wheel to a data index without telling the listener.
     */
    public void setCurrentPosition(int position) {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getDataCount();
        // Example with 5 items: 9 becomes 4 and -2 becomes 0; empty data gives 0.
        mCurrentPosition = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
        // The top row goes first; the padding rows then put the data item wheelSize / 2 rows
        // lower, in the middle, which is the row styled as selected.
        setSelection(topRowFor(mCurrentPosition));
        mAdapter.setSelectedRow(topRowFor(mCurrentPosition) + mWheelSize / 2);
        mAdapter.notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public T getSelectionItem() {
        if (mAdapter == null || mAdapter.getDataCount() == 0) {
            return null;
        }
        return mAdapter.getData(mCurrentPosition);
    }

    /**
     * Example in loop mode with 7 items and 3 rows: getCount is 7000, 7000 / 2 / 7 * 7 is 3500, so
     * index 2 gives middle row 3502 and top row 3501, and 3502 % 7 is 2 as rowToIndex expects.
     */
    private int topRowFor(int index) {
        if (mAdapter.isLoop()) {
            int size = mAdapter.getDataCount();
            // Start in the middle repeat; the middle row is wheelSize/2 below the top one.
            int middle = mAdapter.getCount() / 2 / size * size + index;
            return middle - mWheelSize / 2;
        }
        return index;
    }

    /**
     * Snaps a partly scrolled row into place; once aligned, reports the middle row.
     */
    private void settle() {
        View first = getChildAt(0);
        if (first == null || mAdapter == null || mAdapter.getDataCount() == 0) {
            return;
        }
        int top = first.getTop();
        if (top != 0) {
            // The first child's top is zero or negative. With 120 px rows, a top of -50 gives -50,
            // showing that row whole; -80 gives 40, moving on to the next row.
            int offset = -top < mItemHeight / 2 ? top : top + mItemHeight;
            if (offset != 0) {
                // Returns without reporting; this relies on the list going idle again after the
                // smooth scroll so settle runs once more, now aligned.
                smoothScrollBy(offset, 100);
                return;
            }
        }
        int middleRow = getFirstVisiblePosition() + mWheelSize / 2;
        int index = mAdapter.rowToIndex(middleRow);
        // A blank padding row in the middle keeps the previous selection and calls no listener.
        if (index < 0) {
            return;
        }
        mCurrentPosition = index;
        mAdapter.setSelectedRow(middleRow);
        highlightMiddle();
        // Called on every aligned stop, even when the index has not changed.
        if (mListener != null) {
            mListener.onItemSelected(index, mAdapter.getData(index));
        }
    }

    /**
     * Restyles the visible rows so the one nearest the middle line reads as selected.
     */
    private void highlightMiddle() {
        if (mAdapter == null) {
            return;
        }
        // Half the view's height: with 3 rows of 120 px it is 180, the centre of the second row.
        int centre = mItemHeight * mWheelSize / 2;
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - centre);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        // The second pass restyles every visible row, clearing the selected style left on recycled
        // rows or on a row that has moved off the middle.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                mAdapter.applyStyle((TextView) child, i == best);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly wheelSize rows, whatever the layout asks; the width is
        // measured as given.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The frame covers the middle row: with 3 rows of 120 px, from 120 to 240.
        int top = mItemHeight * (mWheelSize / 2);
        int bottom = top + mItemHeight;
        if (mSkin == Skin.Holo) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mStyle.holoBorderColor);
            int width = Math.max(1, mStyle.holoBorderWidth);
            canvas.drawRect(0, top, getWidth(), top + width, mPaint);
            canvas.drawRect(0, bottom - width, getWidth(), bottom, mPaint);
        } else if (mSkin == Skin.Common) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mStyle.holoBorderColor);
            mPaint.setStrokeWidth(Math.max(1, mStyle.holoBorderWidth));
            canvas.drawRect(0, top, getWidth(), bottom, mPaint);
        }
    }
}
