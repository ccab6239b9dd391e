/*
 * Holds one sales order awaiting payment: header strings such as customer, contact, address, sales
 * type and totals, plus a Lines list of PaymentOrderLine entries. Fields are declared in three
 * groups between the accessors, but all are package-private and are changed through the setters
 * shown. TotalAmt and TotalQty are strings and are never recomputed from Lines, so they change
 * only through their setters. selectedStatus starts true, so a new order counts as selected until
 * setSelectedStatus changes it.
 */
package com.zalmenex.www.dealerportal.Model.BankTransfer;

import java.util.ArrayList;

/**
 * Description: 支付订单信息Model。每个实例里面都有单个商品详细信息的Model
 */
public class PaymentOrder {

    String CRMCustAccount;
    String DPId;
    String CustName;
    String SalesId;//订单编号
    String OrderDateTime;//订单日期
    String SOPaymentStatus;
    public String getSalesId() {
        return SalesId;
    }

    public void setSalesId(String salesId) {
        SalesId = salesId;
    }

    public String getSOPaymentStatus() {
        return SOPaymentStatus;
    }

    public void setSOPaymentStatus(String SOPaymentStatus) {
        this.SOPaymentStatus = SOPaymentStatus;
    }

    public String getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(String orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public String getCRMCustAccount() {
        return CRMCustAccount;
    }

    public void setCRMCustAccount(String CRMCustAccount) {
        this.CRMCustAccount = CRMCustAccount;
    }

    public String getDPId() {
        return DPId;
    }

    public void setDPId(String DPId) {
        this.DPId = DPId;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public String getSalesType() {
        return SalesType;
    }

    public void setSalesType(String salesType) {
        SalesType = salesType;
    }

    public String getTotalAmt() {
        return TotalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        TotalAmt = totalAmt;
    }

    public String getTotalQty() {
        return TotalQty;
    }

    public void setTotalQty(String totalQty) {
        TotalQty = totalQty;
    }

    /**
     * Returns the list itself, not a copy; edits made through it change this order.
     */
    public ArrayList<PaymentOrderLine> getLines() {
        return Lines;
    }

    public void setLines(ArrayList<PaymentOrderLine> lines) {
        Lines = lines;
    }

    String ContactName;
    String ContactPhone;
    String Address;
    String Mark;
    String SalesType;
    /**
     * Totals are kept as text and are not derived from Lines here.
     */
    String TotalAmt;
    String TotalQty;

    public Boolean getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(Boolean selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    /**
     * Boxed Boolean that starts true. setSelectedStatus accepts null as well as true and false.
     */
    Boolean selectedStatus=true;
    /**
     * Null until setLines is called.
     */
    ArrayList<PaymentOrderLine> Lines;


}
