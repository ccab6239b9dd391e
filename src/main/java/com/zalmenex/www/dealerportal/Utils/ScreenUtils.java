package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and unit conversion.
 */
public class ScreenUtils {

    /**
     * Width of the display in pixels, in the current orientation.
     */
    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so a value read before a rotation is stale after it.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to whole pixels for the screen density, rounded to the nearest pixel; a non-zero value
     * never rounds to 0.
     */
    public static int dp2px(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
        int rounded = Math.round(px);
        // 0.3 dp at density 1.0 rounds to 0 px; it becomes 1 px (or -1) so a thin line stays
        // visible.
        if (rounded == 0 && dpValue != 0) {
            return dpValue > 0 ? 1 : -1;
        }
        return rounded;
    }
}
