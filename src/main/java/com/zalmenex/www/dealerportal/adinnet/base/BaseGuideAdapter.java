/*
 * Extends BaseQuickAdapter with a built-in empty view and page-based loading. The constructor
 * inflates a loading and empty layout and installs it as the adapter's empty view. setDatas
 * decides whether a list replaces the data or is appended as a page. setLoadMoreListener sets an
 * isLoadMore flag when the library asks for more, and the next setDatas call consumes that flag,
 * appending the list and clearing the flag.
 */
package com.zalmenex.www.dealerportal.adinnet.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.adinnet.utils.RxDataUtils;

import java.util.List;

/**
 * Description:自定义BaseAdapter,可以自定义布局(loading/no_data/error)
 */
public abstract class BaseGuideAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    protected static final int LCE_LOADING = 0;
    protected static final int LCE_EMPTY = 1;
    protected static final int LCE_ERROR = 2;
    private View mEmptyView;
    private View lceView;
    private boolean isShowLoadMore = true;

    public BaseGuideAdapter(int layoutResId) {
        super(layoutResId);
        initLCEView();
    }

    public BaseGuideAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        initLCEView();
    }

    public BaseGuideAdapter(List<T> data) {
        super(data);
        initLCEView();
    }

    /**
     * Inflation uses the current activity from AppManager, so an adapter must be constructed while
     * an activity is current.
     */
    private Context getContext() {
        return AppManager.getAppManager().currentActivity();
    }

    private void initLCEView() {
        lceView = View.inflate(getContext(), R.layout.layout_lce_view, null);
        mEmptyView = lceView.findViewById(R.id.lce_empty);
        // Runs inside the superclass constructor, so subclass fields are not yet assigned when
        // initEmpty is called. It runs before setLCEView, so any text it sets decides whether the
        // empty view is visible.
        initEmpty((TextView) mEmptyView);
        setLCEView(LCE_LOADING);
    }

    @SuppressWarnings("All")
    protected void setLCEView(int state) {
        // Visibility depends only on whether the empty TextView holds text.
        setVisible(mEmptyView, !TextUtils.isEmpty(((TextView) mEmptyView).getText()));
        setEmptyView(lceView);
    }

    private void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    private boolean isLoadMore;
    private OnLoadMoreListener listener;

    public void setLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        this.listener = listener;
        setOnLoadMoreListener(new RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                if (BaseGuideAdapter.this.listener != null)
                    BaseGuideAdapter.this.listener.onLoadMoreRequested();
            }
        }, recyclerView);

    }

    public void setShowLoadMoreEnd(boolean isShowLoadMore) {
        this.isShowLoadMore = isShowLoadMore;
    }

    public void setDatas(List<T> list) {
        LoadingDialog.get().hideLoading();
        if (isLoadMore) {
            if (RxDataUtils.isEmpty(list)) {
                // loadMoreEnd's flag hides the end footer, so passing the negation shows the
                // footer when isShowLoadMore is true.
                loadMoreEnd(!isShowLoadMore);
            } else {
                loadMoreComplete();
                addData(list);
            }
            isLoadMore = false;
        } else {
            if (!RxDataUtils.isEmpty(list)) {
                setNewData(list);
                // A first page under 20 items is taken as the whole list. For example, 12 items
                // end load-more at once, while 20 items leave it open.
                if (list.size() < 20) {
                    loadMoreEnd(!isShowLoadMore);
                }
            } else {
                setNewData(list);
                setLCEView(LCE_EMPTY);
            }
        }
    }

    protected abstract ViewGroup.LayoutParams getLceLayoutParams();

    public abstract void initEmpty(TextView mEmptyView);

    public interface OnLoadMoreListener {

        void onLoadMoreRequested();
    }
}
