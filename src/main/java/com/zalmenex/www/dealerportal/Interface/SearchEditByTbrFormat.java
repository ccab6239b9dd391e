/*
 * A search-box callback. textSearch passes the entered text, and isFocus reports whether the box
 * gained or lost focus.
 */
package com.zalmenex.www.dealerportal.Interface;

public interface SearchEditByTbrFormat {
    void textSearch(String text);//搜索

    void isFocus(boolean isfocus);//是否获焦点

}
