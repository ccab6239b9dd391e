/*
 * Declares the JNI entry points backed by the native-lib library, which is loaded once when the
 * class is first initialised. Most methods take a long handle returned by one of the create
 * methods, and they are protected, so only wrappers in this package call them; getCalibInfo and
 * setResourcePath are public. The groups cover the game renderer, a sensor, the recognition
 * context, gallery, recognizer and tracker, plus image and projection helpers that take no handle.
 */
package com.cysavan.sdk.core;

import android.content.Context;

public class NativeInterface {

    static {
        // If loading fails, class initialisation fails and every later use of this class throws.
        System.loadLibrary("native-lib");
    }

    //GAME
    protected static native long createGame();
    protected static native void addGame(long ptr);
    protected static native void gameRun(long ptr);
    protected static native void gameFrame(long ptr);
    protected static native void pauseGame(long ptr);
    protected static native void resumeGame(long ptr);
    protected static native void resetModel(long ptr, boolean pause);
    protected static native void translateModel(long ptr, float x, float y);
    protected static native void scaleModel(long ptr, float scale);
    protected static native void destroyGame(long ptr);
    protected static native void setViewSize(long ptr, int x, int y);
    protected static native void rotate(long ptr, float radians, boolean isAxisYReverse);
    protected static native void unLoadModel(long ptr);
    protected static native void showMode(long ptr, int code);
    protected static native void hideGame(long ptr);
    protected static native void touchEvent(long ptr, int action, int mode, int time);
    protected static native void clickFinger(long ptr);
    protected static native void setAnimationSpeed(long ptr, float speed);
    protected static native void skipAnimation(long ptr);
    protected static native void switchClickEvent(long ptr, boolean status);
    protected static native int getGameType(long ptr);
    protected static native boolean getModelInCameraStatus(long ptr);
    /**
     * Writes into the caller's array instead of returning a new one.
     */
    protected static native void getModel2CameraEuler(long ptr, float[] euler);
    protected static native void controlEvent(long ptr, boolean isClick, boolean isWheel);
    protected static native void playBrakeAnimation(long ptr);
    protected static native void playEnergyAnimation(long ptr);
    protected static native void playWheelAnimation(long ptr);
    protected static native void showInitStatus(long ptr);
    protected static native void bindTextureOutGame(long ptr,int id, int slot);
    protected static native void switchCameraLabel(long ptr,boolean state);
    protected static native void addCameraLabel(long ptr,int resId,int x,int y,int w,int h);
    protected static native void updateCameraLabel(long ptr,int x,int y,int w,int h);
    protected static native void removeCameraLabel(long ptr);
    protected static native void setCameraProjectionMatrix(long ptr,float[] mat);


    //SENSOR
    protected static native long createSensor(Context ctx);
    protected static native void setSensor(long ptr);
    protected static native void startSensor(long ptr);
    protected static native void stopSensor(long ptr);
    protected static native float[] lastHeadView(long ptr);
    protected static native void destroySensor(long ptr);



    //Context
    protected static native long createContext();
    protected static native void contextRelease(long ptr);
    protected static native long createGallery(long ptr);
    protected static native long createRecognizer(long ptr);
    protected static native long createTracker(long ptr);

    //Gallery
    protected static native void setGallery(long ptr);
    /**
     * reconf and trackconf receive enum ordinals from HiarGallery.initialize.
     */
    protected static native void galleryInitialize(long ptr,int reconf,int trackconf);
    protected static native void addModelDBFile(long ptr,String filestr,String modelid, String modelname);
    protected static native void addModelHafFile(long ptr,String filestr);
    /**
     * HiarGallery returns the same ModelInfo it passes in here, so this call is relied on to fill
     * it.
     */
    protected static native void getModelInfo(long ptr,String modelId,ModelInfo modelInfo);
    protected static native int getModelCount(long ptr);
    protected static native void removeAllModel(long ptr);
    protected static native void galleryRealize(long ptr);
    protected static native void galleryUnrealize(long ptr);
    protected static native boolean isGalleryRealized(long ptr);

    //Recognize
    protected static native void recognizerInitialize(long ptr,long gallery);
    protected static native void setRecognizeOptions(long ptr,int quality,boolean extDist,boolean wideView,int extType);
    protected static native int recognize(long ptr,byte[] data, int width, int height, TargetInfo[] space);
    /**
     * RecognitionThread reads a result above 0 as a recognised target written into outInfo.
     */
    protected static native int recognizeSingle(long ptr,byte[] data, int width, int height, TargetInfo outInfo);


    //Track
    protected static native void trackerInitialize(long ptr,long gallery);
    protected static native void setTrackOptions(long ptr,int quality,boolean fastMoving,int filterType,float filterStrength);
    protected static native int track(long ptr,byte[] data, int width, int height, TargetInfo[] space);
    /**
     * RecognitionThread reads a result below 1 as a lost target.
     */
    protected static native int trackSingle(long ptr,byte[] data, int width, int height, TargetInfo outInfo);


    /**
     * Global.getImageFeatureCount returns 0 for null data before reaching this.
     */
    protected static native int getImageFeatureCount(byte[] data, int width, int height);
    public static native void getCalibInfo(int imageWidth,int imageHeight);
    protected static native void clearTargetList();
    public static native void setResourcePath(String path);
    /**
     * Used by HiarObject.release for gallery, recognizer and tracker handles; contexts use
     * contextRelease and games use destroyGame.
     */
    protected static native void release(long ptr);
    /**
     * Global calls this once with near 50 and far 50000 and caches the 16-float result.
     */
    protected static native void getGlProject(float near,float far,float[] glProject);


}
