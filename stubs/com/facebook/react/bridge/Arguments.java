// Stand-in for React Native's Arguments (com.facebook.react.bridge), not the real library: makes the maps
// that are sent to JS.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
