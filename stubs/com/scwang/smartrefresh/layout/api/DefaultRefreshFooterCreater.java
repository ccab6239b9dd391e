// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), not the real library: builds the footer
// of every SmartRefreshLayout whose layout does not hold one.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
