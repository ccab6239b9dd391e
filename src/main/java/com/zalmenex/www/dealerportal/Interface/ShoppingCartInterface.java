/*
 * A single callback, onShow, that passes an int position. It has the same shape as
 * RelpaceRetailOrderInterface.
 */
package com.zalmenex.www.dealerportal.Interface;

public interface ShoppingCartInterface {
    void onShow(int position);
}
