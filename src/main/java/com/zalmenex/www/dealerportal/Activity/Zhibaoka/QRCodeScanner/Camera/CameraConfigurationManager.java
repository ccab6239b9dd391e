package com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Picks the camera's preview size and sets the parameters for scanning: continuous or automatic
 * focus and a portrait display.
 */
final class CameraConfigurationManager {
    /**
     * Preview sizes with fewer pixels than this are too coarse to read small codes.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;

    private final Context mContext;
    private Point mScreenResolution;
    private Camera.Size mCameraResolution;

    CameraConfigurationManager(Context context) {
        mContext = context;
    }

    /**
     * Reads the screen size and chooses the supported preview size closest in shape to the screen
     * (taken in landscape, as the sensor is).
     */
    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mScreenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        // The ratio takes the long side over the short side, so a portrait screen and a landscape
        // sensor compare directly. For example, 1080×1920 gives 1.778, which matches a 1280×720
        // preview exactly, while 640×480 gives 1.333.
        int longSide = Math.max(mScreenResolution.x, mScreenResolution.y);
        int shortSide = Math.min(mScreenResolution.x, mScreenResolution.y);
        float screenRatio = longSide / (float) shortSide;

        // Kept when the list is null or no size reaches MIN_PREVIEW_PIXELS. Otherwise the first
        // qualifying size replaces it, because bestDiff starts at the maximum.
        Camera.Size best = parameters.getPreviewSize();
        float bestDiff = Float.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width * size.height < MIN_PREVIEW_PIXELS) {
                    continue;
                }
                float ratio = Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
                float diff = Math.abs(ratio - screenRatio);
                // Equal shapes: the larger size wins, up to the screen's own size.
                if (diff < bestDiff || (diff == bestDiff && size.width > best.width && size.width <= longSide)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        mCameraResolution = best;
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (mCameraResolution != null) {
            parameters.setPreviewSize(mCameraResolution.width, mCameraResolution.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            // Auto focus comes first because CameraManager repeats autoFocus calls itself.
            // Continuous-picture focus is the fallback, and with neither the focus mode is left
            // unchanged.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
        camera.setParameters(parameters);
        // The screen is held in portrait; the back sensor is mounted in landscape.
        camera.setDisplayOrientation(90);
    }

    Camera.Size getCameraResolution() {
        return mCameraResolution;
    }

    Point getScreenResolution() {
        return mScreenResolution;
    }
}
