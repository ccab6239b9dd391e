// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), not the real library:
// the footer row of a BaseQuickAdapter that loads more. A subclass names its layout and the three
// views in it (loading, failed, end); the one matching the state is shown.
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mStatus = STATUS_DEFAULT;
    private boolean mLoadEndGone;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    public void setLoadMoreStatus(int status) {
        mStatus = status;
    }

    public int getLoadMoreStatus() {
        return mStatus;
    }

    /** With true, the end state shows no footer row at all. */
    public final void setLoadMoreEndGone(boolean gone) {
        mLoadEndGone = gone;
    }

    public final boolean isLoadEndGone() {
        return mLoadEndGone;
    }

    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    /** Shows the view for the current state; the default and loading states both show "loading". */
    public void convert(View footer) {
        // In the default state this stub shows the loading view; the real LoadMoreView hides all
        // three.
        show(footer, getLoadingViewId(), mStatus == STATUS_DEFAULT || mStatus == STATUS_LOADING);
        show(footer, getLoadFailViewId(), mStatus == STATUS_FAIL);
        show(footer, getLoadEndViewId(), mStatus == STATUS_END);
    }

    private static void show(View footer, int id, boolean visible) {
        View view = id != 0 ? footer.findViewById(id) : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
