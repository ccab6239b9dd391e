/*
 * Wires PaySuccessAct to its layout through ButterKnife. The constructor looks up each required
 * view by id and stores it in the activity's matching field, then gives the two buttons debouncing
 * click listeners that forward to the activity's onClick. unbind reverses this by clearing the
 * fields and the listeners, and it may run only once per binding.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmenex.www.dealerportal.R;

public class PaySuccessAct_ViewBinding implements Unbinder {
  private PaySuccessAct target;

  private View viewOrder;

  private View viewHome;

  public PaySuccessAct_ViewBinding(PaySuccessAct target) {
    // Uses the window's decor view as the root, so views are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public PaySuccessAct_ViewBinding(final PaySuccessAct target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the string names the field in that
    // error message.
    target.tv_order_no = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tv_order_no'", TextView.class);
    target.tv_order_time = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
    target.tv_pay_yes = Utils.findRequiredViewAsType(source, R.id.tv_pay_yes, "field 'tv_pay_yes'", TextView.class);
    target.tv_pay_no = Utils.findRequiredViewAsType(source, R.id.tv_pay_no, "field 'tv_pay_no'", TextView.class);
    target.rl_one = Utils.findRequiredViewAsType(source, R.id.rl_one, "field 'rl_one'", RelativeLayout.class);
    target.lv_display = Utils.findRequiredViewAsType(source, R.id.lv_display, "field 'lv_display'", RecyclerView.class);
    target.rl_two = Utils.findRequiredViewAsType(source, R.id.rl_two, "field 'rl_two'", RelativeLayout.class);
    target.lv_image = Utils.findRequiredViewAsType(source, R.id.lv_image, "field 'lv_image'", RecyclerView.class);
    // The view variable is reused for both buttons, while viewOrder and viewHome keep each one so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_order, "method 'onClick'");
    viewOrder = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home, "method 'onClick'");
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PaySuccessAct target = this.target;
    // Because target is nulled right after this check, a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_order_no = null;
    target.tv_order_time = null;
    target.tv_pay_yes = null;
    target.tv_pay_no = null;
    target.rl_one = null;
    target.lv_display = null;
    target.rl_two = null;
    target.lv_image = null;

    // Removing the listeners drops the anonymous listeners that hold the activity.
    viewOrder.setOnClickListener(null);
    viewOrder = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
  }
}
