/*
 * Replaces the process's default uncaught exception handler with this singleton once init runs,
 * keeping the handler that was there before. On a crash, handleException starts a background
 * thread that writes the exception message and stack trace to a new file in a log folder on
 * external storage, then posts the text to NetworkUrl.PostErrorLogUrl. Meanwhile the crashing
 * thread waits three seconds and hands the crash to the previous handler, or kills the process if
 * there was none. Application.onCreate calls init at startup.
 */
package com.zalmenex.www.dealerportal.Application;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * crashHandler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final boolean DEBUG = true;
    //系统默认的异常处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    //CrashHandler 实例
    private static CrashHandler INSTANCE;
    //程序的上下文
    private Context mContext;

    private RequestQueue mQueue;

    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例。单例
     */
    public static CrashHandler getInstance() {
        // Creates the single instance on the first call and returns that same instance afterwards.
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    /**
     * Call init once: the handler in place is saved before this instance replaces it, so a second
     * call would save this instance itself and crashes would be passed back to it.
     */
    public void init(Context context) {
        mContext = context;

        mQueue = Volley.newRequestQueue(mContext);

        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler(); //获取系统默认的 uncaught exception handler
        Thread.setDefaultUncaughtExceptionHandler(this); // 将当前实例设为系统默认的异常处理

    }

    /**
     * 当 UncaugthException 发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException always returns false, so whenever a previous handler exists it gets the
        // crash after a 3-second wait. The kill path runs only when no previous handler
        // was set.
        if (!handleException(ex) && mDefaultHandler != null) {

            try {
                // The pause gives the thread started by handleException time to write the file and
                // send the report before the previous handler runs; an interrupt just ends the
                // wait early.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            // 如果用户没有处理则交给系统默认的异常处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {

            try {
                Thread.sleep(3000); // 如果处理了，让程序继续运行3秒再退出，保证文件保存并上传到服务器
            } catch (InterruptedException e) {
            }
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * 自定义异常处理:收集异常信息;发送错误报告等操作均在此完成
     *
     * @return true:如果处理了该异常，则不会有系统默认错误弹出框；否则相反
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Stack and message are copied into finals so the anonymous thread can read them after
        // this method returns.
        final StackTraceElement[] stack = ex.getStackTrace();
        final String message = ex.getMessage();
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();   //必须
                // The file name carries System.currentTimeMillis(), so each crash gets its own
                // file; the log folder under external storage is created if absent.
                String fName = "crash-" + System.currentTimeMillis() + ".txt";
                String pathUrl = Environment.getExternalStorageDirectory() + "/com.zalmenex.www.dealerportal/Log/";
                File file = new File(pathUrl, fName);
                if (!new File(pathUrl).exists()) {
                    new File(pathUrl).mkdirs();
                }
                try {
                    // The file is opened in append mode under a millisecond-stamped name. Any
                    // exception thrown here is swallowed by the catch below, so nothing is
                    // reported.
                    FileOutputStream fos = new FileOutputStream(file, true);
                    String logs = "ErrorMSG:";
                    // String.valueOf writes the text "null" when the exception has no message,
                    // instead of throwing.
                    fos.write(String.valueOf(message).getBytes());
                    for (int i = 0; i < stack.length; i++) {
                        logs = logs + "\n" + stack[i].toString();
                        fos.write(logs.getBytes());
                    }
                    fos.flush();
                    fos.close();
                    //发送到服务器
                    postReport(logs);
                } catch (Exception e) {
                }
                // Looper.loop blocks until the looper quits, which nothing here requests, so this
                // thread keeps running after the report is sent.
                Looper.loop();      //必须
            }
        }.start();
        return false;
    }


    private void postReport(final String report) {
        try {
            URL url = new URL(NetworkUrl.PostErrorLogUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            StringBuffer sb = new StringBuffer();

            // The body joins ErrorMSG, Model and SDK with &, e.g. ErrorMSG=<log>&Model=<device
            // model>&SDK=<API level>, and is sent as bytes in the platform default charset.
            sb.append("ErrorMSG=" + report + "&");
            sb.append("Model=" + Build.MODEL + "&");
            sb.append("SDK=" + Build.VERSION.SDK_INT + " ");

            byte[] datas = sb.toString().getBytes();

            //建立连接
            connection.connect();
            //设置发送的数据
            connection.getOutputStream().write(datas);
            connection.getOutputStream().flush();
            connection.getOutputStream().close();
            // getResponseCode waits for the reply; only a 200 has its body read, line by line as
            // UTF-8, into sb2.
            int code = connection.getResponseCode();
            if (code == 200) {

            /*------------------接收服务器发回来的东西-----------------------*/

                InputStream is = connection.getInputStream();
                //将InputStream转换成字符串
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb2 = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb2.append(line);
                }
                is.close();
            }
        } catch (Exception e) {
            // Any URL, connection or I/O failure is printed and the report is dropped, with no
            // retry.
            e.printStackTrace();
        }

    }


}
