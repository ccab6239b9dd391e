/*
 * Looks up the required WebView and LinearLayout by resource ID in the source view and stores them
 * in the target's fields; unbind nulls both fields and the stored target again.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.cart;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmenex.www.dealerportal.R;

public class CartFrm_ViewBinding implements Unbinder {
  private CartFrm target;

  public CartFrm_ViewBinding(CartFrm target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.lin_web = Utils.findRequiredViewAsType(source, R.id.lin_web, "field 'lin_web'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CartFrm target = this.target;
    // A second unbind call fails here, because the first call already cleared the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.lin_web = null;
  }
}
