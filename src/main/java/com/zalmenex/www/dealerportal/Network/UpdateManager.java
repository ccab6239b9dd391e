/*
 * Decides at startup whether the installed app is current and where to send the user next, and can
 * also download and install an update package. adjustUpdate compares the installed versionName
 * with the Major/Minor/Build version the server returns. When the app is current it goes to login,
 * when an update exists it opens WebViewActivity with the server's link, and on errors it routes
 * to login or posts codes 4 and 5 to mHandler to show a dialog. In the download path,
 * showNoticeDialog creates pd and starts downloadApkThread, which writes the file and sets
 * progress. A ticker thread posts DOWNLOAD each second, and mHandler updates the notification and
 * calls installApk on DOWNLOAD_FINISH.
 */
package com.zalmenex.www.dealerportal.Network;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.LaunchActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.CustomView.PermissionDialog;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.Utils.Constants;
import com.zalmenex.www.dealerportal.Utils.NetStateUtils;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * App版本更新
 */
public class UpdateManager {
    private Context mContext;
    /**
     * Static, so each constructor call overwrites the URL for every instance; the download thread
     * reads whichever value was set last.
     */
    private static String mDownloadUrl;
    private ProgressDialog pd;
    //供手机的其他应用到下载的文件夹
    private String mSavePath;

    /**
     * Percentage from 0 to 100, written by the download thread and read by mHandler when it
     * redraws the notification on each DOWNLOAD tick.
     */
    private int progress;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Passed to the notification builder only on API 26 and above.
     */
    String CHANNEL_ID = "my_channel";
    /**
     * Checked after each chunk of the second read loop; once true, that loop exits and the streams
     * are closed.
     */
    private boolean cancelUpdate = false;
    /**
     * Message codes for mHandler; codes 4 and 5, used as literals, select the two dialogs.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAILED = 3;
    /**
     * Combined with the installed versionName to form a per-version preference key, e.g.
     * "IsFirstAPPRun_1.2.3".
     */
    private static final String kIsFirstRun = "IsFirstAPPRun";

    private PermissionDialog mPermissionDialog;

