/*
 * Wraps one platform MediaPlayer in a lazily created shared instance that plays a path or URL,
 * with pause, resume, speed change and teardown. startWithSource clears the saved position and the
 * prepared flag, resets the player and prepares it asynchronously, and onPrepared then marks it
 * prepared and starts playback. isPrepared is cleared again by stop, by completion and by destroy,
 * so speed changes apply only between preparation and one of those events. destroy releases the
 * player and clears the shared instance.
 */
package com.cysavan.sdk.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.io.IOException;

public class MediaPlayerInstance implements MediaPlayer.OnPreparedListener {
    private static MediaPlayerInstance instance;
    private MediaPlayer mediaPlayer;
    private boolean isPrepared = false;
    /**
     * Milliseconds saved by pause and zeroed by startWithSource and by completion; resume needs it
     * to be above zero.
     */
    private int currentPosition;

    private MediaPlayerInstance() {
        mediaPlayer = new MediaPlayer();
    }

    public static MediaPlayerInstance getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerInstance.class) {
                instance = new MediaPlayerInstance();
            }
        }
        return instance;
    }

    public void startWithSource (Context context, String videoSource, boolean shouldLoop) {
        currentPosition = 0;
        // Cleared so that speed changes are refused while the new source is still preparing.
        isPrepared = false;
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.setDataSource(videoSource);
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(shouldLoop);
            mediaPlayer.setOnPreparedListener(this);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // With the position zeroed, a resume after completion does nothing instead of
                    // seeking into the finished track.
                    currentPosition = 0;
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        isPrepared = false;
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void changeplayerSpeed(float speed) {
        if (mediaPlayer != null && isPrepared) {
            // getPlaybackParams and setPlaybackParams need API level 23 or newer.
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            if(mediaPlayer.isPlaying()){
                mediaPlayer.setPlaybackParams(playbackParams.setSpeed(speed));
                mediaPlayer.pause();
                mediaPlayer.start();
            } else {
                mediaPlayer.setPlaybackParams(playbackParams.setSpeed(speed));
                // Setting a non-zero speed can start a player that is not playing, so the pause
                // keeps it halted.
                mediaPlayer.pause();
            }
        }
    }

    /** 注意:在页面销毁时调用，否则可能会出现内存泄漏的问题 */
    public void destroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            isPrepared = false;
            mediaPlayer = null;
        }
        instance = null;
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentPosition = mediaPlayer.getCurrentPosition();
        }
    }

    public void resume() {
        if (mediaPlayer != null && currentPosition > 0) {
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            // A stopped player must be prepared again, so speed changes are refused until
            // startWithSource has prepared it.
            isPrepared = false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            isPrepared = true;
            mediaPlayer.start();
        }
    }
}
