/*
 * Shows one headline page inside a fragment tab: onCreateView inflates the tab layout and then
 * init finds its WebView, turns on script, wide viewport and zoom, and loads headlineUrl1. The
 * page's script can call AppNewWebVCHandle, which opens WebViewActivity on the address the page
 * passes.
 */
package com.zalmenex.www.dealerportal.Activity.GitiHeadlinesFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

public class Fragment1 extends Fragment {
    private WebView wv;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_tab, container, false);
        // init must run after view is assigned, because it looks the WebView up inside view.
        init();
        return view;
    }
    private void init() {
        wv = (WebView) view.findViewById(R.id.headline_webview);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUseWideViewPort(true); //自适应屏幕
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setJavaScriptEnabled(true);
        // The same fragment object is exposed under four script names, so page code calling
        // AppNewWebVCHandle on android, myObject, myObject2 or nativeMethod reaches the one method
        // below.
        wv.addJavascriptInterface(this, "android");
        wv.addJavascriptInterface(this, "myObject");
        wv.addJavascriptInterface(this, "myObject2");
        wv.addJavascriptInterface(this, "nativeMethod");
        wv.loadUrl(NetworkUrl.headlineUrl1);
    }
    /**
     * Called by page script through the interfaces registered in init. A null title is sent as an
     * empty kTitle extra. urlString is logged and passed on as given, with no check.
     */
    @JavascriptInterface
    public void AppNewWebVCHandle(final String title, final String urlString) {
        Log.i("new-url-type", urlString);

        Intent mIntent;
        mIntent = new Intent(getActivity(), WebViewActivity.class);
        mIntent.putExtra("kTitle", title != null ? title : "");
        mIntent.putExtra("urlString", urlString);
        startActivity(mIntent);
    }
}
