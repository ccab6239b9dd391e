/*
 * Holds tracking settings in public fields. The no-argument constructor sets quality 4, fast
 * moving on, filtering type 0 and strength 0.5.
 */
package com.cysavan.sdk.core;

public class TrackingOptions {
    public int quality;
    public boolean enableFastMoving;
    public int filteringType;
    public float filteringStrength;

    public TrackingOptions() {
        this.quality = 4;
        this.enableFastMoving = true;
        this.filteringType = 0;
        this.filteringStrength = 0.5f;
    }

    /**
     * @param quality             跟踪质量（默认 4）
     * @param enableFastMoving    是否允许快速移动
     *                            <ul>
     *                            <li>true: 允许移动（默认）
     *                            <li>false: 不允许移动
     *                            </ul>
     * @param filteringType       滤波类型（默认 0）
     * @param filteringStrength   滤波强度（默认 0.5f）
     */
    public TrackingOptions(int quality, boolean enableFastMoving,
                           int filteringType, float filteringStrength) {
        // Values are stored as given, with no range checks; GameFragment, for example, passes
        // quality 5, type 2 and strength 0.6.
        this.quality = quality;
        this.enableFastMoving = enableFastMoving;
        this.filteringType = filteringType;
        this.filteringStrength = filteringStrength;
    }
}
