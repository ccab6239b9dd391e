/*
 * Binds WebActs.mWebView to the R.id.webView view found under a root view, which is the window
 * decor view by default, and clears it on unbind. A missing view fails the binding, and a second
 * unbind throws IllegalStateException.
 */
package com.zalmenex.www.dealerportal.adinnet.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmenex.www.dealerportal.R;

public class WebActs_ViewBinding implements Unbinder {
  private WebActs target;

  public WebActs_ViewBinding(WebActs target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActs_ViewBinding(WebActs target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebActs target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
