// Stand-in for Baidu's BaiduMap (com.baidu.mapapi.map), not the real library: no map tiles are drawn here; it
// keeps what it is given (type, status, the user's position and its configuration, overlays) for its MapView
// to show as text and for tests to read. animateMapStatus ends at the new status at once.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private final List<OverlayOptions> overlays = new ArrayList<>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.refresh();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.refresh();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        view.refresh();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /**
     * Returns nothing here, unlike Baidu's BaiduMap, whose addOverlay returns the Overlay it made.
     */
    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        view.refresh();
    }

    public List<OverlayOptions> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        overlays.clear();
        view.refresh();
    }
}
