/*
 * Loads the fifth headline page, whose address ends with the signed-in user's login token, and
 * lets its videos play full screen. init turns on DOM storage, plugins and mixed content, sets a
 * cookie and then loads the page. MyWebChromeClient shares wvBookPlay and flVideoContainer with
 * the fragment: on show it hides the WebView and puts the player view in the container, and on
 * hide it swaps them back. onDestroyView destroys the WebView.
 */
package com.zalmenex.www.dealerportal.Activity.GitiHeadlinesFragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;


public class Fragment5 extends Fragment {
    private WebView wvBookPlay;
    private String url;

    private FrameLayout flVideoContainer;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_tab,container,false);
        // The token is appended right after headlineUrl5 with no separator added here. url has to
        // be set before init, which uses it for both the cookie and the load. The chained call has
        // no null check, so getUser must return a user when this runs.
        url = NetworkUrl.headlineUrl5 + UserManager.getInstance(getActivity()).getUser().getLoginToken();
        init();
        return view;
    }

    private void init() {
        flVideoContainer = (FrameLayout) view.findViewById(R.id.flVideoContainer);
        wvBookPlay = (WebView) view.findViewById(R.id.headline_webview);

        wvBookPlay.getSettings().setJavaScriptEnabled(true);
        wvBookPlay.getSettings().setUseWideViewPort(true); //自适应屏幕
        wvBookPlay.getSettings().setLoadWithOverviewMode(true);
        wvBookPlay.getSettings().setAllowFileAccess(true);
        wvBookPlay.getSettings().setSupportZoom(true);
        wvBookPlay.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        wvBookPlay.getSettings().setPluginState(WebSettings.PluginState.ON);
        // DOM storage gives page script localStorage and sessionStorage, which stay off unless
        // enabled.
        wvBookPlay.getSettings().setDomStorageEnabled(true);

        // Without a WebChromeClient the WebView never calls onShowCustomView, so full-screen video
        // would not reach the container.
        wvBookPlay.setWebChromeClient(new MyWebChromeClient());

        //http与https混合使用
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http content. The setting exists
            // only from API level 21, hence the version check.
            wvBookPlay.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //5.0以上开启混合模式加载
        }

        //添加cookie
        CookieManager cookieManager = CookieManager.getInstance();
        StringBuffer sb = new StringBuffer();
        sb.append("android");
        // The cookie is stored for url before loadUrl, so the first request already carries it.
        cookieManager.setCookie(url, sb.toString());
        cookieManager.setAcceptCookie(true);

        wvBookPlay.loadUrl(url);
    }
    /**
     * Sets FLAG_FULLSCREEN on the host activity's window. getActivity must be non-null, which
     * holds while the fragment is attached.
     */
    private void setFullScreen() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    //退出全屏
    private void quitFullScreen() {
        //清除全屏
        final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        // AND with the inverted mask clears only the full-screen bit and keeps every other flag
        // set.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(attrs);
        // FLAG_LAYOUT_NO_LIMITS is cleared as well, although setFullScreen never sets it.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != wvBookPlay) {
            // Destroying the WebView when its view goes away releases its page and player. The
            // null check covers the case where init never assigned it.
            wvBookPlay.destroy();
        }
    }
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Keeps the callback from onShowCustomView until onHideCustomView reports the view as
         * hidden.
         */
        CustomViewCallback mCallback;
        @Override
        public void onShowCustomView(android.view.View view, CustomViewCallback callback)
        {
            Log.i("ToVmp", "onShowCustomView");
            setFullScreen();
            wvBookPlay.setVisibility(View.GONE);
            // The player view is shown in the container in place of the WebView, so only one of
            // the two is visible at a time.
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view,callback);
        }

        @Override
        public void onHideCustomView()
        {
            Log.i("ToVmp", "onHideCustomView");
            quitFullScreen();
            wvBookPlay.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            flVideoContainer.removeAllViews();
            // The callback is cleared once used, so onCustomViewHidden fires at most once for each
            // show.
            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
            }
            super.onHideCustomView();
        }
    }
}
