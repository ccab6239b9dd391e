package com.zalmenex.www.dealerportal.Utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Code.utils.CustomeToast;

/**
 * Short messages for the user. Built on CustomeToast, whose showToast(context, message, time) it
 * inherits: one shared toast is reused, so a new message replaces the one on screen.
 */
public class ToastUtils extends CustomeToast {

    /**
     * The time a short message stays, as Toast.LENGTH_SHORT does.
     */
    private static final int SHORT_TIME = 2000;

    /**
     * The application Context seen last, for messages shown without a Context.
     */
    private static Context sAppContext;

    /**
     * Empty or null messages are not shown.
     */
    public static void showToast(Context context, String message) {
        // The check comes before remember, so a rejected call leaves sAppContext as it was; a null
        // Context would also fail in getApplicationContext.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Remembered before showing, so showToast(String) can still show messages once no screen
        // is open.
        remember(context);
        showToast(context, message, SHORT_TIME);
    }

    /**
     * Shows the message over the current screen, or with the last application Context seen when
     * no screen is open; with neither, nothing is shown.
     */
    public static void showToast(String message) {
        Activity activity = AppManager.getAppManager().currentActivity();
        // Both can be null; the two-argument overload then returns without showing anything.
        showToast(activity != null ? activity : sAppContext, message);
    }

    public static void showLongToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        remember(context);
        // A new Toast on every call, separate from the shared one that showToast reuses.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private static void remember(Context context) {
        Context app = context.getApplicationContext();
        // The application Context is held rather than the given one, so a closed Activity is not
        // kept alive; the given one is the fallback when there is none.
        sAppContext = app != null ? app : context;
    }
}
