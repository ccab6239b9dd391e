/*
 * Installs a process-wide handler for uncaught exceptions that, on the first crash, schedules a
 * relaunch of the app's launch activity through the alarm service and then kills the process. init
 * stores the context weakly, remembers the previous default handler and installs this singleton in
 * its place. A static flag makes every later crash in the same process return at once. When the
 * context has been collected, the remembered handler, if any, receives the crash instead.
 */
package com.cysavan.sdk.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * 自定义全局异常捕捉类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    //全局上下文对象
    private WeakReference<Context> mContext;

    // 用来标识程序是否发生了崩溃
    private static boolean isCrashing = false;

    public static final String TAG = "CrashHandler";

    //系统默认的异常处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Must be given an Activity, because the restart path casts the stored context to Activity.
     */
    public void init(Context context) {
        mContext = new WeakReference<Context>(context);
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置此类为默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // 已经崩溃，直接返回。
        if (isCrashing) {
            return;
        } else {
            isCrashing = true;
        }
        // handleException is false only for a null throwable, so the remembered handler takes over
        // here only in that case.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果没有异常处理方案给缺省的处理
            mDefaultHandler.uncaughtException(thread, ex);
            return;
        } else {
            // If the Activity has been collected, the previous handler is called instead.
            if (mContext.get() != null) {
                //获取闹钟服务
                AlarmManager mgr = (AlarmManager) mContext.get().getSystemService(Context.ALARM_SERVICE);
                //重启当前app
                Intent intent = ((Activity) mContext.get()).getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(((Activity) mContext.get()).getBaseContext().getPackageName());
                // The launch intent is fired later by the alarm rather than from a running
                // activity, so it needs NEW_TASK to start its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent restartIntent = PendingIntent.getActivity(mContext.get(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                // The alarm fires once, 100 ms after the current wall-clock time, and launches the
                // app again after this process has been ended below.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
                ((Activity) mContext.get()).finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                System.gc();
            } else if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * Returns true for any non-null throwable.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        return true;
    }
}
