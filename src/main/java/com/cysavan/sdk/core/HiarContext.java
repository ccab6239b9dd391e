/*
 * Owns a native context handle made at construction and hands out gallery, recognizer and tracker
 * wrappers built on handles the context creates. release frees the context through contextRelease
 * rather than the base release and marks the handle -1. Wrappers created from it are not released
 * here.
 */
package com.cysavan.sdk.core;

public class HiarContext extends HiarObject {

    public HiarContext() {
        self = NativeInterface.createContext();
    }

    public HiarGallery createGallery() {
        long handle = NativeInterface.createGallery(self);
        HiarGallery gallery = new HiarGallery(handle);
        return gallery;
    }

    public HiarRecognizer createRecognizer() {

        long handle = NativeInterface.createRecognizer(self);
        HiarRecognizer recognizer = new HiarRecognizer(handle);
        return recognizer;
    }

    public HiarTracker createTracker() {

        long handle = NativeInterface.createTracker(self);
        HiarTracker tracker = new HiarTracker(handle);
        return tracker;
    }

    @Override
    public void release() {
        if (self > 0) {
            NativeInterface.contextRelease(self);
            self = -1;
        }
    }

}
