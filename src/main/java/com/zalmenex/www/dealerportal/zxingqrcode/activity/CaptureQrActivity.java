package com.zalmenex.www.dealerportal.zxingqrcode.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.zxingqrcode.camera.CameraManager;
import com.zalmenex.www.dealerportal.zxingqrcode.decoding.CaptureActivityHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * QR code scanner: camera preview, each frame decoded on a background thread. The code found is
 * returned as the string extra "result" with RESULT_OK (and shown, for callers not waiting for a
 * result). CaptureActivity and CaptureBarActivity are the same screen for other code formats.
 */
public class CaptureQrActivity extends BaseActivity implements SurfaceHolder.Callback {

    /** The bar code (1D) formats. */
    protected static final Set<BarcodeFormat> ONE_D = EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    private static final int REQUEST_CAMERA = 1;

    private CaptureActivityHandler mHandler;
    private SurfaceView mPreview;
    private boolean mHasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPreview = (SurfaceView) findViewById(R.id.preview_view);
    }

    protected int getLayoutId() {
        return R.layout.activity_capture_qr;
    }

    /**
     * The formats this screen looks for.
     */
    protected Collection<BarcodeFormat> getFormats() {
        return EnumSet.of(BarcodeFormat.QR_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler, and with it a new decode thread, is made on every resume, and onPause
        // quits it. It is made before the permission check because openCamera does nothing while
        // it is null.
        mHandler = new CaptureActivityHandler(this, getFormats());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // While the dialog is up the activity is paused; the onResume that follows runs this
            // check again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else if (mHasSurface) {
            // The surface outlived the pause, so no new surfaceCreated will come and the camera is
            // opened directly.
            openCamera(mPreview.getHolder());
        } else {
            // Registered so that surfaceCreated opens the camera once the surface exists.
            mPreview.getHolder().addCallback(this);
            // A surface made while the permission was asked gets no surfaceCreated call, so it is
            // used at once; a host without a real surface has none.
            Surface surface = mPreview.getHolder().getSurface();
            if (surface != null && surface.isValid()) {
                surfaceCreated(mPreview.getHolder());
            }
        }
    }

    @Override
    protected void onPause() {
        // The scan loop is quit, which stops the preview, before the camera is released.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
        // While a surface exists, the callback stays registered to hear surfaceDestroyed.
        // Otherwise it is removed here, and onResume adds it again.
        if (!mHasSurface) {
            mPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant is picked up by onResume, which follows the permission dialog.
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // An empty grantResults means the request was interrupted, and it counts as a refusal:
            // the screen closes with no result set.
            Toast.makeText(this, "没有相机权限，无法扫码", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openCamera(SurfaceHolder holder) {
        // Null after onPause, so a paused screen never opens the camera.
        if (mHandler == null) {
            return;
        }
        try {
            CameraManager.get().openDriver(holder);
            mHandler.restartPreviewAndDecode();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second open when both onResume and the surface callback reach this
        // point.
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume waits for a new surface instead of using the destroyed
        // one.
        mHasSurface = false;
    }

    /**
     * Where the decode thread sends its results; null while the screen is paused.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Decodes a picture the way a camera frame is decoded: it is turned into a landscape frame
     * whose 90-degree turn (as the decoder does for the portrait screen) is the picture.
     */
    public void decodeBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The frame is h wide and w tall; frame (x, y) is picture (w - 1 - y, x).
        byte[] frame = new byte[w * h];
        // For a 2 x 3 picture (w 2, h 3), the frame is 3 wide and 2 tall, and frame (0, 0) reads
        // picture (1, 0), its top-right pixel.
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                int p = pixels[x * w + (w - 1 - y)];
                // Grey is approximated as (R + 2G + B) / 4, which stays within 0..255. White gives
                // 255 + 510 + 255 = 1020, and 1020 / 4 = 255.
                frame[x + y * h] = (byte) ((((p >> 16) & 0xff) + ((p >> 8) & 0xff) * 2 + (p & 0xff)) / 4);
            }
        }
        if (mHandler != null) {
            // Width h and height w: the frame goes in camera order, landscape.
            mHandler.decode(frame, h, w);
        }
    }

    /**
     * A code was found: hand it back and close.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        String text = result.getText();
        // A caller that used startActivity receives no result, so the code is shown on screen
        // instead.
        if (getCallingActivity() == null) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
