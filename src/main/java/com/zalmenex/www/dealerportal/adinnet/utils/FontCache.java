package com.zalmenex.www.dealerportal.adinnet.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, each loaded once and then shared, since every view
 * that uses a font would otherwise load its own copy.
 */
public class FontCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * The typeface of the font file at assetPath (e.g. "fonts/Regular.ttf"), or null when it
     * cannot be loaded, which leaves a view at its default typeface.
     */
    public static synchronized Typeface getTypeface(String assetPath, Context context) {
        // The method is synchronized, so two views cannot load the same font at once. A font that
        // fails to load is not cached, so it is tried again on every call.
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                return null;
            }
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
