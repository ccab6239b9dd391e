package com.zalmenex.www.dealerportal.Activity.React;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's own native modules with React: ToastModule (toasts, progress, navigation
 * from the points mall) and EventModule ("MyModule", which also hands its context to EventUtil so
 * Java can emit events to JS). It adds no views.
 */
public class ToastReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Modules are built anew each time React calls this, each bound to the context React
        // passes in.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ToastModule(reactContext));
        modules.add(new EventModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
