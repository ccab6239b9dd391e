package com.zalmenex.www.dealerportal.adinnet.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Runtime permissions for the adinnet screens (SysPermissionAspect, Location). The request goes
 * through RxPermissions, whose headless fragment receives the answer, so the activity need not
 * forward onRequestPermissionsResult.
 */
public class MPermissionUtils {

    /**
     * Not a system permission: stands for the phone's location service (GPS) being switched off,
     * which the tips dialog then asks the user to switch on.
     */
    private static final String OPEN_LOCATE = "OPEN_LOCATE";

    public interface OnPermissionListener {
        void onPermissionGranted();

        /**
         * @param deniedPermissions those of the requested permissions the user refused
         */
        void onPermissionDenied(String[] deniedPermissions);
    }

    /**
     * Asks for the permissions not granted yet and tells the listener, on the main thread, whether
     * all of them are granted now; when all already are, the listener hears it without a dialog.
     * The requestCode is the caller's label only: RxPermissions uses a code of its own. Without a
     * live activity nothing can be asked, and the listener hears that all were denied.
     */
    public static void requestPermissionsResult(final Activity activity, int requestCode, final String[] permissions,
                                                final OnPermissionListener listener) {
        // The listener is called at once, on the calling thread, with every requested permission
        // as denied.
        if (activity == null || activity.isFinishing()) {
            listener.onPermissionDenied(permissions);
            return;
        }
        // Fragments may only be added on the main thread; the annotated methods also run on the
        // JavaScript bridge's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // RxPermissions is created and subscribed on the main thread. requestEach emits
                // one answer per permission, and toList gathers them, so the listener is called
                // once for the whole array.
                new RxPermissions(activity).requestEach(permissions).toList().subscribe(new Consumer<List<Permission>>() {
                    @Override
                    public void accept(List<Permission> answers) {
                        // A permission that is already granted comes back granted without a
                        // dialog; only refusals are collected here.
                        List<String> denied = new ArrayList<>();
                        for (Permission answer : answers) {
                            if (!answer.granted) {
                                denied.add(answer.name);
                            }
                        }
                        if (denied.isEmpty()) {
                            listener.onPermissionGranted();
                        } else {
                            listener.onPermissionDenied(denied.toArray(new String[0]));
                        }
                    }
                });
            }
        });
    }

    /**
     * Tells the user that the feature needs the permissions and offers to open the app's settings
     * page, or, for OPEN_LOCATE, the location settings. Shown only over a live activity.
     */
    public static void showTipsDialog(final Context context, String[] permissions) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Only the first entry decides, so OPEN_LOCATE must come first. A null or empty array gets
        // the permissions message.
        final boolean locate = permissions != null && permissions.length > 0 && OPEN_LOCATE.equals(permissions[0]);
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(locate ? "定位服务未开启，请在设置中打开手机位置信息后重试。"
                        : "当前功能缺少必要权限，请在设置-应用-权限中打开所需权限后重试。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        if (locate) {
                            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        } else {
                            // The package Uri opens this app's own details page, where its
                            // permissions can be switched on.
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.getPackageName(), null));
                        }
                        // context is an Activity, as checked above, so it can start the settings
                        // screen without a new-task flag.
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
