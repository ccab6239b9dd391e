package com.zalmenex.www.dealerportal.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts of the sales orders, which the server sends as strings.
 */
public class PriceStringUtil {

    /**
     * The amount as a number: blanks, thousands commas and a leading currency sign are ignored;
     * null, empty or unreadable text counts as 0.
     */
    public double compouterValue(String value) {
        String text = clean(value);
        if (text.length() == 0) {
            return 0;
        }
        try {
            double result = Double.parseDouble(text);
            // "NaN" and "Infinity" parse as Java doubles, so they are turned into 0 here.
            return Double.isNaN(result) || Double.isInfinite(result) ? 0 : result;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when the amount is missing or (within 0.00001) zero.
     */
    public boolean isNullOrZero(String value) {
        return Math.abs(compouterValue(value)) <= 0.00001;
    }

    /**
     * Two decimals, rounded half up, without grouping so the text can be read back by
     * compouterValue: "1700" gives "1700.00", "12.345" gives "12.35", and missing text "0.00".
     */
    public String showMoneyFormatter(String value) {
        // BigDecimal.valueOf uses the shortest text of the double, so 12.345 rounds to 12.35
        // rather than 12.34.
        return BigDecimal.valueOf(compouterValue(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String clean(String value) {
        if (value == null) {
            return "";
        }
        // Both currency signs are removed wherever they occur, not only in front; "1,700" gives
        // "1700".
        return value.replace(",", "").replace("￥", "").replace("¥", "").trim();
    }
}
