package com.zalmenex.www.dealerportal.zxingqrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.zalmenex.www.dealerportal.zxingqrcode.activity.CaptureQrActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * The thread frames are decoded on: it runs a DecodeHandler looking for the given formats until
 * that handler is sent R.id.quit.
 */
final class DecodeThread extends Thread {

    private final CaptureQrActivity mActivity;
    private final Hashtable<DecodeHintType, Object> mHints = new Hashtable<>();
    private final CountDownLatch mReady = new CountDownLatch(1);
    private Handler mHandler;

    DecodeThread(CaptureQrActivity activity, Collection<BarcodeFormat> formats) {
        super("decode");
        mActivity = activity;
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /**
     * The decode handler, once the thread has started it.
     */
    Handler getHandler() {
        try {
            // Blocks until run() has created the handler, so a caller that asks right after
            // start() gets the handler rather than null. If the wait is interrupted, the interrupt
            // flag is restored and the field is returned as it stands, which may still be null.
            mReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    @Override
    public void run() {
        // The looper must be prepared before the handler is built, because a Handler made on a
        // thread without a Looper throws.
        Looper.prepare();
        mHandler = new DecodeHandler(mActivity, mHints);
        // The latch is counted down only after mHandler is assigned, so getHandler() sees the
        // assigned handler.
        mReady.countDown();
        Looper.loop();
    }
}
