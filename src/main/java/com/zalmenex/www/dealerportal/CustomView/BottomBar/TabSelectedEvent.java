/*
 * Carries one int position, set in the constructor, as a public field.
 */
package com.zalmenex.www.dealerportal.CustomView.BottomBar;

public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
