package com.zalmenex.www.dealerportal.adinnet.utils;

import android.content.Context;

/**
 * Holds the application Context for the adinnet helpers that are called without one (RxToast).
 * Application.onCreate calls init once.
 */
public class RxUtils {

    private static Context sContext;

    public static void init(Context context) {
        // The application Context is kept so that no activity is held past its life. If it is
        // null, the given Context is used as it is.
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /**
     * The application Context given to init, or null before init has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
