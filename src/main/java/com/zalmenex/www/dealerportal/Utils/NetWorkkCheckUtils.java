package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;

import com.zalmenex.www.dealerportal.Code.utils.NetworkBroscastReceiver;

/**
 * The network check of the claim screens. The test itself is NetworkBroscastReceiver's, so every
 * screen answers "online" the same way.
 */
public class NetWorkkCheckUtils {

    /**
     * Created once when the class loads and holds no state, so one instance serves every thread.
     */
    private static final NetWorkkCheckUtils instance = new NetWorkkCheckUtils();

    private NetWorkkCheckUtils() {
    }

    public static NetWorkkCheckUtils getInstance() {
        return instance;
    }

    /**
     * True when some network is connected; false for a null Context.
     */
    public boolean isNetworkAvailable(Context context) {
        // The null check comes first, so the receiver's test never gets a null Context.
        return context != null && NetworkBroscastReceiver.isNetworkAvailable(context);
    }
}
