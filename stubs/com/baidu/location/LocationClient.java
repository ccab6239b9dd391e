// Stand-in for Baidu's LocationClient (com.baidu.location), not the real library: hands on Android's own
// location (LocationManager: the newest last known fix of the providers the option allows, then updates; on
// Robolectric, ShadowLocationManager feeds them) as BDLocations, on the main thread. Android's fix is WGS-84;
// it is converted to the option's coordinate type with the published GCJ-02 / BD-09 formulas. Without location
// permission, or with none of the allowed providers on, the listeners get a TypeCriteriaException (62) result.
// The address comes from android.location.Geocoder when the option asks for it (nothing is made up).
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private LocationListener updates;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            locate();
        }
    }

    /** Asks for a new fix; 0 if asked, 1 if the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        // This stub answers only 0 or 1, whereas Baidu's client has further codes, such as 6 when
        // requests come too close together.
        locate();
        return 0;
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
        removeUpdates();
    }

    private boolean continuous() {
        return option.autoNotify || option.scanSpan >= 1000;
    }

    private void locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean permitted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        List<String> providers = new ArrayList<>();
        if (manager != null && permitted) {
            if (option.locationMode != LocationClientOption.LocationMode.Battery_Saving
                    && (option.openGps || option.locationMode == LocationClientOption.LocationMode.Device_Sensors)
                    && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors
                    && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (providers.isEmpty()) {
            deliver(failure());
            return;
        }
        try {
            Location best = null;
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                deliver(toBDLocation(best));
            }
            if ((best == null || continuous()) && updates == null) {
                updates = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (!continuous()) {
                            removeUpdates();
                        }
                        deliver(toBDLocation(location));
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                long minTime = option.autoNotify ? option.autoNotifyMinTime : Math.max(option.scanSpan, 0);
                float minDistance = option.autoNotify ? option.autoNotifyMinDistance : 0;
                for (String provider : providers) {
                    manager.requestLocationUpdates(provider, minTime, minDistance, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            removeUpdates();
            deliver(failure());
        }
    }

    private void removeUpdates() {
        if (updates != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(updates);
            updates = null;
        }
    }

    private void deliver(final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation failure() {
        BDLocation location = new BDLocation();
        // Every failure in this stub gets 62; Baidu's client also reports other codes, such as 63
        // for a network error and 167 for a server error.
        location.setLocType(BDLocation.TypeCriteriaException);
        location.setCoorType(option.coorType);
        return location;
    }

    private BDLocation toBDLocation(Location fix) {
        BDLocation location = new BDLocation();
        location.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setRadius(fix.hasAccuracy() ? fix.getAccuracy() : 0);
        double[] point = {fix.getLatitude(), fix.getLongitude()};
        String type = option.coorType == null ? "gcj02" : option.coorType.toLowerCase(Locale.ROOT);
        if (!type.equals("wgs84")) {
            point = wgs84ToGcj02(point[0], point[1]);
            if (type.startsWith("bd09")) {
                point = gcj02ToBd09(point[0], point[1]);
            }
        }
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        location.setCoorType(option.coorType);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.setAddress(a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                            a.getThoroughfare(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (IOException | IllegalArgumentException e) {
                // no address for this fix
            }
        }
        return location;
    }

    /**
     * A copy of {@code source} in another coordinate system: "bd09ll2gcj" (BD-09 to GCJ-02) or "gcj2bd09ll".
     * A result without a fix is copied unchanged; other conversions give null.
     */
    public static BDLocation getBDLocationInCoorType(BDLocation source, String type) {
        BDLocation copy = new BDLocation(source);
        boolean fixed = source.getLocType() == BDLocation.TypeGpsLocation
                || source.getLocType() == BDLocation.TypeNetWorkLocation;
        double[] point;
        if ("bd09ll2gcj".equals(type)) {
            point = bd09ToGcj02(source.getLatitude(), source.getLongitude());
            copy.setCoorType("gcj02");
        } else if ("gcj2bd09ll".equals(type)) {
            point = gcj02ToBd09(source.getLatitude(), source.getLongitude());
            copy.setCoorType("bd09ll");
        } else {
            return null;
        }
        if (fixed) {
            copy.setLatitude(point[0]);
            copy.setLongitude(point[1]);
        }
        return copy;
    }

    private static final double AXIS = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private static double[] wgs84ToGcj02(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lon};
        }
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((AXIS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double[] gcj02ToBd09(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double[] bd09ToGcj02(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
