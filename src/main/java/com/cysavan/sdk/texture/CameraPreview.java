/*
 * Drives the legacy Android camera through one shared instance. openCamera picks a camera by code,
 * and startPreview configures an NV21 preview into an offscreen SurfaceTexture with three reusable
 * callback buffers. Each delivered frame goes to the NewFrameListener registered with
 * ListenerManager before its buffer is handed back. Calls need the order openCamera, startPreview,
 * then stopPreview or release; startPreview returns -1 if no camera is open. Methods report 0 for
 * success and -1 for failure instead of throwing.
 */
package com.cysavan.sdk.texture;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.cysavan.sdk.listener.ListenerManager;
import com.cysavan.sdk.listener.NewFrameListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraPreview implements Camera.PreviewCallback {
    /**
     * The instance is created eagerly when the class loads, and getInstance always returns this
     * object.
     */
    private static CameraPreview instance = new CameraPreview();
    private int previewWidth = -1;
    private int previewHeight = -1;
    private boolean previewing;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private String focusMode;

    /**
     * The 1280x720 size and continuous-video focus apply until startPreview picks a supported
     * size.
     */
    CameraPreview() {
        previewWidth = 1280;
        previewHeight = 720;
        previewing = false;
        focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
    }

    public static CameraPreview getInstance() {
        return instance;
    }

    /**
     * 0 opens the default camera, 1 the first back-facing one and 2 the first front-facing one;
     * other values fall back to the default. Any camera already open is released first, so calling
     * this again switches cameras. It returns -1 if opening throws, for example when the camera is
     * in use.
     */
    public int openCamera(int cameraId) {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
        try {
            switch (cameraId) {
                case 0:
                    camera = Camera.open();
                    break;
                case 1:
                    cameraId = findBackCameraId();
                    camera = Camera.open(cameraId);
                    break;
                case 2:
                    cameraId = findFrontCameraId();
                    camera = Camera.open(cameraId);
                    break;
                default:
                    camera = Camera.open();
                    break;
            }
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> psizes = params.getSupportedPreviewSizes();
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * This only stores the size; it takes effect when startPreview writes it into the camera
     * parameters.
     */
    public int setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        return 0;
    }

    public int startPreview() {
        if (camera == null) {
            return -1;
        }
        // A second call while previewing does nothing and still reports success.
        if (previewing) {
            return 0;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size s = choosePreviewSize(params.getSupportedPreviewSizes());
            if(s == null) {
                // Falls back to 1280x720 when the device lists no 16:9 size taller than 600
                // pixels.
                setPreviewSize(1280, 720);
            } else {
                setPreviewSize(s.width, s.height);
            }
            params.setPreviewSize(previewWidth, previewHeight);
            params.setPreviewFormat(ImageFormat.NV21);
            params.getSupportedPreviewFpsRange();
            List<String> focusModes = params.getSupportedFocusModes();
            // The focus mode is set only when the device lists it, because an unsupported mode can
            // make setParameters throw.
            if (focusModes.contains(this.focusMode)) {
                params.setFocusMode(focusMode);
            }
            camera.setParameters(params);
            // The preview needs a target surface; frames are read through the preview callback,
            // not from this texture.
            surfaceTexture = new SurfaceTexture(-1);
            camera.setPreviewTexture(surfaceTexture);
            Camera.Parameters p = camera.getParameters();
            int previewFormat = p.getPreviewFormat();
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(previewFormat, pixelFormat);
            // This is the size of one frame. NV21 has 12 bits per pixel, so 1280x720 needs
            // 1280*720*12/8 = 1,382,400 bytes.
            int bufSize = previewWidth*previewHeight * pixelFormat.bitsPerPixel/8;
            byte[] callbackBuffer = null;
            int num = 3;
            // With setPreviewCallbackWithBuffer, a frame is delivered only while a queued buffer
            // is free. Three buffers let the listener hold one frame while the camera fills the
            // next.
            for (int i = 0; i < num; i++) {
                callbackBuffer = new byte[bufSize];
                camera.addCallbackBuffer(callbackBuffer);
            }
            camera.setPreviewCallbackWithBuffer(this);
            System.gc();
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    public int stopPreview() {
        if (camera == null) {
            return 0;
        }
        camera.stopPreview();
        previewing = false;
        return 0;
    }

    /**
     * Each step checks its own state, so calling release twice or before openCamera does no extra
     * work.
     */
    public int release() {
        if (previewing) {
            stopPreview();
        }
        if (camera != null) {
            // The callback is detached before release so that no frame is delivered for a released
            // camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        return 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewing && data != null) {
            NewFrameListener listener = ListenerManager.getInstance().getNewFrameListener();
            if (listener != null) {
                listener.onNewFrame(data, previewWidth, previewHeight);
            }
        }
        // Hand the buffer back to the camera for reuse
        camera.addCallbackBuffer(data);
    }

    /**
     * Sorts the given list in place by ascending area and returns the smallest 16:9 size taller
     * than 600, such as 1280x720 (1280*9 = 720*16). It returns null if no size matches.
     */
    public Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Collections.sort(sizes, new PreviewSizeComparator());
        for (Camera.Size size : sizes) {
            if(size.width*9 == size.height*16 && size.height > 600) {
                return size;
            }
        }
        return null;
    }
    // Find the ID of the rear-facing ("default") camera
    private int findBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // Falls back to camera 0 when no back-facing camera is listed.
        return 0;
    }
    // Find the ID of the front-facing ("selfie") camera
    private  int findFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // Falls back to camera 0 when no front-facing camera is listed.
        return 0;
    }
    /**
     * Orders sizes by pixel area. It never returns 0, so two sizes of equal area each compare as
     * smaller than the other.
     */
    static final class PreviewSizeComparator implements Comparator {
        public int compare(Object sizeA, Object sizeB) {
            int areaA = ((Camera.Size)sizeA).width * ((Camera.Size)sizeA).height;
            int areaB = ((Camera.Size)sizeB).width * ((Camera.Size)sizeB).height;
            if (areaA > areaB) {
                return 1;
            }
            return -1;
        }
    }
}
