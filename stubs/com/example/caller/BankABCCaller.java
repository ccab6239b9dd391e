// Stand-in for the Agricultural Bank of China app's payment caller (com.example.caller.BankABCCaller), not the
// real library. This is billing: the bank app is not here, so isBankABCAvaiable answers false ("not installed")
// and startBankABC pays nothing. Only a test's own call to setBankABCInstalledForTest(true) makes the bank app
// count as installed; then startBankABC only records its arguments (getLastCall) and still pays nothing.
package com.example.caller;

import android.content.Context;

public class BankABCCaller {
    private static boolean installedForTest;
    private static String[] lastCall;

    /** For tests only: whether the bank app counts as installed. */
    public static synchronized void setBankABCInstalledForTest(boolean installed) {
        installedForTest = installed;
        lastCall = null;
    }

    public static synchronized boolean isBankABCAvaiable(Context context) {
        return installedForTest;
    }

    public static synchronized void startBankABC(Context context, String src, String dest, String method, String tokenId) {
        if (installedForTest) {
            lastCall = new String[]{src, dest, method, tokenId};
        }
    }

    /** The arguments of the last startBankABC call made while the app counted as installed, or null. */
    public static synchronized String[] getLastCall() {
        return lastCall == null ? null : lastCall.clone();
    }
}
