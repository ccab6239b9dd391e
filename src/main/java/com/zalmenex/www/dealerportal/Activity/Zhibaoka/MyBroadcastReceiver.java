/*
 * Turns four system broadcasts into calls on a single listener while observing is on.
 * startObserver sets the listener and registers once, onReceive maps each action to one listener
 * method, and endObserver unregisters and drops the listener so later broadcasts are ignored.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the screen for the scanning page: screen on, screen off, unlocked (user present) and the
 * home key (seen as a system-dialog close with reason "homekey"). Between startObserver and
 * endObserver each is passed to the ScreenStateListener.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    public interface ScreenStateListener {
        void onUserPresent();

        void onScreenOn();

        void onScreenOff();

        void onHomePressed();
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * Registration and unregistration both go through this context, so they always use the same
     * one.
     */
    private final Context mContext;
    private ScreenStateListener mListener;
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which the system rejects with an exception.
     */
    private boolean mRegistered;

    public MyBroadcastReceiver(Context context) {
        mContext = context;
    }

    public void startObserver(ScreenStateListener listener) {
        mListener = listener;
        // A repeated call only swaps the listener and keeps the single registration.
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(this, filter);
        mRegistered = true;
    }

    public void endObserver() {
        if (mRegistered) {
            mContext.unregisterReceiver(this);
            mRegistered = false;
        }
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that still arrive after endObserver, or that carry no action, are dropped.
        if (mListener == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mListener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            mListener.onUserPresent();
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            // ACTION_CLOSE_SYSTEM_DIALOGS is also sent for other reasons, so only the "homekey"
            // reason counts and the others are ignored.
            mListener.onHomePressed();
        }
    }
}
