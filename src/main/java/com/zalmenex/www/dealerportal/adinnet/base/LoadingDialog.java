/*
 * Process-wide loading overlay: one full-screen FrameLayout holding the loading layout is added to
 * the current activity's content view and removed later through a shared Handler. A show cancels a
 * queued removal, so a quick hide-then-show keeps the overlay up, and a hide waits 200 ms before
 * removing it. The overlay view is built once and moved between activities.
 */
package com.zalmenex.www.dealerportal.adinnet.base;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AppManager;

public class LoadingDialog implements View.OnClickListener {

    private static final LoadingDialog mInstance = new LoadingDialog();

    private TextView tipsView;
    private ViewGroup decorView;
    private FrameLayout rootView;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (decorView != null && rootView != null) {
                decorView.removeView(rootView);
            }
        }
    };

    /**
     * Bound to the looper of the thread that initializes this class; queued removals run there, so
     * that should be the UI thread.
     */
    private Handler mHandler = new Handler();

    private LoadingDialog() {

    }

    public static LoadingDialog get() {
        return mInstance;
    }

    public void showLoading() {
        showLoading(0, "");
    }

    public void showLoading(String msg) {
        showLoading(0, msg);
    }

    public void showLoading(long delayed) {
        showLoading(delayed, "");
    }

    public void showLoading(long delayed, int resId) {
        Activity act = AppManager.getAppManager().currentActivity();
        if (act == null) {
            return;
        }
        showLoading(delayed, act.getString(resId));
    }

    /**
     * delayed picks the mode: below 0 hides, 0 shows until hideLoading is called, and above 0
     * shows and then hides after that many milliseconds, e.g. 3000 removes the overlay about 3.2 s
     * later because of the 200 ms removal delay.
     */
    public void showLoading(long delayed, String msg) {
        if (delayed < 0) {
            hideLoading();
            return;
        }

        // Stops a removal queued by an earlier hideLoading so it cannot pull down the overlay
        // being shown now.
        mHandler.removeCallbacks(hideRunnable);
        Activity act = AppManager.getAppManager().currentActivity();
        if (act == null) {
            return;
        }

        decorView = (ViewGroup) act.getWindow().getDecorView().findViewById(android.R.id.content);
        if (decorView == null) {
            return;
        }

        // Inflated once, with the first activity as context, and reused for later shows.
        if (rootView == null) {
            rootView = new FrameLayout(act);
            rootView.setLayoutParams(getRootLayoutParams());
            rootView.setId(R.id.dialog_root);
            View contentView = View.inflate(act, R.layout.layout_loading, null);
            tipsView = (TextView) contentView.findViewById(R.id.tv_loading_tips);
            rootView.addView(contentView);
            // A clickable root with an empty handler takes the taps, so views under the overlay
            // get none.
            rootView.setClickable(true);
            rootView.setOnClickListener(this);
        }

        // A view can have only one parent, so the overlay is detached from the content view that
        // held it before.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        decorView.addView(rootView);
        if (delayed > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, delayed);
        }
    }

    public void hideLoading() {
        // Clears every pending callback, including auto-hide runnables, before queuing the delayed
        // removal.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(hideRunnable, 200);
    }

    private ViewGroup.LayoutParams getRootLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
    }
}
