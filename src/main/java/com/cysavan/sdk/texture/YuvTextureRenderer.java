/*
 * Uploads NV21 camera frames to OpenGL as two textures: a full-size luminance texture for Y and a
 * half-size luminance-alpha texture holding the interleaved chroma pairs. updateFrame only stores
 * the latest byte array under a lock. renderFrame, which needs a current GL context, copies that
 * array into a direct buffer. It then either creates the textures on first use or refreshes them
 * in place, and after creating them it registers both ids with Game.
 */
package com.cysavan.sdk.texture;

import android.opengl.GLES20;

import com.cysavan.sdk.core.Game;
import com.cysavan.sdk.utils.LogUtil;
import com.cysavan.sdk.utils.OpenglUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class YuvTextureRenderer extends BaseTextureRenderer {
    private int yTextureId = 0;
    private int uvTextureId = 0;
    public ByteBuffer buffer = null; //buffer for y, u and v of current frame.
    private byte[] frameData;
    /**
     * This is the number of chroma pairs, (width/2)*(height/2). The buffer holds 6 times this,
     * which for NV21 is exactly one frame.
     */
    private int chromaSize;
    private boolean allocated = false;
    public ReentrantLock lock = new ReentrantLock();
    private boolean hasNewFrame = false;

    YuvTextureRenderer() {
    }
    private void createTextures() {
        // Generate textures
        lock.lock();
        buffer.position(0);
        // A frame larger than the buffer is not copied, so the previous contents are uploaded
        // again.
        if(frameData.length <= chromaSize*6) {
            buffer.put(frameData);
        }
        buffer.position(0);
        lock.unlock();
        int[] textureIds = new int[2];
        GLES20.glGenTextures(1, textureIds, 0); // Generate Y texture
        yTextureId = textureIds[0];
        GLES20.glGenTextures(1, textureIds, 1); // Generate UV texture
        uvTextureId = textureIds[1];
        Game.getInstance().bindTextureOutGame(GLES20.GL_TEXTURE_2D, yTextureId);
        buffer.position(0);
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,    // target
            0,            // level, 0 = base, no minimap,
            GLES20.GL_LUMINANCE,    // internalformat
            targetWidth,  // width
            targetHeight,  // height
            0,            // border, always 0 in OpenGL ES
            GLES20.GL_LUMINANCE,    // format
            GLES20.GL_UNSIGNED_BYTE,                // type
            buffer);

        Game.getInstance().bindTextureOutGame(GLES20.GL_TEXTURE_2D, uvTextureId);
        // The chroma plane starts after the Y plane. (w/2)*4*(h/2) equals w*h for even sizes,
        // which is 921,600 bytes at 1280x720.
        buffer.position(targetWidth/2*4*(targetHeight/2));
        // Each luminance-alpha texel takes two bytes, one chroma pair, so a (w/2)x(h/2) texture
        // covers the interleaved plane.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,    // target
            0,            // level, 0 = base, no minimap,
            GLES20.GL_LUMINANCE_ALPHA,    // internalformat
            targetWidth/2, // width
            targetHeight/2,           // height
            0,            // border, always 0 in OpenGL ES
            GLES20.GL_LUMINANCE_ALPHA,    // format
            GLES20.GL_UNSIGNED_BYTE,                // type
            buffer);

        LogUtil.Logi("TestGame initializeTexture");
        Game.getInstance().addCameraLabel(2, targetWidth, targetHeight, yTextureId, uvTextureId);
        Game.getInstance().switchCameraLabel(true);
    }

    private void allocateBuffer(int size) {
        buffer = OpenglUtil.makeByteBuffer(size*6);
        chromaSize = size;
        allocated = true;
    }
    @Override
    public void updateFrame(byte[] data, int width, int height) {
        lock.lock();
        frameData = data;
        if(allocated == false) {
            // The buffer is sized once, from the first frame, and is not reallocated for later
            // frames of a different size. For 1280x720, chromaSize is 640*360 = 230,400 and the
            // buffer holds 1,382,400 bytes.
            allocateBuffer((width/2) * (height/2));
        }
        hasNewFrame = true;
        lock.unlock();
    }
    /**
     * This does the same copy as createTextures, but glTexSubImage2D rewrites existing texture
     * storage. targetWidth and targetHeight must therefore still match the size the textures were
     * created with.
     */
    public void updateTextures() {
        lock.lock();
        buffer.position(0);
        if(frameData.length <= chromaSize*6) {
            buffer.put(frameData);
        }
        buffer.position(0);
        lock.unlock();

        Game.getInstance().bindTextureOutGame(GLES20.GL_TEXTURE_2D, yTextureId);
        buffer.position(0);
        GLES20.glTexSubImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            0,
            0,
            targetWidth,
            targetHeight,
            GLES20.GL_LUMINANCE,
            GLES20.GL_UNSIGNED_BYTE,
            buffer);

        Game.getInstance().bindTextureOutGame(GLES20.GL_TEXTURE_2D, uvTextureId);
        buffer.position(targetWidth/2*4*(targetHeight/2));
        GLES20.glTexSubImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            0,
            0,
            targetWidth/2,
            targetHeight/2,
            GLES20.GL_LUMINANCE_ALPHA,
            GLES20.GL_UNSIGNED_BYTE,
            buffer);
    }
    @Override
    public void resetTexture() {
        super.resetTexture();
        // Clearing both flags makes renderFrame wait for a new frame and then create fresh
        // textures instead of updating the old ids.
        hasNewFrame = false;
    }
    @Override
    public final void renderFrame() {
        // hasNewFrame is never cleared after drawing. Once a frame has arrived, every call
        // re-uploads the latest buffer until resetTexture.
        if(hasNewFrame == false) {
            return;
        }
        if(texturesInitialized == false) {
            createTextures();
            texturesInitialized = true;
        } else {
            updateTextures();
        }
    }
}
