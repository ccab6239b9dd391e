/*
 * Holds a code and name pair for one specification entry, stored and returned unchanged with no
 * defaults.
 */
package com.zalmenex.www.dealerportal.Model.Order;

public class SearchItem {
    private String K2Code;   //规格编号
    private String K2Name;   //规格名称

    public String getK2Code() {
        return K2Code;
    }

    public void setK2Code(String k2Code) {
        K2Code = k2Code;
    }

    public String getK2Name() {
        return K2Name;
    }

    public void setK2Name(String k2Name) {
        K2Name = k2Name;
    }
}
