package com.zalmenex.www.dealerportal.Utils;

import android.view.animation.Interpolator;

/**
 * Free fall: the distance covered grows with the square of the time, so the motion starts slowly
 * and keeps speeding up until it lands.
 */
public class MyInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Half the time covers a quarter of the distance; 0 and 1 map to themselves.
        return input * input;
    }
}
