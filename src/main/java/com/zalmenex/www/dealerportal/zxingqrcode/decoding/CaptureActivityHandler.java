package com.zalmenex.www.dealerportal.zxingqrcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.zxingqrcode.activity.CaptureQrActivity;
import com.zalmenex.www.dealerportal.zxingqrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collection;

/**
 * The scan loop of the scan screens, on the main thread: frames (from the camera, or fed in with
 * decode) go to the decode thread; a hit is handed to the screen's handleDecode, a miss asks the
 * camera for the next frame.
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureQrActivity mActivity;
    private final DecodeThread mDecodeThread;
    private boolean mDone;

    public CaptureActivityHandler(CaptureQrActivity activity, Collection<BarcodeFormat> formats) {
        // The main looper, so handleMessage and handleDecode run on the main thread whichever
        // thread creates this handler.
        super(Looper.getMainLooper());
        mActivity = activity;
        // Each handler starts its own decode thread, which quitSynchronously ends.
        mDecodeThread = new DecodeThread(activity, formats);
        mDecodeThread.start();
    }

    @Override
    public void handleMessage(Message message) {
        // After a hit or a quit, later messages are ignored, so handleDecode runs at most once per
        // handler.
        if (mDone) {
            return;
        }
        if (message.what == R.id.decode_succeeded) {
            mDone = true;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
            mActivity.handleDecode((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            // A miss asks for the next camera frame. If the camera is closed or not previewing,
            // nothing is sent and the loop ends.
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * Starts the camera preview and the scan loop (the camera must be open).
     */
    public void restartPreviewAndDecode() {
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
    }

    /**
     * Decodes one frame as the camera delivers it: landscape, width x height, luminance first.
     */
    public void decode(byte[] frame, int width, int height) {
        // Width and height travel as arg1 and arg2, the same way camera frames do.
        mDecodeThread.getHandler().obtainMessage(R.id.decode, width, height, frame).sendToTarget();
    }

    /**
     * Stops the preview and the decode thread; results still on their way are dropped.
     */
    public void quitSynchronously() {
        mDone = true;
        CameraManager.get().stopPreview();
        // The decode thread is asked to quit and is waited for at most 500 ms.
        Message.obtain(mDecodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        // mDone already drops these results; removing them also frees the Result each one carries.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
