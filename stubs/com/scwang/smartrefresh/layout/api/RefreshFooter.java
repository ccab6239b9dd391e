// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), not the real library: a view shown below
// the content while it is pulled up and while more items load.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** The content has been pulled up by offset pixels; percent is offset / footer height. */
    default void onPulling(float percent, int offset, int footerHeight) {
    }

    /** The load-more listener is about to run. */
    default void onLoading(RefreshLayout layout) {
    }

    /** finishLoadmore was called; the footer is about to collapse. */
    default void onFinish(RefreshLayout layout) {
    }

    /** Whether the list has been told that no more data exists. */
    default void setNoMoreData(boolean noMoreData) {
    }

    /** Background colour first, then foreground, as set through setPrimaryColorsId. */
    default RefreshFooter setPrimaryColors(int... colors) {
        return this;
    }
}
