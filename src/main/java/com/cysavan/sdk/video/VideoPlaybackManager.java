/*
 * Tracks the player that started last for the video dialog. BlankVideoPlayer.start sets it and
 * release clears it.
 */
package com.cysavan.sdk.video;

/**
 * Keeps the player that started last, so the video dialog can pause and release it.
 */
public class VideoPlaybackManager {
    private static final VideoPlaybackManager instance = new VideoPlaybackManager();
    private BlankVideoPlayer currentPlayer;

    private VideoPlaybackManager() {
    }

    public static VideoPlaybackManager getInstance() {
        return instance;
    }

    void setCurrentPlayer(BlankVideoPlayer player) {
        currentPlayer = player;
    }

    void clearCurrentPlayer(BlankVideoPlayer player) {
        // Cleared only when it matches, so releasing an older player keeps a newer one registered.
        if (currentPlayer == player) {
            currentPlayer = null;
        }
    }

    public void pause() {
        // Paused only while playing or buffering-playing; otherwise no change.
        if (currentPlayer != null && (currentPlayer.isPlaying() || currentPlayer.isBufferingPlaying())) {
            currentPlayer.pause();
        }
    }

    public void release() {
        if (currentPlayer != null) {
            // The player's release clears this reference through clearCurrentPlayer.
            currentPlayer.release();
        }
    }
}
