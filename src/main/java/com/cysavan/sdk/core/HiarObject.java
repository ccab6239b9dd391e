/*
 * Base holder of a native handle; only positive values are live, and release frees it once.
 */
package com.cysavan.sdk.core;

public class HiarObject {
    long self;

    public HiarObject() {
        self = -1;
    }

    protected long getCPtr() {
        return self;
    }

    public void release() {
        if (self > 0) {
            NativeInterface.release(self);
            self = -1;
        }

    }
}
