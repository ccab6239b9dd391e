/*
 * Holds a response envelope whose Data list carries TechnicianDetail entries, next to error code,
 * error message and status strings, all read and written through plain getters and setters.
 */
package com.zalmenex.www.dealerportal.Model.TechnicianManager;

import java.util.ArrayList;

public class Technician {
    String  ErrorCode;
    String  ErrorMsg;
    String  Status;
    /**
     * Null until setData is called, and getData hands back the stored list itself.
     */
    ArrayList<TechnicianDetail> Data;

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

    public ArrayList<TechnicianDetail> getData() {
        return Data;
    }

    public void setData(ArrayList<TechnicianDetail> data) {
        Data = data;
    }

}
