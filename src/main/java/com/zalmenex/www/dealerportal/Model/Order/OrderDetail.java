/*
 * Holds the detail view of an order: number, status, creation date, item list, point total and
 * point type. Most fields are returned as stored. Only the order number and the item list get
 * fallbacks for null.
 */
package com.zalmenex.www.dealerportal.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class OrderDetail {
    private String OID;
    private OrderStatus Status;
    private Date CreateDate;
    private ArrayList<OrderItem> Items;
    private int PointTotal;
    /**
     * Gson maps this field to the JSON key "PointType", as Order does.
     */
    @SerializedName("PointType")
    @Expose
    private int mPointType;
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
     * 订单编号
     * @param OID
     */
    public void setOID(String OID){
        this.OID=OID;
    }
    public String getOID(){
        return this.OID==null?"":this.OID;
    }

    /**
     * 订单状态
     * @param Status
     */
    public void setStatus(OrderStatus Status){
        this.Status=Status;
    }
    public OrderStatus getStatus(){
        return this.Status;
    }

    /**
     * 订单创建时间
     * @param CreateDate
     */
    public void setCreateDate(Date CreateDate){
        this.CreateDate=CreateDate;
    }
    public Date getCreateDate(){
        return this.CreateDate;
    }

    /**
     * 订单项
     * @param Items
     */
    public void setItems(ArrayList<OrderItem> Items){
        this.Items=Items;
    }
    public ArrayList<OrderItem> getItems(){
        // When Items is null, each call returns a new empty list that is not stored. Adding to
        // that list does not change this object, so call setItems to attach a list.
        return this.Items==null?new ArrayList<OrderItem>():this.Items;
    }
    public void setPointTotal(int pointTotal){
        this.PointTotal=pointTotal;
    }
    public int getPointTotal(){
        return this.PointTotal;
    }

}
