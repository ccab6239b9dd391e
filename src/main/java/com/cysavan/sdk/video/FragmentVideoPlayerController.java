/*
 * Adds a back button and tap-to-toggle over a BlankVideoPlayer. The button gets no click handler
 * here; the host reaches it through getBackButton.
 */
package com.cysavan.sdk.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.cysavan.sdk.R;

/**
 * The video dialog's controls: a back button in the top left corner, and a tap anywhere else
 * pauses or resumes the video.
 */
public class FragmentVideoPlayerController extends BlankVideoPlayerController {
    private final Button backButton;

    public FragmentVideoPlayerController(Context context) {
        super(context);
        backButton = new Button(context);
        backButton.setText(R.string.ar_video_back);
        backButton.setTextColor(Color.WHITE);
        backButton.setBackgroundColor(0x66000000);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        // Taps on the back button go to the button, not this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer == null) {
                    return;
                }
                // Anything not playing goes to restart, which resumes a paused video, replays a
                // finished or failed one, and does nothing while preparing or idle.
                if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                    videoPlayer.pause();
                } else {
                    videoPlayer.restart();
                }
            }
        });
    }

    public View getBackButton() {
        return backButton;
    }
}
