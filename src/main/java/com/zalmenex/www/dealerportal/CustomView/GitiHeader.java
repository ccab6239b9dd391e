/*
 * SmartRefreshLayout drives the header through its RefreshHeader callbacks: onPulling while the
 * user drags, onRefreshing when a refresh starts, and onFinish when it ends. mState links them.
 * Only an IDLE header reacts to pulls, turning the logo and switching the hint. REFRESHING and
 * FINISHING freeze the view until the header has fully closed, and then onPulling returns it to
 * IDLE. A single RotateAnimation is built once and reused for every refresh.
 */
package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.zalmenex.www.dealerportal.R;

/**
 * The app's pull-to-refresh header, set for every SmartRefreshLayout by the Application: the app
 * logo, which turns with the pull and spins while refreshing, beside a line saying what releasing
 * does now.
 */
public class GitiHeader extends LinearLayout implements RefreshHeader {
    private final ImageView mLogo;
    private final TextView mTitle;
    /**
     * One full turn around the logo's centre every 800 ms, repeating until cleared, at constant
     * speed because of the linear interpolator.
     */
    private final RotateAnimation mSpin;
    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    /**
     * IDLE follows the pull, REFRESHING shows the spinning logo, and FINISHING holds the done text
     * while the header closes.
     */
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int FINISHING = 2;
    /** Pulls reported while refreshing or closing move the header but do not change its text. */
    private int mState = IDLE;

    public GitiHeader(Context context) {
        this(context, null);
    }

    public GitiHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The header is at least 60 dp high, the space the layout slides open.
        setMinimumHeight(dp(60));

        mLogo = new ImageView(context);
        mLogo.setImageResource(R.drawable.app_logo);
        mLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The logo is a fixed 24 × 24 dp square; FIT_CENTER scales the drawable into it.
        addView(mLogo, new LayoutParams(dp(24), dp(24)));

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setText("下拉刷新");
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = dp(10);
        addView(mTitle, titleParams);

        mSpin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mSpin.setDuration(800);
        mSpin.setRepeatCount(Animation.INFINITE);
        mSpin.setInterpolator(new LinearInterpolator());
    }

    public GitiHeader setSpinnerStyle(SpinnerStyle style) {
        // Stored for getSpinnerStyle, which the layout reads to decide how the header moves;
        // Translate is the default.
        mSpinnerStyle = style;
        return this;
    }

    /**
     * The first colour fills the background, the second colours the text.
     */
    @Override
    public GitiHeader setPrimaryColors(int... colors) {
        // Callers may pass fewer colours; each missing entry simply leaves that part unchanged, so
        // a single colour sets only the background.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitle.setTextColor(colors[1]);
        }
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void onPulling(float percent, int offset, int headerHeight) {
        // After a finish, the closing motion still reports pulls; they are ignored until the
        // offset reaches 0, so the closing header does not flip back to the pull hint.
        if (mState == FINISHING && offset <= 0) {
            // Fully closed again: ready for the next pull.
            mState = IDLE;
        }
        if (mState != IDLE) {
            return;
        }
        // Clearing any spin left attached makes the static rotation below the one that shows.
        mLogo.clearAnimation();
        // The pull fraction is capped at 1, so the logo makes at most one turn: percent 0.25 gives
        // 90°, and 1.4 gives 360°.
        mLogo.setRotation(Math.min(percent, 1f) * 360f);
        // A full pull (percent 1 or more) switches to the release hint; anything less shows the
        // pull hint.
        mTitle.setText(percent >= 1f ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onRefreshing(RefreshLayout layout) {
        mState = REFRESHING;
        // Resets the angle left from the pull so the spin starts upright and is not offset by it.
        mLogo.setRotation(0);
        mLogo.startAnimation(mSpin);
        mTitle.setText("正在刷新...");
    }

    @Override
    public void onFinish(RefreshLayout layout) {
        mState = FINISHING;
        // Stops the spin; the state stays FINISHING until onPulling sees the header closed.
        mLogo.clearAnimation();
        mTitle.setText("刷新完成");
    }

    private int dp(int value) {
        // The value times the display density, truncated; 60 dp at density 3 is 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
