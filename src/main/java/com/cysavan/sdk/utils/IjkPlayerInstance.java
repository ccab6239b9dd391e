/*
 * Wraps one IjkMediaPlayer in a lazily created shared instance that plays a given source, with
 * pause, resume, speed change and teardown. startWithSource resets the player and starts
 * asynchronous preparation, and playback begins only in onPrepared, which also sets the flag that
 * gates speed changes. pause records the position so that resume can seek back to it. destroy
 * releases the player and clears the shared instance, so the next getInstance builds a new player.
 */
package com.cysavan.sdk.utils;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerInstance implements IMediaPlayer.OnPreparedListener {
    private static IjkPlayerInstance instance;
    private IjkMediaPlayer ijkMediaPlayer;
    private boolean isPrepared = false;
    /**
     * Position saved by pause; while it is zero, resume does nothing.
     */
    private long currentPosition;

    private IjkPlayerInstance() {
        ijkMediaPlayer = new IjkMediaPlayer();

    }

    public static IjkPlayerInstance getInstance() {
        if (instance == null) {
            synchronized (IjkPlayerInstance.class) {
                instance = new IjkPlayerInstance();
            }
        }
        return instance;
    }

    public void startWithSource (String videoSource, boolean shouldLoop) {
        // Cleared first so that a resume after switching sources does not seek to a position from
        // the previous source.
        currentPosition = 0;
        try {
            if (ijkMediaPlayer != null) {
                if (ijkMediaPlayer.isPlaying()) {
                    ijkMediaPlayer.pause();
                    ijkMediaPlayer.stop();
                }
                // reset returns the player to the idle state that setDataSource requires; an
                // IllegalStateException here is printed and setup still continues.
                ijkMediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            ijkMediaPlayer.setDataSource(videoSource);
            ijkMediaPlayer.prepareAsync();
            ijkMediaPlayer.setLooping(shouldLoop);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"soundtouch",1);
            ijkMediaPlayer.setOnPreparedListener(this);
            ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if (ijkMediaPlayer != null) {
                        // A stopped player must be prepared again through startWithSource before
                        // it can play.
                        iMediaPlayer.stop();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.pause();
            currentPosition = ijkMediaPlayer.getCurrentPosition();
        }
    }

    public void changeSpeed(float speed) {
        // isPrepared is set only in onPrepared and cleared only in destroy, so a speed change
        // before the first preparation is ignored.
        if (ijkMediaPlayer != null && isPrepared) {
            ijkMediaPlayer.setSpeed(speed);
        }
    }

    public void resume() {
        if (ijkMediaPlayer != null && currentPosition > 0) {
            ijkMediaPlayer.seekTo(currentPosition);
            ijkMediaPlayer.start();
        }
    }

    public void stop() {
        if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.pause();
            ijkMediaPlayer.stop();
        }
    }

    /** 注意:在页面销毁时调用，否则可能会出现内存泄漏的问题 */
    public void destroy() {
        if (ijkMediaPlayer != null) {
            if (ijkMediaPlayer.isPlaying()) {
                ijkMediaPlayer.pause();
                ijkMediaPlayer.stop();
            }
            ijkMediaPlayer.reset();
            ijkMediaPlayer.release();
            isPrepared = false;
            ijkMediaPlayer = null;
        }
        // Clearing the shared reference makes the next getInstance build a fresh player.
        instance = null;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (ijkMediaPlayer != null) {
            isPrepared = true;
            ijkMediaPlayer.start();
        }
    }
}
