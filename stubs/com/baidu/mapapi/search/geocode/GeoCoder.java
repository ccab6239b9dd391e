// Stand-in for Baidu's GeoCoder (com.baidu.mapapi.search.geocode), not the real library: the app makes one,
// sets its listener and destroys it, but never starts a search, so no search is offered here and the listener
// is never called.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
