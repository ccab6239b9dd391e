package com.zalmenex.www.dealerportal.adinnet.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AppManager;

/**
 * Base of the adinnet screens: a Mosby MvpActivity (the presenter is created and attached before
 * the layout is set) that sets the layout from getLayoutId, binds its views with ButterKnife, and
 * then calls initEvent. Each instance is tracked by AppManager, which LoadingDialog and the
 * adapters use to find the current screen.
 */
public abstract class BaseMvpAct<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {

    private Unbinder unbinder;
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked from the start of onCreate. onResume marks the screen again whenever it returns
        // to the front.
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        // The title bar's back button goes back; set before binding, so a screen that binds
        // title_back itself replaces it.
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Must follow setContentView, because ButterKnife finds the views in the layout. A
        // required view that is missing throws IllegalStateException here.
        unbinder = ButterKnife.bind(this);
        // Runs after binding, so the bound fields are already set.
        initEvent();
    }

    protected abstract int getLayoutId();

    /**
     * Runs once the views are bound.
     */
    protected abstract void initEvent();

    /**
     * The screen's title bar: the view with id title_layout and its text title_label.
     */
    public TitleView getTitleView() {
        // Created lazily. It holds no views and looks them up on each call.
        if (titleView == null) {
            titleView = new TitleView();
        }
        return titleView;
    }

    /**
     * True once the screen is destroyed (its views are unbound), so late callbacks, e.g. from a
     * WebView, can leave it alone.
     */
    public boolean isFinished() {
        // The unbinder is non-null from the bind in onCreate until onDestroy. Before onCreate has
        // bound, this also reports true.
        return unbinder == null;
    }

    /**
     * Whether the status bar text should be dark, for screens that style the bar themselves;
     * true suits the light title bars.
     */
    protected boolean mersiveStatusBarColor() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getAppManager().updateActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The null check keeps a second pass from unbinding twice, which the binding rejects with
        // IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Handle on the title bar of the layout. A layout without one makes both calls harmless:
     * setTitle then sets the activity's title.
     */
    public class TitleView {

        public void setTitle(CharSequence title) {
            TextView label = (TextView) findViewById(R.id.title_label);
            if (label != null) {
                label.setText(title);
            } else {
                BaseMvpAct.this.setTitle(title);
            }
        }

        public void setVisibility(int visibility) {
            View bar = findViewById(R.id.title_layout);
            if (bar != null) {
                bar.setVisibility(visibility);
            }
        }
    }

    /** Runs the action on the main thread after the work already queued; screens may override it. */
    public void post(Runnable runnable) {
        getWindow().getDecorView().post(runnable);
    }
}
