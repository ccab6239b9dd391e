/*
 * Binds a LoginLocalPhoneActivity's view fields and click handlers from a view hierarchy through
 * ButterKnife's Unbinder contract. The constructor looks up each view by id, fills five fields on
 * the target, and sends clicks on three buttons to the target's onViewClicked. unbind later clears
 * those fields and detaches the listeners, and it may run only once for each binding.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmenex.www.dealerportal.CustomView.ProfileSpanView;
import com.zalmenex.www.dealerportal.R;

public class LoginLocalPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; unbind sets it to null, which marks this
   * binding as released.
   */
  private LoginLocalPhoneActivity target;

  /**
   * Each of the three View fields holds one clicked button, so unbind can remove that button's
   * listener.
   */
  private View view7f0900ad;

  private View view7f0900b0;

  private View view7f0900ae;

  public LoginLocalPhoneActivity_ViewBinding(LoginLocalPhoneActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set;
    // otherwise the required-view lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public LoginLocalPhoneActivity_ViewBinding(final LoginLocalPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout and the field types must match.
    target.tvPhoneHide = Utils.findRequiredViewAsType(source, R.id.tvPhoneHide, "field 'tvPhoneHide'", TextView.class);
    target.tvPhoneService = Utils.findRequiredViewAsType(source, R.id.tvPhoneService, "field 'tvPhoneService'", TextView.class);
    // btnLogin is both a field and a click source, so the raw view is fetched once, cast for the
    // field, and kept for its listener.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    view7f0900ad = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap gives one
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.psvUserPrivate = Utils.findRequiredViewAsType(source, R.id.psvUserPrivate, "field 'psvUserPrivate'", ProfileSpanView.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.loading_page, "field 'loadingPage'", RelativeLayout.class);
    // This button and btnLoginCode have no field on the target; they are looked up only to attach
    // the shared handler, which must tell the three buttons apart by view id.
    view = Utils.findRequiredView(source, R.id.btnLoginPwd, "method 'onViewClicked'");
    view7f0900b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoginCode, "method 'onViewClicked'");
    view7f0900ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginLocalPhoneActivity target = this.target;
    // A second call throws here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhoneHide = null;
    target.tvPhoneService = null;
    target.btnLogin = null;
    target.psvUserPrivate = null;
    target.loadingPage = null;

    // Removing the listeners drops their captured reference to the activity, so the views no
    // longer hold it.
    view7f0900ad.setOnClickListener(null);
    view7f0900ad = null;
    view7f0900b0.setOnClickListener(null);
    view7f0900b0 = null;
    view7f0900ae.setOnClickListener(null);
    view7f0900ae = null;
  }
}
