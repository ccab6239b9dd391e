package com.cysavan.sdk.video;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A controller with no controls, laid over its player; subclasses add them.
 */
public class BlankVideoPlayerController extends FrameLayout {
    protected BlankVideoPlayer videoPlayer;

    public BlankVideoPlayerController(Context context) {
        super(context);
    }

    /**
     * Package-private: set only by setController. Null until then, so subclasses check it before
     * use.
     */
    void setVideoPlayer(BlankVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }
}
