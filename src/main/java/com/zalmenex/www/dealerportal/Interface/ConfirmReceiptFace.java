package com.zalmenex.www.dealerportal.Interface;

/**
 * Description: 点击确认收货后的弹框接口
 */
public interface ConfirmReceiptFace {

    void verify(int position);//确认收货

}
