/*
 * Wraps a native recognizer handle from HiarContext, bound to a gallery by initialize and
 * configured by setOptions, which forwards the option fields in order. recognize calls native code
 * directly.
 */
package com.cysavan.sdk.core;

public class HiarRecognizer extends HiarObject {

    protected HiarRecognizer(long handle) {
        self = handle;
    }

    public void initialize(HiarGallery gallery) {
        NativeInterface.recognizerInitialize(self, gallery.getCPtr());
    }

    public void setOptions(RecognitionOptions options) {
        NativeInterface.setRecognizeOptions(self,
                options.quality,
                options.enableExtendedDistance,
                options.enableWideViewAngle,
                options.recogExtType);
    }

    public int recognize(byte[] data, int width, int height, TargetInfo[] space) {

        return NativeInterface.recognize(self, data, width, height, space);
    }

    /**
     * Returns 0 without a native call when the handle is not positive or the frame is null;
     * otherwise outInfo is filled and the native result is returned.
     */
    public int recognizeSingle(byte[] data, int width, int height, TargetInfo outInfo) {

        if (self > 0) {
            if (data == null) {
                return 0;
            }
            return NativeInterface.recognizeSingle(self, data, width, height, outInfo);
        }

        return 0;
    }

}
