/*
 * Fans events out to listeners registered with the ListenerManager singleton. Each method fetches
 * the current list for its listener kind and calls the matching method on every entry, in list
 * order. Model events go to the model-load list, frame playback start and finish share the
 * play-frame list, and touch presses and control resumption share the wheel-point list. Lists are
 * fetched again on every call, so listeners added or removed between events take effect at the
 * next event.
 */
package com.cysavan.sdk.core;

import com.cysavan.sdk.listener.ListenerManager;
import com.cysavan.sdk.listener.OnModelLoadListener;
import com.cysavan.sdk.listener.OnPlayFrameListener;
import com.cysavan.sdk.listener.OnPressWheelPointListener;

import java.util.List;

public class GPCallback {

    /**
     * A click event reaches listeners as onModelLoaded; no separate click callback is made.
     */
    public void onModelClickedEvent() {
        List<OnModelLoadListener> mListeners = ListenerManager.getInstance().getModelLoadListeners();
        if (mListeners.size() > 0) {
            for (int i = 0; i < mListeners.size(); i++)
                mListeners.get(i).onModelLoaded();
        }
    }

    /**
     * The code value is passed unchanged to every play-frame listener; finishPlayFrame does the
     * same.
     */
    public void onPlayFrame(int code) {
        List<OnPlayFrameListener> mListeners = ListenerManager.getInstance().getPlayFrameListeners();
        if (mListeners.size() > 0) {
            for (int i = 0; i < mListeners.size(); i++)
                mListeners.get(i).onPlayFrame(code);
        }
    }

    public void finishPlayFrame(int code) {
        List<OnPlayFrameListener> mListeners = ListenerManager.getInstance().getPlayFrameListeners();
        if (mListeners.size() > 0) {
            for (int i = 0; i < mListeners.size(); i++)
                mListeners.get(i).finishPlayFrame(code);
        }
    }

    public void touchPressed(int code) {
        List<OnPressWheelPointListener> mListeners = ListenerManager.getInstance().getPressWheelPointListeners();

        if (mListeners.size() > 0) {
            for (int i = 0; i < mListeners.size(); i++)
                mListeners.get(i).onTouchPressed(code);
        }
    }

    public void resumeControl() {
        List<OnPressWheelPointListener> mListeners = ListenerManager.getInstance().getPressWheelPointListeners();
        if (mListeners.size() > 0) {
            for (int i = 0; i < mListeners.size(); i++)
                mListeners.get(i).resumeControl();
        }
    }
}
