/*
 * Keeps pull-to-refresh and load-more state on top of a ListView. The header's layout-params
 * height is the only record of how far it is open: touch moves change it directly, and a Scroller
 * animates it in computeScroll when the finger lifts or a refresh ends. mRefreshing gates both
 * pulls and load-more, while the footer's own loading flag stops the load-more listener being
 * called twice in one round. The class registers itself as the list's scroll listener and forwards
 * each event to the listener set through setOnScrollListener. Pulls work only once both
 * setHeadable and setOnRefreshStartListener have been called.
 */
package com.zalmenex.www.dealerportal.CustomView.ZrcListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.zalmenex.www.dealerportal.CustomView.ZrcListView.util.SimpleFooter;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.util.SimpleHeader;

/**
 * ListView with an optional pull-to-refresh header (setHeadable) and an optional load-more footer
 * (setFootable). Header and footer are not counted in the positions given to this class's
 * OnItemClickListener, so those match the adapter's positions.
 *
 * Refresh: a pull released past the header's height, or refresh(), opens the header in its
 * spinning state and calls the refresh listener; setRefreshSuccess/setRefreshFail show a message
 * and close it. Load more: startLoadMore switches it on, and the load-more listener is called when
 * the footer comes into view; setLoadMoreSuccess ends that round (the next one starts when the
 * footer is reached again) and stopLoadMore switches loading more off and hides the footer.
 */
