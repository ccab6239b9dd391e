/*
 * An Android Service that hands each lifecycle call (create, start, bind, destroy, low memory) to
 * the GeTui GTServiceManager singleton, so the push SDK runs inside this service that the app
 * declares.
 */
package com.zalmenex.www.dealerportal.Utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.igexin.sdk.GTServiceManager;

public class GeTuiPushService extends Service {
    @Override
    public void onCreate()
    {
        super.onCreate();
        GTServiceManager.getInstance().onCreate(this);
        Log.i("GeTui","PushService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        Log.i("GeTui","PushService onStartCommand");
        // Returning the SDK's value lets the SDK choose the restart behaviour Android applies if
        // the service is killed.
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.i("GeTui","PushService onBind");
        return GTServiceManager.getInstance().onBind(intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GTServiceManager.getInstance().onDestroy();
        Log.i("GeTui","PushService onDestroy");

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GTServiceManager.getInstance().onLowMemory();
        Log.i("GeTui","PushService onLowMemory");

    }

}
