// Stand-in for React Native's NativeModule (com.facebook.react.bridge), not the real library: a Java module
// that JS reaches by getName().
package com.facebook.react.bridge;

public interface NativeModule {
    /**
     * Only getName is declared here; the real interface declares more methods.
     */
    String getName();
}
