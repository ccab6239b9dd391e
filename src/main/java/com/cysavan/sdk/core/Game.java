/*
 * Wraps one native game object whose handle is kept in self, forwarding each call to
 * NativeInterface with that handle. getInstance lazily builds a shared instance, though the public
 * constructor can also create more. Every method first checks that the handle is positive, so
 * before a valid handle exists or after release sets it to 0, calls do nothing and the getters
 * return their defaults. release also clears the shared instance, so the next getInstance call
 * creates a new native game.
 */
package com.cysavan.sdk.core;

public class Game {
    private static Game sSingleton;
    /**
     * Native handle; only a positive value counts as live, and 0 or -1 turn every method into a
     * no-op.
     */
    private long self = -1;

    /**
     * Creates the native game at once; if createGame returns zero or less, this instance stays
     * inert.
     */
    public Game() {

        self = NativeInterface.createGame();

    }

    /**
     * Synchronized so that concurrent first callers share a single native game.
     */
    public static synchronized Game getInstance() {

        if (sSingleton == null) {
            sSingleton = new Game();
        }
        return sSingleton;
    }

    public void addModel() {
        if (self > 0)
            NativeInterface.addGame(self);
    }

    public void run() {
        if (self > 0)
            NativeInterface.gameRun(self);
    }

    /**
     * 渲染
     */
    public void frame() {
        if (self > 0)
            NativeInterface.gameFrame(self);
    }

    public void setViewSize(int width, int height) {
        if (self > 0)
            NativeInterface.setViewSize(self, width, height);
    }

    public void pause() {

        if (self > 0)
            NativeInterface.pauseGame(self);
    }

    public void resume() {

        if (self > 0)
            NativeInterface.resumeGame(self);
    }

    public void reset(boolean needPause) {

        if (self > 0)
            NativeInterface.resetModel(self, needPause);
    }

    public void translate(float x, float y) {

        if (self > 0)
            NativeInterface.translateModel(self, x, y);
    }

    public void scale(float scale) {

        if (self > 0)
            NativeInterface.scaleModel(self, scale);
    }

    public void rotate(float radians, boolean isAxisYReverse) {

        if (self > 0)
            NativeInterface.rotate(self, radians, isAxisYReverse);
    }


    /**
     * After destroying the native game, sets the handle to 0 and drops the shared instance; a
     * second call does nothing because the handle is no longer positive. Other references to this
     * object stay inert.
     */
    public void release() {

        if (self > 0) {
            NativeInterface.destroyGame(self);
            self = 0;
            sSingleton = null;
        }

    }

    public void hideMode() {
        if (self > 0)
            NativeInterface.hideGame(this.self);
    }

    public void showMode(int modelId) {
        if (self > 0)
            NativeInterface.showMode(this.self, modelId);
    }

    public void unLoadModel() {
        if (self > 0)
            NativeInterface.unLoadModel(this.self);
    }

    public void touchEvent(int x, int y, int action) {
        if (self > 0)
            NativeInterface.touchEvent(self, x, y, action);
    }

    public void clickFinger() {
        if (self > 0)
            NativeInterface.clickFinger(self);
    }

    /**
     * 设置动画播放速度
     *
     * @param speed 速度值
     */
    public void setAnimationSpeed(float speed) {
        if (self > 0)
            NativeInterface.setAnimationSpeed(self, speed);
    }

    /**
     * 跳过动画
     */
    public void skipAnimation() {
        if (self > 0)
            NativeInterface.skipAnimation(self);
    }

    public void switchClickEvent(boolean enable) {
        if (self > 0)
            NativeInterface.switchClickEvent(self, enable);
    }

    /**
     * Returns 0 when there is no live handle.
     */
    public int currentGameType() {
        int type = 0;
        if (self > 0)
            type = NativeInterface.getGameType(self);
        return type;
    }

    /**
     * Defaults to true, not false, without a live handle, so callers then see the model as in
     * camera.
     */
    public boolean getInCameraStatus() {
        boolean status = true;
        if (self > 0)
            status = NativeInterface.getModelInCameraStatus(self);
        return status;
    }

    /**
     * Fills the caller's array in place; with no live handle the array is left untouched.
     */
    public void get2CameraEuler(float[] euler) {
        if (self > 0)
            NativeInterface.getModel2CameraEuler(self, euler);
    }

    public void controlEvent(boolean enable, boolean isWheel) {
        if (self > 0)
            NativeInterface.controlEvent(self, enable, isWheel);
    }

    public void playBrakeAnimation() {
        if (self > 0)
            NativeInterface.playBrakeAnimation(self);
    }

    public void playEnergyAnimation() {
        if (self > 0)
            NativeInterface.playEnergyAnimation(self);
    }

    public void playWheelAnimation() {
        if (self > 0)
            NativeInterface.playWheelAnimation(self);
    }

    public void showInitStatus() {
        if (self > 0)
            NativeInterface.showInitStatus(self);
    }

    public void bindTextureOutGame(int textureId, int textureSlot) {
        if (self > 0)
            NativeInterface.bindTextureOutGame(self, textureId, textureSlot);
    }

    public void switchCameraLabel(boolean state) {
        if (self > 0)
            NativeInterface.switchCameraLabel(self, state);
    }

    public void addCameraLabel(int resId, int x, int y, int width, int height) {
        if (self > 0)
            NativeInterface.addCameraLabel(self, resId, x, y, width, height);
    }

    public void updateCameraLabel(int x, int y, int width, int height) {
        if (self > 0)
            NativeInterface.updateCameraLabel(self, x, y, width, height);
    }

    public void removeCameraLabel() {
        if (self > 0)
            NativeInterface.removeCameraLabel(self);
    }

    public void setCameraProjectionMatrix(float[] mat) {
        if (self > 0)
            NativeInterface.setCameraProjectionMatrix(self, mat);
    }

}
