/*
 * Static helpers: a debounce check for repeated clicks and a test for strings that carry a real
 * value.
 */
package com.zalmenex.www.dealerportal.Code;

public class CodeUtils {


    private static long lastClickTime;

    public static final long INTERVA = 1500;

    /**
     * Only a click that is not fast updates lastClickTime; with interval 1500 and a last click at
     * 1000, a click at 2000 returns true and keeps 1000, and a click at 2600 returns false and
     * records 2600.
     */
    public synchronized static boolean isFastClick(long interval) {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    public static boolean isStrNotNull(String result){
        // The literal text "null" also counts as empty.
        if(result == null || result.equals("") || result.equals("null")){
            return false;
        }
        return true;
    }
}
