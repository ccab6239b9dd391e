package com.cysavan.sdk.fsm.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.cysavan.sdk.fsm.ArState;
import com.cysavan.sdk.fsm.DownLoadState;
import com.cysavan.sdk.fsm.HomeState;
import com.cysavan.sdk.fsm.ScanState;
import com.cysavan.sdk.fsm.base.BaseState;
import com.cysavan.sdk.utils.FileUtils;
import com.cysavan.sdk.utils.SharedPreferencesUtil;

import java.io.File;

/**
 * The state machine of the AR flow: download, then scan, then (on a recognized label) home, which
 * switches to and from the AR state. One manager is shared by GameFragment and its states, each
 * state is one object reused on every entry, and all changes run on the UI thread.
 */
public class FsmManager {
    /**
     * The GameFragment that hosts the states.
     */
    public Fragment activity;

    private final DownLoadState downLoadState;
    private final ScanState scanState;
    private final HomeState homeState;
    private final ArState arState;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup container;
    private BaseState currentState;
    private BaseState previousState;
    private Bundle startExtras;
    private boolean started = false;
    private boolean running = false;
    private boolean destroyed = false;

    public FsmManager(Fragment fragment) {
        activity = fragment;
        downLoadState = new DownLoadState(this);
        scanState = new ScanState(this);
        homeState = new HomeState(this);
        arState = new ArState(this);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * The download state while the unpacked resources are missing, else the scan state.
     */
    public BaseState getInitialState() {
        // The unpacked package lives under "Assets/Game" inside the AR cache folder.
        String gameDir = FileUtils.getDiskARCacheDir(activity.getActivity()) + File.separator + "Assets/Game";
        // Both checks are needed: the flag can stay set after the cache folder has been cleared.
        if (!SharedPreferencesUtil.isHasDownAr() || !FileUtils.isFileExists(gameDir)) {
            return downLoadState;
        }
        return scanState;
    }

    public void changeState(BaseState state) {
        changeState(state, null);
    }

    /**
     * Before start only records the state to enter. Leaving the download state recreates the
     * activity instead: GameFragment loaded the recognition targets before they were downloaded,
     * and the new fragment loads them and starts at getInitialState.
     */
    public void changeState(BaseState state, Bundle extras) {
        if (state == null || destroyed) {
            return;
        }
        // Nothing is inflated yet, so start can later enter this state with these extras.
        if (!started) {
            currentState = state;
            startExtras = extras;
            return;
        }
        // The old state is not exited here; the recreated activity builds a new fragment and
        // manager.
        if (currentState == downLoadState && state != downLoadState) {
            activity.getActivity().recreate();
            return;
        }
        // Null on the first entry from start, where there is nothing to exit.
        if (currentState != null) {
            currentState.onExit();
        }
        previousState = currentState;
        currentState = state;
        state.create(container, extras);
        state.onEnter();
    }

    public void switchState(BaseState state) {
        changeState(state, null);
    }

    /**
     * Enters the state set by changeState, with these extras if given.
     */
    public void start(Bundle extras) {
        if (started || destroyed) {
            return;
        }
        started = true;
        BaseState state = currentState;
        // Cleared so the pending state, never created, is not exited or recorded as previous. If
        // no state was set, nothing is entered, and start cannot run again.
        currentState = null;
        changeState(state, extras != null ? extras : startExtras);
    }

    /**
     * Events are taken from here on.
     */
    public void begin() {
        running = true;
    }

    /**
     * Called on the recognition thread when a label is recognized; only the scan state waits for
     * it, and it moves on to the home state.
     */
    public void dispatchEvent(String event) {
        // Posted to the UI thread, and checked when it runs rather than when sent. Events before
        // begin, outside the scan state, or repeated after the first one are dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running && currentState == scanState) {
                    changeState(homeState);
                }
            }
        });
    }

    public BaseState getCurrentState() {
        return currentState;
    }

    public BaseState getPreviousState() {
        return previousState;
    }

    /**
     * The home state leads to AR; so does any other state, including null.
     */
    public BaseState getNextState() {
        if (currentState == downLoadState) {
            return scanState;
        } else if (currentState == scanState || currentState == arState) {
            return homeState;
        }
        return arState;
    }

    public BaseState getHomeState() {
        return homeState;
    }

    public BaseState getArState() {
        return arState;
    }

    public void destroy() {
        destroyed = true;
        // Drops pending recognition events so none changes state after destroy.
        handler.removeCallbacksAndMessages(null);
        // Before start the current state was only recorded, never created, so there is nothing to
        // exit.
        if (started && currentState != null) {
            currentState.onExit();
        }
        currentState = null;
    }
}
