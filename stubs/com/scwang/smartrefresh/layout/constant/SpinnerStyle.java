// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), not the real library: how a header or
// footer moves while the content is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves together with the content. */
    Translate,
    /** Stays put behind the content, which slides away to uncover it. */
    FixedBehind
}
