/*
 * init builds the header and footer in code and makes the list its own scroll listener, forwarding
 * to any outside one. The header's visible part is just the layout height of mHeaderView.
 * onTouchEvent grows it by a damped finger distance, or sums upward travel for the footer. On
 * release it starts a refresh or a load and calls resetHeaderHeight. The Scroller then animates
 * the height back through computeScroll. mPullRefreshing and mPullLoading keep rounds from
 * overlapping: a load cannot start while a refresh runs, and stopRefresh or stopLoadMore clears
 * the flags.
 */
package com.zalmenex.www.dealerportal.CustomView.RefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. A header row always sits at position 0 (item
 * clicks on data rows therefore arrive as adapter position + 1); it opens when pulled down from
 * the top and, released far enough, calls onRefresh. The footer, shown only while loading more is
 * enabled, calls onLoadMore when tapped, when pulled up at the end of the list, or (with auto load
 * on) as soon as the last row scrolls into view. The owner ends each round with stopRefresh or
 * stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * States shared by header and footer: idle, ready (releasing now would trigger), and working.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_WORKING = 2;
    // A finger move of 1.8 px opens the header by 1 px, so the pull feels heavier than a scroll.
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Milliseconds for the header to slide back.
     */
    private static final int SCROLL_DURATION = 300;
    /**
     * Upward finger travel, in dp, needed before releasing triggers load-more.
     */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;

    /**
     * May stay null; the callbacks are then skipped, but the working states are still set.
     */
    private IXListViewListener mListener;
    /**
     * Kept apart because the list registers itself as the real scroll listener and forwards to
     * this one.
     */
    private OnScrollListener mScrollListener;
    private final Scroller mScroller;

    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * Measured once in init; it is the pull threshold and the height the header rests at while
     * refreshing.
     */
    private int mHeaderContentHeight;
    private int mHeaderState = STATE_NORMAL;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private int mFooterState = STATE_NORMAL;
    /**
     * Ensures the footer is added only once across repeated setAdapter calls.
     */
    private boolean mFooterAdded;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mEnableAutoLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;

    /**
     * -1 means no gesture is being tracked; onTouchEvent seeds it from the next event.
     */
    private float mLastY = -1;
    /**
     * Upward finger travel in px at the end of the list, reset on each down and release.
     */
    private float mPullUpDistance;
    /**
     * Row count from the last onScroll, header and footer rows included; onTouchEvent uses it to
     * tell when the footer row is visible.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Animates only the header height, decelerating toward the end; this constructor does not
        // chain to the three-argument one, so each sets up the Scroller and calls init.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        init(context);
    }

    private void init(Context context) {
        // Calls the superclass directly because this class's override only stores an outside
        // listener.
        super.setOnScrollListener(this);

        // Header: an outer row whose height is the visible part, with the content pinned to its
        // bottom edge so it slides into view as the row grows.
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderContent.setPadding(0, dp(10), 0, dp(10));
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(INVISIBLE);
        mHeaderContent.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(dp(10), 0, dp(34), 0);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderHint.setTextColor(0xff666666);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mHeaderTime.setTextColor(0xff999999);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        mHeaderContent.addView(texts);
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header row starts at height 0, fully hidden.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added with no data and as not selectable, so it takes position 0 without being clickable
        // as an item.
        addHeaderView(mHeaderView, null, false);

        // Measured unconstrained before any layout to get the content's natural height.
        mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderContentHeight = mHeaderContent.getMeasuredHeight();

        mFooterView = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setPadding(0, dp(12), 0, dp(12));
        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setVisibility(GONE);
        mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        mFooterHint = new TextView(context);
        mFooterHint.setText("查看更多");
        mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterHint.setTextColor(0xff666666);
        mFooterHint.setPadding(dp(8), 0, 0, 0);
        mFooterContent.addView(mFooterHint);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true); the footer row itself stays in the list.
        mFooterContent.setVisibility(GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            // On older platform versions a footer can only be added before setAdapter.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stored rather than passed to the superclass, so the list's own scroll handling stays in
        // place.
        mScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the content's space; with refresh disabled onTouchEvent no longer opens
        // the header.
        mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling also clears a running load, so a later stopLoadMore does nothing.
        if (!enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(GONE);
        } else {
            setFooterState(STATE_NORMAL);
            mFooterContent.setVisibility(VISIBLE);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("上次更新：" + (time == null ? "" : time));
    }

    /**
     * Opens the header in its working state and runs onRefresh at once, as a completed pull would.
     */
    public void autoRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        // Stops any slide-back still running so computeScroll cannot shrink the header just
        // opened.
        mScroller.forceFinished(true);
        setHeaderVisibleHeight(mHeaderContentHeight);
        mPullRefreshing = true;
        setHeaderState(STATE_WORKING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // Blocks a second load and any load while a refresh runs.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_WORKING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture may reach the list without a down event first, so the first event seen seeds
        // the position.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Taken only at the top of the list, with the header already open or the finger
                // moving down. A 36 px move opens the header by 20 px; an upward move shrinks an
                // open header.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
                    // Ready once the header is pulled past its natural height.
                    setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
                    // Keep the list itself still while the header is being pulled.
                    setSelection(0);
                    // Returning here skips the superclass, so the list does not scroll along with
                    // the pull.
                    return true;
                }
                // The last visible row is the footer (count − 1), and the finger moves up. At
                // density 3 the threshold is 150 px: three moves of −60 px sum to 180 and turn the
                // footer ready.
                if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1 && deltaY < 0) {
                    mPullUpDistance -= deltaY;
                    setFooterState(mPullUpDistance > dp(PULL_LOAD_MORE_DELTA_DP) ? STATE_READY : STATE_NORMAL);
                }
                break;
            // Besides up and cancel, any other action such as a second finger landing also ends
            // the tracked gesture here.
            default:
                // Finger lifted or gesture cancelled.
                mLastY = -1;
                // A release with the header open beyond its natural height starts a refresh.
                if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
                        && getHeaderVisibleHeight() > mHeaderContentHeight) {
                    mPullRefreshing = true;
                    setHeaderState(STATE_WORKING);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                // Runs after mPullRefreshing is set, so a refresh that just started slides to
                // natural height instead of closing.
                resetHeaderHeight();
                // A footer left ready by the pull-up starts the load on release.
                if (mFooterState == STATE_READY) {
                    startLoadMore();
                }
                mPullUpDistance = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the slide runs, each frame sets the header height and requests another frame until
        // the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            setHeaderVisibleHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Auto load fires when scrolling stops with the last row, the footer, in view; getCount
        // includes header and footer rows.
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for the pull-up check in onTouchEvent.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        // Clamped at 0: with height 10 and a −36 px move, 10 − 20 = −10 becomes 0.
        params.height = Math.max(0, height);
        mHeaderView.setLayoutParams(params);
    }

    /**
     * Slides the header back: shut, or to its full height while a refresh is still running.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing to do when shut, or when refreshing and already at or under the resting height.
        if (height == 0 || (mPullRefreshing && height <= mHeaderContentHeight)) {
            return;
        }
        // For example, released at 150 px with a 60 px natural height while refreshing, it scrolls
        // from 150 by −90 over 300 ms.
        int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // invalidate leads to computeScroll, which drives the animation.
        invalidate();
    }

    private void setHeaderState(int state) {
        // Repeated states are skipped, since ACTION_MOVE sets the state on every event.
        if (state == mHeaderState) {
            return;
        }
        mHeaderState = state;
        mHeaderProgress.setVisibility(state == STATE_WORKING ? VISIBLE : INVISIBLE);
        if (state == STATE_READY) {
            mHeaderHint.setText("松开刷新数据");
        } else if (state == STATE_WORKING) {
            mHeaderHint.setText("正在加载...");
        } else {
            mHeaderHint.setText("下拉刷新");
        }
    }

    private void setFooterState(int state) {
        // Unlike the header, the footer state is applied even when unchanged.
        mFooterState = state;
        mFooterProgress.setVisibility(state == STATE_WORKING ? VISIBLE : GONE);
        if (state == STATE_READY) {
            mFooterHint.setText("松开载入更多");
        } else if (state == STATE_WORKING) {
            mFooterHint.setText("正在加载...");
        } else {
            mFooterHint.setText("查看更多");
        }
    }

    private int dp(int value) {
        // The value times the display density, truncated; 50 dp at density 3 is 150 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
