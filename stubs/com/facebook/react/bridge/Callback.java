// Stand-in for React Native's Callback (com.facebook.react.bridge), not the real library: the JS function a
// @ReactMethod receives. Whoever plays the JS host (a test, the start runner) passes its own implementation to
// ReactInstanceManager.invokeNativeMethod and so receives the calls.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
