/*
 * A VideoView that shrinks its measured size to fit the aspect ratio given through setVideoWidth
 * and setVideoHeight, and consumes all touch events. The setters only store values, so a new
 * measure pass is needed before a change shows.
 */
package com.cysavan.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

public class SwitchVideoView extends VideoView {

    private int videoWidth = 0;
    private int videoHeight = 0;

    public SwitchVideoView(Context context) {
        super(context);
    }

    public SwitchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取宽度和高度
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);


        if (videoWidth > 0 && videoHeight > 0) {

            // Compares the two ratios by cross-multiplying, which avoids division. Example: a
            // 1920x1080 video in 1080x1920 space gives height 1080 * 1080 / 1920 = 607. Equal
            // ratios leave both sizes unchanged.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true without calling super, so the VideoView's own touch handling never runs.
        return true;
    }
}
