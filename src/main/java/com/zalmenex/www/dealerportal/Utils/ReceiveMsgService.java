package com.zalmenex.www.dealerportal.Utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.zalmenex.www.dealerportal.Code.utils.NetworkBroscastReceiver;

/**
 * A bound service that watches connectivity for the base screens. A screen binds to it, sets a
 * GetConnectState listener through MyBinder.getService(), and hears the current state at once and
 * again on every connectivity change. The screens act only on changes.
 */
public class ReceiveMsgService extends Service {

    public interface GetConnectState {
        void GetState(boolean isConnect);
    }

    public class MyBinder extends Binder {
        public ReceiveMsgService getService() {
            return ReceiveMsgService.this;
        }
    }

    private final MyBinder binder = new MyBinder();
    /**
     * One listener at a time; a second screen setting its own replaces the first.
     */
    private GetConnectState onGetConnectState;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            report();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered at run time for the life of the service and removed in onDestroy; on newer
        // Android this broadcast reaches only receivers registered this way.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Replaces the listener and reports the present state to it straight away.
     */
    public void setOnGetConnectState(GetConnectState onGetConnectState) {
        this.onGetConnectState = onGetConnectState;
        report();
    }

    /**
     * True when some network is connected, by the app's common test.
     */
    public boolean isConnected() {
        return NetworkBroscastReceiver.isNetworkAvailable(this);
    }

    private void report() {
        // Every broadcast is reported, even when the state has not changed; the screens filter out
        // repeats themselves.
        if (onGetConnectState != null) {
            onGetConnectState.GetState(isConnected());
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        // Cleared so that no report made after destruction reaches a screen.
        onGetConnectState = null;
        super.onDestroy();
    }
}
