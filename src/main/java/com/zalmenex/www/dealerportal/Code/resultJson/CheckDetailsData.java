/*
 * Serializable holder for eight String values about one check: Reason, Status, SerialNumber,
 * CouponActivityName, CouponActivityNumber, Remark, Opnion and mile. Each has a getter and a
 * setter and starts null.
 */
package com.zalmenex.www.dealerportal.Code.resultJson;

import java.io.Serializable;

public class CheckDetailsData implements Serializable{


    private String Reason;
    private String Status;
    private String SerialNumber;
    private String CouponActivityName;
    private String CouponActivityNumber;
    private String Remark;
    private String Opnion;
    /**
     * Lowercase, unlike the others, so its setter uses this because the parameter shares the name.
     */
    private String mile;

    /**
     * mile is read and written as text; nothing here checks that it holds a number.
     */
    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getOpnion() {
        return Opnion;
    }

    /**
     * Setters for the capitalized fields assign without this, since each parameter starts
     * lowercase.
     */
    public void setOpnion(String opnion) {
        Opnion = opnion;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCouponActivityName() {
        return CouponActivityName;
    }

    public String getCouponActivityNumber() {
        return CouponActivityNumber;
    }

    public void setCouponActivityName(String couponActivityName) {
        CouponActivityName = couponActivityName;
    }

    public void setCouponActivityNumber(String couponActivityNumber) {
        CouponActivityNumber = couponActivityNumber;
    }
}
