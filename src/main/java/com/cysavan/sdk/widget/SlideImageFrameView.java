/*
 * Sorts each touch gesture, when the finger lifts, into a tap, a downward swipe or an upward swipe
 * by comparing the up position with the down position. It reports the result to the SliderListener
 * if one is set; with no listener, gestures are ignored.
 */
package com.cysavan.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideImageFrameView extends View {

    private float mCurrentPosX;
    private float mCurrentPosY;

    private SliderListener mSliderListener;
    public SlideImageFrameView(Context context) {
        super(context);
    }

    public SlideImageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPosX = event.getX();
                mCurrentPosY = event.getY();

                break;
            case MotionEvent.ACTION_UP:

                // Movement under 10 px on both axes is a tap. Otherwise the sign of the vertical
                // change sets the direction, with y growing downward. Example: down at (100, 200)
                // and up at (104, 260) gives moveDown. A mostly horizontal move reports nothing.
                if(Math.abs(event.getY() - mCurrentPosY) < 10 && Math.abs(event.getX() - mCurrentPosX) < 10){
                    if(mSliderListener!=null){
                        mSliderListener.onClick();
                    }
                }else if(event.getY() - mCurrentPosY > 0 &&  Math.abs(event.getY() - mCurrentPosY)  > 10 ){
                    if(mSliderListener!=null){
                        mSliderListener.moveDown();
                    }
                }else if(event.getY() - mCurrentPosY < 0 &&  Math.abs(event.getY() - mCurrentPosY)  > 10){
                    if(mSliderListener!=null){
                        mSliderListener.moveUp();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Returning true for every action, ACTION_DOWN included, makes the later MOVE and UP
        // events of the gesture come to this view.
        return true;
    }

    public void setSliderListener(SliderListener listener){
        mSliderListener = listener;
    }

    public interface SliderListener {
        void moveUp();
        void moveDown();
        void onClick();
    }
}
