// Stand-in for React Native's DefaultHardwareBackBtnHandler (com.facebook.react.modules.core), not the real
// library: the activity's own back handling, run when JS does not take the back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