public class ZrcListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Shared by the refresh and load-more callbacks.
     */
    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    /**
     * Drag distance is divided by this, so 18 px of finger travel opens the header 10 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Milliseconds the result message stays before the header closes.
     */
    private static final int RESULT_SHOW_TIME = 800;
    private static final int SCROLL_DURATION = 300;

    /**
     * Animates the header height, not the list's scroll position; computeScroll reads it.
     */
    private final Scroller mScroller;
    private SimpleHeader mHeader;
    private SimpleFooter mFooter;
    private OnStartListener mRefreshListener;
    private OnStartListener mLoadMoreListener;
    /**
     * Holds the caller's listener, since the real slot is taken by this class.
     */
    private OnScrollListener mScrollListener;

    /**
     * Set by refresh and cleared by finishRefresh; blocks pulls, a second refresh and load-more.
     */
    private boolean mRefreshing;
    private boolean mLoadMoreEnabled;
    /**
     * -1 means no position recorded for the current gesture.
     */
    private float mLastY = -1;

    /**
     * Posted after a result; removed whenever a new pull or refresh begins, so a stale close
     * cannot shrink the header.
     */
    private final Runnable mCloseHeader = new Runnable() {
        @Override
        public void run() {
            scrollHeaderTo(0);
        }
    };

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Goes to super because the overridden setter only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);
    }

    public void setHeadable(SimpleHeader header) {
        if (mHeader != null) {
            removeHeaderView(mHeader);
        }
        mHeader = header;
        // Starts closed at height 0; not selectable, as false is passed below.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    public void setFootable(SimpleFooter footer) {
        if (mFooter != null) {
            removeFooterView(mFooter);
        }
        mFooter = footer;
        // A footer set after startLoadMore is shown at once; otherwise it stays at height 0.
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mLoadMoreEnabled ? footer.getFooterHeight() : 0));
        addFooterView(footer, null, false);
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example with one header, 10 data rows and a footer: list position 3 gives data
                // position 2, while position 0 (header) or 11 (footer) gives -1 or 10 and is
                // dropped.
                int dataPosition = position - getHeaderViewsCount();
                ListAdapter adapter = getAdapter();
                int dataCount = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
                if (dataPosition >= 0 && dataPosition < dataCount) {
                    listener.onItemClick(ZrcListView.this, view, dataPosition, id);
                }
            }
        });
    }

    /**
     * Starts a refresh as a completed pull would, header or not.
     */
    public void refresh() {
        // A call during a refresh is ignored and the listener is not called again.
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (mHeader != null) {
            // The pending close and any running animation are cancelled so neither shrinks the
            // header after it is set.
            removeCallbacks(mCloseHeader);
            mScroller.forceFinished(true);
            setHeaderHeight(mHeader.getRefreshHeight());
            mHeader.setState(SimpleHeader.STATE_REFRESHING, null);
            setSelection(0);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onStart();
        }
    }

    public void setRefreshSuccess(String message) {
        finishRefresh(message);
    }

    public void setRefreshFail(String message) {
        finishRefresh(message);
    }

    private void finishRefresh(String message) {
        // Cleared first, even with no header, so pulls and load-more can start again; success and
        // failure both show the message and close after RESULT_SHOW_TIME ms.
        mRefreshing = false;
        if (mHeader == null) {
            return;
        }
        mHeader.setState(SimpleHeader.STATE_RESULT, message);
        removeCallbacks(mCloseHeader);
        postDelayed(mCloseHeader, RESULT_SHOW_TIME);
    }

    public void startLoadMore() {
        // Loading starts only on a later scroll callback that finds the last row visible.
        mLoadMoreEnabled = true;
        setFooterShown(true);
    }

    public void stopLoadMore() {
        mLoadMoreEnabled = false;
        if (mFooter != null) {
            // Clearing the loading flag lets a later startLoadMore trigger a new round.
            mFooter.setLoading(false);
        }
        setFooterShown(false);
    }

    public void setLoadMoreSuccess() {
        // Only the loading flag changes; the listener is not called again until onScroll finds the
        // last row again.
        if (mFooter != null) {
            mFooter.setLoading(false);
        }
    }

    private boolean isLoadingMore() {
        return mFooter != null && mFooter.isLoading();
    }

    private void setFooterShown(boolean shown) {
        if (mFooter == null) {
            return;
        }
        ViewGroup.LayoutParams params = mFooter.getLayoutParams();
        params.height = shown ? mFooter.getFooterHeight() : 0;
        mFooter.setLayoutParams(params);
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnabled || isLoadingMore() || mRefreshing || mFooter == null) {
            return;
        }
        ListAdapter adapter = getAdapter();
        // The count includes header and footer rows, so the footer row itself must be visible:
        // with one header, 20 items and a footer the count is 22 and the last visible position
        // must reach 21.
        if (adapter == null || getLastVisiblePosition() < adapter.getCount() - 1) {
            return;
        }
        // Set before posting so further onScroll calls in the same pass do not post a second call.
        mFooter.setLoading(true);
        // Posted, as this runs from inside a layout pass and the listener may change the data.
        post(new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onStart();
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // With nothing on screen yet the last-row test would mean nothing.
        if (visibleItemCount > 0) {
            checkLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without both a header and a refresh listener the list behaves as a plain ListView.
        if (mHeader == null || mRefreshListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded start, such as when ACTION_DOWN was not seen here,
                // begins from this point with a zero delta.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = getHeaderHeight();
                // Pulls only when the top row is shown and the header is already open or the
                // finger moves down; an upward move shrinks an open header to 0 before the list
                // scrolls normally.
                if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    removeCallbacks(mCloseHeader);
                    mScroller.forceFinished(true);
                    // Example: header at 0 and a 90 px downward move gives a height of 50.
                    setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
                    mHeader.setPullProgress(getHeaderHeight() / (float) mHeader.getRefreshHeight());
                    setSelection(0);
                    // Consumed so the list does not also scroll under the pull.
                    return true;
                }
                break;
            default:
                // Any other action, including ACTION_UP and ACTION_CANCEL, ends the gesture.
                mLastY = -1;
                if (!mRefreshing && getHeaderHeight() > 0) {
                    // At or past the refresh height, refresh() sets exactly that height, so the
                    // scroll after it covers no distance; below it the header animates back to 0.
                    if (getHeaderHeight() >= mHeader.getRefreshHeight()) {
                        refresh();
                        scrollHeaderTo(mHeader.getRefreshHeight());
                    } else {
                        scrollHeaderTo(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller's current value into the header height; postInvalidate
        // keeps frames coming until it finishes.
        if (mScroller.computeScrollOffset()) {
            setHeaderHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    private void scrollHeaderTo(int target) {
        if (mHeader == null) {
            return;
        }
        int height = getHeaderHeight();
        // Closing outside a refresh puts the header back to rest as the animation starts.
        if (target == 0 && !mRefreshing) {
            mHeader.setState(SimpleHeader.STATE_REST, null);
        }
        // Runs from the current height, e.g. 180 down to 0 over 300 ms on a decelerating curve.
        mScroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
        invalidate();
    }

    private int getHeaderHeight() {
        return mHeader == null ? 0 : mHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        // Heights below 0 from upward drags are clamped to 0; a header must already be set.
        params.height = Math.max(0, height);
        mHeader.setLayoutParams(params);
    }
}
