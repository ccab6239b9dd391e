// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), not the real library: a view shown above
// the content while it is pulled down and while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** The content has been pulled by offset pixels; percent is offset / header height. */
    default void onPulling(float percent, int offset, int headerHeight) {
    }

    /** The refresh listener is about to run. */
    default void onRefreshing(RefreshLayout layout) {
    }

    /** finishRefresh was called; the header is about to collapse. */
    default void onFinish(RefreshLayout layout) {
    }

    /** Background colour first, then foreground, as set through setPrimaryColorsId. */
    default RefreshHeader setPrimaryColors(int... colors) {
        return this;
    }
}
