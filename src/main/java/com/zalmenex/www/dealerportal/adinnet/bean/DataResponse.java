/*
 * Response envelope with code, msg and typed data; codes 0 and 200 count as success, 401 as
 * unauthorized.
 */
package com.zalmenex.www.dealerportal.adinnet.bean;

public class DataResponse<T> {

    public int code;

    public String msg;

    public T data;

    public boolean isSuccess() {
        return code==0 || code==200;
    }

    public boolean isUnAuthorized() {
        return code == 401;
    }
}
