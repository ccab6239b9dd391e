/*
 * Runs recognition on a background thread, while tracking runs on whichever thread calls onFrame.
 * onFrame stores a frame when acceptingFrame is set and raises recognizeRequested, and the loop,
 * passing every 20 ms, then runs recognizeSingle on it. A result with isTracking nonzero or source
 * type 3 sets tracking, after which onFrame tracks every new frame and reports onTracking or
 * onLost. Other results get up to three tracking passes on the same frame, and then the thread
 * pauses until wakeUp. quit ends the loop.
 */
package com.cysavan.sdk.process;

import com.cysavan.sdk.core.HiarGallery;
import com.cysavan.sdk.core.HiarRecognizer;
import com.cysavan.sdk.core.HiarTracker;
import com.cysavan.sdk.core.TargetInfo;
import com.cysavan.sdk.listener.ListenerManager;
import com.cysavan.sdk.listener.SingleProcessListener;
import com.cysavan.sdk.utils.LogUtil;

public class RecognitionThread extends Thread {

    private final int MAX_TRACK_RETRIES = 3;

    /**
     * Doubles as the stop state: run leaves its loop when state holds this value.
     */
    private final int NO_TARGET = -1;
    private final int STATE_INIT = 0;
    public final int STATE_ACTIVE = 1;
    public final int STATE_PAUSED = 2;

    /**
     * Starts at -2, which none of the checks match, so onFrame ignores frames until start sets
     * STATE_ACTIVE.
     */
    public volatile int state = -2;
    volatile boolean tracking = false;

    /**
     * With acceptingFrame, forms a handoff: onFrame takes a frame only while acceptingFrame is
     * true, and the loop reopens it after each recognition attempt.
     */
    volatile boolean recognizeRequested = false;
    volatile boolean acceptingFrame = true; //waiting new frame data

    private HiarGallery gallery;
    private HiarRecognizer recognizer;
    private HiarTracker tracker;
    private RunnableCallback callback;

    /**
     * Holds the caller's array by reference, not a copy, so changes the caller makes before
     * recognition runs are seen by recognizeSingle.
     */
    private volatile byte[] frameData;
    private volatile int frameWidth;
    private volatile int frameHeight;

    /**
     * One TargetInfo reused by recognition, retries and tracking on both threads; listeners
     * receive this same object every time.
     */
    private TargetInfo targetInfo;

    public RecognitionThread(HiarRecognizer recognizer, HiarTracker tracker, HiarGallery gallery, RunnableCallback callback) {
        super("hiar process thread");
        this.recognizer = recognizer;
        this.tracker = tracker;
        this.gallery = gallery;
        this.callback = callback;
        targetInfo = new TargetInfo();
    }


    @Override
    public synchronized void start() {
        // state is set before the thread starts, so run() always sees STATE_ACTIVE first.
        state = STATE_ACTIVE;
        super.start();
    }


    /**
     * Only a thread parked in one of the wait loops needs the notify; those loops recheck state
     * after waking.
     */
    public synchronized void wakeUp() {

        if (state == STATE_ACTIVE) {
            return;
        }
        state = STATE_ACTIVE;

        notify();
    }


    /**
     * Not synchronized and sends no notify; the loop reaches its paused wait on its next pass and
     * only wakeUp() or quit() releases it.
     */
    public void pause() {

        state = STATE_PAUSED;


    }


    /**
     * For a thread parked in wait() the stop callback is fired here directly; notifyStopped
     * clears the callback, so it fires once.
     */
    public void quit() {

        if (state == STATE_INIT || state == STATE_PAUSED) {

            notifyStopped();
        }

        // The wait loops only wait while state is INIT or PAUSED, so after this notify they fall
        // through and the next pass breaks out.
        state = NO_TARGET;
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void run() {

        int trackCount = 0;
        try {
            for (; ; ) {

                if (state == NO_TARGET) {
                    break;
                }

                // The init wait also ends when tracking becomes true.
                if (state == STATE_INIT && !tracking) {

                    if (this.callback != null) {
                        this.callback.onRunnableSuspend();
                    }

                    synchronized (this) {
                        while (state == STATE_INIT && !tracking) {
                            wait();
                        }
                    }
                } else if (state == STATE_PAUSED) {

                    // Clearing these on entering pause drops any pending recognition and lets
                    // onFrame take a fresh frame after wakeUp.
                    tracking = false;
                    recognizeRequested = false;
                    acceptingFrame = true;

                    synchronized (this) {
                        while (state == STATE_PAUSED) {
                            wait();
                        }
                    }
                } else {
                    // With an empty gallery the loop polls every 500 ms, plus the 20 ms sleep
                    // below.
                    if (gallery.getModelCount() <= 0) {
                        Thread.sleep(500);
                    } else if (!tracking && this.recognizeRequested) {


                        // Returns 0 when frameData is null, so a request with no frame is simply
                        // reset below.
                        if (recognizer.recognizeSingle(frameData, frameWidth, frameHeight, targetInfo) > 0) {
                            // not yet tracked: run a few tracking passes on the same frame, then pause
                            if (targetInfo.isTracking == 0 && targetInfo.getSourceType() != 3) {


                                trackCount = 0;
                                // Example: trackSingle returning 1, 1, 1 gives three passes; a 0
                                // on the second pass stops after two.
                                while (trackCount < MAX_TRACK_RETRIES) {
                                    trackCount++;
                                    int code = tracker.trackSingle(frameData, frameWidth, frameHeight, targetInfo);
                                    if (code < 1) {
                                        break;
                                    }

                                }
                                // Pauses before onRecognized is sent, so no further recognition
                                // runs until wakeUp.
                                this.pause();

                            } else {
                                tracking = true;
                            }
                            SingleProcessListener singleProcessListener = ListenerManager.getInstance().getSingleProcessListener();
                            if (singleProcessListener != null) {
                                singleProcessListener.onRecognized(targetInfo);
                            }
                        }
                        // Reset whether or not a target was found, so onFrame takes the next frame
                        // it receives.
                        recognizeRequested = false;
                        acceptingFrame = true;
                    }
                }


                Thread.sleep(20);
            }

        } catch (Exception e) {
            LogUtil.Loge(e.getMessage());
        } finally {
            notifyStopped();
        }
    }

    private void notifyStopped() {
        if (this.callback != null) {
            this.callback.onRunnableStop();
        }
        this.callback = null;
    }

    public void onFrame(byte[] data, int width, int height) {

        this.frameWidth = width;
        this.frameHeight = height;


        // Frames are dropped while paused, after quit, or before start.
        if (this.state != STATE_ACTIVE && this.state != STATE_INIT) {
            return;
        }

        if (acceptingFrame) {
            frameData = data;
            acceptingFrame = false;
            recognizeRequested = true;
        }
        // Tracking runs on the caller's thread for every frame, separately from the recognition
        // loop.
        if (tracking && this.state != STATE_PAUSED) {
            if (tracker.trackSingle(data, width, height, targetInfo) > 0) {
                SingleProcessListener singleProcessListener = ListenerManager.getInstance().getSingleProcessListener();
                if (singleProcessListener != null) {
                    singleProcessListener.onTracking(targetInfo);
                }
                tracking = true;
            } else {
                SingleProcessListener singleProcessListener = ListenerManager.getInstance().getSingleProcessListener();
                if (singleProcessListener != null) {
                    singleProcessListener.onLost(targetInfo);
                }
                // On loss, recognition is reopened for the next frame.
                acceptingFrame = true;
                recognizeRequested = false;
                tracking = false;
            }
        }


    }

}
