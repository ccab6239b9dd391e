/*
 * Presents the user's coupons as three swipeable tabs (unused, used and expired), with a scrolling
 * title bar above a ViewPager. IndicatorViewPager ties the ScrollIndicatorView and the ViewPager
 * together and takes its pages from a CouponsAdapter built on the three titles. The selection and
 * transition listeners keep tab text colors in step: the selected or current tab uses the
 * search_text color and the others gray. mTabText serves as a shared scratch reference to
 * whichever tab label is being recolored.
 */
package com.zalmenex.www.dealerportal.Activity.DiscountCoupon;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.CouponsAdapter;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class CouponsPageActivity extends BaseActivity implements View.OnClickListener{

    private IndicatorViewPager mIndicatorViewPager;
    private LinearLayout mTitleBack;
    private ScrollIndicatorView mIndicator;
    private ViewPager mViewPager;
    private CouponsAdapter mCouponsAdapter;
    // 头部导航显示的内容
    private String[] mScrollTitles = {"未使用", "已使用", "已过期"};
    /**
     * Reassigned inside each listener call and never kept as a lasting reference to one tab.
     */
    private TextView mTabText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_page);
        initUI();
    }

    private void initUI() {
        UserThemeType type = UserManager.getInstance().getUserThemeType();
        // The title bar background is the theme's search icon bitmap, and the text color and back
        // icon also follow the theme.
        findViewById(R.id.title_layout).setBackground(new BitmapDrawable(type.getSearchIcon()));
        ((TextView) findViewById(R.id.title_label)).setTextColor(type.getFontColor());
        ((ImageView) findViewById(R.id.back_left)).setImageBitmap(type.getBackIcon());
        mTitleBack = (LinearLayout) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);

        // ScrollIndicatorView是可滑动的导航栏
        mIndicator = (ScrollIndicatorView) findViewById(R.id.indicator);
        mIndicator.setSplitAuto(true);
        // The underline is drawn at the tab's bottom at a fixed 3dp tall and 50dp wide, whatever
        // the tab's own size.
        DrawableBar scrollBar = new DrawableBar(this, R.drawable.title_line, ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getHeight(int tabHeight) {
                return dipToPix(3);
            }

            @Override
            public int getWidth(int tabWidth) {
                return dipToPix(50);
            }
        };
        // The underline takes the theme's scroll-line color.
        scrollBar.setColor(type.getScrollLineColor());
        mIndicator.setScrollBar(scrollBar);

        // ViewPager的实现就不用说了,切换页卡必须用到的
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        // 设置viewpager保留界面不重新加载的页面数量
        mIndicatorViewPager.setPageOffscreenLimit(100);
        // 我们自己封装的Adapter类,用来加载各页卡的内容
        mCouponsAdapter = new CouponsAdapter(this, mScrollTitles);
        mIndicatorViewPager.setAdapter(mCouponsAdapter);

        // 设置顶部滚动栏的点击响应
        mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // A negative preSelect means there is no earlier tab to reset, so only the new tab
                // is recolored.
                if (preSelect >= 0) {
                    View preView = mIndicator.getItemView(preSelect);
                    mTabText = (TextView) preView.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                }

                mTabText = (TextView) selectItemView.findViewById(R.id.title_text);
                mTabText.setTextColor(getResources().getColor(R.color.search_text));
                // A tapped tab moves the pager to the matching page with animation.
                mIndicatorViewPager.setCurrentItem(select, true);
            }
        });

        // 设置切换之前、之后的监听
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItemPosition) {

            }
        });
        mIndicator.setOnTransitionListener(new Indicator.OnTransitionListener() {
            @Override
            public void onTransition(View view, int position, float positionOffset) {
                // 这个回调方法里面会随着左右切换而不断回调,位置从0-->1-->2往右滑动...0-->2-->1往左滑动..
                if (position == mIndicatorViewPager.getCurrentItem()) {
                    mTabText = (TextView) view.findViewById(R.id.title_text);
                    mTabText.setTextColor(getResources().getColor(R.color.search_text));
                } else {
                    // For any other tab, the pager is moved to the indicator's current item
                    // without animation, and that tab's label is grayed.
                    mViewPager.setCurrentItem(mIndicator.getCurrentItem(), false);
                    mTabText = (TextView) view.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's back area is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
