/*
 * Builds a two-tab order view from the activity_shopping_cart layout, with a scrolling tab strip
 * driving a MyViewPager through IndicatorViewPager and ShopCategoryAdapter supplying the pages for
 * the titles in strings. The constructor inflates the layout before initUI runs, because every
 * view lookup goes through mContentView. The selection and transition listeners recolour the tab
 * title text: the active tab gets search_text and the other tab gets grey. Both listeners also
 * move the pager to the indicator's position without animation. The shared mTabText field only
 * holds whichever title TextView was recoloured last.
 */
package com.zalmenex.www.dealerportal.Activity.ShopCart;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Adapter.ShopCategoryAdapter;
import com.zalmenex.www.dealerportal.CustomView.MyViewPager;
import com.zalmenex.www.dealerportal.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ShoppingCartActivity
{
    private IndicatorViewPager mIndicatorViewPager;
    private MyViewPager mViewPager;
    private ScrollIndicatorView mIndicator;
    private ShopCategoryAdapter mAdapter;
    private Context mContext;
    private View mContentView;

    /**
     * Tab titles in tab order (tyre orders, then points orders), handed to ShopCategoryAdapter in
     * initUI.
     */
    private String[] strings = new String[]{"轮胎订单","积分订单"};

    public static final String kCartItems = "CartItems";
    public static final int kRequestCode = 450;
    private TextView mTabText;

    public ShoppingCartActivity(Context context)
    {
        mContext = context;
        // Inflated with a null parent, so the root's layout params are not applied to any
        // container; initUI must come after this, since it finds every view inside this tree.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.activity_shopping_cart,null);
        initData();
        initUI();
    }

    private void initData()
    {

    }

    /**
     * 初始化界面
     */
    private void initUI()
    {
        mIndicator = (ScrollIndicatorView) mContentView.findViewById(R.id.indicator);
        mIndicator.setSplitAuto(true);
        // The underline drawable ignores the tab size it is given and always measures 70dp by 3dp,
        // converted by dipToPix.
        mIndicator.setScrollBar(new DrawableBar(mContext, R.drawable.title_line, ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getWidth(int tabWidth)
            {
                return dipToPix(70);
            }

            @Override
            public int getHeight(int tabHeight)
            {
                return dipToPix(3);
            }
        });

        mViewPager = (MyViewPager) mContentView.findViewById(R.id.viewPager);
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        // Pages within this many positions of the current page are kept alive; a limit of 100 is
        // far above the two tabs, so both pages stay built once created instead of being rebuilt
        // on each swipe.
        mIndicatorViewPager.setPageOffscreenLimit(100);
        mAdapter = new ShopCategoryAdapter(mContext,strings);
        mIndicatorViewPager.setAdapter(mAdapter);

        mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect)
            {
                // Without this guard, a negative preSelect would be passed to getItemView; on a
                // first selection there is no earlier tab to grey out.
                if(preSelect >= 0)
                {
                    View selectView = mIndicator.getItemView(preSelect);
                    mTabText = (TextView) selectView.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                }

                mTabText = (TextView) selectItemView.findViewById(R.id.title_text);
                mTabText.setTextColor(mContext.getResources().getColor(R.color.search_text));
                // false switches the page instantly, with no smooth scroll.
                mIndicatorViewPager.setCurrentItem(select,false);
            }
        });

        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener()
        {
            @Override
            public void onIndicatorPageChange(int position, int positionOffset)
            {

            }
        });

        /*
         * 当滑动的时候设置标签文字颜色
         */
        mIndicator.setOnTransitionListener(new Indicator.OnTransitionListener()
        {
            @Override
            public void onTransition(View view, int position, float positionOffset)
            {
                // Runs for tab views during a swipe: the tab at the pager's current item is
                // highlighted, and any other tab is greyed after the pager is re-aligned to the
                // indicator's current item.
                if(position == mIndicatorViewPager.getCurrentItem())
                {
                    mTabText = (TextView) view.findViewById(R.id.title_text);
                    mTabText.setTextColor(mContext.getResources().getColor(R.color.search_text));
                }else {
                    mViewPager.setCurrentItem(mIndicator.getCurrentItem(), false);
                    mTabText = (TextView) view.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                }
            }
        });
    }

    /**
     * dip 转为 PIX
     */
    private int dipToPix(float dip) {
        // The cast truncates. At density 2.0, 70dp becomes 140px; at density 1.5, 3dp becomes 4.5
        // and then 4px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mContext.getResources().getDisplayMetrics());
    }
}
