/*
 * Base for the plain screens. On create each screen builds a dimmed, non-cancellable spinner HUD,
 * registers with AppManager and binds ReceiveMsgService; each resume reports itself to AppManager
 * again. The service's connectivity callback is compared with the last known state, and only a
 * change posts message 1 or 2 to a main-looper handler. That handler calls networkConnect or
 * networkDisConnect. onDestroy dismisses the HUD, drops queued messages, clears the service
 * callback and unbinds, in that order.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.Utils.ReceiveMsgService;
import com.zalmenex.www.dealerportal.Utils.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Base for the plain (non-fragment) screens, the sibling of BaseFragmentActivity: registers each
 * instance with AppManager, owns a shared progress HUD and an RxPermissions, and binds
 * ReceiveMsgService so that a change of connectivity calls networkConnect or networkDisConnect.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Starts as connected, so a first report of "connected" calls no hook, while a first report of
     * "disconnected" calls networkDisConnect.
     */
    private boolean connectState = true;
    public KProgressHUD mProgressHUD;
    public final RxPermissions rxPermissions = new RxPermissions(this);

    private ReceiveMsgService receiveMsgService;
    /**
     * True only when bindService succeeded; onDestroy unbinds only then, since unbindService
     * throws for a connection that is not bound.
     */
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancellable, so the back key cannot close it; it goes only through dismiss, onPause
        // or onDestroy.
        mProgressHUD = KProgressHUD.create(BaseActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(.5f);
        AppManager.getAppManager().addActivity(this);
        // BIND_AUTO_CREATE starts the service if needed; the binding lasts until onDestroy.
        bound = bindService(new Intent(this, ReceiveMsgService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /** Sets the title bar's text; its back control closes the screen. */
    protected void initTitleBar(String title) {
        ((TextView) findViewById(R.id.title_label)).setText(title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void translucentStatusBar() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    /**
     * Posted to the UI thread so network callbacks on any thread may call it; skipped once the
     * screen is finishing, so no window is shown for a screen that is going away.
     */
    public void show() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    mProgressHUD.show();
                }
            }
        });
    }

    /**
     * Also callable from any thread, with no finishing check.
     */
    public void dismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD.dismiss();
            }
        });
    }

    /**
     * dp to whole pixels for this screen's density, truncating any fraction.
     */
    protected int dipToPix(float dpValue) {
        // 10 dp at density 2.75 is 27.5 px, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Empty hooks that subclasses override; they run on the main thread.
     */
    protected void networkConnect() {

    }

    protected void networkDisConnect() {

    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A host that connects without the service's own binder (e.g. a test host) gets no
            // connectivity reports.
            if (!(service instanceof ReceiveMsgService.MyBinder)) {
                return;
            }
            receiveMsgService = ((ReceiveMsgService.MyBinder) service).getService();
            // The callback may come from the service's thread, so it only compares and posts a
            // message; the hooks run when the handler takes the message on the main looper.
            receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {
                @Override
                public void GetState(boolean isConnect) {
                    // Repeated reports of the same state are dropped, so each hook runs once per
                    // real change.
                    if (connectState != isConnect) {
                        connectState = isConnect;
                        handler.sendEmptyMessage(connectState ? 1 : 2);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is dropped; the binding stays registered, so bound stays
            // true and onDestroy still unbinds.
            receiveMsgService = null;
        }
    };

    /**
     * Message 1 means connected and 2 means disconnected.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            switch (msg.what) {
                case 1:
                    networkConnect();
                    break;
                case 2:
                    networkDisConnect();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so AppManager hears again when a screen comes
        // back to the front.
        AppManager.getAppManager().updateActivity(this);
    }

    @Override
    protected void onPause() {
        // Closes the HUD when another screen comes forward, so it does not stay up behind that
        // screen.
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        // Removes messages still queued, so no network hook runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (bound) {
            if (receiveMsgService != null) {
                // Clears the callback before unbinding, so the service no longer holds a callback
                // into this destroyed screen.
                receiveMsgService.setOnGetConnectState(null);
            }
            unbindService(serviceConnection);
            bound = false;
        }
        super.onDestroy();
    }
}
