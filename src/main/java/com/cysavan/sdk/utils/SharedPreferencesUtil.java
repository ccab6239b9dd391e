/*
 * Reads and writes a flag and a URL string in one private preferences file, taking the context
 * from UtilsManager.getContext on every call. Writes go through one editor cached in a static
 * field and are committed with apply, which saves in the background, while reads look up the
 * preferences afresh each time.
 */
package com.cysavan.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String HAS_DOWN_AR = "hasDownAR";
    private static final String SP_NAME = "gitiArSp";
    private static final String DOWN_URL = "downUrl";

    private static SharedPreferences.Editor editor;

    private static SharedPreferences.Editor getEditor() {
        Context context = UtilsManager.getContext();
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The editor is created on the first write and reused for every later one.
        if (editor == null) {
            editor = sharedPreferences.edit();
        }
        return editor;
    }

    private static SharedPreferences getSharePreferences() {
        Context context = UtilsManager.getContext();
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isHasDownAr() {
        return getSharePreferences().getBoolean(HAS_DOWN_AR, false);
    }

    public static void setHasDownAr(boolean hasDownAr) {
        getEditor().putBoolean(HAS_DOWN_AR, hasDownAr).apply();
    }

    public static String getDownUrl() {
        // Returns an empty string when no URL has been saved.
        return getSharePreferences().getString(DOWN_URL, "");
    }

    public static void setDownUrl(String downUrl) {
        getEditor().putString(DOWN_URL, downUrl).apply();
    }
}
