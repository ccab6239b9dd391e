/*
 * Wraps a native sensor handle created from an Android Context and forwards start, stop, head-view
 * queries and destroy to NativeInterface. The handle is kept in one field. Start, stop and destroy
 * only reach native code while it is positive, and destroy zeroes it, so start and stop do nothing
 * after destroy.
 */
package com.cysavan.sdk.core;

import android.content.Context;

import com.cysavan.sdk.utils.LogUtil;

public class Sensor {

    private long self;

    public Sensor(Context context) {
        self = NativeInterface.createSensor(context);
    }

    public void start() {
        if (self > 0) {
            LogUtil.Logi("sensor pre start");
            NativeInterface.startSensor(self);
            LogUtil.Logi("sensor last start");
        }
    }

    public void stop() {
        if (self > 0) {
            LogUtil.Logi("sensor pre stop");
            NativeInterface.stopSensor(self);
            LogUtil.Logi("sensor last stop");
        }
    }

    public float[] lastHeadView() {
        return NativeInterface.lastHeadView(self);
    }


    /**
     * The handle is cleared afterwards, so a second call does not reach destroySensor again.
     */
    public void destroy() {
        if (self > 0) {
            LogUtil.Logi("sensor pre destroy");
            NativeInterface.destroySensor(self);
            self = 0;
            LogUtil.Logi("sensor last destroy");
        }
    }

    public void setSensor() {
        NativeInterface.setSensor(self);
    }
}
