/*
 * Serves a fixed list of prepared views as ViewPager pages. A page's view is added to the
 * container when the page is created and removed when it is destroyed.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> list;
    private Context mContext;
    public ViewPagerAdapter(Context context, List<View> list) {
        this.list = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero pages.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, which is what instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (list.size() > 0) {
            container.removeView(list.get(position));
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = list.get(position);
        // A view can have only one parent, so a view in the list must not already be attached
        // elsewhere, or addView throws.
        container.addView(view);
        return view;
    }
}
