// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode.core), not the real library: a camera
// scanner view without a camera preview. It holds the delegate and the state the calls set (camera, spotting,
// scan box, flashlight). startCamera opens nothing: with no camera on the device (Camera.getNumberOfCameras,
// 0 on Robolectric unless a test adds one) or no CAMERA permission, it tells the delegate
// onScanQRCodeOpenCameraError. A frame can be fed with decodeFrame(bitmap): while spotting it is decoded with
// zxing and a code found goes to the delegate's onScanQRCodeSuccess.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean scanRectShown;
    private boolean flashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public void startCamera() {
        if (cameraOpen) {
            return;
        }
        boolean permitted = getContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (Camera.getNumberOfCameras() > 0 && permitted) {
            // Only the flag is set. The real library opens the camera here and shows its preview,
            // and frames from that preview feed onCameraAmbientBrightnessChanged, which this stub
            // never calls.
            cameraOpen = true;
        } else if (delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        spotting = false;
        flashlightOn = false;
        cameraOpen = false;
    }

    public void startSpot() {
        startCamera();
        spotting = cameraOpen;
    }

    public void showScanRect() {
        scanRectShown = true;
    }

    public void openFlashlight() {
        flashlightOn = cameraOpen;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public boolean isSpotting() {
        return spotting;
    }

    public boolean isScanRectShown() {
        return scanRectShown;
    }

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    /** A camera frame: decoded only while spotting; returns the code found (also given to the delegate) or null. */
    public String decodeFrame(Bitmap frame) {
        if (!spotting) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        String text;
        try {
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(text);
        }
        return text;
    }
}
