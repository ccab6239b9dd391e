package com.cysavan.sdk.listener;

/**
 * Set by the host app to handle the "buy" buttons of the SDK's screens.
 */
public interface OnInfoClickListener {
    /**
     * Takes no arguments; the host app decides what buying means.
     */
    void onBuyClick();
}
