/*
 * Feeds an IndicatorViewPager with tabs and pages for the warranty card screen. Each tab is a text
 * view titled from the mText array, whose length sets the tab count, and each page is a custom
 * view chosen from position, mType and the app theme key.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.WarrantyCard.NoneWarrantyCardView;
import com.zalmenex.www.dealerportal.CustomView.WarrantyCard.SaleRewardView;
import com.zalmenex.www.dealerportal.CustomView.WarrantyCard.WarrantyCardView;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class WarrantCardAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
    private String[] mText = new String[]{};
    private Context mContext;
    private TextView mTitleText;
    private LinearLayout right_layout;
    //证书类型，0：激活成功，其他：无证书
    private int mType;


    public WarrantCardAdapter(Context context, String[] text, int type) {
        mContext = context;
        mText = text;
        mType = type;
    }

    @Override
    public int getCount() {
        return mText.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_title_text, container, false);
        }

        mTitleText = (TextView) convertView.findViewById(R.id.title_text);

        mTitleText.setText(mText[position]);

        // setTextSize with a single float argument uses scaled pixels, so this is 14sp.
        mTitleText.setTextSize(14);

        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        // Pages are built only when no view is handed in; a recycled view is returned as is,
        // without checking it against position or mType.
        if (convertView == null) {
            // For theme keys other than "PW", page 0 is the warranty card, or the no-card view
            // when mType is not 0, and page 1 is SaleRewardView. With "PW", every page is chosen
            // by mType alone.
            if (!UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")) {

                switch (position) {
                    case 0:
                        if (mType == 0) {
                            convertView = new WarrantyCardView(mContext);
                        } else {
                            convertView = new NoneWarrantyCardView(mContext);
                        }
                        break;
                    case 1:
                        convertView = new SaleRewardView(mContext);
                        break;
                }

            } else {
                if (mType == 0) {
                    convertView = new WarrantyCardView(mContext);
                } else {
                    convertView = new NoneWarrantyCardView(mContext);
                }
            }
        }

        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 is the value of PagerAdapter.POSITION_NONE, which makes a ViewPager drop and rebuild
        // each page when the data set changes.
        return -1;
    }


}
