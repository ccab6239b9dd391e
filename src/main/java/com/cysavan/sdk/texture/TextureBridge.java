/*
 * Shares one YuvTextureRenderer through a lazily created singleton. It forwards frame size, frame
 * data, reset and render calls to that renderer, each inside a lock on the renderer so that calls
 * from different threads do not interleave.
 */
package com.cysavan.sdk.texture;

public class TextureBridge {
    private BaseTextureRenderer renderer;
    private int pendingOrientation = -1;
    private static class SingletonHolder {
        static final TextureBridge instance = new TextureBridge();
    }
    private void createRenderer() {
        renderer = new YuvTextureRenderer();
        if(pendingOrientation != -1) {
            renderer.setOrientation(pendingOrientation);
        }
    }

    TextureBridge() {
        createRenderer();
    }
    public void resetTexture() {
        synchronized (renderer) {
            renderer.resetTexture();
        }
    }
    public static TextureBridge getInstance() {
        return SingletonHolder.instance;
    }
    public void setFrameSize(int width, int height) {
        synchronized (renderer) {
            renderer.setFrameSize(width, height);
        }
    }

    public void renderFrame() {
        synchronized (renderer) {
            renderer.renderFrame();
        }
    }
    public void updateFrame(byte[] frameData, int width, int height) {
        synchronized (renderer) {
            // The target size is updated from each frame's width and height before the frame
            // itself is stored.
            renderer.setSize(width, height);
            renderer.updateFrame(frameData, width, height);
        }
    }
}
