// Stand-in for React Native's ThemedReactContext (com.facebook.react.uimanager), not the real library: the
// context native views are made with; it wraps the activity's context and sends its JS calls to the same JS
// host as the instance's ReactApplicationContext.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base, reactApplicationContext);
    }
}
