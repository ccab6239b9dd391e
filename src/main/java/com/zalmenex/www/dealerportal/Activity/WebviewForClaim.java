/*
 * Shows a claim web page passed in the intent and connects it to native screens. Links other than
 * http(s) are kept out of the WebView (tel: opens the dialer), file inputs open the system
 * chooser, and page calls through myObject start the scanner or close the activity. Results from
 * the chooser and the scanner come back through onActivityResult, which hands them to the pending
 * file callback or to the page's callbackBarcode function.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.zxing.activity.CaptureActivity;

/**
 * The H5 claim pages (质保理赔, 售后): extras urlString, kTitle and kHEAD (false hides the title
 * bar). The page may ask for pictures through a file input and, through the JS object myObject,
 * scan a code (gotoBarcode, answered with callbackBarcode) or close the screen (goToTopBtn,
 * goBackApp).
 */
public class WebviewForClaim extends BaseActivity {

    /**
     * Request codes that tell the chooser, scanner and camera-permission results apart in the
     * result callbacks.
     */
    private static final int REQUEST_FILE = 1;
    private static final int REQUEST_SCAN = 17;
    private static final int REQUEST_CAMERA = 2;

    private WebView mWebView;
    private TextView mTitle;
    /**
     * The page's pending file-input callback; it is held from onShowFileChooser until
     * onActivityResult answers it.
     */
    private ValueCallback<Uri[]> mFileCallback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_for_claim);
        mTitle = (TextView) findViewById(R.id.title_label);
        mTitle.setText(getIntent().getStringExtra("kTitle"));
        findViewById(R.id.title_layout).setVisibility(getIntent().getBooleanExtra("kHEAD", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https pages load inside the WebView; every other scheme is consumed
                // here, so only tel: does anything and the rest are dropped.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses a page whose certificate check fails, so that page does not
                // load.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title fills the bar only when no kTitle was given.
                if (TextUtils.isEmpty(mTitle.getText())) {
                    mTitle.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser still open from an earlier input is answered with null first, so that
                // page callback is not left unanswered.
                if (mFileCallback != null) {
                    mFileCallback.onReceiveValue(null);
                }
                mFileCallback = callback;
                startActivityForResult(params.createIntent(), REQUEST_FILE);
                // Returning true tells the WebView that this callback will be answered.
                return true;
            }
        });
        mWebView.addJavascriptInterface(new ClaimInterface(), "myObject");
        mWebView.loadUrl(getIntent().getStringExtra("urlString"));
    }

    @Override
    public void onBackPressed() {
        // Back walks through the page history first and leaves the screen only from the first
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Without camera permission it asks first; onRequestPermissionsResult calls scan again once
     * the permission is granted, and a denial leaves the scan unstarted.
     */
    private void scan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && mFileCallback != null) {
            // parseResult yields null on cancel, which tells the page that no file was chosen; the
            // field is cleared so the callback is answered only once.
            mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFileCallback = null;
        } else if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("result");
            if (!TextUtils.isEmpty(code)) {
                // Backslash and single quote are escaped so the code stays inside the quoted
                // JavaScript argument, and % is written as %25 so the javascript: URL does not
                // read it as an escape; for example it'd becomes callbackBarcode('it\'d').
                mWebView.loadUrl("javascript:callbackBarcode('" + code.replace("%", "%25").replace("\\", "\\\\").replace("'", "\\'") + "')");
            }
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Page script calls these as myObject.gotoBarcode and so on; the string arguments of
     * gotoBarcode and goBackApp are ignored.
     */
    public class ClaimInterface {

        @JavascriptInterface
        public void gotoBarcode(String strs) {
            // Bridge calls arrive off the main thread, so the scan is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scan();
                }
            });
        }

        @JavascriptInterface
        public void goToTopBtn() {
            finish();
        }

        @JavascriptInterface
        public void goBackApp(String strs) {
            finish();
        }
    }
}
