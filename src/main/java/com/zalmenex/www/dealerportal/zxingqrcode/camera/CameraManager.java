package com.zalmenex.www.dealerportal.zxingqrcode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the scan screens: opens it onto the preview surface (portrait), runs the
 * preview and hands single preview frames to the decoder.
 */
public final class CameraManager {

    /**
     * One instance serves all the scan screens, so there is one camera handle between them.
     */
    private static CameraManager sCameraManager;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private boolean mPreviewing;
    private Handler mFrameHandler;
    private int mFrameMessage;

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The handler is taken and cleared together, so each requestPreviewFrame yields at
            // most one message.
            Handler handler = mFrameHandler;
            mFrameHandler = null;
            if (handler != null && mPreviewSize != null) {
                // One frame per request: arg1/arg2 are the frame's width and height (landscape).
                handler.obtainMessage(mFrameMessage, mPreviewSize.width, mPreviewSize.height, data).sendToTarget();
            }
        }
    };

    private CameraManager() {
    }

    public static synchronized CameraManager get() {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager();
        }
        return sCameraManager;
    }

    /**
     * Opens the back camera onto holder, focusing continuously where the camera can. Throws
     * IOException when there is no camera or the surface cannot take the preview; a camera that is
     * busy or not permitted throws a RuntimeException.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Already open: the camera keeps the surface it was first given, and this holder is
        // ignored.
        if (mCamera != null) {
            return;
        }
        // Camera.open() opens the first back-facing camera and returns null when the device has
        // none.
        Camera camera = Camera.open();
        if (camera == null) {
            throw new IOException("no back camera");
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where the camera supports it; otherwise the camera's
            // default focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // This turns only the on-screen preview for the portrait screen. The frames handed on
            // stay landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // The size is read back after setParameters, so it is the size the camera really uses,
            // and frames arrive at that size.
            mPreviewSize = camera.getParameters().getPreviewSize();
        } catch (IOException | RuntimeException e) {
            // A failed setup releases the camera, so a later openDriver can open it again.
            camera.release();
            throw e;
        }
        // Set only after setup succeeds, so mCamera is either null or fully set up.
        mCamera = camera;
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            // The preview is stopped before release, which also drops any pending frame request.
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            // The pending one-shot callback is cancelled before the preview stops.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mFrameHandler = null;
            mPreviewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what (bytes in obj); nothing happens while
     * the camera is closed.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // A request made while the camera is closed or not previewing is dropped, and the scan
        // loop stops there.
        if (mCamera != null && mPreviewing) {
            mFrameHandler = handler;
            mFrameMessage = what;
            // One-shot: the camera calls back once. Each further frame needs another request,
            // which the scan loop makes after every miss.
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    /**
     * The luminance of a whole frame (its first width*height bytes), which is what is decoded.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height);
    }
}
