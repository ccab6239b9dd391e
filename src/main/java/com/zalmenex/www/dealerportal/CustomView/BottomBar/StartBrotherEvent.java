/*
 * Holds one SupportFragment reference, set by the constructor and read through a public field.
 */
package com.zalmenex.www.dealerportal.CustomView.BottomBar;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent {
    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
