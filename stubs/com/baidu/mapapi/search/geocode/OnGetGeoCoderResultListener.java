// Stand-in for Baidu's OnGetGeoCoderResultListener (com.baidu.mapapi.search.geocode), not the real library.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
