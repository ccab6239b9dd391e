/*
 * Four String fields, for order id, order time, quantity and line amount, each with a getter and
 * setter. Quantities and amounts must be parsed before any arithmetic.
 */
package com.zalmenex.www.dealerportal.Model.BankTransfer;

/**
 * 电汇记录里面子订单的Model
 */
public class TransferRecordList {
    String SalesId;
    String OrderDateTime;
    /**
     * Text, null until set.
     */
    String Qty;
    String LineAmount;

    public String getSalesId() {
        return SalesId;
    }

    public void setSalesId(String salesId) {
        SalesId = salesId;
    }

    public String getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(String orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getLineAmount() {
        return LineAmount;
    }

    public void setLineAmount(String lineAmount) {
        LineAmount = lineAmount;
    }
}
