/*
 * Plain holder for a payment order's returned details, with every field a String that has a getter
 * and setter. Amount, date and time stay as text, so any arithmetic or date handling must parse
 * them first. Fields that are never set stay null.
 */
package com.zalmenex.www.dealerportal.Model.BankTransfer;

public class ABCOrderBackInfo {

    String PayTypeID;
    String OrderNo;
    String OrderDate;
    String OrderTime;
    /**
     * Kept as a String; parse it before comparing or summing amounts.
     */
    String OrderAmount;
    /**
     * Held as raw text; no set of allowed values is enforced here.
     */
    String Status;
    String ReceiveAccount;
    String ReceiveAccName;

    public String getPayTypeID() {
        return PayTypeID;
    }

    public void setPayTypeID(String payTypeID) {
        PayTypeID = payTypeID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getReceiveAccount() {
        return ReceiveAccount;
    }

    public void setReceiveAccount(String receiveAccount) {
        ReceiveAccount = receiveAccount;
    }

    public String getReceiveAccName() {
        return ReceiveAccName;
    }

    public void setReceiveAccName(String receiveAccName) {
        ReceiveAccName = receiveAccName;
    }
}
