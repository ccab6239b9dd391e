/*
 * Exposes a JS-callable module named "MyModule". Its constructor stores the React context in
 * EventUtil.myContext, which EventUtil needs before it can emit any event.
 */
package com.zalmenex.www.dealerportal.Activity.React;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class EventModule extends ReactContextBaseJavaModule {


    public EventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        EventUtil.myContext=reactContext;
    }

    /**
     * Starts EventUtil's delayed "RefreshShopCart" emission and returns at once without waiting.
     */
    @ReactMethod
    public void NativeMethod() {
        //调用模拟发送事件方法
        EventUtil.fun();

    }


    @Override
    public String getName() {
        return "MyModule";
    }
}
