/*
 * The constructor wraps the given content view in a padded white rounded card and places it in a
 * focusable PopupWindow. showPopupWindow sizes the card against the anchor and the screen, dims
 * the activity window, and shows the card below the anchor. The dismiss listener set in the
 * constructor restores full opacity. Closing by tap, back key or dismissPopupWindow therefore
 * always undoes the dimming.
 */
package com.zalmenex.www.dealerportal.CustomView.PopUpView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A drop-down card that hosts a given content view (such as a list of choices) under an anchor
 * view. While it shows, the screen behind is dimmed; a tap outside or the back key closes it.
 */
public class HintPopupWindow {
    /**
     * The whole activity window, content included, is drawn at 60% opacity while the card shows.
     */
    private static final float DIM_ALPHA = 0.6f;

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;

    public HintPopupWindow(Activity activity, View contentView) {
        mActivity = activity;
        FrameLayout card = new FrameLayout(activity);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        // The border is 1 raw pixel wide, not dp.
        background.setStroke(1, 0xffdddddd);
        card.setBackground(background);
        int padding = dp(4);
        card.setPadding(padding, padding, padding, padding);
        // A view can have only one parent, so a content view still attached elsewhere is detached
        // first; otherwise addView would throw IllegalStateException.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        card.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Focusable (the last argument), so the popup gets the back key, and outside taps close
        // it.
        mPopupWindow = new PopupWindow(card, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent, so only the card's own rounded drawable is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path and undoes the dimming set in showPopupWindow.
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Shows the card below the anchor, at least as wide as it and no more than half the screen
     * high.
     */
    public void showPopupWindow(View anchor) {
        // A second call while the card is showing would dim again and re-show, so it returns
        // early.
        if (mPopupWindow.isShowing()) {
            return;
        }
        // For example, a 200 px anchor at density 2 gives max(200, 280) = 280 px.
        int width = Math.max(anchor.getWidth(), dp(140));
        mPopupWindow.setWidth(width);
        View content = mPopupWindow.getContentView();
        // Measured at the exact width with unlimited height to learn the content's natural height.
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // On a 1920 px tall screen the limit is 960 px: content measuring 1200 px is cut to 960,
        // and shorter content keeps WRAP_CONTENT.
        int maxHeight = mActivity.getResources().getDisplayMetrics().heightPixels / 2;
        mPopupWindow.setHeight(content.getMeasuredHeight() > maxHeight
                ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        setWindowAlpha(DIM_ALPHA);
        // An x offset of anchor width minus card width lines up their right edges; with 200 and
        // 280 the card reaches 80 px further left than the anchor, 2 dp below it.
        mPopupWindow.showAsDropDown(anchor, anchor.getWidth() - width, dp(2));
    }

    public void dismissPopupWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        // Changing the activity window's attributes is what dims or restores everything behind the
        // popup.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }
}
