package com.zalmenex.www.dealerportal.adinnet.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.zalmenex.www.dealerportal.adinnet.utils.RxUtils;

/**
 * Messages of the adinnet screens and their network callbacks, shown without a Context: with the
 * application Context given to RxUtils.init, or else over the current screen. All of them go through
 * ToastUtils' one shared toast, so a newer message replaces the one on screen; they may be called
 * from any thread.
 */
public class RxToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String message) {
        show(message);
    }

    public static void showToastShort(String message) {
        show(message);
    }

    /**
     * For notices such as network failures.
     */
    public static void info(String message) {
        show(message);
    }

    private static void show(final String message) {
        // Off the main thread, the call posts itself to the main thread, so ToastUtils is only
        // used there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
            return;
        }
        // The application Context first: the shared toast keeps the Context it was made with.
        Context context = RxUtils.getContext();
        // Before RxUtils.init has run, the current activity is used instead.
        if (context == null) {
            context = AppManager.getAppManager().currentActivity();
        }
        ToastUtils.showToast(context, message);
    }
}
