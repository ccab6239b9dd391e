/*
 * Lazily creates one shared wrapper on the first getInstance call; the private constructor builds
 * the IjkMediaPlayer that it keeps in a private field.
 */
package com.cysavan.sdk.utils;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IJKMediaPlayerInstance {

    private static IJKMediaPlayerInstance instance;

    private IjkMediaPlayer ijkMediaPlayer = null;

    private IJKMediaPlayerInstance() {
        ijkMediaPlayer = new IjkMediaPlayer();
    }



    public static IJKMediaPlayerInstance getInstance() {
        if (instance == null) {
            synchronized (IJKMediaPlayerInstance.class) {
                instance = new IJKMediaPlayerInstance();
            }
        }
        return instance;
    }
}
