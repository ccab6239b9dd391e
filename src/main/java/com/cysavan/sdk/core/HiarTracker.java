/*
 * Mirrors the recognizer for tracking: a native tracker handle bound to a gallery and configured
 * with quality, fast-moving and filtering settings. trackSingle returns 0 without calling native
 * code for a non-positive handle or a null frame; otherwise it returns the native result, with
 * outInfo updated in place.
 */
package com.cysavan.sdk.core;

public class HiarTracker extends HiarObject {

    protected HiarTracker(long handle) {
        self = handle;
    }

    public void initialize(HiarGallery gallery) {
        NativeInterface.trackerInitialize(self, gallery.getCPtr());
    }

    public void setOptions(TrackingOptions options) {
        NativeInterface.setTrackOptions(self,
                options.quality,
                options.enableFastMoving,
                options.filteringType,
                options.filteringStrength);
    }

    public int track(byte[] data, int width, int height, TargetInfo[] space) {
        return NativeInterface.track(self, data, width, height, space);

    }

    public int trackSingle(byte[] data, int width, int height, TargetInfo outInfo) {

        if (self > 0) {
            if (data == null) {
                return 0;
            }
            return NativeInterface.trackSingle(self, data, width, height, outInfo);
        }

        return 0;
    }


}
