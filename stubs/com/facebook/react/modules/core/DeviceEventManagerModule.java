// Stand-in for React Native's DeviceEventManagerModule (com.facebook.react.modules.core), not the real library:
// only its JS module RCTDeviceEventEmitter, through which Java emits device events to JS (recorded by
// ReactContext.getJSModule as JSCalls of "RCTDeviceEventEmitter.emit").
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    private DeviceEventManagerModule() {
    }
}