    /**
     * Builds one notification up front; mHandler later rewrites its RemoteViews and re-posts it
     * under id 0, so every update replaces the same entry.
     */
    public UpdateManager(Context context, String downloadUrl) {
        this.mContext = context;
        this.mDownloadUrl = downloadUrl;

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotification = new Notification.Builder(mContext).setChannelId(CHANNEL_ID).build();
        } else {
            // Below API 26 the bare constructor is used and icon, ticker and contentView are set
            // as fields below.
            mNotification = new Notification();//这里需要区分这个方法是导包的他的android.app.Notification，不能导入错误
        }
        mNotification.icon = R.drawable.app_logo;//通知图标
        mNotification.tickerText = "开始下载";//通知内容
        mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.softupdate_layout);//要显示的布局
        mPermissionDialog = new PermissionDialog();
        // The dialog is shown for codes 4 and 5; making it non-cancelable forces the user to pick
        // one of its two buttons.
        mPermissionDialog.setCancelable(false);
    }


    /**
     * 检查版本更新
     */
    public void adjustUpdate(final boolean isFirst) {
        // getPackageInfo can throw NameNotFoundException, and any failure before the request is
        // sent lands in the outer catch, which always uses checkUpdate true.
        try {
            //获取当前软件版本
            String currentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;

            UserManager.getInstance().setVersion(currentVersion);
            String url = NetworkUrl.GetAPPVersionUrl + "?type=android";
            // The callback runs only after the request completes. Tagging with this lets the
            // request be cancelled through OkGo by the same tag.
            OkGo.<String>get(url).tag(this).execute(new CustomCallBack() {

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // Expects a "data" object with string fields Major, Minor, Build and Url.
                        // A non-JSON body or a missing key throws here and falls to the catch
                        // below.
                        JSONObject upjsonObject = new JSONObject(response.body()).getJSONObject("data");
                        String versionString = upjsonObject.getString("Major") + "." + upjsonObject.getString("Minor") + "." + upjsonObject.getString("Build");
                        String[] versionArray = currentVersion.split("\\.");   //判断前三位
                        // parseInt fails if any segment is not purely digits, e.g. a versionName
                        // like "1.2.3-beta", and that also ends in the catch.
                        int versionInt = Integer.parseInt(versionString.replace(".", ""));
                        int currentVersionInt = Integer.parseInt(currentVersion.replace(".", ""));

                        String url = upjsonObject.getString("Url");

                        // 服务器版本高于当前版本时需要更新
                        Boolean isNeedUpdate = !(Integer.parseInt(upjsonObject.getString("Major")) < Integer.parseInt(versionArray[0])
                                || Integer.parseInt(upjsonObject.getString("Major")) == Integer.parseInt(versionArray[0]) && (Integer.parseInt(upjsonObject.getString("Minor")) < Integer.parseInt(versionArray[1])
                                || Integer.parseInt(upjsonObject.getString("Minor")) == Integer.parseInt(versionArray[1]) && Integer.parseInt(upjsonObject.getString("Build")) <= Integer.parseInt(versionArray[2])));
                        // isNeedUpdate is true only if the server version is strictly higher,
                        // compared segment by segment. For server 1.3.0 against 1.2.9, Major ties
                        // and Minor 3 is not below 2, so the update path runs. For 1.2.9 against
                        // 1.2.9, Build 9 <= 9 makes it false. A versionName with fewer than three
                        // parts throws on versionArray[2] and goes to the catch.
                        if (!isNeedUpdate) {
                            //获取当前软件版本
                            PackageManager manager = mContext.getPackageManager();
                            //获取包信息
                            PackageInfo packageInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
                            //如果当前版本是首次打开
                            boolean isFirstAppRun = Constants.getSharedPreferences(mContext).getBoolean(kIsFirstRun + "_" + packageInfo.versionName, true);

                            if (mContext instanceof LoginActivity) {
                                LoginActivity loginActivity = (LoginActivity) mContext;
                            } else if (mContext instanceof LaunchActivity) {
                                LaunchActivity launchActivity = (LaunchActivity) mContext;
                            }
                            // 去自动登录
                            autoLogin();
                        } else {
                            // Only a LaunchActivity or LoginActivity host can start the page; with
                            // any other Context nothing is launched.
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("urlString", url);
                            intent.putExtra("kTitle", "应用更新");
                            if (mContext instanceof LaunchActivity) {
                                ((LaunchActivity) mContext).startActivityForResult(intent, WebViewActivity.kRequestCode);
                            }
                            if (mContext instanceof LoginActivity) {
                                ((LoginActivity) mContext).startActivityForResult(intent, WebViewActivity.kRequestCode);
                            }
                        }
                    } catch (Exception e) {
                        // Fallback when the response can't be used: a logged-in user continues
                        // through User.onLogin, otherwise LoginActivity opens. Both receive the
                        // inverse of isFirst.
                        if (UserManager.getInstance(mContext).isLogin()) {
                            User.onLogin(mContext, !isFirst);
                        } else {
                            //登录页
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("checkUpdate", !isFirst);
                            mContext.startActivity(intent);
                            Log.e("-----6", "onError: .");
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // When NetStateUtils reports type 0, the user is told to check the network and
                    // sent to login without any retry dialog.
                    if (NetStateUtils.getAPNType(mContext) == 0) {
                        ToastUtils.showLongToast(mContext, "网络异常，请检查网络连接后重试！");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        Log.e("-----7", "onError: .");
                    } else {
                        // A 404 or a socket timeout shows the maintenance dialog (code 5), and an
                        // unknown host shows the settings dialog (code 4). Both dialogs are raised
                        // through mHandler on the thread that created this manager.
                        if (response.code() == 404) {
                            mHandler.sendEmptyMessage(5);
                        } else if (response.getException() instanceof SocketTimeoutException) {
                            mHandler.sendEmptyMessage(5);
                        } else if (response.getException() instanceof UnknownHostException) {
                            //权限获取
                            mHandler.sendEmptyMessageDelayed(4, 0);
                        } else {
                            if (UserManager.getInstance(mContext).isLogin()) {
                                User.onLogin(mContext, !isFirst);
                            } else {
                                //登录页
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.putExtra("checkUpdate", !isFirst);
                                mContext.startActivity(intent);
                                Log.e("-----8", "onError: .");
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Here onLogin and checkUpdate are both true, whatever isFirst was.
            if (UserManager.getInstance(mContext).isLogin()) {
                User.onLogin(mContext, true);
            } else {
                //登录页
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("checkUpdate", true);
                mContext.startActivity(intent);
                Log.e("-----9", "onError: .");
            }
        }

    }

    /**
     * 进行自动登录
     */
    private void autoLogin() {
        // Like the response fallback but always passes true. When the host is LaunchActivity it is
        // finished after LoginActivity starts, so it is removed from the back stack.
        if (UserManager.getInstance(mContext).isLogin()) {
            User.onLogin(mContext, true);
        } else {
            //登录页
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("checkUpdate", true);
            mContext.startActivity(intent);
            Log.e("-----10", "onError: .");
            if (mContext instanceof LaunchActivity) {
                LaunchActivity launchActivity = (LaunchActivity) mContext;
                launchActivity.finish();
            }
        }
    }

    /**
     * 显示更新对话框
     */
    public void showNoticeDialog() {
        // The dialog has only a positive button and can't be dismissed by tapping outside, so the
        // user's only way out is to start the download.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件更新");
        builder.setMessage("立即下载更新？");
        //设置点击外部不能消失
        builder.setCancelable(false);
        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // pd must exist before downloadApk runs, because the download thread calls
                // pd.setMax and pd.setProgress on it.
                pd = new ProgressDialog(mContext);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMessage("正在下载更新");
                pd.show();
                downloadApk();
                // Posts the initial notification under id 0, the same id mHandler later updates
                // and cancelAll removes.
                mNotificationManager.notify(0, mNotification);
            }
        });

        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // The download runs on its own thread because Android forbids network I/O on the main
        // thread.
        new downloadApkThread().start();
    }


    /**
     * 下载文件线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {

            // Ticker that posts DOWNLOAD once a second so the notification picks up the latest
            // progress. Interrupting it makes sleep throw, which ends the loop.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            Thread.sleep(1000);
                            mHandler.sendEmptyMessage(DOWNLOAD);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // If external storage is not mounted, the thread ends without posting any message, so
            // pd and the notification stay as they were.
            try {
                //判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    //获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    // The URL is parsed before the extension check, so a malformed URL raises
                    // MalformedURLException first. Only ".apk" and ".APK" pass the check, so
                    // ".Apk" is rejected.
                    URL url = new URL(mDownloadUrl);
                    //判断文件类型是否正确
                    if (!mDownloadUrl.endsWith(".apk") && !mDownloadUrl.endsWith(".APK")) {
                        Toast.makeText(mContext, "文件类型错误!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // getContentLength returns -1 when the server gives no length, and that value
                    // becomes both pd's maximum and the divisor for progress.
                    conn.connect();
                    //获取文件大小
                    int length = conn.getContentLength();
                    //设置显示最大进度
                    pd.setMax(conn.getContentLength());
                    // Byte total for the second loop, which derives progress from it.
                    int count = 0;
                    //创建输入流
                    InputStream is = conn.getInputStream();
                    //创建文件夹
                    File file = new File(mSavePath);
                    //判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last directory level, under the external storage
                        // root.
                        file.mkdir();
                    }
                    // Fixed file name; installApk looks for the same name in mSavePath, so the two
                    // must stay in step.
                    File apkFile = new File(mSavePath, "dealerportal.apk");
                    if (apkFile.exists()) {
                        //这里为了做升级文件的重复删除
                        apkFile.delete();
                    }
                    // Scratch values for the buffered copy below, which reports running bytes to
                    // pd rather than a percentage.
                    int count1 = 0;
                    byte buf[] = new byte[1024];
                    FileOutputStream fos1 = new FileOutputStream(apkFile);
                    int numread1 = 0;
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // Reads through bis until end of stream, so pd's maximum and progress are both
                    // counted in bytes.
                    while ((count1 = bis.read(buf)) != (-1)) {
                        fos1.write(buf, 0, count1);      //(buf字节数组，off字节在数组中开始的偏移量，len要写入的字节数)
                        numread1 += count1;
                        // 更新进度
                        pd.setProgress(numread1);
                    }
                    // The ticker starts only after the buffered copy ends, so the notification
                    // gets no percentage while that copy runs.
                    thread.start();
                    // Ends on the first read returning 0 or less, posting DOWNLOAD_FINISH and
                    // stopping the ticker. Progress is count divided by length times 100: 512000
                    // of 1024000 bytes gives 50.
                    do {
                        //读取文件
                        int numread = is.read(buf);
                        count += numread;
                        //计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        //下载完成
                        if (numread <= 0) {
                            // mHandler reacts by cancelling the notification, launching the
                            // installer and dismissing pd, in that order.
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            thread.interrupt();
                            break;
                        }
                        //写入文件
                        fos1.write(buf, 0, numread);
                    } while (!cancelUpdate);//点击取消就停止下载

                    fos1.close();
                    is.close();

                }
            } catch (MalformedURLException e) {
                // Every failure branch stops both threads and posts DOWNLOAD_FAILED, which marks
                // the notification as failed; pd is left showing.
                e.printStackTrace();
                interrupt();
                thread.interrupt();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                thread.interrupt();
                interrupt();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } catch (Exception e) {
                e.printStackTrace();
                thread.interrupt();
                interrupt();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            }
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Returns silently if the file is absent, for example when the download never finished
        // writing it.
        File apkfile = new File(mSavePath, "dealerportal.apk"); //判断文件是否存在
        if (!apkfile.exists()) {
            return;
        }
        Log.d("lsdmvlkv", "");
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(AppManager.getAppManager().currentActivity(), AppManager.getAppManager().currentActivity().getPackageName() + ".fileprovider", apkfile);
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            // NEW_TASK lets the installer keep running after all of the app's activities are
            // finished on the next line.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppManager.getAppManager().currentActivity().startActivity(i);
            // Closes every tracked activity once the installer has been started, so the user is
            // left in the installer.
            AppManager.getAppManager().finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //该Handler用于更新UI

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:

                    // Reads progress written by the download thread and re-posts the same
                    // notification id to refresh the bar.
                    mNotification.contentView.setTextViewText(R.id.update_percent, progress + "%");
                    mNotification.contentView.setProgressBar(R.id.update_progress, 100, progress, false);
                    mNotificationManager.notify(0, mNotification);//发送通知

                    break;
                case DOWNLOAD_FINISH:
                    // Removes all of this app's notifications, including the progress entry posted
                    // under id 0.
                    mNotificationManager.cancelAll();
                    //下载完成
                    installApk();
                    pd.dismiss();
                    break;
                case DOWNLOAD_FAILED:
                    //下载失败
                    mNotification.contentView.setTextViewText(R.id.update_percent, "下载失败");
                    // Keeps the last progress bar value and replaces only the percentage text.
                    mNotificationManager.notify(0, mNotification);
                    break;
                // Settings dialog for an unknown-host error. It shows only when the host is
                // LaunchActivity, and the right button opens this app's details screen for result
                // with request code 16066.
                case 4:
                    mPermissionDialog.setTitle("网络权限获取失败，请前往设置打开网络权限！  ");
                    mPermissionDialog.setLeftText("取消");
                    mPermissionDialog.setRightText("前往设置");
                    mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                        @Override
                        public void onLeftClick() {
                            mPermissionDialog.dismiss();
                            if (mContext instanceof LaunchActivity) {
                                LaunchActivity launchActivity = (LaunchActivity) mContext;
                                launchActivity.finish();
                            }
                        }

                        @Override
                        public void onRightClick() {
                            mPermissionDialog.dismiss();
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                            intent.setData(uri);
                            if (mContext instanceof LaunchActivity) {
                                LaunchActivity launchActivity = (LaunchActivity) mContext;
                                launchActivity.startActivityForResult(intent, 16066);
                            }
                        }
                    });
                    if (mContext instanceof LaunchActivity) {
                        mPermissionDialog.show(((LaunchActivity) mContext).getFragmentManager(), "PermissionDialogFragment");
                    }
                    break;
                // Maintenance dialog. "Retry" reruns the whole check with isFirst true, so later
                // fallbacks pass checkUpdate false, and "Exit" finishes a LaunchActivity host.
                case 5:
                    mPermissionDialog.setTitle("系统维护升级中，敬请谅解！");
                    mPermissionDialog.setLeftText("退出");
                    mPermissionDialog.setRightText("重试");
                    mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                        @Override
                        public void onLeftClick() {
                            mPermissionDialog.dismiss();
                            if (mContext instanceof LaunchActivity) {
                                LaunchActivity launchActivity = (LaunchActivity) mContext;
                                launchActivity.finish();
                            }
                        }

                        @Override
                        public void onRightClick() {
                            mPermissionDialog.dismiss();
                            adjustUpdate(true);
                        }
                    });
                    if (mContext instanceof LaunchActivity) {
                        mPermissionDialog.show(((LaunchActivity) mContext).getFragmentManager(), "PermissionDialogFragment");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
