package com.zalmenex.www.dealerportal.Activity.React;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Native view of the JS component "AutoHeightWebView": a WebView that loads its "source" prop
 * and, whenever a page finishes loading, measures the page's content height and sends it to JS
 * through JavascriptBridge (a "topChange" event whose message is the height), so the component
 * can take that height instead of scrolling inside itself.
 */
public class AutoHeightWebViewManager extends SimpleViewManager<WebView> {
    private static final String BRIDGE_NAME = "AutoHeightBridge";

    @Override
    public String getName() {
        return "AutoHeightWebView";
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        WebView webView = new WebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(new JavascriptBridge(webView), BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page reports the larger of the body's and the document's height.
                view.loadUrl("javascript:window." + BRIDGE_NAME + ".send(String(Math.max("
                        + "document.body.scrollHeight, document.documentElement.scrollHeight)));");
            }
        });
        return webView;
    }

    /** The component's page: {@code source={{uri: ...}}} loads that address, {@code source={{html: ...}}} that markup. */
    @ReactProp(name = "source")
    public void setSource(WebView view, ReadableMap source) {
        if (source.hasKey("html")) {
            view.loadDataWithBaseURL(null, source.getString("html"), "text/html", "UTF-8", null);
        } else if (source.hasKey("uri")) {
            view.loadUrl(source.getString("uri"));
        }
    }
}
