// Stand-in for Baidu's LocationClientOption (com.baidu.location), not the real library: the settings
// LocationClient uses. Used here: location mode and setOpenGps (which of Android's providers are asked),
// coordinate type ("wgs84", "gcj02" or "bd09ll"; default "gcj02"), scan span (0 or under 1000 ms: one fix per
// start/requestLocation; otherwise the providers' fixes, at most one every span), auto-notify mode (the
// providers' fixes after minTimeInterval ms and minDistance m) and setIsNeedAddress (the address from
// android.location.Geocoder). The other settings concern Baidu's own service and are accepted without effect.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean openGps;
    boolean autoNotify;
    int autoNotifyMinTime = 1000;
    int autoNotifyMinDistance;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        needAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setOpenAutoNotifyMode() {
        autoNotify = true;
    }

    /**
     * locSensitivity is ignored here; in Baidu's client it sets how readily movement triggers a
     * notice.
     */
    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int locSensitivity) {
        autoNotify = true;
        autoNotifyMinTime = minTimeInterval;
        autoNotifyMinDistance = minDistance;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setIsNeedAltitude(boolean isNeedAltitude) {
    }
}
