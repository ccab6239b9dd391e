/*
 * Carries one sales order as string fields plus lists of SalesLine rows and coupons, filled and
 * read through plain getters and setters. Every scalar value, including amounts, quantities and
 * yes/no flags such as IsDispatch and IsPlaceOrder, is kept as a String and never parsed here, so
 * any number or format checks happen in the callers. Setters store the reference they are given
 * and getters return that same reference, so changing a list obtained from a getter changes this
 * order's list too.
 */
package com.zalmenex.www.dealerportal.Model.Sales;

import com.zalmenex.www.dealerportal.Model.Coupons.CouponsSubInfo;

import java.util.ArrayList;

public class Sales {
    String SalesId;
    String CustName;
    String CustAccount;

    String CRMCustAccount;
    String CRMAddressId;
    String AddressName;
    String Address;
    String AppointmentDate;
    String AppointmentType;
    String AppointmentStore;
    String AppointmentConfirmDate;
    String Mark;
    String OrderCreatedBy;
    String IsDispatch;
    /**
     * One of three independent SalesLine lists on this class, alongside SalesLines and
     * TakeDeliveryOrderListItems; it is read and written only through getSalesLine and
     * setSalesLine, and stays null until set.
     */
    ArrayList<SalesLine> SalesLine;
    /**
     * Total discount kept as received text; the class does no arithmetic on it, on OrigTotalAmount
     * or on LineAmount.
     */
    String TotalDiscAmount;

    public String getLineAmount() {
        return LineAmount;
    }

    public void setLineAmount(String lineAmount) {
        LineAmount = lineAmount;
    }

    public String getCustPackingSlipNumber() {
        return CustPackingSlipNumber;
    }

    public void setCustPackingSlipNumber(String custPackingSlipNumber) {
        CustPackingSlipNumber = custPackingSlipNumber;
    }

    /**
     * Declared after its accessors, which has no effect in Java; the getter and setter above read
     * and write this field.
     */
    String LineAmount;
    String CustPackingSlipNumber;

    /**
     * Returns the take-delivery line list, a separate list from SalesLine and SalesLines, which is
     * null until setTakeDeliveryOrderListItems is called.
     */
    public ArrayList<SalesLine> getTakeDeliveryOrderListItems() {
        return TakeDeliveryOrderListItems;
    }

    public void setTakeDeliveryOrderListItems(ArrayList<SalesLine> takeDeliveryOrderListItems) {
        TakeDeliveryOrderListItems = takeDeliveryOrderListItems;
    }

    //TakeDeliver
    ArrayList<SalesLine> TakeDeliveryOrderListItems;

    String SalesStatus;
    String Qty;

    public String getSalesStatus() {
        return SalesStatus;
    }

    public void setSalesStatus(String salesStatus) {
        SalesStatus = salesStatus;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    String IsPlaceOrder;
    String OrigTotalAmount;

    public String getIsPlaceOrder() {
        return IsPlaceOrder;
    }

    public void setIsPlaceOrder(String isPlaceOrder) {
        IsPlaceOrder = isPlaceOrder;
    }

    public String getOrigTotalAmount() {
        return OrigTotalAmount;
    }

    public void setOrigTotalAmount(String origTotalAmount) {
        OrigTotalAmount = origTotalAmount;
    }

    public String getTotalDiscAmount() {
        return TotalDiscAmount;
    }

    public void setTotalDiscAmount(String totalDiscAmount) {
        TotalDiscAmount = totalDiscAmount;
    }

    /**
     * Coupons attached to the order, typed by CouponsSubInfo from the coupons model; null until
     * set, and the getter hands back the stored list itself.
     */
    ArrayList<CouponsSubInfo> CouponList;

    public ArrayList<CouponsSubInfo> getCouponList() {
        return CouponList;
    }

    public void setCouponList(ArrayList<CouponsSubInfo> couponList) {
        CouponList = couponList;
    }

    public String getSalesId() {
        return SalesId;
    }

    public void setSalesId(String salesId) {
        SalesId = salesId;
    }

    public String getCRMCustAccount() {
        return CRMCustAccount;
    }

    /**
     * The parameter shadows the field of the same name, so this. is needed to assign the field
     * rather than the parameter; setCRMAddressId relies on the same pattern.
     */
    public void setCRMCustAccount(String CRMCustAccount) {
        this.CRMCustAccount = CRMCustAccount;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getCustAccount() {
        return CustAccount;
    }

    public void setCustAccount(String custAccount) {
        CustAccount = custAccount;
    }

    public String getCRMAddressId() {
        return CRMAddressId;
    }

    public void setCRMAddressId(String CRMAddressId) {
        this.CRMAddressId = CRMAddressId;
    }

    public String getAddressName() {
        return AddressName;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAppointmentDate() {
        return AppointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        AppointmentDate = appointmentDate;
    }

    public String getAppointmentType() {
        return AppointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        AppointmentType = appointmentType;
    }

    public String getAppointmentStore() {
        return AppointmentStore;
    }

    public void setAppointmentStore(String appointmentStore) {
        AppointmentStore = appointmentStore;
    }

    public String getAppointmentConfirmDate() {
        return AppointmentConfirmDate;
    }

    public void setAppointmentConfirmDate(String appointmentConfirmDate) {
        AppointmentConfirmDate = appointmentConfirmDate;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public String getOrderCreatedBy() {
        return OrderCreatedBy;
    }

    public void setOrderCreatedBy(String orderCreatedBy) {
        OrderCreatedBy = orderCreatedBy;
    }

    public String getIsDispatch() {
        return IsDispatch;
    }

    public void setIsDispatch(String isDispatch) {
        IsDispatch = isDispatch;
    }

    /**
     * Distinct from the SalesLine field declared above despite the near-identical name:
     * getSalesLines and setSalesLines use this list, getSalesLine and setSalesLine use the other,
     * so data set through one pair is not visible through the other.
     */
    ArrayList<SalesLine> SalesLines;

    public ArrayList<SalesLine> getSalesLines() {
        return SalesLines;
    }

    public void setSalesLines(ArrayList<SalesLine> salesLines) {
        SalesLines = salesLines;
    }

    public ArrayList<SalesLine> getSalesLine() {
        return SalesLine;
    }

    public void setSalesLine(ArrayList<SalesLine> salesLine) {
        SalesLine = salesLine;
    }
}
