/*
 * One bank transfer record. It holds the payee id, amount, date, pay order number and state, plus
 * SalesOrderList of TransferRecordList entries, sales totals and a Template string. isFold starts
 * true, so a new record begins folded until setFold changes it. Every other value is a String or
 * the list, and each is null until set.
 */
package com.zalmenex.www.dealerportal.Model.BankTransfer;

import java.util.ArrayList;

public class TransferRecord {
    String PayToCrmId;
    String Amount;
    String TransDate;
    /**
     * getSalesOrderList returns this same list instance; null until set.
     */
    ArrayList<TransferRecordList> SalesOrderList;
    String PayOrderNo;
    String PayOrderState;

    public Boolean getFold() {
        return isFold;
    }

    public void setFold(Boolean fold) {
        isFold = fold;
    }

    /**
     * Boxed Boolean defaulting to true. getFold and setFold are its accessors, and setFold also
     * accepts null.
     */
    Boolean isFold=true;

    public String getPayToCrmId() {
        return PayToCrmId;
    }

    public void setPayToCrmId(String payToCrmId) {
        PayToCrmId = payToCrmId;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getTransDate() {
        return TransDate;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public ArrayList<TransferRecordList> getSalesOrderList() {
        return SalesOrderList;
    }

    public void setSalesOrderList(ArrayList<TransferRecordList> salesOrderList) {
        SalesOrderList = salesOrderList;
    }

    public String getPayOrderNo() {
        return PayOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        PayOrderNo = payOrderNo;
    }

    public String getPayOrderState() {
        return PayOrderState;
    }

    public void setPayOrderState(String payOrderState) {
        PayOrderState = payOrderState;
    }

    public String getSalesTotalQty() {
        return SalesTotalQty;
    }

    public void setSalesTotalQty(String salesTotalQty) {
        SalesTotalQty = salesTotalQty;
    }

    public String getSalesTotalAmount() {
        return SalesTotalAmount;
    }

    public void setSalesTotalAmount(String salesTotalAmount) {
        SalesTotalAmount = salesTotalAmount;
    }

    /**
     * These totals are not computed from SalesOrderList here; they hold whatever was last set.
     */
    String SalesTotalQty;
    String SalesTotalAmount;

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
    }

    String Template;
}
