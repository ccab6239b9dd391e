/*
 * Checks on each received broadcast whether any network is connected and shows a toast either way.
 * On loss it also posts a message to the Handler given at construction. isNetworkAvailable is
 * static and can be called on its own.
 */
package com.zalmenex.www.dealerportal.Code.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class NetworkBroscastReceiver extends BroadcastReceiver {

    Message networkMessage = new Message();

    Handler handler;
    public NetworkBroscastReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean success = isNetworkAvailable(context);
        if (success) {
            Toast.makeText(context, "网络连接", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "网络断开连接", Toast.LENGTH_LONG).show();
            // With a null handler only the toast is shown.
            if(handler!=null) {
                // 已发送过的Message不能再次发送，每次取新的
                networkMessage = Message.obtain();
                networkMessage.obj = "网络断开";
                // The handler tells this message apart by what == 999 and receives it 200 ms
                // later.
                networkMessage.what = 999;
                handler.sendMessageDelayed(networkMessage,200);
            }
        }

    }

    /**
     * Returns true as soon as one network reports CONNECTED. A missing ConnectivityManager, a null
     * array or no connected entry gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netWorkInfos = cm.getAllNetworkInfo();//先获得手机所有网络连接的信息（返回的信息数组），然后取出存放状态的数组。
            if (netWorkInfos != null) {
                for (int i = 0; i < netWorkInfos.length; i++) {
                    NetworkInfo.State state = netWorkInfos[i].getState();
                    if (state == NetworkInfo.State.CONNECTED) {  //用循环的方式判断是够有可用的网络
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
