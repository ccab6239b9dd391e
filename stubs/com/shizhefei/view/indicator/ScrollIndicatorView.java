// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator), not the real library:
// a horizontally scrolling row of tabs that draws its ScrollBar under the selected tab and slides
// it along while the coupled pager scrolls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final LinearLayout mTabs;
    private IndicatorAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnTransitionListener mOnTransitionListener;
    private ScrollBar mScrollBar;
    private boolean mSplitAuto;
    private int mSelected = -1;
    /** Where the bar is drawn: the pager's left page and how far it has moved to the next one. */
    private int mScrollPosition;
    private float mScrollOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** true: the tabs share the full width equally; false: each tab is as wide as its content. */
    public void setSplitAuto(boolean splitAuto) {
        mSplitAuto = splitAuto;
        setFillViewport(splitAuto);
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    private LinearLayout.LayoutParams tabParams() {
        return mSplitAuto ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        mAdapter = adapter;
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                buildTabs();
            }
        });
        buildTabs();
    }

    /** Asks the adapter for every tab, handing back the old tab at that position to reuse. */
    private void buildTabs() {
        View[] old = new View[mTabs.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = mTabs.getChildAt(i);
        }
        mTabs.removeAllViews();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = mAdapter.getView(i, i < old.length ? old[i] : null, mTabs);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position, true);
                }
            });
            mTabs.addView(tab, tabParams());
        }
        // The first tab is selected without telling the listener, as nothing was selected before.
        mSelected = count == 0 ? -1 : Math.min(Math.max(mSelected, 0), count - 1);
        showSelection();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        mOnTransitionListener = listener;
    }

    @Override
    public View getItemView(int position) {
        return position >= 0 && position < mTabs.getChildCount() ? mTabs.getChildAt(position) : null;
    }

    @Override
    public int getCurrentItem() {
        return mSelected;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        if (item < 0 || item >= mTabs.getChildCount() || item == mSelected) {
            return;
        }
        int preSelect = mSelected;
        mSelected = item;
        showSelection();
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(getItemView(item), item, preSelect);
        }
        // The listener may have moved the selection again; report whatever is selected now.
        if (mOnTransitionListener != null) {
            for (int i = 0; i < mTabs.getChildCount(); i++) {
                mOnTransitionListener.onTransition(mTabs.getChildAt(i), i, i == mSelected ? 1f : 0f);
            }
        }
    }

    /** Marks the selected tab, moves the bar under it and scrolls it into view. */
    private void showSelection() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == mSelected);
        }
        if (mSelected >= 0) {
            mScrollPosition = mSelected;
            mScrollOffset = 0;
            final View tab = mTabs.getChildAt(mSelected);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position < 0 || position >= mTabs.getChildCount()) {
            return;
        }
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        invalidate();
        if (mOnTransitionListener != null) {
            mOnTransitionListener.onTransition(mTabs.getChildAt(position), position, 1f - positionOffset);
            if (positionOffset > 0 && position + 1 < mTabs.getChildCount()) {
                mOnTransitionListener.onTransition(mTabs.getChildAt(position + 1), position + 1, positionOffset);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The bar follows onPageScrolled alone; the scroll state changes nothing here.
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = mTabs.getChildCount();
        if (mScrollBar == null || mSelected < 0 || count == 0) {
            return;
        }
        View tab = mTabs.getChildAt(Math.min(mScrollPosition, count - 1));
        float center = tab.getLeft() + tab.getWidth() / 2f;
        float tabWidth = tab.getWidth();
        if (mScrollOffset > 0 && mScrollPosition + 1 < count) {
            View next = mTabs.getChildAt(mScrollPosition + 1);
            center += (next.getLeft() + next.getWidth() / 2f - center) * mScrollOffset;
            tabWidth += (next.getWidth() - tabWidth) * mScrollOffset;
        }
        int width = mScrollBar.getWidth((int) tabWidth);
        int height = mScrollBar.getHeight(tab.getHeight());
        if (width <= 0 || height <= 0) {
            return;
        }
        View bar = mScrollBar.getSlideView();
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        bar.layout(0, 0, width, height);
        float top = mScrollBar.getGravity() == ScrollBar.Gravity.TOP ? mTabs.getTop() : mTabs.getBottom() - height;
        canvas.save();
        canvas.translate(mTabs.getLeft() + center - width / 2f, top);
        bar.draw(canvas);
        canvas.restore();
    }
}
