/*
 * Activity that shows a web page in a WebView and lets the page call back into the app. The URL
 * comes from the "url" extra. Unless the "isUpdate" extra is true, the status bar height and login
 * token are appended to it and the back key steps through the page history. In update mode the
 * title bar is hidden and pressing back leaves the app. The WebViewClient filters navigation, page
 * titles go to the title bar, and the page reaches the app through the object exposed as myObject.
 */
package com.zalmenex.www.dealerportal.adinnet.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.finalteam.toolsfinal.DeviceUtils;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.adinnet.StockInActivity;
import com.zalmenex.www.dealerportal.adinnet.aspect.Permission;
import com.zalmenex.www.dealerportal.adinnet.base.BaseMvpAct;
import com.zalmenex.www.dealerportal.adinnet.base.LifePresenter;
import com.zalmenex.www.dealerportal.adinnet.utils.DeviceIdUtil;
import com.hannesdorfmann.mosby.mvp.MvpView;

public class WebActs extends BaseMvpAct<MvpView, LifePresenter<MvpView>> {

    @BindView(R.id.webView)
    WebView mWebView;

    /**
     * True when opened as an update page: the URL loads unchanged, the title bar is hidden and
     * back exits the app.
     */
    private boolean isUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webs;
    }

    @Override
    protected void initEvent() {
        String url = getIntent().getStringExtra("url");
        isUpdate = getIntent().getBooleanExtra("isUpdate",false);

        int height = DeviceUtils.getStatusBarHeight(this);
        if (!TextUtils.isEmpty(url)&&!isUpdate) {
            // The URL must already carry a query, since this adds "&tbpx=" and "&token=". For
            // example, with a 72 px status bar ".../index.html?" becomes
            // ".../index.html?&tbpx=72&token=" followed by the token. UserManager must hold a user
            // here.
            url = url+"&tbpx="+height+"&token="+UserManager.getInstance().getUser().getLoginToken();
        }
        if (isUpdate){
            getTitleView().setVisibility(View.GONE);
        }

        WebSettings webSettings = mWebView.getSettings();
        // 加载图片
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);  //设置可以访问文件
        webSettings.setAllowFileAccessFromFileURLs(false); //是否允许通过file url加载的Javascript读取其他的本地文件,Android 4.1前默认允许,4.1+默认禁止
        webSettings.setAllowUniversalAccessFromFileURLs(false); //是否允许通过file url加载的Javascript可以访问其他的源，包括其他的文件和 http,https 等其他的源
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDisplayZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setBlockNetworkImage(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // LOAD_NO_CACHE sends every page load to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 优先级设置
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (isFinished()) {
                    return;
                }
                if (mWebView == null) {
                    return;
                }
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                if (isFinished()) {
                    return;
                }
                super.onPageStarted(webView, s, bitmap);
            }

            // Every branch returns true, so the WebView never navigates on its own. A URL
            // containing "tel" is dropped, .apk links go to an outside browsable activity, and
            // http and https URLs load here; other schemes are ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("tel")) {
                    return true;
                }

                if (url.contains(".apk") || url.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                }


                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                        WebResourceError webResourceError) {


                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                //证书校验失败时不继续加载
                handler.cancel();
            }


        });

        //辅助WebView设置处理关于对话框、window属性以及webview关闭的事件,javascript弹框弹出事件
        WebChromeClient chromeClient = new WebChromeClient() {

            // Sets the title even in update mode, where the title bar is hidden.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                    getTitleView().setTitle(title);
            }

        };
        mWebView.setWebChromeClient(chromeClient);
        // Page scripts reach AndroidInterface as window.myObject; only its @JavascriptInterface
        // methods can be called.
        mWebView.addJavascriptInterface(new AndroidInterface(), "myObject");
        mWebView.loadUrl(url);


    }


    @Override
    public LifePresenter<MvpView> createPresenter() {
        return new LifePresenter<>();
    }


    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside update mode, back goes to the previous page without calling super, so the
        // activity stays open. On the first page it finishes and then falls through to the default
        // handling. In update mode the key always gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !isUpdate) {
            if (mWebView.canGoBack()) {
                mWebView.goBack(); //goBack()表示返回webView的上一页面
                return false;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, update mode also exits the app through AppManager.
        super.onBackPressed();
        if (isUpdate){
            AppManager.getAppManager().AppExit(this);
        }
    }

    /**
     * Methods called from page JavaScript, which the WebView runs off the UI thread; getDeviceId
     * therefore posts its WebView work to the UI thread.
     */
    public class AndroidInterface{

        @JavascriptInterface
        public void goToLastAppPage() {
            finish();
        }

        @JavascriptInterface
        public void goToStockInScan() {
            Intent intent = new Intent(WebActs.this,StockInActivity.class);
            startActivity(intent);
            // Finishing takes this page off the back stack, so backing out of the scan screen does
            // not return here.
            finish();
        }

        //获取设备ID
        @JavascriptInterface
        public void GetDeviceUUID(){
            getDeviceId();
        }

        @Permission(value = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},isRequire = false)
        private void getDeviceId(){
            getWebActs().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String deviceId = DeviceIdUtil.getDeviceId(getWebActs());
                    // Hands the id to the page by calling its global setDeviceUUID function with
                    // the id as a single-quoted string argument.
                    mWebView.loadUrl("javascript:setDeviceUUID('"+deviceId+"')");
                }
            });
        }

        /**
         * Inside the anonymous Runnable, this refers to the Runnable, so the outer activity is
         * fetched here.
         */
        private WebActs getWebActs(){
            return WebActs.this;
        }
    }
}
