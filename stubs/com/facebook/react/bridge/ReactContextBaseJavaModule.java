// Stand-in for React Native's ReactContextBaseJavaModule (com.facebook.react.bridge), not the real library:
// a native module that keeps its ReactApplicationContext. getConstants() is what JS reads as the module's
// constants (none unless overridden).
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    public Map<String, Object> getConstants() {
        return null;
    }
}
