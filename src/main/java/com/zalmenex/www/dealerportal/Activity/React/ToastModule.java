/*
 * A native module exposed to JS as "ToastModule". Besides showing toasts, its methods act on
 * whatever activity AppManager reports as current. They open MainActivity, MyReactActivity or the
 * order list, finish the current screen, toggle the loading indicator and update cart counts. Each
 * method reads the current activity into mActivity again before using it. The SHORT and LONG
 * constants let JS pass Toast durations to show.
 */
package com.zalmenex.www.dealerportal.Activity.React;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.BaseFragmentActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.Order.UserOrderAcitivty;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

public class ToastModule extends ReactContextBaseJavaModule{
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    private Activity mActivity;
    public KProgressHUD mProgressHUD;

    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ToastModule";
    }


    /**
     * JS reads these as ToastModule.SHORT and ToastModule.LONG and passes one of them as the
     * duration.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    @ReactMethod
     // 注解必须，供前端调用
    public void show(String message, int duration, Callback success, Callback error) {
        // An exception while showing the toast is reported to the error callback with "error";
        // nothing is reported in any other case.
        try {
            Toast.makeText(getReactApplicationContext(), message, duration).show();
        }
        catch (Exception e) {
            error.invoke("error");
        }
    }

    //跳转到购物车
    @ReactMethod
    public void IntentToShopCart() {
        mActivity = AppManager.getAppManager().currentActivity();
        Intent mIntent = new Intent(getReactApplicationContext(), MainActivity.class);
        // MainActivity receives both extras as the string "1".
        mIntent.putExtra("item", "1");
        mIntent.putExtra("shopItem", "1");
        mActivity.startActivity(mIntent);
    }

    //跳转到订单详情
    @ReactMethod
    public void IntentToOrderDetail() {
        mActivity = AppManager.getAppManager().currentActivity();
        Intent mIntent = new Intent(getReactApplicationContext(), MyReactActivity.class);
        // "OrderDetail" becomes mString in MyReactActivity and names the JS component to start.
        mIntent.putExtra("screen", "OrderDetail");
        mActivity.startActivity(mIntent);
    }
    //跳转到确定信息页面
    @ReactMethod
    public void IntentToConfirmOrder(String orderObject) {
        mActivity = AppManager.getAppManager().currentActivity();
        Intent mIntent = new Intent(getReactApplicationContext(), MyReactActivity.class);
        mIntent.putExtra("screen", "ConfirmOrder");
        // The string reaches the React screen as the submitCarts prop through MyReactActivity's
        // bundle.
        mIntent.putExtra("object",orderObject);
        mActivity.startActivity(mIntent);
    }
    //关闭订单详情界面
    @ReactMethod
    public void FinishOrderDetail() {
        mActivity = AppManager.getAppManager().currentActivity();
        mActivity.finish();
    }
    //开启菊花
    @ReactMethod
    public void startLoading() {
        mActivity = AppManager.getAppManager().currentActivity();
        // Only a current activity that is a BaseActivity or a BaseFragmentActivity gets the
        // indicator; any other activity is ignored.
        if (mActivity instanceof BaseActivity) {
            Log.i("pdmkd","1show了");
            ((BaseActivity) mActivity).show();
        }
        if (mActivity instanceof BaseFragmentActivity) {
            Log.i("pdmkd","2show了");
            ((BaseFragmentActivity) mActivity).show();
        }

    }
    //结束菊花
    @ReactMethod
    public void stopLoading() {
        Log.i("pdmkd","进来了2");
        mActivity = AppManager.getAppManager().currentActivity();
        // As with startLoading, only those two activity types have their indicator dismissed.
        if (mActivity instanceof BaseActivity) {
            Log.i("pdmkd","dismiss");
            ((BaseActivity) mActivity).dismiss();
        }
        if (mActivity instanceof BaseFragmentActivity) {
            Log.i("pdmkd","dismiss");
            ((BaseFragmentActivity) mActivity).dismiss();
        }
    }
    //刷新购物车数量
    @ReactMethod
    public void showPrompt(final int num) {
        mActivity = AppManager.getAppManager().currentActivity();
        // The count is applied only when MainActivity is current. Because React methods run off
        // the UI thread, the view update is posted to the activity's UI thread.
        if (mActivity instanceof MainActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) mActivity).showShopCartView(num);
                }
            });

        }
    }

    //进入历史积分订单
    @ReactMethod
    public void historyIntegralOrders() {
        mActivity = AppManager.getAppManager().currentActivity();
        // Opens the order list from the current activity.
        Intent intent= new Intent(mActivity, UserOrderAcitivty.class);
        mActivity.startActivity(intent);
    }
    //底部刷新购物车数量
    @ReactMethod
    public void refreshShopCount(final int count) {
        mActivity = AppManager.getAppManager().currentActivity();
        // The count is applied only when MyReactActivity is current. It is posted to the UI thread
        // with isNeedBadge true, so a count at or below zero shows 0.
        if (mActivity instanceof MyReactActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MyReactActivity) mActivity).setTabbarBadgeStatusAndValue(count,true);
                }
            });

        }
    }
}
