/*
 * Start-up screen that asks for the phone-state permission. Once it is granted, it initialises
 * push messaging, syncs cookies and starts an update check. Permission results arrive through
 * rxPermissions. A denial posts message 1 to mHandler, which shows PermissionDialog either to ask
 * again or to open the app's settings page, chosen by isAsk. Returning from settings repeats the
 * check, and if initialisation throws, the screen falls back to LoginActivity.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import com.zalmenex.www.dealerportal.CustomView.PermissionDialog;
import com.zalmenex.www.dealerportal.Network.UpdateManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.GeTuiIntentReceiveService;
import com.zalmenex.www.dealerportal.Utils.GeTuiPushService;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.igexin.sdk.PushManager;

public class LaunchActivity extends BaseActivity {

    /**
     * Request code for the app-settings page; onActivityResult matches it to recheck the
     * permission.
     */
    public static final int SETTINGS_PHONES_STATE_CODE = 16067;

    private PermissionDialog mPermissionDialog;

    /**
     * True when the user chose never to be asked again, so the dialog's right button opens
     * settings instead of requesting again.
     */
    private boolean isAsk = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launch);

        mPermissionDialog = new PermissionDialog();

        // When the app is reopened while its task already exists, this extra copy closes at once
        // instead of running the start-up flow again.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // 利用RxPermission第三方框架适配6.0手机状态权限
        checkPermission();
    }

    private void checkPermission(){
        // 利用RxPermission第三方框架适配6.0手机状态权限
        rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> {
                    // A grant leads straight to start-up. The two denial branches differ only in
                    // isAsk, which decides what the dialog offers.
                    if (permission.granted) {
                        // `permission.name` is granted !
                        Log.i("mlkbf", "进来了1");
                        checkUpdate();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        Log.i("mlkbf", "进来了2");
                        isAsk = false;
                        // A zero delay still queues the dialog as a message, so it is shown from
                        // mHandler rather than inside the subscriber.
                        mHandler.sendEmptyMessageDelayed(1, 0);
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        Log.i("mlkbf", "进来了3");
                        isAsk = true;
                        mHandler.sendEmptyMessageDelayed(1, 0);
                    }
                });

        isAsk = true;
        mHandler.sendEmptyMessageDelayed(8, 500);
    }

    private void checkUpdate(){
        //初始化个推
        try{
            // The push service and intent service are registered with the application context, so
            // they don't depend on this activity's lifetime.
            PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentReceiveService.class);
            Log.i("GeTui","init intent");
            HCookie.synCookies(LaunchActivity.this);
            HCookie.getCookie(LaunchActivity.this);
            // Any exception from push setup, the cookie calls or the update check lands in the
            // catch below. That opens LoginActivity with checkUpdate false and closes this screen.
            UpdateManager updateManager = new UpdateManager(this, "");
            updateManager.adjustUpdate(true);
        }catch (Exception e){
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("checkUpdate", false);
            startActivity(intent);
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 16066 retries the start-up steps and the settings code rechecks the permission. Any
        // other request code sends the user to the home screen and ends the process.
        if (requestCode == 16066) {
            checkUpdate();
        } else if (requestCode == LaunchActivity.SETTINGS_PHONES_STATE_CODE) {
            checkPermission();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            System.exit(0);
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; any other what value does nothing.
            if(msg.what == 1){
                 mPermissionDialog.setTitle("需要获取手机信息权限，请设置赢在一起APP允许使用获取手机信息权限");
                 mPermissionDialog.setLeftText("取消");
                 // The right-button label depends on isAsk.
                 mPermissionDialog.setRightText(isAsk ? "前往设置" : "允许");
                mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                    @Override
                    public void onLeftClick() {
                        // Cancelling closes the launch screen, so start-up doesn't go on without
                        // the permission.
                        mPermissionDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick() {
                        mPermissionDialog.dismiss();
                        // isAsk is read at click time, so a later permission result that changes
                        // it also changes what this button does.
                        if(isAsk){
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // The result comes back to onActivityResult with this code, which runs
                            // checkPermission again.
                            startActivityForResult(intent, SETTINGS_PHONES_STATE_CODE);
                        }else{
                            checkPermission();
                        }
                    }
                });
                 mPermissionDialog.show(getFragmentManager(), "PermissionDialogFragment");

            }
        }
    };
}
