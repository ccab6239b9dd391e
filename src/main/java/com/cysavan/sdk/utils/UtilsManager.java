/*
 * Holds the application Context in a static field for shared utility code; init must run before
 * getContext, which otherwise throws NullPointerException.
 */
package com.cysavan.sdk.utils;

import android.content.Context;

/**
 * The util manage of project
 */

public class UtilsManager {
    private static Context context;
    private UtilsManager(){
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
    public static void init(Context context) {
        UtilsManager.context = context.getApplicationContext();
    }
    public static Context getContext() {
        if (context != null) return context;
        throw new NullPointerException("u should init first");
    }
}
