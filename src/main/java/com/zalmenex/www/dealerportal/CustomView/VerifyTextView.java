/*
 * A TextView that runs a 60-second countdown after a code has been sent. startDownTimer disables
 * the view and rewrites its text once per second from an RxJava interval, then re-enables it with
 * a retry label. The initial label comes from a styled XML attribute and the font from a shared
 * cache, and the running subscription is disposed when the view leaves its window.
 */
package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.utils.FontCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 自定义回退倒计时文本框
 */

public class VerifyTextView extends TextView {


    private String mVerifyText;
    private String mDownText;// 已发送 S ：倒计时
    /**
     * Countdown length in seconds; the timer emits time+1 values, counting down from time to 0.
     */
    private int time = 60;

    private Disposable subscribe;

    public VerifyTextView(Context context) {
        this(context, null);
    }

    public VerifyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerifyTextView);
        // 属性数组中下标 1 为初始文字
        mVerifyText = ta.getString(1);
        // Format string with one %d slot for the remaining seconds; 42, for example, gives
        // 已发送(42S).
        mDownText = "已发送(%dS)";
        ta.recycle();

        if (!TextUtils.isEmpty(mVerifyText)) {
            setText(mVerifyText);
        }
        init(context);
    }

    private void init(Context context) {
        setTypeface(FontCache.getTypeface("fonts/Regular.ttf", context));
    }

    /**
     * 开始回退倒计时
     */
    public void startDownTimer() {
        // The interval fires at once and then every second. take(time+1) with map(time - tick)
        // turns ticks 0..60 into 60..0, so the final 0 arrives after 60 seconds and completion
        // follows.
        subscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time+1)
                .map(aLong -> time - aLong)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // The view stays disabled while counting, so a tap cannot start a second
                    // timer.
                    setEnabled(false);
                })
                .doOnDispose(() -> {
                    // On dispose, such as at detach, the initial label is restored first;
                    // doFinally runs afterwards and overwrites it with the retry text.
                    if (!TextUtils.isEmpty(mVerifyText)){
                        setText(mVerifyText);
                    }
                    setEnabled(true);
                })
                .doFinally(() -> {
                    // Runs after either completion or disposal, so the view always ends up enabled
                    // and showing the retry label.
                    setText("重新获取");
                    setEnabled(true);
                })
                .subscribe(aLong -> {
                    setText(String.format(mDownText, aLong));
                });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks on detach so text updates do not continue on a view that is no longer
        // shown.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

}
