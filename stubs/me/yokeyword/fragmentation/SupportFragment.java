// Stand-in for Fragmentation (me.yokeyword.fragmentation), not the real library: a support Fragment
// that loads tab children into a container and shows one at a time, pushes a fragment over itself
// with start (popped by Back), and reports through onSupportVisible / onSupportInvisible when the
// user starts or stops seeing it (resumed, not hidden, and its parent seen too).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    protected FragmentActivity _mActivity;
    private boolean mSupportVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    /**
     * Adds all fragments to the container in one go and hides all but the one at showPosition;
     * showHideFragment then switches between them. Each is tagged with its class name.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one loaded child and hides another. */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide(hideFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /** The child loaded for that class, or null. */
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
        return fragmentClass.isInstance(fragment) ? fragmentClass.cast(fragment) : null;
    }

    /** Puts toFragment over this one in the same container; Back (or pop) brings this one back. */
    public void start(SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(getId(), toFragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Removes the fragment started last in this fragment's manager. */
    public void pop() {
        getFragmentManager().popBackStack();
    }

    /** Runs the action on the main thread after the fragment changes asked for before it. */
    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Pushes and pops (start and Back) play the host activity's FragmentAnimator. */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        boolean push = transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        if ((push || transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) && getActivity() instanceof SupportActivity) {
            FragmentAnimator animator = ((SupportActivity) getActivity()).getFragmentAnimator();
            Animation animation = animator != null ? animator.createAnimation(push, enter) : null;
            if (animation != null) {
                return animation;
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    /** The user now sees this fragment. */
    public void onSupportVisible() {
    }

    /** The user no longer sees this fragment. */
    public void onSupportInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mSupportVisible && isShownToUser()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && mSupportVisible) {
            dispatchSupportVisible(false);
        } else if (!hidden && !mSupportVisible && isResumed() && isShownToUser()) {
            dispatchSupportVisible(true);
        }
    }

    private boolean isShownToUser() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).mSupportVisible;
        }
        return parent == null || (parent.isResumed() && !parent.isHidden());
    }

    /** Tells this fragment, then its children, which follow their parent in and out of sight. */
    private void dispatchSupportVisible(boolean visible) {
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                SupportFragment fragment = (SupportFragment) child;
                if (visible ? !fragment.mSupportVisible && fragment.isResumed() && fragment.isShownToUser() : fragment.mSupportVisible) {
                    fragment.dispatchSupportVisible(visible);
                }
            }
        }
    }
}
