/*
 * Wraps a CustomCode payload in Data with error code, error message and status strings, the same
 * envelope shape that Technician uses for its list.
 */
package com.zalmenex.www.dealerportal.Model.User;

import com.zalmenex.www.dealerportal.Model.Code.CustomCode;

//客户信息
public class CustomInfo {

    String ErrorCode;

    /**
     * Null until setData is called; getData returns the stored object itself.
     */
    CustomCode Data;

    String ErrorMsg;

    String Status;

    public CustomCode getData() {
        return Data;
    }

    public void setData(CustomCode data) {
        Data = data;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

}
