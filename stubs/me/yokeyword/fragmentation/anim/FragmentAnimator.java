// Stand-in for Fragmentation (me.yokeyword.fragmentation), not the real library: the animations
// played when SupportFragment.start pushes a fragment and when Back pops it. This base plays
// none of its own, leaving the support library's default transition.
package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;

public class FragmentAnimator {

    /**
     * The animation for a fragment that enters (enter true) or leaves, on a push (push true) or on
     * a pop; null for the default.
     */
    public Animation createAnimation(boolean push, boolean enter) {
        return null;
    }
}
