/*
 * Shows the web page named by the "url" intent extra in a WebView, and lets that page close this
 * screen or play video full screen. onCreate configures the WebView, registers this activity as a
 * JavaScript object under three names, sets a cookie for the page URL and then loads it.
 * MyWebChromeClient swaps the WebView for flVideoContainer while the page shows a custom view, and
 * onConfigurationChanged switches the full-screen flags as the orientation changes.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.lang.reflect.Method;

public class WebviewForFeedback extends AppCompatActivity {
    private WebView wvBookPlay;
    User user;
    String mPageURL;
    private FrameLayout flVideoContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_for_feedback);
        wvBookPlay= (WebView) findViewById(R.id.webView_feedback);
        flVideoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
        user = UserManager.getInstance(this).getUser();
        mPageURL = getIntent().getStringExtra("url");
        wvBookPlay.getSettings().setJavaScriptEnabled(true);
        wvBookPlay.getSettings().setUseWideViewPort(true);
        wvBookPlay.getSettings().setLoadWithOverviewMode(true);
        wvBookPlay.getSettings().setAllowFileAccess(true);
        wvBookPlay.getSettings().setSupportZoom(true);
        wvBookPlay.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //与客户端交互
        wvBookPlay.addJavascriptInterface(this, "myObject");
        // Together with the call above, the activity is exposed under three JavaScript names, and
        // page script can reach goToTopBtn through any of them; on API 17 and later only methods
        // marked @JavascriptInterface can be called.
        wvBookPlay.addJavascriptInterface(this, "myObject2");
        wvBookPlay.addJavascriptInterface(this, "nativeMethod");
        try
        {
            // The setting is applied by reflection on API 16 and later; any exception, including a
            // missing method, is only printed and loading goes on.
            if(Build.VERSION.SDK_INT >= 16)
            {
                Class<?> clazz = wvBookPlay.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);//利用反射机制去修改设置对象
                if(method != null){
                    method.invoke(wvBookPlay.getSettings(),true);//修改设置
                }
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        wvBookPlay.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvBookPlay.getSettings().setDomStorageEnabled(true);
        wvBookPlay.setWebChromeClient(new MyWebChromeClient());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            wvBookPlay.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//仅允许图片/视频等被动内容混合加载
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie value "android" is stored for the page URL before loadUrl, so the first page
        // request can already carry it.
        String token = "android";
        cookieManager.setCookie(mPageURL, token);
        cookieManager.setAcceptCookie(true);
        wvBookPlay.loadUrl(mPageURL);

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait clears full screen and forces not-full-screen, while landscape does the
        // reverse, so rotating the device shows or hides the system bars.
        switch (newConfig.orientation) {
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            //横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Clears FLAG_FULLSCREEN by editing the window attributes directly, then also clears
     * FLAG_LAYOUT_NO_LIMITS.
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    /**
     * 关闭页面，返回上一页
     */
    @JavascriptInterface
    public void goToTopBtn() {
        // Page script can call this, for example as myObject.goToTopBtn(), to close the activity
        // and go back.
        finish();
    }

    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Holds the callback from the latest onShowCustomView call.
         */
        CustomViewCallback mCallback;
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");
            setFullScreen();
            // The WebView is hidden and the page's custom view is added to flVideoContainer in
            // full screen; onHideCustomView reverses each step and empties the container.
            wvBookPlay.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }
        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            quitFullScreen();
            wvBookPlay.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }
    }
    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        if (wvBookPlay != null) {
            wvBookPlay.destroy();
        }
        super.onDestroy();
    }

}
