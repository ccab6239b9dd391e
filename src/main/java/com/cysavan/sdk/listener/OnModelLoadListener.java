package com.cysavan.sdk.listener;

/**
 * Told by the native game (through GPCallback) that its model is loaded.
 */
public interface OnModelLoadListener {
    /**
     * Runs on the native callback thread, not the UI thread.
     */
    void onModelLoaded();
}
