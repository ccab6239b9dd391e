/*
 * Base activity for a list screen that pairs a presenter with a BaseGuideAdapter and an optional
 * pull-to-refresh layout. initEvent builds the adapter and wires its item rendering, payload
 * binding and clicks back to this activity's hooks. It then binds the adapter to the RecyclerView
 * from createRecycler and starts the first load. setData closes the refresh header after a refresh
 * and hands the list to the adapter, which decides between replacing and appending.
 */
package com.zalmenex.www.dealerportal.adinnet.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmenex.www.dealerportal.adinnet.utils.RxDataUtils;
import com.zalmenex.www.dealerportal.adinnet.widget.FixLoadMoreView;
import com.zalmenex.www.dealerportal.adinnet.widget.PtrClassicRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseLCEAct<M, P extends BaseLoadMorePresenter<V>, V extends BaseMvpLCEView<M>>
        extends BaseMvpAct<V, P>
        implements BaseMvpLCEView<M> {

    private PtrClassicRefreshLayout ptrFrameLayout;
    private BaseGuideAdapter<M, BaseViewHolder> adapter;
    private boolean mRefreshEnable = true;

    public BaseGuideAdapter<M, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    protected void initEvent() {
        adapter = new BaseGuideAdapter<M, BaseViewHolder>(getItemLayout()) {

            @Override
            protected void convert(BaseViewHolder helper, M item) {
                BaseLCEAct.this.convert(helper, item);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder viewHolder, int position, List<Object> payloads) {
                // Any non-empty payload is read as a Boolean selection flag, and only
                // onBindViewHolder(holder, selected) runs, skipping convert. Payloads given to
                // notifyItemChanged must therefore be Boolean.
                if (payloads.isEmpty()) {
                    super.onBindViewHolder(viewHolder, position, payloads);
                } else {
                    BaseLCEAct.this.onBindViewHolder(viewHolder, !RxDataUtils.isEmpty(payloads) && (boolean) payloads.get(0));
                }
            }


            @Override
            protected ViewGroup.LayoutParams getLceLayoutParams() {
                return BaseLCEAct.this.getLceLayoutParams();
            }

            @Override
            public void initEmpty(TextView mEmptyView) {
            }

        };
        RecyclerView recyclerView = createRecycler();
        recyclerView.setLayoutManager(createLayoutManager());
        adapter.bindToRecyclerView(recyclerView);

        // The end footer is enabled only when the subclass shows it and load-more is on; with the
        // defaults, both are true.
        adapter.setShowLoadMoreEnd(getShowLoadMoreEnd() && getLoadMoreEnable());
        adapter.setLoadMoreView(new FixLoadMoreView());
        if (getLoadMoreEnable()) {
            adapter.setLoadMoreListener(new BaseGuideAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadData(false);
                }
            }, recyclerView);
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the item at the clicked position, not the index, to the subclass hook.
                BaseLCEAct.this.onItemClick(view, BaseLCEAct.this.adapter.getItem(position));
            }
        });
        // setPtrFrameLayout must be called before initEvent runs for pull-to-refresh to be wired.
        // Otherwise the first page loads directly with loadData(true).
        if (ptrFrameLayout != null) {
            ptrFrameLayout.setLastUpdateTimeRelateObject(this);
            ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadData(true);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Refresh is allowed only while setPullToRefreshEnable has not turned it off
                    // and the library's default content check passes.
                    return BaseLCEAct.this.mRefreshEnable && super.checkCanDoRefresh(frame, content, header);
                }
            });
            // autoRefresh starts the first load by triggering onRefreshBegin, which calls
            // loadData(true).
            ptrFrameLayout.autoRefresh();
        } else {
            loadData(true);
        }
    }


    protected void onBindViewHolder(BaseViewHolder viewHolder, boolean selected) {

    }

    protected ViewGroup.LayoutParams getLceLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 创建RecyclerView
     */
    protected abstract RecyclerView createRecycler();

    /**
     * 创建LayoutManager
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected boolean getLoadMoreEnable() {
        return true;
    }

    protected abstract int getItemLayout();

    /**
     * 条目渲染
     *
     * @param helper
     * @param item
     */
    protected abstract void convert(BaseViewHolder helper, M item);

    /**
     * true 为刷新  false 为加载更多
     *
     * @param type
     */
    @Override
    public void loadData(boolean type) {
        // All loading goes through the presenter; this activity issues no requests itself.
        getPresenter().loadData(type);
    }

    @Override
    public void setData(List<M> data, boolean b) {
        LoadingDialog.get().hideLoading();
        // Without a refresh layout, or when b is false, there is no header to close, but the data
        // still goes to the adapter.
        if (b && ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
        adapter.setDatas(data);
    }

    protected void setPtrFrameLayout(PtrClassicRefreshLayout ptrFrameLayout) {
        this.ptrFrameLayout = ptrFrameLayout;
    }

    public void setPullToRefreshEnable(boolean Enable) {
        mRefreshEnable = Enable;
    }

    protected abstract void onItemClick(View view, M item);

    public boolean getShowLoadMoreEnd() {
        return true;
    }

    protected abstract void initEmpty(TextView textView);

}
