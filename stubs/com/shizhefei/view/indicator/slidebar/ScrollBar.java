// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator), not the real library:
// the bar an indicator draws under (or over) its selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    enum Gravity {
        TOP, BOTTOM
    }

    /** Height of the bar for a tab of the given height. */
    int getHeight(int tabHeight);

    /** Width of the bar for a tab of the given width; the bar is centred on the tab. */
    int getWidth(int tabWidth);

    /** The view drawn as the bar. */
    View getSlideView();

    Gravity getGravity();
}
