package com.zalmenex.www.dealerportal.Utils;

import android.graphics.Color;

/**
 * Colour arithmetic.
 */
public class ColorUtils {

    /**
     * The colour with its alpha set to fraction (0 transparent .. 1 opaque, clamped); the red,
     * green and blue parts are kept.
     */
    public static int changeAlpha(int color, float fraction) {
        float clamped = Math.max(0f, Math.min(1f, fraction));
        // The clamp keeps alpha within 0..255 as argb expects; 0.5 gives Math.round(127.5) = 128.
        int alpha = Math.round(255 * clamped);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
