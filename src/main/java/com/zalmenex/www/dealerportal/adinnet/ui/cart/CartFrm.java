/*
 * Shows a cart web page in a fragment's WebView and lets that page call back into native code.
 * onCreateView binds the views and then runs initData, which sets up the WebView and installs a
 * client that keeps http and https navigation inside the view. initData also registers a
 * JavaScript bridge as "nativeMethod" and loads the cart URL, which it builds from the signed-in
 * user's account fields. Through the bridge, the page can open the payment activity with a similar
 * URL that carries its order values, or ask for the device id, which is sent back by calling the
 * page's setDeviceUUID function. The unbinder field doubles as a lifecycle flag: it is null before
 * binding and after teardown, and isFinished reports that state.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.cart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.react.bridge.UiThreadUtil;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.aspect.Permission;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;
import com.zalmenex.www.dealerportal.adinnet.ui.pay.SetectPayAct;
import com.zalmenex.www.dealerportal.adinnet.utils.DeviceIdUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class CartFrm extends SupportFragment  {

    private View mContentView;
    private Context mContext;
    @BindView(R.id.webView)
    WebView mWebView;
    private Unbinder unbinder;
    /**
     * newInstance sets this static field instead of putting it in the arguments bundle, so every
     * instance of the class shares the last value passed in.
     */
    private static BottomBar mBottomBar;
    /**
     * Starts true and the first onResume clears it, so the page that initData has just begun
     * loading is not reloaded straight away.
     */
    private boolean isCart=true;
    public static CartFrm newInstance(BottomBar bottomBar) {
        Bundle args = new Bundle();
        mBottomBar=bottomBar;
        CartFrm fragment = new CartFrm();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.frm_cart, container, false);
        // Binding happens only while unbinder is null, and both destroy callbacks reset it to
        // null, so a recreated view is bound again.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, mContentView);
        }
        mContext=getContext();
        // initData reads mWebView, so it must run after ButterKnife.bind has filled that field.
        initData();
        return mContentView;
    }

    @BindView(R.id.lin_web)
    LinearLayout lin_web;

    @SuppressLint("AddJavascriptInterface")
    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        // From KitKat onward, images load at once; on older versions they stay blocked until
        // onPageFinished turns them on, so text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        webSettings.supportMultipleWindows();// 多窗口
        webSettings.setBlockNetworkImage(false);
        webSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings.setSupportZoom(true);// 支持缩放
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // Together with clearCache(true) below, pages are fetched from the network on each load
        // rather than from a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAppCacheEnabled(true);  //启用缓存
        webSettings.setDomStorageEnabled(true);  //启用storage
        webSettings.setDatabaseEnabled(true);  //启用database
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.setWebViewClient(new WebViewClient() {

            //对WebView加载的是一个HTML页面的处理
            //view:当前的WebView视图 url:将要跳转的url地址
            @SuppressLint("WebViewClientOnReceivedSslError")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //拨号:如果url地址中包含有tel这个动作的话那么就做以下处理
                if (url.contains("tel")) {
                    return true;
                } else {
                    //在WebView控件去加载当前的url地址

                    //判断时候可以加载url
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return true;
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Once unbinder is null the view has been torn down, so late page callbacks are
                // ignored.
                if (isFinished()) {
                    return;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isFinished()) {
                    return;
                }
                if (mWebView == null) {
                    return;
                }
                // This undoes the pre-KitKat image block after the first page finishes; later
                // pages find the flag already set.
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error, so that page is not shown.
                handler.cancel();
            }

        });

        // The bridge is registered before loadUrl, so the page's scripts can reach nativeMethod
        // from the first load.
        mWebView.addJavascriptInterface(new AndroidInterface(mWebView,getActivity() ), "nativeMethod");

        User user = UserManager.getInstance(getActivity()).getUser();
        String marketing = "all";
        // Category 2 maps to "tbr", 1 to "pcr" and any other value to "all", while tireCategory
        // also carries the raw number. For example, category 1 gives marketing=pcr&tireCategory=1.
        if (user.getCurrentTireCategory() == 2 ){
             marketing = "tbr";
        }else if (user.getCurrentTireCategory() == 1 ){
             marketing = "pcr";
        }
        // The query string is appended directly to Constants.WEB_CART_URL, so that constant must
        // already end where the first parameter can begin. The user values are joined without
        // encoding.
        String path = Constants.WEB_CART_URL + "partner="+ user.getCustomerInfoAndMasterK1().getAccountCode() + "&accountId="+user.getCustomerInfoAndMasterK1().getAccountId() + "&marketing="+ marketing + "&tireCategory="+user.getCurrentTireCategory()+"&state=1&token="+user.getLoginToken()+ "&primaryK1Code="+user.getK1AccountCode()+"&k1code="+user.getK1AccountCode()+"&k2code="+user.getK2AccountCode()+"&loginType="+UserManager.getInstance().getAppTheme().getThemeKey();
        mWebView.loadUrl(path);
    }


        public boolean isFinished() {
        // This is true before onCreateView binds and after either destroy callback has unbound.
        return unbinder == null;
    }

    @Override
        public void onDestroy() {
            // onDestroyView normally unbinds first. The null check means unbind runs only once,
            // whichever callback gets there first.
            super.onDestroy();
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // 回到前台时重新加载页面（首次显示除外）
            if (mWebView!=null){
                // On each resume after the first, this restarts the WebView's processing and
                // timers and reloads the page, so the cart shows current contents when the user
                // comes back.
                if(!isCart){
                    mWebView.onResume();
                    mWebView.resumeTimers();
                    mWebView.reload();
                }
                isCart=false;
            }

        }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    /**
     * This is an inner class, so its methods use the enclosing fragment's getActivity,
     * startActivity and getContext. JavaScript calls arrive on a WebView background thread, not
     * the UI thread.
     */
    public class AndroidInterface {
        private Context context;
        WebView agent;


        public AndroidInterface(WebView mAgent, Context mContext) {
            this.agent = mAgent;
            this.context = mContext;
        }

        @JavascriptInterface
        public void skipToOrder(String state, String orderData, String orderFlowNo){
            User user = UserManager.getInstance(getActivity()).getUser();
            String marketing = "all";
            if (user.getCurrentTireCategory() == 2 ){
                marketing = "tbr";
            }else if (user.getCurrentTireCategory() == 1 ){
                marketing = "pcr";
            }
            String path = Constants.WEB_SETELE_PAY + "partner="+ user.getCustomerInfoAndMasterK1().getAccountCode() + "&accountId="+user.getCustomerInfoAndMasterK1().getAccountId() + "&marketing="+ marketing + "&tireCategory="+user.getCurrentTireCategory()+"&state=1"+ "&primaryK1Code="+user.getK1AccountCode()+"&k1code="+user.getK1AccountCode()+"&k2code="+user.getK2AccountCode() +"&state="+Uri.encode(state)+"&orderData="+Uri.encode(orderData)+"&orderFlowNo="+Uri.encode(orderFlowNo)+"&token="+user.getLoginToken() +"&loginType="+UserManager.getInstance().getAppTheme().getThemeKey();
            // The whole payment URL travels in the "url" extra, and SetectPayAct is left to load
            // it.
            startActivity(new Intent(getActivity(),SetectPayAct.class).putExtra("url",path));

        }

        @JavascriptInterface
        public void GetDeviceUUID() {
            // The call is routed to a private method, so the @Permission aspect on getDeviceId
            // wraps it.
            getDeviceId();
        }

        // 通过 SysPermissionAspect 织入权限检查
        @SuppressLint("WrongConstant")
        @Permission(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},isRequire = false)
        private void getDeviceId() {
           final AndroidInterface ai = this;

            // WebView.loadUrl must run on the UI thread, but bridge calls come in on a background
            // thread, so the work is posted there.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String deviceId = DeviceIdUtil.getDeviceId(getContext());
                    // The id is placed inside single quotes in a javascript: URL, so the page must
                    // define a global setDeviceUUID function that takes one string argument.
                    ai.agent.loadUrl(
                            "javascript:setDeviceUUID( '" + deviceId + "' )");
                }
            });
        }
    }

}
