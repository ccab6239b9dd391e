package com.cysavan.sdk.listener;

import com.cysavan.sdk.core.TargetInfo;

/**
 * Results of RecognitionThread for a single target; called on the worker or camera thread.
 */
public interface SingleProcessListener {
    /**
     * Called off the UI thread; post to it before touching views.
     */
    void onRecognized(TargetInfo targetInfo);

    void onTracking(TargetInfo targetInfo);

    void onLost(TargetInfo targetInfo);
}
