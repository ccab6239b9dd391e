/*
 * Base activity for fragment-hosting screens. It supplies a shared modal spinner, registers each
 * instance with AppManager, and turns connectivity reports from ReceiveMsgService into subclass
 * hooks. onCreate builds the spinner and binds the service. Once bound, the service's callback
 * compares each report with connectState and posts message 1 or 2 to handler, which calls
 * networkConnect or networkDisConnect. onPause and onDestroy hide the spinner, and onDestroy also
 * unbinds before calling super.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.Utils.ReceiveMsgService;
import com.zalmenex.www.dealerportal.Utils.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseFragmentActivity extends SupportActivity {
    /**
     * Last reported network state. It starts true, so a first report of connected changes nothing
     * and only a first report of disconnected fires networkDisConnect.
     */
    private boolean connectState = true;
    public KProgressHUD mProgressHUD;
    /**
     * Created during construction with this activity, so subclasses can already request
     * permissions from their own onCreate.
     */
    public final RxPermissions rxPermissions= new RxPermissions(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置progress
        mProgressHUD = KProgressHUD.create(BaseFragmentActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(.5f);
        AppManager.getAppManager().addActivity(this);
        // BIND_AUTO_CREATE starts the service if it isn't running; the binding is released by
        // unbind in onDestroy.
        bindService(new Intent(this, ReceiveMsgService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
    protected void translucentStatusBar() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }
    /**
     * Posts to the UI thread so callers on background threads can show the spinner; dismiss below
     * does the same for hiding it.
     */
    public void show(){
        BaseFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD.show();
            }
        });

    }
    public void dismiss(){
        BaseFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD.dismiss();
            }
        });

    }

    /**
     * Set only when a binder of the service's own type arrives; unbind uses it as the sign that a
     * binding exists.
     */
    ReceiveMsgService receiveMsgService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only ReceiveMsgService's own binder reports; a host without it (a test host) gets none.
            if (!(service instanceof ReceiveMsgService.MyBinder)) return;
            receiveMsgService = ((ReceiveMsgService.MyBinder)service).getService();
            receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {
                @Override
                public void GetState(boolean isConnect) {
                    // Only changes are forwarded and repeats are dropped. For example, reports
                    // true, true, false fire a single disconnect hook.
                    if (connectState!=isConnect){
                        connectState = isConnect;
                        if (connectState){
                            // Goes through handler instead of calling the hook directly, so the
                            // hook runs on the thread handler was created on, which is the one
                            // that built this activity.
                            handler.sendEmptyMessage(1);
                        }else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Empty hooks for subclasses; a screen that doesn't override them ignores connectivity
     * changes.
     */
    protected void networkConnect(){

    }
    protected void networkDisConnect(){

    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    networkConnect();
                    break;
                case 2:
                    networkDisConnect();
                    break;
            }
        }
    };

    private void unbind(){
        // Skipped when no matching binder was ever received, so unbindService is called only after
        // a successful connection.
        if (receiveMsgService!=null){
            unbindService(serviceConnection);
            Log.i("mylog","执行unbind()");
        }
    }

    @Override
    protected void onDestroy() {
        // The spinner is dismissed before teardown so no dialog stays attached to the destroyed
        // window.
        if (mProgressHUD!=null) {
            mProgressHUD.dismiss();
        }
        unbind();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, while addActivity runs once in onCreate.
        AppManager.getAppManager().updateActivity(this);


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns true only if some running process whose name equals this package reports
     * IMPORTANCE_FOREGROUND. A null process list or no such process gives false, and processes
     * with other names are not counted.
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the device

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }
    @Override
    protected void onPause() {
        // Hiding the spinner on pause means a screen left in the middle of a request doesn't come
        // back to a dimmed overlay.
        if (mProgressHUD!=null) {
            mProgressHUD.dismiss();
        }
        super.onPause();

    }
}
