// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), not the real library: a ViewGroup that
// holds one content view, lets it be pulled down to refresh and up to load more, and calls the
// listener. The header and footer come from the layout file or from the creators that the
// Application sets; without them the content still moves, just with nothing shown behind it.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * The library's class also acts as a nested-scrolling parent, so nested scrolling children can
 * drive the pull; this stub starts a pull only from its own touch handling.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;
    /** Finger travel counts half, so the content lags behind the finger. */
    private static final float DRAG_RATE = 0.5f;

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshLoadmoreListener mListener;
    private boolean mEnableLoadmore;
    private boolean mManualLoadmore;
    private boolean mNoMoreData;
    private int[] mPrimaryColors;
    private int mState = IDLE;
    /** How far the content is moved: above 0 pulled down, below 0 pulled up. */
    private int mOffset;
    private float mDownX, mDownY, mDragStartY;
    private int mDragStartOffset;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mListener = listener;
        // A load-more listener turns loading more on, unless the caller has already decided.
        if (!mManualLoadmore) {
            mEnableLoadmore = listener != null;
        }
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mManualLoadmore = true;
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        mPrimaryColors = colors;
        if (mHeader != null) {
            mHeader.setPrimaryColors(colors);
        }
        if (mFooter != null) {
            mFooter.setPrimaryColors(colors);
        }
        return this;
    }

    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /**
     * Opens the header and calls onRefresh after delayMillis (on the next main-thread turn at
     * least). Ignored, returning false, while a pull, refresh or load-more is under way.
     */
    @Override
    public boolean autoRefresh(int delayMillis) {
        if (mState != IDLE) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == IDLE) {
                    ensureHeaderAndFooter();
                    startRefresh();
                }
            }
        }, Math.max(delayMillis, 0));
        return true;
    }

    /** Closes the header after delayMillis; at once when it is 0. */
    @Override
    public SmartRefreshLayout finishRefresh(int delayMillis) {
        runAfter(delayMillis, new Runnable() {
            @Override
            public void run() {
                if (mState == REFRESHING) {
                    mState = IDLE;
                    if (mHeader != null) {
                        // In the library, the header's onFinish returns a delay that the layout
                        // waits before it collapses; in this stub onFinish returns nothing and the
                        // collapse starts at once.
                        mHeader.onFinish(SmartRefreshLayout.this);
                    }
                    animateTo(0);
                }
            }
        });
        return this;
    }

    /** Closes the footer after delayMillis; at once when it is 0. */
    @Override
    public SmartRefreshLayout finishLoadmore(int delayMillis) {
        runAfter(delayMillis, new Runnable() {
            @Override
            public void run() {
                if (mState == LOADING) {
                    mState = IDLE;
                    if (mFooter != null) {
                        mFooter.onFinish(SmartRefreshLayout.this);
                    }
                    animateTo(0);
                }
            }
        });
        return this;
    }

    /** Closes the footer; pulling up then only shows "no more data" and loads nothing. */
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        mNoMoreData = true;
        if (mFooter != null) {
            mFooter.setNoMoreData(true);
        }
        return finishLoadmore(0);
    }

    /** Clears the no-more-data mark and turns loading more back on. */
    public SmartRefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        mEnableLoadmore = true;
        if (mFooter != null) {
            mFooter.setNoMoreData(false);
        }
        return this;
    }

    private void runAfter(int delayMillis, Runnable action) {
        if (delayMillis <= 0) {
            action.run();
        } else {
            postDelayed(action, delayMillis);
        }
    }

    private void startRefresh() {
        mState = REFRESHING;
        animateTo(headerHeight());
        if (mHeader != null) {
            mHeader.onRefreshing(this);
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        } else {
            finishRefresh(0);
        }
    }

    private void startLoadmore() {
        mState = LOADING;
        animateTo(-footerHeight());
        if (mFooter != null) {
            mFooter.onLoading(this);
        }
        if (mListener != null) {
            mListener.onLoadmore(this);
        } else {
            finishLoadmore(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeaderAndFooter();
    }

    /** Takes a header or footer placed in the layout file, else asks the creators for one. */
    private void ensureHeaderAndFooter() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null && child instanceof RefreshHeader) {
                mHeader = (RefreshHeader) child;
            } else if (mFooter == null && child instanceof RefreshFooter) {
                mFooter = (RefreshFooter) child;
            }
        }
        // Without a creator, the library falls back to its own built-in default header and footer
        // views; this stub leaves the header or footer null instead.
        if (mHeader == null && sHeaderCreater != null) {
            mHeader = sHeaderCreater.createRefreshHeader(getContext(), this);
            if (mHeader != null) {
                addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        if (mFooter == null && sFooterCreater != null) {
            mFooter = sFooterCreater.createRefreshFooter(getContext(), this);
            if (mFooter != null) {
                addView(mFooter.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        if (mPrimaryColors != null) {
            if (mHeader != null) {
                mHeader.setPrimaryColors(mPrimaryColors);
            }
            if (mFooter != null) {
                mFooter.setPrimaryColors(mPrimaryColors);
            }
        }
        if (mFooter != null) {
            mFooter.setNoMoreData(mNoMoreData);
        }
    }

    private boolean isHeaderOrFooter(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    private View content() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount() && mContent == null; i++) {
                View child = getChildAt(i);
                if (!isHeaderOrFooter(child) && !(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)) {
                    mContent = child;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == content()) {
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (mHeader != null && child == mHeader.getView()) {
                // Translate: waits above the top edge; FixedBehind: sits under the content.
                int y = mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? top : top - h;
                child.layout(left, y, left + w, y + h);
            } else if (mFooter != null && child == mFooter.getView()) {
                int y = mFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind ? bottom - h : bottom;
                child.layout(left, y, left + w, y + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
        applyOffset();
    }

    private int headerHeight() {
        int h = mHeader != null ? mHeader.getView().getMeasuredHeight() : 0;
        return h > 0 ? h : dp(60);
    }

    private int footerHeight() {
        int h = mFooter != null ? mFooter.getView().getMeasuredHeight() : 0;
        return h > 0 ? h : dp(60);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void moveTo(int offset) {
        mOffset = offset;
        applyOffset();
        if (offset >= 0 && mHeader != null) {
            mHeader.onPulling(offset / (float) headerHeight(), offset, headerHeight());
        }
        if (offset <= 0 && mFooter != null) {
            mFooter.onPulling(-offset / (float) footerHeight(), -offset, footerHeight());
        }
    }

    private void applyOffset() {
        View content = content();
        if (content != null) {
            content.setTranslationY(mOffset);
        }
        if (mHeader != null && mHeader.getSpinnerStyle() != SpinnerStyle.FixedBehind) {
            mHeader.getView().setTranslationY(Math.max(mOffset, 0));
        }
        if (mFooter != null && mFooter.getSpinnerStyle() != SpinnerStyle.FixedBehind) {
            mFooter.getView().setTranslationY(Math.min(mOffset, 0));
        }
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** Whether v, or a view inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View v, int direction) {
        if (v == null || v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a pull once the finger has moved far enough up or down and the content is at its edge. */
    private boolean startDragIfNeeded(MotionEvent ev) {
        if (mState != IDLE) {
            return false;
        }
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && !canScroll(content(), -1)) {
            mState = PULL_DOWN;
        } else if (dy < 0 && mEnableLoadmore && !canScroll(content(), 1)) {
            mState = PULL_UP;
        } else {
            return false;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDragStartY = ev.getY();
        mDragStartOffset = mOffset;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                // The library damps the pull more strongly once it passes the header or footer
                // height, up to a maximum drag; this stub always moves the content by half the
                // finger travel, with no upper limit.
                int offset = mDragStartOffset + (int) ((ev.getY() - mDragStartY) * DRAG_RATE);
                if (mState == PULL_DOWN) {
                    moveTo(Math.max(offset, 0));
                } else if (mState == PULL_UP) {
                    moveTo(Math.min(offset, 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (mState == PULL_DOWN) {
            if (mOffset >= headerHeight()) {
                startRefresh();
            } else {
                mState = IDLE;
                animateTo(0);
            }
        } else if (mState == PULL_UP) {
            if (-mOffset >= footerHeight() && !mNoMoreData) {
                startLoadmore();
            } else {
                mState = IDLE;
                animateTo(0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
