/*
 * Inflates fragment_tab and loads headlineUrl4 into its WebView with JavaScript on. The fragment
 * registers itself with the page as "nativeMethod", so the page's script can call
 * AppNewWebVCHandle to open a link in its own WebViewActivity.
 */
package com.zalmenex.www.dealerportal.Activity.GitiHeadlinesFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

/**
 * The fourth headline tab, questions and answers (问答): the H5 page of headlineUrl4, whose links
 * open in a new WebViewActivity like the other tabs.
 */
public class Fragment4 extends Fragment {
    private WebView wv;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab, container, false);
        wv = (WebView) view.findViewById(R.id.headline_webview);
        wv.getSettings().setJavaScriptEnabled(true);
        // Together with overview mode, the page is laid out at its own viewport width and then
        // zoomed out to fit the screen's width.
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.addJavascriptInterface(this, "nativeMethod");
        wv.loadUrl(NetworkUrl.headlineUrl4);
        return view;
    }

    @JavascriptInterface
    public void AppNewWebVCHandle(final String title, final String urlString) {
        Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
        mIntent.putExtra("kTitle", title != null ? title : "");
        mIntent.putExtra("urlString", urlString);
        startActivity(mIntent);
    }
}
