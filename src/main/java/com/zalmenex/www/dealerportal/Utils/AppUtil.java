package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device the app runs on, as sent with a login.
 */
public class AppUtil {

    /**
     * The phone model sent as LoginDevice, e.g. "Xiaomi MI 8 (Android 9)": the maker is left out
     * when the model name already starts with it.
     */
    public static String getLoginDevice(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        // Case is ignored: maker "Xiaomi" with model "xiaomi MI 8" gives "xiaomi MI 8 (Android
        // 9)", the model's own spelling.
        String device = model.toLowerCase().startsWith(manufacturer.toLowerCase())
                ? model : (manufacturer + " " + model).trim();
        return device + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
