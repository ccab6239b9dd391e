// Stand-in for Baidu's MapView (com.baidu.mapapi.map), not the real library: a plain view that holds its
// BaiduMap and shows, as text, the map status, the user's position and the overlays it was given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final TextView summary;
    private boolean zoomControlsShown = true;
    private boolean resumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        summary = new TextView(context);
        addView(summary);
        refresh();
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only recorded; Baidu's MapView shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    /**
     * Only a flag here, also in onPause and onDestroy; Baidu's MapView resumes, pauses and frees
     * its rendering.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    void refresh() {
        StringBuilder text = new StringBuilder("Map: ").append(map.getMapStatus());
        if (map.isMyLocationEnabled() && map.getLocationData() != null) {
            text.append("\nMy location: ").append(map.getLocationData());
        }
        for (OverlayOptions overlay : map.getOverlays()) {
            text.append('\n').append(overlay);
        }
        summary.setText(text);
    }
}
