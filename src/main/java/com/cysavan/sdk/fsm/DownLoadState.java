/*
 * Downloads a zip of AR resources from a URL kept in shared preferences, shows its progress,
 * unzips it into the AR cache directory and then moves the state machine to its next state.
 * onEnter registers a connectivity receiver and checks the network: on Wi-Fi it starts at once, on
 * mobile data it asks first, and with no network it sets waitingForNetwork so the receiver can
 * start later. The listener, the pause and resume hooks and the receiver all share downloadTaskId,
 * where zero means no task is held, so startDownload can be called from many paths without
 * starting a second task. After completion a single-use UnzipTask extracts and checks the files,
 * and any failure offers a full re-download. While the state is shown, a timer rotates paired
 * notice texts.
 */
package com.cysavan.sdk.fsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavan.sdk.R;
import com.cysavan.sdk.fsm.base.BaseState;
import com.cysavan.sdk.fsm.manager.FsmManager;
import com.cysavan.sdk.utils.FileUtils;
import com.cysavan.sdk.utils.LogUtil;
import com.cysavan.sdk.utils.NetworkUtils;
import com.cysavan.sdk.utils.SharedPreferencesUtil;
import com.cysavan.sdk.utils.TimeTaskUtils;
import com.cysavan.sdk.utils.ZipUtils;
import com.cysavan.sdk.widget.CustomDialog;
import com.cysavan.sdk.widget.DownProgressBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.TimerTask;

import javax.net.ssl.SSLException;

public class DownLoadState extends BaseState {
    public final static String TAG = DownLoadState.class.getName();

    private DownProgressBar downloadProgressBar;
    private TextView noticeBigText, noticeSmallText;
    private Button quitButton;
    private String zipFilePath;
    private CustomDialog dialog;

    private UnzipTask unzipTask;

    // 找不到网络自动暂停下载
    private boolean waitingForNetwork = false;
    /**
     * Id returned by FileDownloader for the current task, or zero when none is held; completion,
     * error, warn and the pauses in onPause, onExit and the receiver all set it back to zero.
     */
    private int downloadTaskId = 0;
    // 暂停页面时被暂停的下载，恢复时重新开始
    private boolean resumeDownloadOnResume = false;
    /**
     * Built in initViews, started in onEnter and stopped in onExit.
     */
    private TimeTaskUtils noticeTimer;
    // 轮播提示信息
    private String[] bigNotices = new String[6];
    private String[] smallNotices = new String[6];
    /**
     * The first tick increments before reading, so it shows entry 1, and entry 0 appears only
     * after the index wraps.
     */
    private int noticeIndex = 0; // 当前轮播的索引

