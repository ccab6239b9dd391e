/*
 * Hosts React Native screens inside a native tab layout. onCreate reads the screen name and point
 * values from the intent, builds the initial props bundle and then loads ReactMainFragment.
 * PointsMallFragment later reads mReactInstanceManager, mString and mBundle from this activity, so
 * they are set before the fragment is attached. Lifecycle, back and menu-key events are forwarded
 * to the shared ReactInstanceManager, and ToastModule drives the cart badge through
 * setTabbarBadgeStatusAndValue.
 */
package com.zalmenex.www.dealerportal.Activity.React;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.zalmenex.www.dealerportal.Activity.BaseFragmentActivity;
import com.zalmenex.www.dealerportal.Interface.IntegralInterface;
import com.zalmenex.www.dealerportal.Interface.ShopCartRefreshInterface;
import com.zalmenex.www.dealerportal.Model.React.ReactManager;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;
import java.util.List;

public class MyReactActivity extends BaseFragmentActivity implements DefaultHardwareBackBtnHandler {
    public ReactInstanceManager mReactInstanceManager;
    public ReactMainFragment mFragment;
    public Bundle mBundle;
    public String mString;
    private int PCRPoint, DJPoint;
    public List<Boolean> mBooleans = new ArrayList<>();
    public ShopCartRefreshInterface mCartInterface;
    public IntegralInterface mIntegralInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReactInstanceManager = ReactManager.getInstance(getApplication());
        // mString names the JS component to start, for example "OrderDetail" or "ConfirmOrder"
        // from ToastModule; a null or empty value falls back to "MyReactNativeApp".
        mString = getIntent().getStringExtra("screen");
        // If the point extras are missing, both default to 0.
        PCRPoint = getIntent().getIntExtra("PCRPoint", 0);
        DJPoint = getIntent().getIntExtra("DJPoint", 0);
        mBundle = new Bundle();
        if (mString == null || mString.equals("")) {
            mString = "MyReactNativeApp";
        }
        Log.i("ldmvlfm", mString);
        User mUser = UserManager.getInstance().getUser();
        mBundle.putInt("tireCategory", UserManager.getInstance().getUser().getCurrentTireCategory());
        // This is the order string that IntentToConfirmOrder sends under "object", passed on as
        // the submitCarts prop; getStringExtra yields null when the extra is absent.
        mBundle.putString("submitCarts", getIntent().getStringExtra("object"));
        // Concatenating with "" turns the code into a String whatever its type.
        mBundle.putString("currentUserName", mUser.getCode()+ "");
        mBundle.putInt("PCRPoint", PCRPoint);
        mBundle.putInt("DJPoint", DJPoint);
        // The layout must be set before loadRootFragment so that fl_container exists.
        setContentView(R.layout.activity_react_native);

            // Created on every onCreate and attached only on first creation; after a restore this
            // field is pointed at the fragment the framework brought back.
            mFragment = ReactMainFragment.newInstance();
        // 仅在首次创建时加载根Fragment
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, mFragment);
        } else {
            // After a restore, the fragment the framework re-created is found by its container id;
            // if it is not a ReactMainFragment, mFragment keeps the new, unattached instance.
            Object restored = getSupportFragmentManager().findFragmentById(R.id.fl_container);
            if (restored instanceof ReactMainFragment) {
                mFragment = (ReactMainFragment) restored;
            }
        }
    }
    //更新购物车数量
    public void setTabbarBadgeStatusAndValue(int mount, boolean isNeedBadge) {
        // A count at or below zero, or isNeedBadge false, shows 0. For example, (5, true) shows 5,
        // (-2, true) shows 0 and (5, false) shows 0.
        if (isNeedBadge) {
            if (mount > 0) {
                mFragment.setBadgeValueText(mount);
            } else if (mount <= 0) {
                mFragment.setBadgeValueText(0);
            }
        } else {
            mFragment.setBadgeValueText(0);
        }
    }

    /**
     * React calls this when JS does not handle a back press, and it falls through to the normal
     * activity back behaviour.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding host pause, resume and destroy keeps React's lifecycle in step with this
        // activity.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Resume also registers this activity as React's default back-button handler.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // A back press goes to React first; the default support back behaviour runs only when
        // there is no instance manager.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressedSupport();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React developer options dialog and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    public void setmCartInterface(ShopCartRefreshInterface mCartInterface) {
        this.mCartInterface = mCartInterface;
    }

    public void setmIntegralInterface(IntegralInterface mIntegralInterface) {
        this.mIntegralInterface = mIntegralInterface;
    }
}
