package com.zalmenex.www.dealerportal.adinnet.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The load-more footer of the adinnet lists: a row of fixed height (so the list does not jump when
 * the state changes) holding, one at a time, a spinner with "正在加载...", the failure line and
 * the end line. The row is built in code; the three parts get their own view ids.
 */
public class FixLoadMoreView extends LoadMoreView {
    /**
     * The ids are made per instance at runtime, so they cannot clash with ids in the app's
     * layouts. The base class finds the three parts by these ids.
     */
    private final int mLoadingId = View.generateViewId();
    private final int mFailId = View.generateViewId();
    private final int mEndId = View.generateViewId();

    @Override
    public int getLayoutId() {
        // No layout file: createView builds the row.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return mLoadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return mFailId;
    }

    @Override
    protected int getLoadEndViewId() {
        return mEndId;
    }

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout row = new FrameLayout(context);
        // The row uses RecyclerView.LayoutParams because it is an item of the list. Its 48dp
        // height stays the same in every state.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));

        LinearLayout loading = new LinearLayout(context);
        loading.setId(mLoadingId);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context);
        loading.addView(progress, new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20)));
        TextView loadingText = line(context, "正在加载...");
        loadingText.setPadding(dp(context, 8), 0, 0, 0);
        loading.addView(loadingText);
        // All three parts fill the row and lie on top of each other in the FrameLayout, so they
        // must be shown one at a time.
        row.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView fail = line(context, "加载失败，请稍后重试");
        fail.setId(mFailId);
        row.addView(fail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView end = line(context, "没有更多数据了");
        end.setId(mEndId);
        row.addView(end, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return row;
    }

    private static TextView line(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Opaque mid grey; the leading ff is the alpha.
        view.setTextColor(0xff999999);
        return view;
    }

    private static int dp(Context context, int value) {
        // Unlike DeviceUtils.dipToPX, this truncates: 20dp at density 2.625 is 52.5 and gives 52
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
