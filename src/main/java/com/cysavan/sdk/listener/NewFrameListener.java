package com.cysavan.sdk.listener;

/**
 * Receives each camera preview frame (NV21) from CameraPreview.
 */
public interface NewFrameListener {
    /**
     * NV21 holds width*height*3/2 bytes: 640x480 gives 460800.
     */
    void onNewFrame(byte[] data, int width, int height);
}
