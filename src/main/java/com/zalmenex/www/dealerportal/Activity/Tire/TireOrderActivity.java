/*
 * Shows the tire order web page in a WebView under a custom title bar, choosing the page address
 * from the current user's type. JavaScript is enabled so the page's scripts run. The title back
 * control and the hardware back key both step back through the WebView's history before closing
 * the screen.
 */
package com.zalmenex.www.dealerportal.Activity.Tire;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

public class TireOrderActivity extends BaseActivity {

    private WebView mWebView;
    private CookieManager mCookieManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        // The title back control goes through onBackPressed, so it gets the same history-first
        // behaviour as the hardware key.
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView)getWindow().findViewById(R.id.title_label)).setText("轮胎订单");

        mWebView = (WebView)findViewById(R.id.webView);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);


        // Returning true after loadUrl keeps each followed link inside this WebView, which builds
        // the history that canGoBack and goBack use.
        mWebView.setWebViewClient(new WebViewClient(){

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        String url = "";
        // The K2 check runs second, so it wins if a user reports both types.
        if (UserManager.getInstance(this).getUser().isK1Type()) {
            url = NetworkUrl.TireOrderUrlK1;
        }
        if (UserManager.getInstance(this).getUser().isK2Type()) {
            url = NetworkUrl.TireOrderUrlK2;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }
}
