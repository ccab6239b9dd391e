/*
 * A single no-argument callback, DataRefresh, used to signal that data should be refreshed.
 */
package com.zalmenex.www.dealerportal.Interface;

public interface IntegralInterface {

    void DataRefresh();

}
