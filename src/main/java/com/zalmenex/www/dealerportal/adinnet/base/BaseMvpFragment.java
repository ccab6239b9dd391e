package com.zalmenex.www.dealerportal.adinnet.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.BaseMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.FragmentMvpDelegateImpl;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The fragment twin of BaseMvpAct. It must be a fragmentation SupportFragment (the tab host loads
 * and switches child fragments through it), so instead of extending Mosby's MvpFragment it drives
 * Mosby's FragmentMvpDelegate the way MvpFragment does: the presenter is created and attached when
 * the view is created and detached when the view goes. The layout comes from
 * getFragmentLayoutId; initEvent runs once the view exists and is bound.
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends SupportFragment
        implements BaseMvpDelegateCallback<V, P>, MvpView {

    protected FragmentMvpDelegate<V, P> mvpDelegate;
    protected P presenter;
    private Unbinder unbinder;

    protected abstract int getFragmentLayoutId();

    protected abstract void initEvent();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getFragmentLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before binding and initEvent, so initEvent can already use it.
        getMvpDelegate().onViewCreated(view, savedInstanceState);
        // Bound to this view, not the activity, because the fragment's views are rebuilt each time
        // onCreateView runs.
        unbinder = ButterKnife.bind(this, view);
        initEvent();
    }

    @Override
    public void onDestroyView() {
        // Views are unbound first and the presenter is detached after. The bound fields then stay
        // null until the next onViewCreated.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        getMvpDelegate().onDestroyView();
        super.onDestroyView();
    }

    /**
     * One delegate for the fragment's whole life, across every re-creation of its view.
     */
    protected FragmentMvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new FragmentMvpDelegateImpl<>(this);
        }
        return mvpDelegate;
    }

    @Override
    public abstract P createPresenter();

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        // Unchecked: the subclass must implement V, or the presenter's calls on the view fail with
        // ClassCastException.
        return (V) this;
    }

    @Override
    public boolean isRetainInstance() {
        return getRetainInstance();
    }

    /**
     * Kept only across a configuration change of a retained fragment, as Mosby's MvpFragment does.
     */
    @Override
    public boolean shouldInstanceBeRetained() {
        // getActivity is null once the fragment is detached, and then the instance is not kept.
        return getRetainInstance() && getActivity() != null && getActivity().isChangingConfigurations();
    }
}
