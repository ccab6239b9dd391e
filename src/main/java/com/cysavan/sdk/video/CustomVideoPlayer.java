package com.cysavan.sdk.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-screen player of the video dialog; it takes a FragmentVideoPlayerController, and keeps
 * the screen on while shown.
 */
public class CustomVideoPlayer extends BlankVideoPlayer {

    public CustomVideoPlayer(Context context) {
        this(context, null);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Holds only while this view is attached to a visible window.
        setKeepScreenOn(true);
    }
}
