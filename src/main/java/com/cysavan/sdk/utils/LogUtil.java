/*
 * Loge writes messages to the Android error log under one fixed tag; both Logi overloads have
 * empty bodies.
 */
package com.cysavan.sdk.utils;

import android.util.Log;

public class LogUtil {
    private final static String TAG = "CysavanSDK";

    public static void Logi(String str){
    }

    public static void Logi(String tag,String str){
    }

    public static void Loge(String str){
        Log.e(TAG, str);
    }
}
