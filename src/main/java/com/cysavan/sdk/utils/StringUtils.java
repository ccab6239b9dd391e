/*
 * String test shared by the SDK.
 */
package com.cysavan.sdk.utils;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * Null and "" both count as empty.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
