package com.zalmenex.www.dealerportal.Interface;

/**
 * Description: 品牌尺寸搜索框接口
 */
public interface SearchEditByBrand {

    void textSearch(String text);//搜索

    void isFocus(boolean isfocus);//是否获焦点

}
