package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout. The constructor inflates the layout, then calls initView,
 * initEvent and initWindow in that order, so a subclass finds its views in initView, wires them in
 * initEvent and adjusts the window (calling super) in initWindow.
 */
public abstract class CommonPopupWindow {

    private final View contentView;
    private final PopupWindow popupWindow;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        // Inflated without a parent, so the root's layout params are dropped and the size comes
        // only from width and height.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        // true makes the window focusable, which lets Back reach it and dismiss it.
        popupWindow = new PopupWindow(contentView, width, height, true);
        // These run from the constructor, before a subclass's own field initialisers, so they must
        // not rely on such fields.
        initView();
        initEvent();
        initWindow();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    /**
     * A transparent background and outside touches, so a tap outside the popup or Back dismisses
     * it.
     */
    protected void initWindow() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }
}
