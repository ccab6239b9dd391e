package com.cysavan.sdk.listener;

/**
 * Told by the native game when one of its guide frames (0 to 2) starts and when it ends.
 */
public interface OnPlayFrameListener {
    /**
     * frame is 0, 1 or 2; finishPlayFrame reports the same number.
     */
    void onPlayFrame(int frame);

    void finishPlayFrame(int frame);
}
