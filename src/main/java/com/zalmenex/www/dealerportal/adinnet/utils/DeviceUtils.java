package com.zalmenex.www.dealerportal.adinnet.utils;

import android.content.res.Resources;

/**
 * Sizes of the device's screen.
 */
public class DeviceUtils {

    /**
     * dp to whole pixels at the screen's density, rounded; needs no Context, so views can use it
     * while they are being built.
     */
    public static int dipToPX(float dp) {
        // The + 0.5 rounds before the cast truncates: 10dp at density 2.625 is 26.25, and 26.75
        // truncates to 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
