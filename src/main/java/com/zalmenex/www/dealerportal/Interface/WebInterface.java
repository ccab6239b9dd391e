/*
 * Methods marked @JavascriptInterface become callable from page JavaScript once this object is
 * added to a WebView. The Context given at construction is kept for that work.
 */
package com.zalmenex.www.dealerportal.Interface;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Description: js跟安卓 互通，安卓页面存在js
 */

public class WebInterface {

    /**
     * Protected, so subclasses adding bridge methods can reach it.
     */
    protected Context mContext;

    public WebInterface(Context mContext) {
        this.mContext = mContext;
    }

    @JavascriptInterface
    public void jump(){



    }
}
