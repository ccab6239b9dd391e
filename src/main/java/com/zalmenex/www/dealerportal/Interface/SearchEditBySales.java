/*
 * textCommit and textSearch both pass the current text, so an implementer can tell a committed
 * search from an ordinary one. isFocus reports focus changes.
 */
package com.zalmenex.www.dealerportal.Interface;

/**
 * 销售订单页面搜索框的回调接口，搜索，获取焦点/失去焦点
 */
public interface SearchEditBySales {

    void textCommit(String text);//提交搜索

    void textSearch(String text);//搜索

    void isFocus(boolean isfocus);//是否获焦点

}
