package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The standard JiaoZi player that tells its owner when a video has played to the end.
 */
public class MyJzvdStd extends JzvdStd {

    public interface VideoInterface {
        void onVideoEnd();
    }

    private VideoInterface mInterface;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null stops the end-of-video notice.
     */
    public void setInterface(VideoInterface videoInterface) {
        mInterface = videoInterface;
    }

    @Override
    public void onAutoCompletion() {
        // The player finishes its own completion handling before the owner is told.
        super.onAutoCompletion();
        if (mInterface != null) {
            mInterface.onVideoEnd();
        }
    }
}
