package com.cysavan.sdk.utils;

import android.content.Context;

public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * In pixels, in the current orientation.
     */
    public static int getScreenHeight(Context context) {
        // Height and width swap on rotation, so read this again after a configuration change.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
