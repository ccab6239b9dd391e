package com.zalmenex.www.dealerportal.adinnet.utils;

/**
 * Format checks on what the user scans or types.
 */
public class RegExUtils {

    /**
     * A tire number is 10 ASCII letters or digits, the rule the warranty-card scan applies too.
     */
    private static final String TIRE_BARCODE = "[0-9A-Za-z]{10}";

    /**
     * True when the code is NOT a well-formed tire number (null, wrong length or other
     * characters), so the caller rejects it before asking the server.
     */
    public static boolean barcode(String code) {
        // matches needs the whole string to fit, so 9 or 11 characters, or a trailing space, fail.
        // The result is inverted: true means bad input.
        return code == null || !code.matches(TIRE_BARCODE);
    }
}
