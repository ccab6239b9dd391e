/*
 * Shows a message for a caller-chosen number of milliseconds by reusing one shared Toast and
 * cancelling it from a delayed task.
 */
package com.zalmenex.www.dealerportal.Code.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class CustomeToast {

    private static Toast mToast;
    /**
     * Created when the class first loads, so first use must be on a thread with a Looper, such as
     * the main thread.
     */
    private static Handler mHandler= new Handler();

    //toast消失任务
    private static Runnable hideToastTask = new Runnable(){
        @Override
        public void run(){
            mToast.cancel();//让Toast消失，结束该任务
        }
    };

    /**
     * 自定义toast显示
     * @param context 上下文
     * @param message toast显示的信息
     * @param time  显示时长（毫秒）
     */
    public static void showToast(Context context, String message, int time){

        // Drops any pending hide from an earlier call so it cannot cut this newer message short.
        mHandler.removeCallbacks(hideToastTask);

        if (mToast != null) {
            mToast.setText(message);
        } else {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }

        mHandler.postDelayed(hideToastTask, time);
        mToast.show();

    }

}
