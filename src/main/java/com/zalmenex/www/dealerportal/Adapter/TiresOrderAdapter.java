/*
 * Supplies the tab titles and page views for an IndicatorViewPager, with one tab for each string
 * passed in. Page content depends on the current user's partner type from UserManager. Dealers get
 * TiresListView at position 2 and ApproveTIresListView at every other position, and all other
 * users get fixed views for positions 0 to 2. A page is built only when convertView is null;
 * otherwise the view passed in is returned unchanged.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.TiresOrder.AllCommercialListView;
import com.zalmenex.www.dealerportal.CustomView.TiresOrder.ApproveTIresListView;
import com.zalmenex.www.dealerportal.CustomView.TiresOrder.TiresListView;
import com.zalmenex.www.dealerportal.CustomView.TiresOrder.WaitingApproveListView;
import com.zalmenex.www.dealerportal.CustomView.TiresOrder.WaitingReceiptListView;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class TiresOrderAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
    private Context mContext;

    /**
     * The number of tabs is this array's length; the constructor replaces it with the given array.
     */
    private String[] mText = new String[]{};

    /**
     * Shared by all tab views and reassigned in each getViewForTab call.
     */
    private TextView mTitleText;

    /**
     * txtKey holds the key passed to the constructor and is given to the commercial list.
     */
    private String txtKey;



    public TiresOrderAdapter(Context context, String[] text, String key) {
        mContext = context;
        mText = text;
        txtKey = key;

    }

    @Override
    public int getCount() {
        return mText.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // The tab layout is inflated only when no view is passed in; the title, bold typeface
            // and size 14 (in sp, the default unit of setTextSize) are set on every call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_title_text, container, false);
        }

        mTitleText = (TextView) convertView.findViewById(R.id.title_text);

        mTitleText.setText(mText[position]);

        mTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleText.setTextSize(14);
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        if (convertView == null) {

            // The partner type is read again for each new page and compared with "dealer" exactly.
            String userType = UserManager.getInstance(mContext).getUser().getPartnerType();
            if (userType.equals("dealer")) {//经销商
                if (position == 2) {
                    convertView = new TiresListView(mContext, position);
                } else {
                    convertView = new ApproveTIresListView(mContext, position);
                }
            } else {//非经销商
                // For a non-dealer, a position above 2 matches no case, so convertView stays null
                // and null is returned.
                switch (position) {
                    case 0:
                        convertView = new WaitingApproveListView(mContext);
                        break;
                    case 1:
                        convertView = new WaitingReceiptListView(mContext);
                        break;
                    case 2:
                        // txtKey reaches only this page.
                        convertView = new AllCommercialListView(mContext, txtKey);
                        break;

                }
            }
        }

        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns -1 for every object, whatever page it is.
        return -1;
    }
}
