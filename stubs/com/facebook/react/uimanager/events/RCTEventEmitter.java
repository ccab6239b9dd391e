// Stand-in for React Native's RCTEventEmitter (com.facebook.react.uimanager.events), not the real library: the
// JS module that takes events of a native view (by its id); calls are recorded by ReactContext.getJSModule.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter extends JavaScriptModule {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
