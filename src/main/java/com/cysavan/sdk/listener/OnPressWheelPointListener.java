package com.cysavan.sdk.listener;

/**
 * Told by the native game when a point on the wheel is touched and when the wheel animation ends.
 */
public interface OnPressWheelPointListener {
    /**
     * resumeControl marks the end of the wheel animation, after a touch.
     */
    void onTouchPressed(int position);

    void resumeControl();
}
