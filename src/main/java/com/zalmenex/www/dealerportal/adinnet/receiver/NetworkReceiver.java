package com.zalmenex.www.dealerportal.adinnet.receiver;

import android.content.Context;

import com.zalmenex.www.dealerportal.Code.utils.NetworkBroscastReceiver;

/**
 * The network check of the adinnet screens; it hands on to NetworkBroscastReceiver, which holds
 * the app's one test for "some network is connected".
 */
public class NetworkReceiver {

    /**
     * False for a null Context (no activity is open to ask with).
     */
    public static boolean isNetworkAvalible(Context context) {
        // The && stops on null, so NetworkBroscastReceiver never receives a null Context.
        return context != null && NetworkBroscastReceiver.isNetworkAvailable(context);
    }
}
