/*
 * Horizontal scroll view that slides a menu pane in and out beside a content pane inside one
 * LinearLayout child. Early measure passes size the content to the screen width and the menu to
 * the screen width minus a right padding; layout then scrolls to the closed position. Releasing a
 * drag snaps to the nearer end, with half the menu width as the threshold, and openMenu, closeMenu
 * and toggle scroll there from code. isContentLeft picks which child is the menu and which end
 * means open; isOpen records the state reported to the listeners.
 */
package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ScreenUtils;

public class SlidingMenu extends HorizontalScrollView {
    /*选属性*/
    private boolean isContentLeft = false;
    /*参考*/
    private int mScreenWidth;
    /*测量*/
    private ViewGroup mMenu;
    private ViewGroup mContent;
    private int mMenuRightPadding;
    /*变量*/
    private int mMenuWidth;
    private int mHalfMenuWidth;
    private boolean isOpen;
    private boolean once;


    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        // The density is truncated before multiplying: at 2.75 it gives 2 * 100 = 200 px.
        mMenuRightPadding = (int) getResources().getDisplayMetrics().density * 100;
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.SlidingMenu, defStyleAttr,0);
        int index = array.getIndexCount();
        for (int i = 0; i < index; i++) {
            int attr = array.getIndex(i);
            // Compares attribute indices: 0 sets whether content is the left child, and 1
            // overrides the right padding.
            switch (attr){
                case 0:
                    isContentLeft = array.getBoolean (0, false);
                    break;
                case 1:
                    mMenuRightPadding = array.getDimensionPixelSize(attr,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics()));
                    break;
            }
        }
        array.recycle();
    }
    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public SlidingMenu(Context context) {
        this(context,null,0);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first child must be a LinearLayout holding two ViewGroups; widths are set on every
        // measure until the first changed layout sets once.
        if (!once){
            LinearLayout wrapper=(LinearLayout)getChildAt(0);
            if (!isContentLeft){
                mMenu=(ViewGroup)wrapper.getChildAt(0);
                mContent=(ViewGroup)wrapper.getChildAt(1);}else {
                mMenu=(ViewGroup)wrapper.getChildAt(1);
                mContent=(ViewGroup)wrapper.getChildAt(0);
            }
            // Example: a 1080 px screen with 200 px padding gives an 880 px menu and a snap
            // threshold of 440.
            mMenuWidth=mScreenWidth-mMenuRightPadding;
            mHalfMenuWidth=mMenuWidth/2;
            mMenu.getLayoutParams().width=mMenuWidth;
            mContent.getLayoutParams().width=(mScreenWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Starts closed: with content on the left, scroll 0 shows it; with the menu on the left,
        // scrolling by the menu width hides the menu.
        if (changed){
            if (isContentLeft){
                this.scrollTo(0, 0);
            }else {
                this.scrollTo(mMenuWidth, 0);
            }
            once=true;
        }
        // Later layouts keep the view at the menu-width end whenever that end is the current
        // state, so a relayout does not move an open right menu or a closed left menu.
        if (once&&isContentLeft&&isOpen){
            this.scrollTo(mMenuWidth, 0);
        }
        if (once&&!isContentLeft&&!isOpen){
            this.scrollTo(mMenuWidth, 0);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
                // With a 440 px threshold, releasing at 500 snaps to 880, which closes a left menu
                // and opens a right one.
                if (this.getScrollX()>mHalfMenuWidth){
                    this.smoothScrollTo(mMenuWidth, 0);
                    if (!isContentLeft){
                        isOpen=false;
                        if (onMenuCloseListener!=null)
                        onMenuCloseListener.onClose();
                    }else {
                        isOpen=true;
                        if (onMenuOpenListener!=null)
                        onMenuOpenListener.onOpen();
                    }
                }else {
                    this.smoothScrollTo(0, 0);
                    if (isContentLeft){
                        isOpen=false;
                        if (onMenuCloseListener!=null)
                        onMenuCloseListener.onClose();
                    }else {
                        isOpen=true;
                        if (onMenuOpenListener!=null)
                        onMenuOpenListener.onOpen();
                    }
                }
                break;
            default:
                // Other actions go to HorizontalScrollView so the finger drags the panes;
                // ACTION_UP is consumed here, so the snap takes the place of any fling.
                return super.onTouchEvent(ev);
        }
        return  true;
    }

    /*1设计函数**/
    public void openMenu(){
        // Notifies the open listener even if the menu is already open, unlike closeMenu, which
        // does nothing when the menu is closed.
        if (!isContentLeft){
            this.smoothScrollTo(0, 0);
        }else {
            this.smoothScrollTo(mMenuWidth,0);
        }
        isOpen=true;
        if (onMenuOpenListener!=null)
        onMenuOpenListener.onOpen();
    }
    public void closeMenu(){
        if (isOpen){
            if (isContentLeft)
                this.smoothScrollTo(0,0);
            else
                this.smoothScrollTo(mMenuWidth, 0);
            isOpen=false;
            if (onMenuCloseListener!=null)
            onMenuCloseListener.onClose();
        }
    }
    public void toggle(){
        if (isOpen){
            closeMenu();
        }else{
            openMenu();
        }
    }

    /*2对外接口*/
    public int getmMenuWidth() {
        // Zero until the first measure pass.
        return mMenuWidth;
    }

    private OnMenuOpenListener onMenuOpenListener;
    public void setOnMenuOpenListener(OnMenuOpenListener onMenuOpenListener){
        this.onMenuOpenListener = onMenuOpenListener;
    }
    private OnMenuCloseListener onMenuCloseListener;
    public void setOnMenuCloseListener(OnMenuCloseListener onMenuCloseListener){
        this.onMenuCloseListener = onMenuCloseListener;
    }
    public boolean isOpen(){
        return isOpen;
    }
    public interface OnMenuOpenListener {
        void onOpen();
    }
    public interface OnMenuCloseListener {
        void onClose();
    }
}
