/*
 * Single-shot Baidu location lookup that hands its result to a callback. Create it with a
 * LocationResult, call initParam with an activity to build the client and its options, then call
 * startLocate. The listener stops the client after each result and passes successful ones on.
 * stopLocate releases the client, so initParam must run again before the next startLocate.
 */
package com.zalmenex.www.dealerportal.adinnet.locate;

import android.app.Activity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalmenex.www.dealerportal.adinnet.utils.MPermissionUtils;
import com.zalmenex.www.dealerportal.adinnet.widget.RxToast;

public class Location {

    private LocationClient mLocationClient;

    private MyLocationListener mLocationListener;

    private LocationResult result;

    /**
     * Kept only as the host for the tips dialog shown on location type 62.
     */
    private Activity context;

    public Location(LocationResult result) {
        this.result = result;
    }

    public void initParam(Activity context) {
        this.context = context;
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        //0代表单次定位
        option.setScanSpan(0);

        option.setIsNeedAddress(true);

        option.setIsNeedLocationDescribe(true);

        option.setNeedDeviceDirect(false);

        option.setLocationNotify(true);

        option.setIgnoreKillProcess(false);

        option.setIsNeedLocationDescribe(true);

        option.setIsNeedLocationPoiList(true);

        option.SetIgnoreCacheException(false);

        option.setOpenGps(true);

        option.setIsNeedAltitude(false);

        mLocationClient.setLocOption(option);
    }


    public void startLocate() {
        // The listener stops the client after every result, so a repeat call normally goes through
        // start() rather than requestLocation().
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    public void stopLocate() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mLocationListener);
            // Nulling the client also makes the listener's stop call do nothing if a late result
            // arrives.
            mLocationClient = null;
        }
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            double locationLat = location.getLatitude();
            double locationLon = location.getLongitude();

            int code = location.getLocType();

            // Stopping here keeps each startLocate to a single result.
            if (mLocationClient != null) {
                mLocationClient.stop();
            }

            // Only these two types reach the callback, and a null callback drops them; type 62
            // opens a tips dialog for OPEN_LOCATE and any other type shows a failure toast.
            if (code == 61 || code == 161) {//61 ： GPS定位结果，GPS定位成功 161： 网络定位结果，网络定位成功
                if (result != null) {
                    result.onLocationResult(location);
                }
            } else if (code == 62) {
                MPermissionUtils.showTipsDialog(context, new String[]{"OPEN_LOCATE"});
            } else {
                RxToast.showToast("定位失败");
            }
        }
    }

    public interface LocationResult {
        void onLocationResult(BDLocation location);
    }
}
