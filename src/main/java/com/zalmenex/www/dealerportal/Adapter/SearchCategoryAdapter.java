/*
 * Supplies the tab titles and the page views for an indicator view pager on the search screen.
 * Titles come from the string array given to the constructor. Pages are built by position and by
 * the current user's tire category: page 0 is a format search view (PCR for category 1, TBR for
 * category 2) and page 1 is a pattern view (category 1) or a brand view (category 2). Each page
 * view gets the shared EditText and the isTextEditSearch flag as it stands when the page is first
 * created.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.Search.ByBrandView;
import com.zalmenex.www.dealerportal.CustomView.Search.ByPatternView;
import com.zalmenex.www.dealerportal.CustomView.Search.ByPcrFormatView;
import com.zalmenex.www.dealerportal.CustomView.Search.ByTbrFormatView;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * description：搜索按pattern或brand tab的Adapter
 */
public class SearchCategoryAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private Context mContext;
    /**
     * Read only when a page view is created, so it must be set before the pager first asks for
     * pages.
     */
    public boolean isTextEditSearch;

    public SearchCategoryAdapter(Context context, String[] text,EditText et){
        mContext = context;
        mText = text;
        view = et;
    }
    /**
     * Declared after the constructor but initialized before it runs; the constructor then replaces
     * it with the given titles.
     */
    private String[] mText = {};
    private TextView mTitleText;
    private EditText view;

    @Override
    public int getCount() {
        // The title count sets both the tab count and the page count.
        return mText.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_title_text, container, false);
        }
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.right_layout);

        // The last tab hides its right-side layout, so with three titles only tabs 0 and 1 show
        // it.
        if(position == mText.length - 1){
            layout.setVisibility(View.GONE);
        }else{
            layout.setVisibility(View.VISIBLE);
        }

        // Holds only the title view of the tab bound most recently.
        mTitleText = (TextView) convertView.findViewById(R.id.title_text);

        mTitleText.setText(mText[position]);
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        // A page is built only when no view is passed in; an existing view is returned unchanged
        // even if the tire category has since changed.
        if(convertView == null){
            switch (position){
                case 0:
                    if(UserManager.getInstance(mContext).getUser().getCurrentTireCategory() == 1){
                        convertView = new ByPcrFormatView(mContext,view,isTextEditSearch);
                    }else if(UserManager.getInstance(mContext).getUser().getCurrentTireCategory() == 2){
                        convertView = new ByTbrFormatView(mContext,view,isTextEditSearch);
                    }

                    break;
                case 1:
                    if(UserManager.getInstance(mContext).getUser().getCurrentTireCategory() == 1){
                        convertView = new ByPatternView(mContext,view,isTextEditSearch);
                    }else if(UserManager.getInstance(mContext).getUser().getCurrentTireCategory() == 2){
                        convertView = new ByBrandView(mContext,view,isTextEditSearch);
                    }

                    break;
                default:
                    break;
            }
        }

        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter.POSITION_UNCHANGED
        return -1;
    }
}
