/*
 * Pages a fixed list of prebuilt Views in a ViewPager. Each page's view is also its key object: it
 * is added to the container when the page is shown and removed when the page is destroyed.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/*
    当前类注释: 引导页适配器
 */

public class LaunchPageAdapter extends PagerAdapter{

    private List<View> list;
    public LaunchPageAdapter(List<View> list){
        this.list = list;

    }
    @Override
    public int getCount() {
        if(list!=null&&list.size()>0){
            return list.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the same view it added.
        return view==object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }
}
