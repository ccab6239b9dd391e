/*
 * Wraps the WebView CookieManager to write, read, test and clear cookies for NetworkUrl.DOMAIN,
 * and also for LOGIN_DOMAIN when a key and value are written. Each method calls
 * CookieSyncManager.createInstance first, because CookieSyncManager.getInstance throws unless an
 * instance exists. The write paths end with sync() to push the changes to storage.
 */
package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zalmenex.www.dealerportal.Network.NetworkUrl;

public class HCookie {

	static public void synCookies(Context context) {
		CookieSyncManager.createInstance(context).startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Writes "key=val" to both DOMAIN and LOGIN_DOMAIN after enabling cookie acceptance;
	 * synLoginCookies below runs the same steps.
	 */
	static public void synCookies(Context context, String val, String key) {
		synCookies(context);
		CookieSyncManager.createInstance(context).startSync();
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(NetworkUrl.DOMAIN, key + "=" + val);
		cookieManager.setCookie(NetworkUrl.LOGIN_DOMAIN,key + "=" + val);
		CookieSyncManager.getInstance().sync();
	}

	static public void synLoginCookies(Context context, String val, String key) {
		synCookies(context);
		CookieSyncManager.createInstance(context).startSync();
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(NetworkUrl.DOMAIN, key + "=" + val);
        cookieManager.setCookie(NetworkUrl.LOGIN_DOMAIN,key + "=" + val);
		CookieSyncManager.getInstance().sync();
	}
	/**
	 * Sets the raw cookie string on DOMAIN only, without enabling cookie acceptance first.
	 */
	static public void synCookies(Context context, String cookies) {
		CookieSyncManager.createInstance(context).startSync();
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(NetworkUrl.DOMAIN, cookies);
		CookieSyncManager.getInstance().sync();
	}

	static public void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	public static boolean contains(Context context,String key) {  
		CookieSyncManager.createInstance(context);  
	    String CookieStr = CookieManager.getInstance().getCookie(NetworkUrl.DOMAIN);  
	  
	    if (CookieStr == null) {  
	        return false;  
	    }  
	  
	    // Finds the first occurrence of key anywhere in the cookie string, which can also fall
	    // inside a longer cookie name. The value is taken to start one character past the key,
	    // just after the '='.
	    int startIndex = CookieStr.indexOf(key);  
	  
	    if (startIndex == -1) {  
	        return false;  
	    }  
	  
	    int endIndex = CookieStr.indexOf(";", startIndex);  
	  
	    if (endIndex < 0) {  
	        if ((CookieStr.substring(startIndex + key.length() + 1,  
	                CookieStr.length())).equals("")) {  
	            return false;  
	        }  
	        return true;  
	    } else if (endIndex == startIndex + key.length() + 1) {  
	        return false;  
	    } else {  
	        return true;  
	    }  
	}  
  
	public static String getCookieValue(Context context, String key) {  
	    CookieSyncManager.createInstance(context);  
	    String CookieStr = CookieManager.getInstance().getCookie(NetworkUrl.DOMAIN);  
	  
	    if (CookieStr == null) {  
	        return "";  
	    }  
	  
	    int startIndex = CookieStr.indexOf(key);  
	  
	    if (startIndex == -1) {    
	        return "";  
	    }  
	  
	    int endIndex = CookieStr.indexOf(";", startIndex);  
	  
	    if (endIndex < 0) {  
	        // For "token=abc; uid=7" and key "uid", startIndex is 11 and no ';' follows, so the
	        // value is substring(15), which is "7". Key "token" stops at the ';' at index 9,
	        // giving "abc". A missing cookie string or key gives "".
	        return CookieStr.substring(startIndex + key.length() + 1, CookieStr.length());  
	    } else {  
	        return CookieStr.substring(startIndex + key.length() + 1, endIndex);  
	    }  
	}  	

	static public String getCookie(Context context) {
		CookieSyncManager.createInstance(context);
		return CookieManager.getInstance().getCookie(NetworkUrl.DOMAIN);
	}
}
