/*
 * Describes one tire line within a warranty card history record: barcode, pattern, size, rim,
 * level, brand, unit price, timestamps, and three refund or warranty flags. It is a serialisable
 * bean with no logic, so its values are exactly what the setters stored. The boolean accessors do
 * not follow one naming pattern. isIs7DayRefund and isIs15DayRefund keep the Is prefix, while
 * isBUMPwarranty drops it. Any code that locates properties by accessor name must use these exact
 * names.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

/**
 * 知保卡历史记录的返回内容
 */
public class ZhibaokaItemHistoryData implements java.io.Serializable {
    /**
     * Primitive booleans default to false when not set.
     */
    private boolean IsBUMPwarranty;   //不平衡超出后何实施补胎
    private boolean Is15DayRefund;  //15天内退换
    private boolean Is7DayRefund;   //7天内退换


    private String CreateTime;
    private String Level;
    private String Barcode;
    private String Pattern;
    private String TireSize;
    private String RimDiameter;
    /**
     * A Double wrapper, so it may be null; arithmetic on it without a null check throws
     * NullPointerException on unboxing.
     */
    private Double UnitPrice;   //零售价
    /**
     * Kept as text; its accessor is getGetWarrantyCardTime because the field itself begins with
     * Get.
     */
    private String GetWarrantyCardTime;
    private String Brand;   //品牌名

    public boolean isIs7DayRefund() {
        return Is7DayRefund;
    }

    public void setIs7DayRefund(boolean is7DayRefund) {
        Is7DayRefund = is7DayRefund;
    }

    public boolean isBUMPwarranty() {
        return IsBUMPwarranty;
    }

    public void setBUMPwarranty(boolean BUMPwarranty) {
        IsBUMPwarranty = BUMPwarranty;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public String getPattern() {
        return Pattern;
    }

    public void setPattern(String pattern) {
        Pattern = pattern;
    }

    public String getTireSize() {
        return TireSize;
    }

    public void setTireSize(String tireSize) {
        TireSize = tireSize;
    }

    public String getRimDiameter() {
        return RimDiameter;
    }

    public void setRimDiameter(String rimDiameter) {
        RimDiameter = rimDiameter;
    }

    public boolean isIs15DayRefund() {
        return Is15DayRefund;
    }

    public void setIs15DayRefund(boolean is15DayRefund) {
        Is15DayRefund = is15DayRefund;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public Double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getGetWarrantyCardTime() {
        return GetWarrantyCardTime;
    }

    public void setGetWarrantyCardTime(String getWarrantyCardTime) {
        GetWarrantyCardTime = getWarrantyCardTime;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }
}
