package com.zalmenex.www.dealerportal.Interface;

/**
 * Description: 轮胎形式搜索框接口
 */
public interface SearchEditByPcrFormat {

    void textSearch(String text);//搜索

    void isFocus(boolean isfocus);//是否获焦点

}
