/*
 * Connects StockInActivity's @BindView fields and its single onClick handler to the inflated
 * layout, and undoes this in unbind. The constructor looks up each required view by id under
 * source, casts it to the field's type and assigns it on the target. Nine clickable views each get
 * a DebouncingOnClickListener that forwards to target.onClick, and each of these views is kept so
 * unbind can remove its listener later. unbind may run only once: a second call finds target null
 * and throws IllegalStateException.
 */
package com.zalmenex.www.dealerportal.adinnet;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.zalmenex.www.dealerportal.R;

@SuppressWarnings("ALL")
public class StockInActivity_ViewBinding implements Unbinder {
  private StockInActivity target;

  private View llLightClickView;

  private View tvSubmitClickView;

  private View ivRightClickView;

  private View ivLeftClickView;

  private View tvUnrecognizedClickView;

  private View tvConfirmClickView;

  private View ivCancelClickView;

  private View titleBackClickView;

  private View tvHistoryClickView;

  /**
   * The one-argument form searches the whole window of the activity, so its content view must
   * already be set.
   */
  public StockInActivity_ViewBinding(StockInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StockInActivity_ViewBinding(final StockInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has a
    // different type, so layout ids and field types must match.
    target.zBarView = Utils.findRequiredViewAsType(source, R.id.zbarview, "field 'zBarView'", ZBarView.class);
    target.ivLight = Utils.findRequiredViewAsType(source, R.id.ivLight, "field 'ivLight'", ImageView.class);
    target.tvLight = Utils.findRequiredViewAsType(source, R.id.tvLight, "field 'tvLight'", TextView.class);
    // llLight and tvSubmit are both bound fields and click sources, so the view is found once,
    // cast for the field and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.llLight, "field 'llLight' and method 'onClick'");
    target.llLight = Utils.castView(view, R.id.llLight, "field 'llLight'", LinearLayout.class);
    llLightClickView = view;
    // The debouncing listener ignores further clicks until its reset has run, so a fast double tap
    // calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClick, which tells the buttons apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    tvSubmitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.llCode = Utils.findRequiredViewAsType(source, R.id.llCode, "field 'llCode'", LinearLayout.class);
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rlMessage, "field 'rlMessage'", RelativeLayout.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.llEt = Utils.findRequiredViewAsType(source, R.id.llEt, "field 'llEt'", LinearLayout.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    target.rvCode = Utils.findRequiredViewAsType(source, R.id.rvCode, "field 'rvCode'", RecyclerView.class);
    // ivRight, ivLeft, tvUnrecognized, tvConfirm, ivCancel, title_back and tvHistory are
    // click-only: no field is set, and the view is kept only so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.ivRight, "method 'onClick'");
    ivRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
    ivLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUnrecognized, "method 'onClick'");
    tvUnrecognizedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvConfirm, "method 'onClick'");
    tvConfirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCancel, "method 'onClick'");
    ivCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onClick'");
    titleBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHistory, "method 'onClick'");
    tvHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StockInActivity target = this.target;
    // target is cleared right after this check, so any repeated call fails here instead of
    // unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so any later use of them on the
    // activity sees null.
    target.zBarView = null;
    target.ivLight = null;
    target.tvLight = null;
    target.llLight = null;
    target.tvSubmit = null;
    target.nestedScrollView = null;
    target.llCode = null;
    target.rlMessage = null;
    target.tvMessage = null;
    target.llBottom = null;
    target.llEt = null;
    target.etCode = null;
    target.rvCode = null;

    // Listeners are removed because each one captures target; dropping them and the stored views
    // stops the views from keeping the activity reachable.
    llLightClickView.setOnClickListener(null);
    llLightClickView = null;
    tvSubmitClickView.setOnClickListener(null);
    tvSubmitClickView = null;
    ivRightClickView.setOnClickListener(null);
    ivRightClickView = null;
    ivLeftClickView.setOnClickListener(null);
    ivLeftClickView = null;
    tvUnrecognizedClickView.setOnClickListener(null);
    tvUnrecognizedClickView = null;
    tvConfirmClickView.setOnClickListener(null);
    tvConfirmClickView = null;
    ivCancelClickView.setOnClickListener(null);
    ivCancelClickView = null;
    titleBackClickView.setOnClickListener(null);
    titleBackClickView = null;
    tvHistoryClickView.setOnClickListener(null);
    tvHistoryClickView = null;
  }
}
