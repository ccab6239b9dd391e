// Stand-in for Fragmentation (me.yokeyword.fragmentation), not the real library: an AppCompatActivity
// that loads a root SupportFragment into a container, routes Back through onBackPressedSupport
// (which pops a fragment started with SupportFragment.start, or else finishes), and supplies the
// animator for those pushes and pops.
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator mFragmentAnimator;
    private boolean mDispatchingBack;

    /** Puts fragment into the container, replacing whatever root was there before. */
    public void loadRootFragment(int containerId, SupportFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Runs the action on the main thread after the fragment changes asked for before it. */
    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void onBackPressed() {
        if (mDispatchingBack) {
            // onBackPressedSupport asked for the plain behaviour (as React's default handler does).
            popOrFinish();
            return;
        }
        mDispatchingBack = true;
        try {
            onBackPressedSupport();
        } finally {
            mDispatchingBack = false;
        }
    }

    /** Back: pops the last started fragment, or finishes when there is none. */
    public void onBackPressedSupport() {
        popOrFinish();
    }

    private void popOrFinish() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /** The animator for start and pop; asked once. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
        }
        return mFragmentAnimator;
    }
}
