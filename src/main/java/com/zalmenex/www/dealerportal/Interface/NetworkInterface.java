/*
 * Three no-argument callbacks that split network failures into connection errors, timeouts and all
 * other errors.
 */
package com.zalmenex.www.dealerportal.Interface;

public interface NetworkInterface {

    void connectionError();//连接错误
    void timeoutError();//连接超时
    void showErrorMessage();//其余错误

}
