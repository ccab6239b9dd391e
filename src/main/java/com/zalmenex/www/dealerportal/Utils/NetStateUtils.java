package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalmenex.www.dealerportal.Code.utils.NetworkBroscastReceiver;

/**
 * The kind of network the device is on.
 */
public class NetStateUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    /**
     * Connected, but through something else (ethernet, VPN, Bluetooth ...).
     */
    public static final int NETWORK_OTHER = 3;

    /**
     * 0 when nothing is connected (the same test as NetworkBroscastReceiver), otherwise the type of
     * the active network: 1 wifi, 2 mobile, 3 other.
     */
    public static int getAPNType(Context context) {
        // Tested first so "connected" agrees with NetworkBroscastReceiver; the type is looked up
        // only when it reports a network.
        if (context == null || !NetworkBroscastReceiver.isNetworkAvailable(context)) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connected by that test but with no active network info here still counts as other, not
        // none.
        if (info == null) {
            return NETWORK_OTHER;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }
}
