/*
 * Looks up each view in source by id, stores it in the matching field of the activity, and keeps
 * the four clickable views in fields of its own. Every click on those four goes to
 * target.onViewClicked with the clicked view, so that method tells the buttons apart by their ids.
 * The constructor must run after the layout is set, and unbind() undoes the fields and listeners.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmenex.www.dealerportal.CustomView.ProfileSpanView;
import com.zalmenex.www.dealerportal.CustomView.VerifyTextView;
import com.zalmenex.www.dealerportal.R;

/**
 * Binds the views of LoginVerifyCodeActivity and wires the code button and the three login
 * buttons to onViewClicked; unbind() reverses this exactly once.
 */
public class LoginVerifyCodeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() is detected.
   */
  private LoginVerifyCodeActivity target;

  /**
   * The clickable views are held here because btnLoginLocal and btnLoginPwd have no field in the
   * activity, yet unbind() must still clear their listeners.
   */
  private View viewBtnLogin;

  private View viewCode;

  private View viewBtnLoginLocal;

  private View viewBtnLoginPwd;

  public LoginVerifyCodeActivity_ViewBinding(LoginVerifyCodeActivity target) {
    // Uses the window's decor view as the search root, so any view in the content layout is found.
    this(target, target.getWindow().getDecorView());
  }

  public LoginVerifyCodeActivity_ViewBinding(final LoginVerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the id is missing from source; the description string names
    // the field and method in that message.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    // A debouncing listener ignores a second click until the main thread has run its posted
    // re-enable, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Finds the view and casts it in one step, failing with the field's name if the view has
    // another type.
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditText.class);
    target.mLoadingPage = Utils.findRequiredViewAsType(source, R.id.loading_page, "field 'mLoadingPage'", RelativeLayout.class);
    target.psvUserPrivate = Utils.findRequiredViewAsType(source, R.id.psvUserPrivate, "field 'psvUserPrivate'", ProfileSpanView.class);
    view = Utils.findRequiredView(source, R.id.vtCodeView, "field 'vtCodeView' and method 'onViewClicked'");
    target.vtCodeView = Utils.castView(view, R.id.vtCodeView, "field 'vtCodeView'", VerifyTextView.class);
    viewCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.etVerifyCode, "field 'etVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnLoginLocal, "method 'onViewClicked'");
    viewBtnLoginLocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoginPwd, "method 'onViewClicked'");
    viewBtnLoginPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginVerifyCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call fails the null check above.
    this.target = null;

    target.btnLogin = null;
    target.etUsername = null;
    target.mLoadingPage = null;
    target.psvUserPrivate = null;
    target.vtCodeView = null;
    target.etVerifyCode = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewCode.setOnClickListener(null);
    viewCode = null;
    viewBtnLoginLocal.setOnClickListener(null);
    viewBtnLoginLocal = null;
    viewBtnLoginPwd.setOnClickListener(null);
    viewBtnLoginPwd = null;
  }
}
