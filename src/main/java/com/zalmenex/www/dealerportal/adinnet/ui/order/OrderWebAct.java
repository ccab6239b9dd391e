/*
 * Base screen for the tire-order H5 pages: a subclass names the page with getUrl and may react to
 * finished loads through onPageLoaded, while initEvent configures and loads the WebView. Links
 * using http or https stay inside the WebView, the page title becomes the screen title, and the
 * back key steps through the WebView history before leaving the screen. The page's nativeMethod
 * object reaches the payment screen and the device id through NativeMethod. The screen joins
 * MyOrderAct.activityList in initEvent and leaves it in onDestroy.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.base.BaseMvpAct;
import com.zalmenex.www.dealerportal.adinnet.base.LifePresenter;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;
import com.zalmenex.www.dealerportal.adinnet.ui.pay.SetectPayAct;
import com.zalmenex.www.dealerportal.adinnet.utils.DeviceIdUtil;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The tire-order H5 screens (tire list, my orders, payment): one WebView under the title bar, the
 * page title as screen title, and the page's JS object nativeMethod as in the cart tab (CartFrm):
 * skipToOrder opens the payment page, GetDeviceUUID answers with setDeviceUUID. Each screen joins
 * MyOrderAct.activityList, which the payment result screen closes.
 */
public abstract class OrderWebAct extends BaseMvpAct<MvpView, LifePresenter<MvpView>> {

    /**
     * Set in initEvent; the back-key handler, NativeMethod and onDestroy all work on it.
     */
    protected WebView mWebView;

    /**
     * The page to open.
     */
    protected abstract String getUrl();

    /**
     * Called when a page has loaded.
     */
    protected void onPageLoaded(String url) {
    }

    /**
     * The account part of the H5 pages' query, as the cart tab sends it.
     */
    protected static String userQuery(User user) {
        // Category 2 maps to marketing=tbr, 1 to pcr, and anything else to all, so a user with
        // category 1 gets "...&marketing=pcr&tireCategory=1&state=1&token=...". The same K1
        // account code fills both primaryK1Code and k1code.
        String marketing = "all";
        if (user.getCurrentTireCategory() == 2) {
            marketing = "tbr";
        } else if (user.getCurrentTireCategory() == 1) {
            marketing = "pcr";
        }
        return "partner=" + user.getCustomerInfoAndMasterK1().getAccountCode() + "&accountId=" + user.getCustomerInfoAndMasterK1().getAccountId()
                + "&marketing=" + marketing + "&tireCategory=" + user.getCurrentTireCategory() + "&state=1&token=" + user.getLoginToken()
                + "&primaryK1Code=" + user.getK1AccountCode() + "&k1code=" + user.getK1AccountCode() + "&k2code=" + user.getK2AccountCode()
                + "&loginType=" + UserManager.getInstance().getAppTheme().getThemeKey();
    }

    @Override
    public LifePresenter<MvpView> createPresenter() {
        return new LifePresenter<>();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initEvent() {
        // Registered before anything loads, so the shared list can reach this screen for as long
        // as it exists.
        MyOrderAct.activityList.add(this);
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages skip the cache and are fetched from the network on every load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Compatibility mode lets an HTTPS page pull in some plain-HTTP content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Third-party cookies are accepted for this WebView, so cookies set by other hosts inside
        // the page are kept.
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links load in this same WebView; any other scheme is consumed by returning
                // true, and nothing opens.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageLoaded runs only while isFinished() is false, so a load that finishes
                // after that is not passed on.
                if (!isFinished()) {
                    onPageLoaded(url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops a page whose certificate fails validation from
                // loading.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getTitleView().setTitle(title);
            }
        });
        mWebView.addJavascriptInterface(new NativeMethod(), "nativeMethod");
        mWebView.loadUrl(getUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; only when no history is left does the screen
        // handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Leaves the shared list before the WebView is destroyed, so the list holds no reference
        // to a destroyed screen.
        MyOrderAct.activityList.remove(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The WebView calls these methods from page JavaScript on a background thread, not on the UI
     * thread.
     */
    public class NativeMethod {

        @JavascriptInterface
        public void skipToOrder(String state, String orderData, String orderFlowNo) {
            User user = UserManager.getInstance(OrderWebAct.this).getUser();
            // Each page value is passed through Uri.encode, so JSON orderData, or a value
            // containing & or #, stays a single query parameter. The state is appended after
            // userQuery, which already carries state=1.
            String path = Constants.WEB_SETELE_PAY + userQuery(user) + "&state=" + Uri.encode(state) + "&orderData=" + Uri.encode(orderData)
                    + "&orderFlowNo=" + Uri.encode(orderFlowNo);
            startActivity(new Intent(OrderWebAct.this, SetectPayAct.class).putExtra("url", path));
        }

        @JavascriptInterface
        public void GetDeviceUUID() {
            // WebView calls must run on the UI thread, so the reply is posted there. The id
            // reaches the page's setDeviceUUID as a single-quoted string argument.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:setDeviceUUID('" + DeviceIdUtil.getDeviceId(OrderWebAct.this) + "')");
                    }
                }
            });
        }
    }
}
