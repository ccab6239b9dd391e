package com.zalmenex.www.dealerportal.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Sends the user to system settings the app depends on.
 */
public class SystemSettingUtil {

    /**
     * Asked at most once per run of the app, although the caller asks every time its page shows.
     */
    private static boolean sPushAlertShown;

    /**
     * When the app's notifications are switched off, asks the user to switch them on (push
     * messages arrive as notifications) and opens the app's notification settings on "去设置".
     * Does nothing when they are on, or when the Context is not a live activity.
     */
    public static void showPushNotificationSettingAlert(final Context context) {
        // An AlertDialog needs the window of a live activity, so other contexts and finishing
        // activities are skipped before anything else.
        if (sPushAlertShown || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        // Set before the dialog shows, so it is not asked again until the process restarts, even
        // after "取消".
        sPushAlertShown = true;
        new AlertDialog.Builder(context)
                .setTitle("开启通知")
                .setMessage("通知已关闭，将收不到消息推送。是否前往设置开启通知？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openNotificationSettings(context);
                    }
                })
                .show();
    }

    private static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the notification page is opened by package name.
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On 5.0 to 7.1 the same page is reached through this action with the app_package and
            // app_uid extras.
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            // Before 5.0 there is no notification page, so the app's details page is opened
            // instead.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the chosen page, the app's details page is tried instead.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            details.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(details);
        }
    }
}
