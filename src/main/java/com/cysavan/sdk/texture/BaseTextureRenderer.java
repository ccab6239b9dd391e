/*
 * Computes how a camera frame is mapped onto a target surface: a 4x4 rotation matrix from the
 * orientation, and texture coordinates cropped so the frame fills the target's aspect ratio.
 * setSize and setFrameSize store dimensions and call updateTransform, which does nothing until all
 * four sizes are known. Once it has run, it does nothing again until setFrameSize clears the
 * transformDirty flag. Subclasses supply updateFrame and renderFrame and use the matrix and
 * buffers built here.
 */
package com.cysavan.sdk.texture;

import android.opengl.Matrix;

import com.cysavan.sdk.utils.LogUtil;
import com.cysavan.sdk.utils.OpenglUtil;

import java.nio.Buffer;

abstract class BaseTextureRenderer {
    /**
     * These are static, so every renderer instance shares the last frame size given to any of
     * them; -1 means not yet known.
     */
    protected static int frameWidth = -1;
    protected static int frameHeight = -1;
    protected int targetWidth = -1;
    protected int targetHeight = -1;
    protected int orientation = -1;
    protected float[] transformMatrix = new float[16];
    /**
     * This is true once updateTransform has produced coordinates. Only setFrameSize resets it, so
     * a later setSize call alone does not recompute them.
     */
    private boolean transformDirty = false;
    protected boolean texturesInitialized = false;

    /**
     * A full-screen quad in normalized device coordinates, counter-clockwise from bottom-left;
     * indices draws it as the two triangles 0-1-2 and 2-3-0.
     */
    protected double[] vertexCoords = new double[]{
        -1.0, -1.0, 0.0,
        1.0, -1.0, 0.0,
        1.0, 1.0, 0.0,
        -1.0, 1.0, 0.0
    };
    /**
     * v runs from 1 to 0 while y runs from -1 to 1, which flips the image vertically.
     */
    protected double[] texCoords = new double[]{
        0.0, 1.0,
        1.0, 1.0,
        1.0, 0.0,
        0.0, 0.0
    };

    protected short[] indices = new short[]{0, 1, 2, 2, 3, 0};
    protected Buffer vertexBuffer = OpenglUtil.makeDoubleBuffer(vertexCoords);
    protected Buffer indexBuffer = OpenglUtil.makeByteBuffer(indices);
    protected Buffer texCoordBuffer = OpenglUtil.makeDoubleBuffer(texCoords);

    public void resetTexture() {
        LogUtil.Logi(" TestGame resetTextureTag");
        texturesInitialized = false;
    }
    public void setSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        updateTransform();
    }
    public void setFrameSize(int width, int height) {
        transformDirty = false;
        frameWidth = width;
        frameHeight = height;
        updateTransform();
    }

    /**
     * Values 0, 2 and 3 rotate about the z axis by 270, 90 and 180 degrees; 1 and any other value
     * leave the identity matrix.
     */
    public void setOrientation(int orientation) {
        LogUtil.Logi("orientation: " + orientation);
        this.orientation = orientation;
        Matrix.setIdentityM(transformMatrix, 0);
        switch(orientation) {
            case 0:
                Matrix.rotateM(transformMatrix, 0, 270, 0, 0, 1);
                break;
            case 1:
                break;
            case 2:
                Matrix.rotateM(transformMatrix, 0, 90, 0, 0, 1);
                break;
            case 3:
                Matrix.rotateM(transformMatrix, 0, 180, 0, 0, 1);
                break;
            default:
                break;
        }
    }
    protected void updateTransform() {
        if(transformDirty == true) {
            return;
        }
        if(targetWidth == -1 || targetHeight == -1 || frameHeight == -1 || frameWidth == -1) {
            return;
        }
        if(orientation == -1) {
            Matrix.setIdentityM(transformMatrix, 0);
        }
        // With no orientation set, a portrait frame is rotated 270 degrees.
        if(orientation == -1 && frameWidth < frameHeight) {
            Matrix.rotateM(transformMatrix, 0, 270, 0, 0, 1);
        }
        // Coordinates restart from the uncropped range so that repeated calls do not crop an
        // already cropped range.
        texCoords[0] = 0.0;
        texCoords[1] = 1.0;
        texCoords[2] = 1.0;
        texCoords[3] = 1.0;
        texCoords[4] = 1.0;
        texCoords[5] = 0.0;
        texCoords[6] = 0.0;
        texCoords[7] = 0.0;

        int longSide = frameWidth > frameHeight ? frameWidth: frameHeight;
        int shortSide = frameWidth > frameHeight ? frameHeight: frameWidth;
        float rawRatio = 1.0f * longSide / shortSide;
        float targetRatio = 1.0f * targetWidth / targetHeight;
        // Crop the texture coordinates so the frame keeps the target aspect ratio
        if(rawRatio > targetRatio) {
            // When the frame is wider than the target, only v is narrowed. For a 1920x1080 frame
            // and a 1280x960 target, 1080/(1920*960/1280) = 0.75, so v spans 0.125 to 0.875.
            float reduntant = shortSide / (longSide * targetHeight * 1.0f / targetWidth);
            texCoords[1] = 0.5f + reduntant/2;
            texCoords[3] = 0.5f + reduntant/2;
            texCoords[5] = (1 - reduntant) / 2;
            texCoords[7] = (1 - reduntant) / 2;
        } else if(rawRatio < targetRatio) {
            // When the frame is narrower than the target, only u is narrowed. A 1280x960 frame and
            // a 1920x1080 target give 1280/(960*1920/1080) = 0.75, so u spans 0.125 to 0.875.
            float reduntant = longSide / (1.0f * shortSide * targetWidth / targetHeight);
            texCoords[0] = (1 - reduntant) / 2;
            texCoords[2] = 0.5f + reduntant/2;
            texCoords[4] = 0.5f + reduntant/2;
            texCoords[6] = (1 - reduntant) / 2;
        }
        // The buffer is rebuilt because the one made at construction still holds the old
        // coordinates.
        texCoordBuffer = OpenglUtil.makeDoubleBuffer(texCoords);
        transformDirty = true;
    }

    abstract void updateFrame(byte[] frameData, int width, int height);

    abstract void renderFrame();
}
