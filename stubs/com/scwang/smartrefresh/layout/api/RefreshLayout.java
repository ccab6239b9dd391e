// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), not the real library: the pull-to-refresh
// layout as headers, footers and listeners see it. SmartRefreshLayout is the implementation.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Colour resources handed to the header and footer (background first, then foreground). */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setEnableLoadmore(boolean enable);

    /** Starts a refresh after delayMillis, as if the user had pulled; false if one cannot start. */
    boolean autoRefresh(int delayMillis);

    RefreshLayout finishRefresh(int delayMillis);

    RefreshLayout finishLoadmore(int delayMillis);
}
