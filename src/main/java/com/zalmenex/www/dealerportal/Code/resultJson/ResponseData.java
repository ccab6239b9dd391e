/*
 * Generic reply wrapper: Data holds a payload of type T beside three String fields for error
 * message, error code and status.
 */
package com.zalmenex.www.dealerportal.Code.resultJson;

/**
 * 服务器端统一格式，包括核销返回信息
 */


public class ResponseData<T> {

    /**
     * Fields are package-private, so classes in this package can read them without getters.
     */
    T Data;
    String ErrorMsg;
    String ErrorCode;
    String Status;




    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    @Override
    public String toString() {
        // Any unset field prints as null; the payload prints through its own toString.
        return "ResponseData{" +
                "data=" + Data +
                ", ErrorMsg='" + ErrorMsg + '\'' +
                ", ErrorCode='" + ErrorCode + '\'' +
                ", Status='" + Status + '\'' +
                '}';
    }
}
