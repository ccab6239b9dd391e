/*
 * Binds WebAct's WebView from the R.id.webView view, searching the window's decor view when no
 * source is given; unbind nulls the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.zalmenex.www.dealerportal.adinnet;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmenex.www.dealerportal.R;

public class WebAct_ViewBinding implements Unbinder {
  private WebAct target;

  public WebAct_ViewBinding(WebAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebAct_ViewBinding(WebAct target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
