package com.zalmenex.www.dealerportal.Interface;

/**
 * Description: 回车-全部-点击确认回调
 */
public interface TiresAllInterface {
    void confirm();//点击确认
}
