/*
 * Holds an order summary: order number, point total and discount, two money amounts, address,
 * creation date, notes, status, point type and an id. The text getters for OID, OrderAddress,
 * Notes and Id return an empty string for a null field without storing it. The numeric fields
 * default to zero, and the date and status may come back null.
 */
package com.zalmenex.www.dealerportal.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Order {
    private String OID;
    private int PointTotal;
    /**
     * RMBTotal and RMBAmount are stored separately, and nothing here derives one from the other or
     * from the point fields.
     */
    private double RMBTotal;
    private double RMBAmount;
    private String OrderAddress;
    private Date CreateDate;
    private String Notes;
    private OrderStatus Status;
    private int PointDiscount;
    /**
     * Gson reads and writes this field under the JSON key "PointType"; the Expose mark only
     * matters when Gson is built to exclude unmarked fields.
     */
    @SerializedName("PointType")
    @Expose
    private int mPointType;
    private String Id;
    /**
     * 订单编号
     * @param OID
     */
    public void setOID(String OID){
        this.OID=OID;
    }
    public String getOID(){
        // The empty-string fallback is not written back, so the field itself stays null.
        return this.OID==null?"":this.OID;
    }

    /**
     * 订单总计积分
     * @param PointTotal
     */
    public void setPointTotal(int PointTotal){
        this.PointTotal=PointTotal;
    }
    public int getPointTotal(){
        return this.PointTotal;
    }

    /**
     * 订单总体RMB金额
     * @param RMBAmount
     */
    public void setRMBAmount(double RMBAmount){
        this.RMBAmount=RMBAmount;
    }
    public double getRMBAmount(){
        return this.RMBAmount;
    }

    /**
     * 下单地址
     * @param OrderAddress
     */
    public void setOrderAddress(String OrderAddress){
        this.OrderAddress=OrderAddress;
    }
    public String getOrderAddress(){
        return this.OrderAddress==null?"":this.OrderAddress;
    }

    /**
     * 创建时间
     * @param CreateDate
     */
    public void setCreateDate(Date CreateDate){
        this.CreateDate=CreateDate;
    }
    public Date getCreateDate(){
        return this.CreateDate;
    }

    /**
     * 备注
     * @param Notes
     */
    public void setNotes(String Notes){
        this.Notes=Notes;
    }
    public String getNotes(){
        return this.Notes==null?"":this.Notes;
    }

    /**
     * 订单状态
     * @param Status
     */
    public void setStatus(OrderStatus Status){
        this.Status=Status;
    }
    public OrderStatus getStatus(){
        // Both branches give the same value, so a missing status comes back as null and callers
        // must check it before calling getName().
        return this.Status==null?null:this.Status;
    }

    /**
     * 积分抵扣额
     * @param PointDiscount
     */
    public void setPointDiscount(int PointDiscount){
        this.PointDiscount=PointDiscount;
    }
    public int getPointDiscount(){
        return this.PointDiscount;
    }

    /**
     * 积分类型
     * @param pointType
     */
    public void setPointType(int pointType) {
        this.mPointType = pointType;
    }

    public int getPointType() {
        return mPointType;
    }


    /**
     * Id
     * @param Id
     */
    public void setId(String Id){
        this.Id=Id;
    }
    public String getId(){
        return this.Id==null?"":this.Id;
    }

    public double getRMBTotal() {
        return RMBTotal;
    }

    public void setRMBTotal(double RMBTotal) {
        this.RMBTotal = RMBTotal;
    }
}
