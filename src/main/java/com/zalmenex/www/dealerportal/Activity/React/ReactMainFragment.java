/*
 * Builds a four-tab bottom bar over child fragments: the points-mall React tab, the shopping cart,
 * messages and a profile tab chosen by theme. Tab positions 0 to 3 match the mFragments indices
 * and the order in which initView adds the tabs, so the listener can index mFragments by position.
 * The fragment clears and sets the cart badge on tab 1. It also listens on EventBus for
 * StartBrotherEvent, registering each time the view is created and unregistering in onDestroyView.
 */
package com.zalmenex.www.dealerportal.Activity.React;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage.MessageFragment;
import com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage.PersonalCenterFragment;
import com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage.ShopCartFragment;
import com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage.UserProfileFragment;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBarTab;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.StartBrotherEvent;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.R;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReactMainFragment extends SupportFragment{
    private static final int REQ_MSG = 10;

    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int Forth = 3;

    /**
     * Holds the tab fragments at indices FIRST to Forth; they are either created new or looked up
     * again after a restore.
     */
    public SupportFragment[] mFragments = new SupportFragment[4];

    public BottomBar mBottomBar;
    private MyReactActivity mActivity;

    public static ReactMainFragment newInstance() {
        Bundle args = new Bundle();
        ReactMainFragment fragment = new ReactMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.main_fragment, container, false);
        mBottomBar = (BottomBar) contentView.findViewById(R.id.bottomBar);

        // On first creation all four fragments are built and loaded with index 0 shown, and the
        // cart, message and profile tabs receive mBottomBar. On a restore the existing children
        // are looked up by class instead, so no duplicates are added.
        if (savedInstanceState == null) {
            mFragments[FIRST] = PointsMallFragment.newInstance();
            mFragments[SECOND] = ShopCartFragment.newInstance(mBottomBar);
            mFragments[THIRD] = MessageFragment.newInstance(mBottomBar);
            // A personalCenterType of 2 selects PersonalCenterFragment, and any other value
            // selects UserProfileFragment; the restore branch uses the same check so it looks up
            // the matching class.
            if (UserManager.getInstance().getAppTheme().getPersonalCenterType()==2){
                mFragments[Forth] = PersonalCenterFragment.newInstance(mBottomBar);

            }else {
                mFragments[Forth] = UserProfileFragment.newInstance(mBottomBar);
            }
            loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    mFragments[FIRST], mFragments[SECOND], mFragments[THIRD], mFragments[Forth]);
        } else {
            // 恢复 子Fragment
            mFragments[FIRST] = findChildFragment(PointsMallFragment.class);
            mFragments[SECOND] = findChildFragment(ShopCartFragment.class);
            mFragments[THIRD] = findChildFragment(MessageFragment.class);
            if (UserManager.getInstance().getAppTheme().getPersonalCenterType()==2){
                mFragments[Forth] = findChildFragment(PersonalCenterFragment.class);

            }else {
                mFragments[Forth] = findChildFragment(UserProfileFragment.class);
            }

        }
        // The cast requires the host to be a MyReactActivity, which is finished when the home tab
        // is reselected.
        mActivity = (MyReactActivity) getContext();
        initView();
        return contentView;

    }


    /**
     * The tabs must be added in the same order as the mFragments indices, because the selection
     * listener uses the tab position as the array index.
     */
    private void initView() {
        //初始化tabbar
        EventBus.getDefault().register(this);
        UserThemeType mUserThemeType = UserManager.getInstance().getUserThemeType();
        mBottomBar
                .addItem(new BottomBarTab(_mActivity, mUserThemeType.getHomeNormalIcon(), mUserThemeType.getHomeStateIcon(), (int) getResources().getDimension(R.dimen.home_icon_width), (int) getResources().getDimension(R.dimen.home_icon_height), "首页"))
                .addItem(new BottomBarTab(_mActivity, mUserThemeType.getShoppingNormalIcon(), mUserThemeType.getShoppingStateIcon(), (int) getResources().getDimension(R.dimen.shopping_cart_width), (int) getResources().getDimension(R.dimen.shopping_cart_height), "购物车"))
                .addItem(new BottomBarTab(_mActivity, mUserThemeType.getMessageNormalIcon(), mUserThemeType.getMessageStateIcon(), (int) getResources().getDimension(R.dimen.message_icon_width), (int) getResources().getDimension(R.dimen.message_icon_height), "消息"))
                .addItem(new BottomBarTab(_mActivity, mUserThemeType.getProfileNormalIcon(), mUserThemeType.getProfileStateIcon(), (int) getResources().getDimension(R.dimen.profile_icon_width), (int) getResources().getDimension(R.dimen.profile_icon_height), "我的"));


        // Selecting the cart tab (position 1) clears its badge, and showHideFragment then shows
        // the new tab's fragment and hides the previous one.
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                if( position == 1){
                    setBadgeValueText(0);
                }
                showHideFragment(mFragments[position], mFragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {


            }

            @Override
            public void onTabReselected(int position) {
                // Tapping the home tab while it is already selected closes the whole activity.
                if (position == 0) {
                    mActivity.finish();


                }
            }
        });
    }

    public void setBadgeValueText(int mCount) {
        // The bar's first child is the LinearLayout of tabs and its child 1 is the cart tab, so
        // this works only while the cart stays second; the null checks skip views that are
        // missing.
        LinearLayout checkoutTypeContainer = (LinearLayout) mBottomBar.getChildAt(0);
        if (checkoutTypeContainer != null) {

            BottomBarTab itemAtIndex1 = (BottomBarTab) checkoutTypeContainer.getChildAt(1);
            if (itemAtIndex1 != null) {
                itemAtIndex1.setShopCartCount(mCount);//刷新Cart数量
            }
        }
    }


    /**
     * Each posted StartBrotherEvent starts its target fragment from this fragment, so it opens
     * above the tab host rather than inside one tab.
     */
    @Subscribe
    public void startBrother(StartBrotherEvent event) {
        start(event.targetFragment);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in initView, so a recreated view does
        // not register twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


}
