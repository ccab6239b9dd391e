/*
 * Lets JavaScript inside a WebView pass a height string back to React. send wraps the string under
 * "message" and delivers a "topChange" event to the React view whose id is the WebView's id.
 */
package com.zalmenex.www.dealerportal.Activity.React;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JavascriptBridge {
        private WebView webView;

        public JavascriptBridge(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void send(String height) {
            WritableMap event = Arguments.createMap();
            event.putString("message", height);
            // The cast requires the WebView to have been created with a ReactContext as its
            // context.
            ReactContext reactContext = (ReactContext)webView.getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    webView.getId(),
                    "topChange",
                    event);
        }
    }
