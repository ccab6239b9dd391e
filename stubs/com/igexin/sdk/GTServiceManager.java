// Stand-in for GeTui's GTServiceManager (com.igexin.sdk), not the real library: the app's push service hands
// its life cycle to it. No GeTui connection is made here; it notes which service is running and asks Android
// to restart the service if it is killed (START_STICKY).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    private Service service;

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onCreate(Service service) {
        this.service = service;
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public synchronized void onDestroy() {
        service = null;
    }

    public void onLowMemory() {
    }

    /** The push service between onCreate and onDestroy, or null. */
    public synchronized Service getService() {
        return service;
    }
}
