/*
 * Plugs the custom web view into React Native. The package contributes no native modules and one
 * view manager, so JS can render the view that AutoHeightWebViewManager provides.
 */
package com.zalmenex.www.dealerportal.Activity.React;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoHeightWebViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // A new manager is built on each call, and the returned list has a fixed size.
        return Arrays.<ViewManager>asList(
                new AutoHeightWebViewManager()
        );
    }


}
