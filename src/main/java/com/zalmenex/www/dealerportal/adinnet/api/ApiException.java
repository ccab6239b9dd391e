/*
 * Carries an integer result code with the message so that handlers can branch on it.
 * isUnAuthorized compares the code with 401.
 */
package com.zalmenex.www.dealerportal.adinnet.api;

/**
 * Extends Throwable directly, so it is checked and must be caught or declared.
 */
public class ApiException extends Throwable {

    static final int CONNECT_ERROR = 500;
    public static final int UNAUTHORIZED = 401;//未授权
    public static final int ERROR_BUSSINESS = 501;//业务异常
    public static final int EXPIRED = 911;//过期
    public static final int SUCCESS = 0;//成功
    private int code;

    public ApiException(int code, String msg) {
        super(msg);
        setCode(code);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isUnAuthorized() {
        return getCode() == UNAUTHORIZED;
    }
}
