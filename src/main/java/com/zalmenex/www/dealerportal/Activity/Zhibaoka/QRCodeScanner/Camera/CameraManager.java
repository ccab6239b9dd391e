package com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the warranty-card scanner: opens it onto a surface, runs the preview, hands
 * single preview frames to the decoder, keeps focusing and switches the torch.
 */
public final class CameraManager {
    /**
     * Pause between two focus runs.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * One instance for the process, created on first use. The camera it holds stays open until
     * closeDriver.
     */
    private static CameraManager sCameraManager;

    private Camera mCamera;
    private CameraConfigurationManager mConfigManager;
    private PreviewCallback mPreviewCallback;
    private boolean mPreviewing;
    private Handler mAutoFocusHandler;
    private int mAutoFocusMessage;

    private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (mAutoFocusHandler != null) {
                // The owner asks again when this message arrives, so focusing repeats.
                mAutoFocusHandler.sendMessageDelayed(mAutoFocusHandler.obtainMessage(mAutoFocusMessage, success),
                        AUTO_FOCUS_INTERVAL_MS);
                // Cleared after one use, so a late or repeated callback sends nothing.
                // requestAutoFocus sets it again.
                mAutoFocusHandler = null;
            }
        }
    };

    private CameraManager() {
    }

    public static void init() {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        init();
        return sCameraManager;
    }

    /**
     * Opens the back camera onto the surface. Throws IOException when the device has no back
     * camera or the surface cannot take the preview; a camera that is in use or not permitted
     * throws a RuntimeException from the system.
     */
    public void openDriver(SurfaceHolder holder, Context context) throws IOException {
        // A second open while the camera is held does nothing, and the surface passed then is
        // ignored.
        if (mCamera == null) {
            Camera camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            mCamera = camera;
            mCamera.setPreviewDisplay(holder);
            mConfigManager = new CameraConfigurationManager(context);
            mConfigManager.initFromCameraParameters(mCamera);
            mConfigManager.setDesiredCameraParameters(mCamera);
            mPreviewCallback = new PreviewCallback(mConfigManager);
        }
    }

    public void closeDriver() {
        if (mCamera != null) {
            // The preview is stopped before release, which also clears the pending frame and focus
            // requests.
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            // The one-shot callback is cleared first, so no frame is delivered after the stop.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            if (mPreviewCallback != null) {
                mPreviewCallback.setHandler(null, 0);
            }
            mAutoFocusHandler = null;
            mPreviewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame's width and height
     * in arg1 and arg2 and the bytes (NV21) in obj.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mPreviewCallback.setHandler(handler, what);
            // One-shot means one frame per request. The decode loop asks again for every frame.
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    /**
     * Focuses once and then sends message what to handler, after a pause.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mAutoFocusHandler = handler;
            mAutoFocusMessage = what;
            try {
                mCamera.autoFocus(mAutoFocusCallback);
            } catch (RuntimeException e) {
                // Focus can fail while the camera is busy; the next request tries again.
                mAutoFocusHandler = null;
            }
        }
    }

    /**
     * Turns the torch on or off; false when the camera is closed or has no torch.
     */
    public boolean setFlashLight(boolean open) {
        if (mCamera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // Turning the torch off also needs FLASH_MODE_OFF among the supported modes. A camera
            // with no flash modes returns false both ways.
            String mode = open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
