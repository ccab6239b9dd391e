/*
 * Carries one int position. The constructor sets it, and getPosition exposes it read-only.
 */
package com.zalmenex.www.dealerportal.Event;

public class ShopCartItemEvent {

    private int position;

    public ShopCartItemEvent(int position) {
        this.position = position;
    }


    public int getPosition() {
        return position;
    }
}
