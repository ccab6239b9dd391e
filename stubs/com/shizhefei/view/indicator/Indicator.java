// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator), not the real library:
// a row of tabs with one selected. ScrollIndicatorView is the implementation; IndicatorViewPager
// couples one to a ViewPager.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    /** Replaces the listener told when a tab gets selected (by a tap or by setCurrentItem). */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    View getItemView(int position);

    int getCurrentItem();

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean anim);

    /** Page scrolling of the coupled pager, so the bar can follow the finger. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    interface OnItemSelectedListener {
        /** preSelect is -1 when no tab was selected before. */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {
        /** selectPercent goes from 0 (not selected) to 1 (fully selected) as the pager moves. */
        void onTransition(View view, int position, float selectPercent);
    }

    /** Builds the tab views. */
    abstract class IndicatorAdapter {
        private Runnable mObserver;

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            if (mObserver != null) {
                mObserver.run();
            }
        }

        void setObserver(Runnable observer) {
            mObserver = observer;
        }
    }
}
