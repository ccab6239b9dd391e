// Stand-in for React Native's WritableMap (com.facebook.react.bridge), not the real library: the map sent to
// JS with an event (or made by the JS host as an object prop), here an ordered map that can be read back.
package com.facebook.react.bridge;

public class WritableMap extends ReadableMap {

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
