/*
 * Builds one ReactInstanceManager for the process on first request and returns that same instance
 * on every later call. The build picks a JavaScript bundle asset from NetworkUrl flags and
 * registers three packages.
 */
package com.zalmenex.www.dealerportal.Model.React;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.zalmenex.www.dealerportal.Activity.React.AutoHeightWebViewPackage;
import com.zalmenex.www.dealerportal.Activity.React.ToastReactPackage;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Utils.AppManager;

public class ReactManager {

    private static ReactInstanceManager reactManager;

    /**
     * Only the first call's application and the activity current at that moment are used; later
     * arguments are ignored. The second null check inside the lock stops two threads that both saw
     * null from building twice.
     */
    public static ReactInstanceManager getInstance(Application application) {
        if (reactManager == null) {
            synchronized (ReactManager.class) {
                if (reactManager == null)
                    reactManager = ReactInstanceManager.builder()
                            .setApplication(application)
                            .setCurrentActivity(AppManager.getAppManager().currentActivity())
                            .setBundleAssetName(NetworkUrl.isDebug || !NetworkUrl.isFormat ? "index.android.dev.bundle" :
                                    "index.android.release.bundle")
                            .setJSMainModulePath("Index")
                            .addPackage(new MainReactPackage())
                            .addPackage(new ToastReactPackage())
                            .addPackage(new AutoHeightWebViewPackage())
                            .setUseDeveloperSupport(false)
                            .setInitialLifecycleState(LifecycleState.RESUMED)
                            .build();
            }
        }
        return reactManager;
    }
}
