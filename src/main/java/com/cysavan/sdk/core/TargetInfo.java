/*
 * Holds one target's result: a 16-element pose array allocated up front, plus identifiers, state
 * and flags. isTracking starts at 1 and sourceType at 0.
 */
package com.cysavan.sdk.core;

public class TargetInfo {
    public float[] pose;
    public int targetId;
    public int state;
    public String modelId;
    public int isTracking;
    public int sourceType;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public TargetInfo() {
        pose = new float[16];
        isTracking = 1;
    }

    public int getIsTracking() {
        return isTracking;
    }

    public void setIsTracking(int isTracking) {
        this.isTracking = isTracking;
    }

}
