package com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Camera.CameraManager;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ScanZhiBaoKaActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan loop of the warranty-card screen on its main thread: asks the camera for a frame,
 * has a decode thread look for a QR or bar code in it, and either hands the result to the screen
 * (handleDecode) and waits, or asks for the next frame. Focus is renewed while scanning.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * DECODE and QUIT go to the decode thread; the other codes come back to this handler. All five
     * share one numbering, so their values must stay distinct.
     */
    private static final int DECODE = 1;
    private static final int QUIT = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;
    private static final int AUTO_FOCUS = 5;

    /**
     * PREVIEW means scanning, and SUCCESS means a result was delivered and the loop is waiting.
     * STOPPED is set by stopPreviewAndDecode. DONE is final: after it, restart and stop do
     * nothing.
     */
    private enum State {
        PREVIEW, SUCCESS, STOPPED, DONE
    }

    private final ScanZhiBaoKaActivity mActivity;
    private final DecodeThread mDecodeThread;
    private State mState;

    public CaptureActivityHandler(ScanZhiBaoKaActivity activity) {
        // The main looper makes results and handleDecode run on the UI thread, whichever thread
        // builds this.
        super(Looper.getMainLooper());
        mActivity = activity;
        mDecodeThread = new DecodeThread(this);
        mDecodeThread.start();
        // Starting in SUCCESS rather than PREVIEW is what lets the restart below pass its guard.
        mState = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // CameraManager sends this after the focus pause. Focus is renewed only while
                // scanning, so the cycle stops with the loop.
                if (mState == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // A result that arrives after a stop or a quit is ignored.
                if (mState == State.PREVIEW) {
                    // Scanning pauses until the screen restarts it.
                    mState = State.SUCCESS;
                    mActivity.handleDecode((Result) message.obj);
                }
                break;
            case DECODE_FAILED:
                if (mState == State.PREVIEW) {
                    // A frame with no code asks for the next one; this is what keeps the loop
                    // going.
                    CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), DECODE);
                }
                break;
        }
    }

    /**
     * Starts scanning again (after a result or a stop); nothing happens while already scanning.
     */
    public void restartPreviewAndDecode() {
        if (mState == State.PREVIEW || mState == State.DONE) {
            return;
        }
        mState = State.PREVIEW;
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), DECODE);
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
    }

    /**
     * Stops scanning and the preview until restartPreviewAndDecode; a frame being decoded is
     * dropped.
     */
    public void stopPreviewAndDecode() {
        if (mState == State.DONE) {
            return;
        }
        mState = State.STOPPED;
        CameraManager.get().stopPreview();
        // Results and focus ticks already queued are removed. Any that arrive later fail the state
        // check.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    /**
     * Ends the loop for good: stops the preview and waits (briefly) for the decode thread to end.
     */
    public void quitSynchronously() {
        // DONE is set first, so every later message is ignored and no restart can begin.
        mState = State.DONE;
        CameraManager.get().stopPreview();
        // getHandler may block until the decode thread has created its handler.
        Message.obtain(mDecodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // This waits at most 500 ms. A decode still running can finish later, and its reply is
            // ignored because the state is DONE.
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    /**
     * The thread that decodes frames; its handler exists once the thread has started.
     */
    private static final class DecodeThread extends Thread {
        private final Handler mResultHandler;
        private final Object mLock = new Object();
        private Handler mHandler;

        DecodeThread(Handler resultHandler) {
            super("QrDecodeThread");
            mResultHandler = resultHandler;
        }

        /**
         * Blocks the caller until run() has created the handler. If interrupted, it returns null
         * with the interrupt flag set again.
         */
        Handler getHandler() {
            synchronized (mLock) {
                while (mHandler == null) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                return mHandler;
            }
        }

        @Override
        public void run() {
            // The looper must exist before the handler is created. DecodeHandler binds to the
            // looper of the thread that creates it, so decoding runs on this thread.
            Looper.prepare();
            synchronized (mLock) {
                mHandler = new DecodeHandler(mResultHandler);
                mLock.notifyAll();
            }
            Looper.loop();
        }
    }

    private static final class DecodeHandler extends Handler {
        private final Handler mResultHandler;
        private final MultiFormatReader mReader = new MultiFormatReader();

        DecodeHandler(Handler resultHandler) {
            mResultHandler = resultHandler;
            // Only these seven formats are tried, and byte content is read as UTF-8.
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            List<BarcodeFormat> formats = new ArrayList<>();
            formats.add(BarcodeFormat.QR_CODE);
            formats.add(BarcodeFormat.DATA_MATRIX);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            mReader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == DECODE) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == QUIT) {
                // Quitting the looper ends run(), which lets the join in quitSynchronously return.
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
            }
        }

        private void decode(byte[] data, int width, int height) {
            // An NV21 frame starts with width × height luminance bytes. Missing or short data
            // counts as a failed frame, so the loop goes on.
            if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
                Message.obtain(mResultHandler, DECODE_FAILED).sendToTarget();
                return;
            }
            // The sensor delivers landscape frames; turn the luminance plane a quarter clockwise so
            // codes are read as the user sees them on the portrait screen.
            byte[] rotated = new byte[width * height];
            // Pixel (x, y) moves to row x, column height - 1 - y of a frame that is height wide.
            // In a 4×2 frame, (0,0) goes to index 1 and (3,1) to index 6.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height are swapped for the turned plane. The whole frame is scanned, with
            // no crop and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                    0, 0, height, width, false);
            Result result = null;
            try {
                result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                // The reader is reset after every attempt, so state from one frame does not carry
                // into the next.
                mReader.reset();
            }
            // Every DECODE gets exactly one reply, success or failure, so the main handler can
            // always decide what comes next.
            if (result != null) {
                Message.obtain(mResultHandler, DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(mResultHandler, DECODE_FAILED).sendToTarget();
            }
        }
    }
}