    public DownLoadState(FsmManager fsmManager) {
        super(fsmManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.state_down_layout;
    }

    @Override
    protected void initViews() {
        bigNotices = getActivity().getResources().getStringArray(R.array.notice_big);
        smallNotices = getActivity().getResources().getStringArray(R.array.notice_small);
        quitButton = (Button) findView(R.id.quit_btn);
        noticeBigText = (TextView) findView(R.id.notice_big_tv);
        noticeSmallText = (TextView) findView(R.id.notice_small_tv);
        downloadProgressBar = (DownProgressBar) findView(R.id.down_progressbar);

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // TimeTaskUtils gets a 2000 ms value and a TimerTask; the text changes are posted with
        // runOnUiThread because TextView updates must happen on the main thread.
        noticeTimer = new TimeTaskUtils(2000L, new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps at six: index 5 becomes 6, is reset to 0, so the sequence runs 1,
                        // 2, 3, 4, 5, 0, 1 and so on.
                        noticeIndex = noticeIndex + 1;
                        if (noticeIndex >= 6) {
                            noticeIndex = 0;
                        }
                        noticeBigText.setText(bigNotices[noticeIndex]);
                        noticeSmallText.setText(smallNotices[noticeIndex]);
                    }
                });
            }
        });
    }

    @Override
    public void onEnter() {
        // The receiver is registered before the check, and the broadcast delivered right at
        // registration is dropped by its skipFirst flag.
        registerNetworkReceiver();
        checkNetworkAndDownload();

        noticeTimer.start();
    }

    @Override
    public void onExit() {
        // Teardown order: dialog, notice timer, receiver, unzip task, then the download.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (noticeTimer != null) {
            noticeTimer.stop();
        }
        unregisterNetworkReceiver();
        if (unzipTask != null) {
            unzipTask.cancel(true);
        }
        // Pausing keeps the partial file, and clearing the id lets a later onEnter start a
        // fresh task for the same path.
        if (downloadTaskId != 0) {
            FileDownloader.getImpl().pause(downloadTaskId);
            downloadTaskId = 0;
        }
        downloadListener = null;
        // Cleared so that a later onResume cannot restart a download for a state that has been
        // left.
        resumeDownloadOnResume = false;
        super.onExit();
    }

    private void checkNetworkAndDownload() {
        // A new UnzipTask is needed because an AsyncTask can execute only once; completed runs it
        // only while it is still PENDING.
        unzipTask = new UnzipTask();
        // The zip lives inside the same directory it is extracted into, so clearing that directory
        // also removes the zip.
        zipFilePath = FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "game.zip";
        // If the connection is reported as neither mobile data nor Wi-Fi, neither branch runs, so
        // no download starts and no dialog appears.
        if (NetworkUtils.isConnected()) {
            if (NetworkUtils.isMobileData()) {
                // showDialog only builds the dialog; each caller attaches its own confirm action
                // and then shows it.
                showDialog("提示", "目前正在使用移动网络,继续下载将消耗额外流量,是否继续下载？", "继续", "取消", true);
                if (dialog != null) {
                    dialog.setConfirmClickListener(new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(final CustomDialog dialog) {
                            dialog.dismiss();
                            // 允许移动网络下载，清除旧的下载文件
                            deleteDownloadFiles();
                            startDownload();
                        }
                    });
                    dialog.show();
                }
            } else if (NetworkUtils.isWifiAvailable()) {
                deleteDownloadFiles();
                startDownload();
            }
        } else {
            // With this flag set, the receiver's first mobile or Wi-Fi connection starts the
            // download without asking.
            waitingForNetwork = true;
            showDialog("提示", "网络不可用，去设置", "设置", "取消", true);
            if (dialog != null) {
                dialog.setConfirmClickListener(new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(final CustomDialog dialog) {
                        dialog.dismiss();
                        // The state stays active while the settings screen is open, and the
                        // receiver reacts when connectivity returns.
                        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // 启动系统默认的网络设置界面
                        getActivity().startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    }

    private void showDialog(String title, String message,
                            String btnOkString, String btnCancelString,
                            boolean isCancelAble) {
        // No dialog is built while the activity is closing, since showing a window on a finishing
        // activity can fail.
        if (getActivity().isFinishing()) {
            return;
        }
        // Only one dialog exists at a time; a visible one is dismissed before it is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomDialog(getActivity())
                .setTitleText(title)
                .showCancelButton(isCancelAble)
                .setContentText(message)
                .setConfirmText(btnOkString)
                .setCancelText(btnCancelString);
        // Cancelling ends the page; with isCancelAble false there is neither a cancel button nor a
        // cancel listener.
        if (isCancelAble) {
            dialog.setCancelClickListener(new CustomDialog.OnDialogClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                    finishPage();
                }
            });
        }
    }

    /**
     * The URL is read from preferences on every build; setPath with false treats zipFilePath as
     * the file itself rather than a directory, and progress callbacks arrive no more often than
     * every 30 ms.
     */
    private BaseDownloadTask buildDownloadTask() {
        return FileDownloader.getImpl().create(SharedPreferencesUtil.getDownUrl())
                .setPath(zipFilePath, false)
                .setCallbackProgressMinInterval(30)
                .setListener(downloadListener);
    }


    FileDownloadSampleListener downloadListener = new FileDownloadSampleListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            LogUtil.Logi("pending " + soFarBytes + " " + totalBytes);
            //初始化进度条
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setMax(100);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            LogUtil.Logi("progress:" + soFarBytes + " " + totalBytes);
            // An unknown total of -1 is handled as a server error: the task is paused and a dialog
            // whose only button ends the page is shown.
            if (totalBytes == -1) {
                // 服务器文件出错，totalBytes = -1，需要进行下载失败处理
                if (downloadTaskId != 0) {
                    FileDownloader.getImpl().pause(downloadTaskId);
                }
                new CustomDialog(getActivity())
                        .setTitleText("提示")
                        .setContentText("资源服务器错误!")
                        .setConfirmText("返回")
                        .setConfirmClickListener(new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                                finishPage();
                            }
                        }).show();

            } else {
                // The 100L keeps the product in long, since soFarBytes times 100 would overflow
                // int above about 21.4 million bytes; for example 2,500,000 of 10,000,000 bytes
                // gives 250,000,000 / 10,000,000 = 25.
                int progress = (int) (soFarBytes * 100L / totalBytes);
                downloadProgressBar.setProgress(progress);
                downloadProgressBar.setMax(100);
                downloadProgressBar.invalidate();
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            // Clearing the id first lets a re-download path start a new task through
            // startDownload.
            downloadTaskId = 0;

            downloadProgressBar.setProgress(100);

            // The PENDING check keeps one UnzipTask from executing twice, which AsyncTask rejects
            // with an IllegalStateException; re-download paths create a new UnzipTask before
            // starting.
            if (unzipTask != null && unzipTask.getStatus() == AsyncTask.Status.PENDING)
                unzipTask.execute();
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            downloadTaskId = 0;
            // SSL and protocol failures are retried at once without asking, other exceptions ask
            // the user first, and a Throwable that is not an Exception produces no reaction.
            if (e instanceof SSLException
                    || e instanceof ProtocolException) {
                startDownload();
            } else if (e instanceof Exception) {
                showDialog("提示", "下载出错!", "继续", "取消", true);
                if (dialog != null) {
                    dialog.setConfirmClickListener(new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(final CustomDialog dialog) {
                            dialog.dismiss();
                            startDownload();
                        }
                    });
                    dialog.show();
                }
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
            // Clears the id and starts again through startDownload.
            downloadTaskId = 0;
            startDownload();
        }
    };

    /**
     * Does nothing while an id is held, so the dialogs, the receiver, error handling and onResume
     * cannot start two tasks at once.
     */
    private void startDownload() {
        if (downloadTaskId == 0) {
            downloadTaskId = buildDownloadTask().start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The paused task's id is cleared and resumeDownloadOnResume is set, so onResume can call
        // startDownload and build a new task for the same path.
        if (downloadTaskId != 0) {
            FileDownloader.getImpl().pause(downloadTaskId);
            downloadTaskId = 0;
            resumeDownloadOnResume = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeDownloadOnResume) {
            resumeDownloadOnResume = false;
            startDownload();
        }
    }

    /**
     * Returns TRUE when the unzip succeeds, FALSE when ZipUtils reports failure, and null after an
     * IOException.
     */
    private class UnzipTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // The zip is deleted only after a successful unzip, leaving the extracted files as
                // the only copy.
                if (ZipUtils.unzipFile(zipFilePath, FileUtils.getDiskARCacheDir(getActivity()))) {
                    FileUtils.deleteFile(zipFilePath);
                    return true;
                }
                return false;
            } catch (IOException e) {
                // doInBackground runs off the main thread, so the error dialog is posted through
                // handler, and onPostExecute sees null and skips its own checks.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog("提示", "下载AR资源错误!", "重新下载", "取消", true);
                        if (dialog != null) {
                            dialog.setConfirmClickListener(new CustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(final CustomDialog dialog) {
                                    dialog.dismiss();
                                    deleteDownloadFiles();
                                    // This task has already run, so a new one is created for the
                                    // coming download's completed callback to execute.
                                    unzipTask = new UnzipTask();
                                    startDownload();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // 检查解压后的AR资源是否缺失
            // An IOException has already posted its own dialog.
            if (o == null) {
                return;
            }
            // Only the first listed entry is checked for a name.
            File[] files = new File(FileUtils.getDiskARCacheDir(getActivity())).listFiles();
            // A false unzip result, an empty directory, or a first entry with an empty name, is
            // treated as a failed unzip and offers a full re-download instead of moving to the next state.
            if (!Boolean.TRUE.equals(o) || files.length == 0
                    || TextUtils.isEmpty(FileUtils.getFileName(files[0]))) {
                showDialog("提示", "找不到AR资源，请重新下载!", "重新下载", "", false);
                if (dialog != null) {
                    dialog.setConfirmClickListener(new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(final CustomDialog dialog) {
                            dialog.dismiss();
                            deleteDownloadFiles();
                            unzipTask = new UnzipTask();
                            startDownload();
                        }
                    });
                    dialog.show();
                }
                return;
            }

            // The downloaded flag is saved before the state changes.
            SharedPreferencesUtil.setHasDownAr(true);
            manager.changeState(manager.getNextState());
        }
    }

    /**
     * Deletes the zip, the temp file FileDownloader keeps for that path, and everything in the AR
     * cache directory; it is called before each fresh download and each re-download.
     */
    public void deleteDownloadFiles() {
        FileUtils.deleteFile(zipFilePath);
        FileUtils.deleteFile(FileDownloadUtils.getTempPath(zipFilePath));
        FileUtils.deleteFilesInDir(FileUtils.getDiskARCacheDir(getActivity()));
    }

    /**
     * Ends the hosting activity whether or not a previous state exists.
     */
    private void finishPage() {
        if (manager.getPreviousState() != null) {
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    /**
     * networkState remembers the last reported network type, starting at NO through its default
     * zero, so toasts and actions fire only when the type changes.
     */
    public class NetworkBroadcast extends BroadcastReceiver {
        boolean skipFirst = true;
        final static int WIFI = 2;
        final static int MOBILE = 1;
        final static int NO = 0;

        int networkState;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 注册广播时会立即收到一个广播,过滤掉
            if (skipFirst) {
                skipFirst = false;
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;

            // Mobile data connected and Wi-Fi not: when waiting for a network the download starts
            // without asking; otherwise the current task is paused and the user is asked to
            // confirm using mobile data.
            if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi
                    && NetworkInfo.State.CONNECTED == mobile) {
                if (networkState != MOBILE) {
                    networkState = MOBILE;
                    Toast.makeText(context, "切换到移动网络", Toast.LENGTH_SHORT).show();
                    if (waitingForNetwork) {
                        // 第一次初始化检查到网络不可用
                        waitingForNetwork = false;
                        deleteDownloadFiles();
                        startDownload();
                    } else {
                        if (downloadTaskId != 0) {
                            FileDownloader.getImpl().pause(downloadTaskId);
                            downloadTaskId = 0;
                        }
                        // Cleared so that a pause and resume of the page cannot restart the
                        // download before the user confirms this dialog.
                        resumeDownloadOnResume = false;
                        showDialog("提示", "目前正在使用移动网络,继续下载将消耗额外流量,是否继续下载？", "继续", "取消", true);
                        if (dialog != null) {
                            dialog.setConfirmClickListener(new CustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(final CustomDialog dialog) {
                                    dialog.dismiss();
                                    // Starts a new task for the same path without deleting the
                                    // files first.
                                    startDownload();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            } else if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi
                    && NetworkInfo.State.CONNECTED != mobile) {
                Toast.makeText(context, "手机没有网络", Toast.LENGTH_SHORT).show();
                networkState = NO;
            } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
                if (networkState != WIFI) {
                    networkState = WIFI;
                    Toast.makeText(context, "切换到Wifi网络", Toast.LENGTH_SHORT).show();
                    if (waitingForNetwork) {
                        // 第一次初始化检查到网络不可用
                        waitingForNetwork = false;
                        deleteDownloadFiles();
                        startDownload();
                    }
                }
            }
        }
    }

    private NetworkBroadcast networkReceiver = new NetworkBroadcast();

    public void registerNetworkReceiver() {
        // This action string is the connectivity-change broadcast, which is also delivered once
        // right at registration.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    public void unregisterNetworkReceiver() {
        // Pairs with the registration done in onEnter.
        getActivity().unregisterReceiver(networkReceiver);
    }
}
