/*
 * Wraps a native gallery handle supplied by HiarContext. initialize registers the gallery natively
 * and sets the recognition and tracking algorithms, without the positive-handle check the other
 * methods use. Model files are added by path, and realize and unrealize switch the native realized
 * state. getModelInfo refills one ModelInfo per gallery, so each call overwrites the object an
 * earlier call returned.
 */
package com.cysavan.sdk.core;

public class HiarGallery extends HiarObject {

    ModelInfo modelInfo;

    protected HiarGallery(long handle) {
        self = handle;
        modelInfo = new ModelInfo();
    }

    public void initialize(RecogAlgorithm recogAlgorithm, TrackingAlgorithm trackAlgorithm) {

        NativeInterface.setGallery(self);
        // Passes enum ordinals, so native code depends on the order the enum constants are
        // declared in.
        NativeInterface.galleryInitialize(self, recogAlgorithm.ordinal(), trackAlgorithm.ordinal());
    }

    public void addModelDBFile(String filePath, String modelid, String modelName) {
        if (self > 0)
            NativeInterface.addModelDBFile(self, filePath, modelid, modelName);
    }

    public void addModelHafFile(String filePath) {
        if (self > 0)
            NativeInterface.addModelHafFile(self, filePath);
    }

    public void realize() {
        if (self > 0)
            NativeInterface.galleryRealize(self);
    }

    public void unrealize() {
        if (self > 0)
            NativeInterface.galleryUnrealize(self);
    }

    public boolean isRealized() {

        boolean flag = false;
        if (self > 0) {
            flag = NativeInterface.isGalleryRealized(self);
        }
        return flag;
    }

    public int getModelCount() {
        int count = 0;
        if (self > 0) {
            count = NativeInterface.getModelCount(self);
        }

        return count;
    }

    public void removeAll() {
        if (self > 0) {
            NativeInterface.removeAllModel(self);
        }
    }

    public ModelInfo getModelInfo(String modelId) {
        if (self > 0) {
            NativeInterface.getModelInfo(self, modelId, modelInfo);
            return modelInfo;
        }

        return null;
    }
}
