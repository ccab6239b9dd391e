package com.cysavan.sdk.fsm.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavan.sdk.fragment.GameFragment;
import com.cysavan.sdk.fsm.manager.FsmManager;
import com.cysavan.sdk.view.GameView;

/**
 * One screen of the AR flow. FsmManager inflates its layout into the container over the game view
 * (create), then calls onEnter; onExit takes the layout away again.
 */
public abstract class BaseState {
    protected FsmManager fsmManager;
    /**
     * The same manager as fsmManager, under the name DownLoadState uses.
     */
    protected FsmManager manager;
    protected Bundle extras;
    /**
     * Posts to the UI thread, so states can update views from work done on other threads.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private View rootView;

    public BaseState(FsmManager fsm) {
        fsmManager = fsm;
        manager = fsm;
    }

    protected abstract int getLayoutId();

    /**
     * Called after the layout is inflated and extras are set, before onEnter.
     */
    protected abstract void initViews();

    public void create(ViewGroup container, Bundle extras) {
        this.extras = extras;
        // Inflating with attachToRoot false returns the inflated layout itself, not the container,
        // which rootView needs; the next line adds it explicitly.
        rootView = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, false);
        container.addView(rootView);
        initViews();
    }

    public void onEnter() {
    }

    /**
     * Only the views go; the state object is reused, and the next create inflates a fresh layout.
     */
    public void onExit() {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    protected View findView(int id) {
        // Valid only after create; before it rootView is null.
        return rootView.findViewById(id);
    }

    protected Activity getActivity() {
        return fsmManager.activity.getActivity();
    }

    protected GameView getGameView() {
        // The host fragment must be a GameFragment, or this cast fails.
        return ((GameFragment) fsmManager.activity).getGameView();
    }
}
