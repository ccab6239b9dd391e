/*
 * Shows a web page inside the app: it reads a url extra, appends the status bar height and the
 * user's login token, configures a WebView and loads the page. A custom WebViewClient keeps http
 * and https navigation inside the view, drops every other scheme and cancels loads on SSL errors.
 * Page script calls back through the myObject bridge to close the screen, open the stock-in scan
 * screen, or ask for the device id, which is returned by calling the page's setDeviceUUID. The
 * back key steps through the WebView history before closing.
 */
package com.zalmenex.www.dealerportal.adinnet;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.finalteam.toolsfinal.DeviceUtils;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.aspect.Permission;
import com.zalmenex.www.dealerportal.adinnet.base.BaseMvpAct;
import com.zalmenex.www.dealerportal.adinnet.base.LifePresenter;
import com.zalmenex.www.dealerportal.adinnet.utils.DeviceIdUtil;
import com.hannesdorfmann.mosby.mvp.MvpView;

public class WebAct extends BaseMvpAct<MvpView, LifePresenter<MvpView>> {


    /**
     * WebAct_ViewBinding fills this from R.id.webView and sets it to null on unbind, which is why
     * the callbacks below check it for null.
     */
    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initEvent() {
        String url = getIntent().getStringExtra("url");

        int tbpx  = DeviceUtils.getStatusBarHeight(this);
        // The parameters are joined with "&", so the url must already have a "?" query; for
        // example "page?id=1" with a 72 px status bar becomes "page?id=1&tbpx=72&token=…". A
        // missing or empty url skips both and is passed unchanged to loadUrl at the end.
        if(!TextUtils.isEmpty(url)){
            url += "&tbpx=" + tbpx;
            url +="&token=" + UserManager.getInstance().getUser().getLoginToken();// 访问token
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        //设置适应Html5的一些方法
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
        // 是否允许通过file url加载的Javascript读取本地文件，默认值 false
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // JavaScript must be on for the myObject bridge and the setDeviceUUID reply to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();  // 多窗口
        webSettings.setBlockNetworkImage(false);  // 是否阻止加载网络图片  协议http or https
        webSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        webSettings.setLoadWithOverviewMode(true);  // 整页的显示比例
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许弹窗
        webSettings.setGeolocationEnabled(true);   //启用地理定位
        webSettings.setSupportZoom(true); // 支持缩放

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Third-party cookie control exists only from API 21, hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        }
        //Cache Settings
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);   //不使用缓存
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级

        webSettings.setAppCacheEnabled(true);  // 开启Application Cache
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true); // Database storage API 是否可用，默认值 false
        //File/Content Settings
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Ignore callbacks that arrive once isFinished() reports true or after unbind has
                // cleared mWebView.
                if (isFinished()) {
                    return;
                }
                if (mWebView == null) {
                    return;
                }
                // initEvent already enables image loading, so this acts only if it was turned off
                // afterwards.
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //h5打电话tel链接不加载
                if (url.startsWith("tel:")) {
                    return true;
                }
                //只在当前webview中加载http/https链接，其余忽略
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                // Any other scheme, such as mailto: or intent:, also returns true, so the WebView
                // drops it.
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            //SSL证书校验失败，终止加载
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }
        });

        // Page script reaches AndroidInterface as window.myObject; only its @JavascriptInterface
        // methods are callable.
        mWebView.addJavascriptInterface(new AndroidInterface(), "myObject");
        mWebView.loadUrl(url);
    }

    /**
     * The WebView calls these bridge methods on a background thread, not the UI thread.
     */
    public class AndroidInterface {
        @JavascriptInterface
        public void goToLastAppPage() {
            finish();
        }
        @JavascriptInterface
        public void goToStockInScan() {
            Intent scanIntent = new Intent(WebAct.this,StockInActivity.class);
            startActivity(scanIntent);
            // Finishing after the start puts the scan screen in place of this one, so going back
            // from it skips the web page.
            finish();
        }

        @JavascriptInterface
        public void GetDeviceUUID(){
            getDeviceId();
        }

        // 由SysPermissionAspect织入权限检查后执行，结果回传给页面的setDeviceUUID
        @Permission(isRequire = false, value = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        })
        private  void getDeviceId(){
            // The WebView may only be touched on the UI thread, so both the lookup and the reply
            // are posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String UUID = DeviceIdUtil.getDeviceId(WebAct.this);
                    // The id is placed in a javascript: url inside single quotes, so the page must
                    // define a global setDeviceUUID that takes a string.
                    mWebView.loadUrl("javascript:setDeviceUUID( '" + UUID + "' )");
                }
            });
        }



    }

    @Override
    public LifePresenter<MvpView> createPresenter() {
        return new LifePresenter<MvpView>();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {  //如果返回键按下
            if (mWebView.canGoBack()) {//如果WebView能返回
                mWebView.goBack();// 后退
                // Returning false after goBack skips super, so the activity stays open; with no
                // history it finishes and still passes the key to super.
                return false;//返回上个页面
            } else {
                finish();//退出Activity
            }
        }
        return super.onKeyDown(keyCode, event);

    }

}
