package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings storage: the logged-in user, remembered names and first-run flags all live in
 * one private preferences file.
 */
public class Constants {

    public static final String SHARED_PREFERENCES_NAME = "DealerPortal";

    /**
     * Remembered from the first call with a Context, so a later call made before any activity
     * exists (a null Context) still reaches the same file.
     */
    private static Context sAppContext;

    public static SharedPreferences getSharedPreferences(Context context) {
        if (context != null) {
            // The application context is kept rather than the activity, so the static field does
            // not hold a screen alive.
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
        }
        // Reached only when no call so far has passed a Context.
        if (sAppContext == null) {
            throw new IllegalStateException("No Context has been seen yet to open the preferences with");
        }
        return sAppContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
