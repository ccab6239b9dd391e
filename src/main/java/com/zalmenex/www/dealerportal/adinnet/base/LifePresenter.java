/*
 * Mosby presenter that is also a LifecycleOwner, so observers can follow the presenter's view
 * binding. Attaching a view moves its lifecycle to CREATED and detaching moves it to DESTROYED; no
 * other state is ever marked.
 */
package com.zalmenex.www.dealerportal.adinnet.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public class LifePresenter<V extends MvpView> extends MvpBasePresenter<V> implements LifecycleOwner {
    /**
     * Uses the runtime subclass name, so each concrete presenter logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // Marked after super, so observers react to CREATED only once the view is attached.
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }
}
