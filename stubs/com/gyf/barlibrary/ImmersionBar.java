// Stand-in for ImmersionBar (com.gyf.barlibrary), not the real library: makes the status bar
// transparent with the layout drawn beneath it, turns its icons dark where the system allows (else
// darkens the bar instead), and reports the soft keyboard opening and closing.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity mActivity;
    private boolean mDarkFont;
    private float mDarkFontFallbackAlpha;
    private boolean mKeyboardEnable;
    private OnKeyboardListener mKeyboardListener;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Dark status bar icons. Where the system cannot draw them (before Android 6) the bar is
     * darkened with black at statusAlpha (0 to 1) instead, so white icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        mDarkFontFallbackAlpha = statusAlpha;
        return this;
    }

    /** Resizes the window for the soft keyboard, so inputs at the bottom stay visible. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        mKeyboardListener = listener;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int color = Color.TRANSPARENT;
            if (mDarkFont) {
                // Only Android 6 and later get dark icons here, while ImmersionBar also sets them
                // on some vendor systems below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    color = Color.argb((int) (mDarkFontFallbackAlpha * 255), 0, 0, 0);
                }
            }
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
            window.setStatusBarColor(color);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (mKeyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (mKeyboardListener != null) {
            watchKeyboard(decor);
        }
    }

    /** The keyboard counts as open when it covers more than a quarter of the window. */
    private void watchKeyboard(final View decor) {
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mLastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int total = decor.getRootView().getHeight();
                int covered = total - visible.bottom;
                int keyboardHeight = covered > total / 4 ? covered : 0;
                if (keyboardHeight != mLastHeight) {
                    mLastHeight = keyboardHeight;
                    mKeyboardListener.onKeyboardChange(keyboardHeight > 0, keyboardHeight);
                }
            }
        });
    }
}
