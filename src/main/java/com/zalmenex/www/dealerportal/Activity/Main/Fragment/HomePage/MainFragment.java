/*
 * Hosts the app's four main screens under a bottom tab bar: home, cart, messages, and a profile
 * screen whose class depends on the theme's personal-center type. initEvent either creates the
 * children or finds the ones already attached. It then calls initView, which registers with
 * EventBus, builds the tabs and routes tab selection to show and hide the matching child. A
 * StartBrotherEvent from EventBus pushes a target screen on top of this host. One second after
 * setup it checks whether the GPS provider is on and, if not, opens location settings, checking
 * again each time the user returns.
 */
package com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBarTab;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.StartBrotherEvent;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.aspect.Permission;
import com.zalmenex.www.dealerportal.adinnet.base.BaseMvpFragment;
import com.zalmenex.www.dealerportal.adinnet.base.LifePresenter;
import com.zalmenex.www.dealerportal.adinnet.ui.cart.CartFrm;
import com.zalmenex.www.dealerportal.adinnet.widget.RxToast;
import com.hannesdorfmann.mosby.mvp.MvpView;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseMvpFragment<MvpView, LifePresenter<MvpView>> {
    /**
     * Tab position constants, used as indexes into mFragments; they must match the order in which
     * initView adds the tabs.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int Forth = 3;
    /**
     * Slot order matters because onTabSelected indexes this array directly by tab position.
     */
    public SupportFragment[] mFragments = new SupportFragment[4];
    public BottomBar mBottomBar;
    public int mShoppingCartCount = 0;
    /**
     * Lets onActivityResult recognise a return from the location settings screen.
     */
    public static final int GPS_REQUEST_CODE = 10;
    private static final int REQ_MSG = 10;
    private MainActivity mActivity;
    boolean is = false;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.main_fragment;
    }

    @Override
    protected void initEvent() {
        mBottomBar = getView().findViewById(R.id.bottomBar);

        // The flag is an instance field and starts false, so a fresh instance builds new children
        // unless they were restored from saved state. The else branch runs when initEvent is called
        // again on the same instance or after a restore, and it looks the existing children up by
        // class instead of adding duplicates.
        if (!is && findChildFragment(HomeFragment.class) == null) {
            mFragments[FIRST] = HomeFragment.newInstance(mBottomBar);
            mFragments[SECOND] = CartFrm.newInstance(mBottomBar);
            mFragments[THIRD] = MessageFragment.newInstance(mBottomBar);
            // A personal-center type of 2 selects PersonalCenterFragment and any other value
            // selects UserProfileFragment. The same test in the else branch must agree so that
            // lookup finds the class that was actually added.
            if (UserManager.getInstance().getAppTheme().getPersonalCenterType() == 2) {
                mFragments[Forth] = PersonalCenterFragment.newInstance(mBottomBar);

            } else {
                mFragments[Forth] = UserProfileFragment.newInstance(mBottomBar);
            }

            // The second argument is the index of the child shown first (home); the other three
            // are added hidden and only appear through showHideFragment.
            loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[Forth]
            );
            is = true;
        } else {
            mFragments[FIRST] = findChildFragment(HomeFragment.class);
            mFragments[SECOND] = findChildFragment(CartFrm.class);
            mFragments[THIRD] = findChildFragment(MessageFragment.class);
            if (UserManager.getInstance().getAppTheme().getPersonalCenterType() == 2) {
                mFragments[Forth] = findChildFragment(PersonalCenterFragment.class);
            } else {
                mFragments[Forth] = findChildFragment(UserProfileFragment.class);
            }
        }
        // The host context must be a MainActivity, because the tab listener calls getShoppingCount
        // on it.
        mActivity = (MainActivity) getContext();
        initView();

        //延迟1000毫秒,打开gps设置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) openGPSSettings();
            }
        }, 1000);
    }


    private void initView() {
        // This runs on every initEvent pass, but onDestroy unregisters only once, so the subscriber
        // is registered only when it is not registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();

        // Tabs are added in the same order as mFragments. Icons come from the user theme, and
        // sizes are read from dimension resources and truncated to int.
        mBottomBar.addItem(new BottomBarTab(_mActivity, userThemeType.getHomeNormalIcon(), userThemeType.getHomeStateIcon(), (int)getResources().getDimension(R.dimen.home_icon_width),(int)getResources().getDimension(R.dimen.home_icon_height), "首页"))
                .addItem(new BottomBarTab(_mActivity, userThemeType.getShoppingNormalIcon(), userThemeType.getShoppingStateIcon(),(int)getResources().getDimension(R.dimen.shopping_cart_width),(int)getResources().getDimension(R.dimen.shopping_cart_height), "购物车"))
                .addItem(new BottomBarTab(_mActivity, userThemeType.getMessageNormalIcon(), userThemeType.getMessageStateIcon(),(int)getResources().getDimension(R.dimen.message_icon_width),(int)getResources().getDimension(R.dimen.message_icon_height), "消息"))
                .addItem(new BottomBarTab(_mActivity, userThemeType.getProfileNormalIcon(), userThemeType.getProfileStateIcon(),(int)getResources().getDimension(R.dimen.profile_icon_width),(int)getResources().getDimension(R.dimen.profile_icon_height), "我的"));

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Switching to home asks the activity to refresh the cart count, and switching to
                // the cart clears its badge. For example, going from messages to home calls
                // showHideFragment(mFragments[0], mFragments[2]).
                if (position == 0) {
                    mActivity.getShoppingCount(true);
                } else if (position == 1) {
                    setBadgeValueText(0);
                }
                showHideFragment(mFragments[position], mFragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }


    //设置 购物车上的角标的值
    public void setBadgeValueText(int count) {
        // This assumes the bar's first child is the LinearLayout that holds the tabs and that the
        // cart tab sits at index 1 inside it, matching the add order in initView.
        BottomBarTab bottomBarTab = (BottomBarTab) ((LinearLayout) mBottomBar.getChildAt(0)).getChildAt(1);
        if(bottomBarTab != null)
            bottomBarTab.setShopCartCount(count);
    }

    //收到事件后启动其中的目标页面
    @Subscribe
    public void startBrother(StartBrotherEvent event) {
        // start pushes the target on this host's stack rather than a child's, so a tab screen can
        // open a full-screen page by posting this event.
        start(event.targetFragment);
    }

    @Override
    public void onDestroy() {
        // This pairs with the conditional register in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public LifePresenter<MvpView> createPresenter() {
        return new LifePresenter<>();
    }

    //定位权限由@Permission切面处理
    @Permission(value = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, isRequire = false)
    private void openGPSSettings() {
        // If the provider is already on, nothing happens and no settings screen is opened.
        if (!checkGPSIsOpen()) {
            RxToast.showToast("请先打开手机位置信息才能使用此功能");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // On return, onActivityResult calls this method again, so the toast and settings
            // screen repeat each time while GPS stays off.
            startActivityForResult(intent, GPS_REQUEST_CODE); //此为设置完成后返回到获取界面
        }
    }

    private boolean checkGPSIsOpen() {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being on does not count as
        // open.
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    @Override
    public void post(Runnable runnable) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case GPS_REQUEST_CODE:
                // The result code is ignored, and the provider state is re-read directly.
                openGPSSettings();
                break;
        }
    }
}
