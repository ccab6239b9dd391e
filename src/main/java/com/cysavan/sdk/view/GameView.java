package com.cysavan.sdk.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.cysavan.sdk.core.Game;
import com.cysavan.sdk.core.Global;
import com.cysavan.sdk.core.NativeInterface;
import com.cysavan.sdk.texture.CameraPreview;
import com.cysavan.sdk.texture.TextureBridge;
import com.cysavan.sdk.utils.FileUtils;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view of the native game: runs the back camera while resumed, draws the camera image and
 * the game on each new frame (GameFragment requests a render per camera frame), and hands touches
 * to the game. Game calls run on the GL thread, through queueEvent.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * The camera frame size the projection is fitted to; CameraPreview prefers 1280x720.
     */
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;

    public GameView(Context context) {
        super(context);
        // The game draws its scenes with the resources unpacked from the download.
        NativeInterface.setResourcePath(FileUtils.getDiskARCacheDir(context) + File.separator + "Assets/Game");
        // GLSurfaceView requires the client version to be set before setRenderer, and the render
        // mode after it.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Draws only when requestRender is called, so without a render request per camera frame
        // the picture stays frozen.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Game.getInstance().addModel();
        Game.getInstance().run();
        // Textures died with the old context.
        TextureBridge.getInstance().resetTexture();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        Game.getInstance().setViewSize(width, height);
        Global.getCalibInfo(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        // A copy, so resizing leaves Global's original projection untouched for the next surface
        // change.
        float[] projection = Global.getOriginProject().clone();
        // The projection is first calibrated for the 1280x720 preview, then refitted to the actual
        // view size.
        Global.resizeProjectMatrix(PREVIEW_WIDTH, PREVIEW_HEIGHT, width, height, projection);
        Game.getInstance().setCameraProjectionMatrix(projection);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The camera image is drawn first, so the game's frame draws over it.
        TextureBridge.getInstance().renderFrame();
        Game.getInstance().frame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The values are copied out before queueing because the MotionEvent is recycled once
        // onTouchEvent returns.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int action = event.getActionMasked();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().touchEvent(x, y, action);
            }
        });
        // Consuming the down keeps the rest of the gesture, such as moves and up, coming to this
        // view.
        return true;
    }

    @Override
    public void onResume() {
        // Resumes the GL thread first, so the queued resume then runs on it.
        super.onResume();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().resume();
            }
        });
        // The preview starts only when openCamera returns 0.
        if (CameraPreview.getInstance().openCamera(1) == 0) {
            CameraPreview.getInstance().startPreview();
        }
    }

    @Override
    public void onPause() {
        CameraPreview.getInstance().release();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().pause();
            }
        });
        // super.onPause comes last, after the game's pause has been queued.
        super.onPause();
    }

    /**
     * Called on the GL thread by the states.
     */
    public void showModel(int id) {
        Game.getInstance().showMode(id);
    }

    public void skipAnimation() {
        Game.getInstance().skipAnimation();
    }

    public void setAnimationSpeed(float speed) {
        Game.getInstance().setAnimationSpeed(speed);
    }

    /**
     * Releases the camera and the native game; the GL thread ends when the view is detached.
     */
    public void destroy() {
        CameraPreview.getInstance().release();
        Game.getInstance().release();
    }
}
