// Stand-in for React Native's ViewManager (com.facebook.react.uimanager), not the real library: makes the
// native view of a JS component named getName(). There is no JS renderer, so views are made only on request
// (ReactInstanceManager.createView).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }
}
