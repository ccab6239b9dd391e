// Stand-in for KProgressHUD (com.kaopiz.kprogresshud), not the real library: a small dialog with a
// spinning arc on a dark rounded panel, over a dimmed window.
package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private final Dialog mDialog;
    private final SpinView mSpinView;

    private KProgressHUD(Context context) {
        mContext = context;
        mSpinView = new SpinView(context);
        int size = dp(40), padding = dp(20);
        FrameLayout panel = new FrameLayout(context);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(10));
        panel.setBackgroundDrawable(background);
        panel.addView(mSpinView, new FrameLayout.LayoutParams(size, size));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(panel);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** Only the indeterminate spinner exists here. */
    public KProgressHUD setStyle(Style style) {
        // The style is ignored in this stub and the spinner is always used, unlike KProgressHUD,
        // where setStyle chooses which indicator view the HUD shows.
        return this;
    }

    /** Whether Back closes the HUD. */
    public KProgressHUD setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
        return this;
    }

    /** Turns per second of the spinner. */
    public KProgressHUD setAnimationSpeed(int speed) {
        mSpinView.mTurnsPerSecond = Math.max(speed, 1);
        return this;
    }

    /** How dark the window behind gets, 0 (not at all) to 1. */
    public KProgressHUD setDimAmount(float dimAmount) {
        Window window = mDialog.getWindow();
        if (window != null) {
            if (dimAmount > 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(dimAmount);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        return this;
    }

    public KProgressHUD show() {
        boolean finishing = mContext instanceof Activity && ((Activity) mContext).isFinishing();
        if (!mDialog.isShowing() && !finishing) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /** A white three-quarter arc that turns while it is on screen. */
    private static final class SpinView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mOval = new RectF();
        int mTurnsPerSecond = 1;

        SpinView(Context context) {
            super(context);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = mPaint.getStrokeWidth();
            mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
            float angle = (SystemClock.uptimeMillis() * 360f * mTurnsPerSecond / 1000f) % 360f;
            canvas.drawArc(mOval, angle, 270f, false, mPaint);
            postInvalidateOnAnimation();
        }
    }
}
