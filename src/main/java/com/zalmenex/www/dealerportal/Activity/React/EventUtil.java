/*
 * Sends named device events from native code to JS listeners through the static myContext.
 * EventModule's constructor sets that context, so the module must be created before any send.
 */
package com.zalmenex.www.dealerportal.Activity.React;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventUtil {
    public static ReactContext myContext;
    //接收到事件向js响应方法
    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
    //模拟发送事件方法
    public static void fun() {

        // A background thread waits about three seconds and then emits "RefreshShopCart" with an
        // empty map; an interruption is only logged, and the event is still sent.
        new Thread(new Runnable() {
            @Override
            public void run() {


                try {

                    Thread.sleep(3000); //休眠3s
                } catch (InterruptedException e) {

                    e.printStackTrace();

                }

                WritableMap params = Arguments.createMap();

                sendEvent(myContext, "RefreshShopCart", params);



            }

        }).start();

    }

    /**
     * The message is used as the event name, and the payload is an empty map.
     */
    public static void sendEvent(String message) {
        WritableMap params = Arguments.createMap();
        sendEvent(myContext, message, params);
    }

}
