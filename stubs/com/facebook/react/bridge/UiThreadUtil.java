// Stand-in for React Native's UiThreadUtil (com.facebook.react.bridge), not the real library: posts work to
// Android's main looper.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
