/*
 * A single callback, onShow, that receives an int position.
 */
package com.zalmenex.www.dealerportal.Interface;

public interface RelpaceRetailOrderInterface {

    void onShow(int position);

}
