/*
 * A single callback that receives the position whose confirm action was clicked.
 */
package com.zalmenex.www.dealerportal.Interface;

public interface ConfirmInterface {
    void confirm(int position);//点击确认
}
