/*
 * A single no-argument callback, DataChanged, used to signal that cart data has changed.
 */
package com.zalmenex.www.dealerportal.Interface;

public interface ShopCartRefreshInterface {

    void DataChanged();

}
