/*
 * Carries one dark-or-not flag. The constructor sets it, and after that it is only read.
 */
package com.zalmenex.www.dealerportal.Event;

public class BrightnessChangeEvent {

    private boolean isDark;

    public BrightnessChangeEvent(boolean isDark) {
        this.isDark = isDark;
    }

    public boolean isDark() {
        return isDark;
    }

}
