// Stand-in for React Native's JavaScriptModule (com.facebook.react.bridge), not the real library: marks an
// interface whose calls go to the JS side; ReactContext.getJSModule records them (see ReactContext).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
