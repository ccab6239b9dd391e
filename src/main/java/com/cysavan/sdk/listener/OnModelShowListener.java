package com.cysavan.sdk.listener;

/**
 * Told whether the model's animation is in view.
 */
public interface OnModelShowListener {
    /**
     * true while the animation is in view, false once it leaves.
     */
    void isShow(boolean isAnimationShow);
}
