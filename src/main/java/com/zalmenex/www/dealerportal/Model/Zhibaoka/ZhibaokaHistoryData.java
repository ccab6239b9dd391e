/*
 * Holds one history record as returned when a history entry is opened: order type and status,
 * customer, vehicle, the tire's barcode and size, a QR code link, and two nested lists. These are
 * the per-item warranty history rows and the other purchased barcodes. It is a plain bean with no
 * logic or validation; every value is stored and returned exactly as given. Field names keep their
 * capitalised form, and any mapper that binds by field name depends on that exact casing.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import java.util.List;

/**
 * 历史记录中　点击历史记录　的返回类
 */
public class ZhibaokaHistoryData {

    /**
     * Returns the stored list reference itself, not a copy, so a caller that edits it changes this
     * record; it is null until the setter has run.
     */
    public  List<ZhibaokaBuyProduct> getBarcodeStandardInfos() {
        return BarcodeStandardInfos;
    }

    /**
     * Stores the given reference without copying; null is accepted.
     */
    public  void setBarcodeStandardInfos(List<ZhibaokaBuyProduct> barcodeStandardInfos) {
        BarcodeStandardInfos = barcodeStandardInfos;
    }

    /**
     * Kept as free text rather than a numeric code, so callers compare strings.
     */
    private String OrderType;  //购买类型
    /**
     * A primitive, so it reads false when the source never set it; its accessors are
     * isShowOrderStatusText and setShowOrderStatusText, without the leading Is.
     */
    private boolean IsShowOrderStatusText;
    private String OrderStatusText;
    /**
     * Integer wrappers can be null when the value is absent, and unboxing such a value into an int
     * throws NullPointerException.
     */
    private Integer WarrantyCardOrderID;
    private Integer ScanType;
    private String CarType; //车型
    private String CustBrand; //车型品牌


    /**
     * Each element is a ZhibaokaBuyProduct; the field stays null, not empty, when nothing is set.
     */
    private List<ZhibaokaBuyProduct> BarcodeStandardInfos;  //其他条形码数量




    /**
     * One ZhibaokaItemHistoryData per line of the order; null until set.
     */
    private List<ZhibaokaItemHistoryData> WarrantyCardItemHistoryViewModel; //条形码

    private String Barcode;
    private String Describe;
    private String CustName;
    private String CustPhone;
    private String TireSize;
    private String Pattern;
    /**
     * A raw string; no date parsing happens here, so its format is whatever the setter received.
     */
    private String CreateTime;
    private String WarrantyCardQrCodeURL;
    private String RimDiameter;

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public  String getCustName() {
        return CustName;
    }

    public  void setCustName(String custName) {
        CustName = custName;
    }

    public  String getCustPhone() {
        return CustPhone;
    }

    public  void setCustPhone(String custPhone) {
        CustPhone = custPhone;
    }

    public  String getTireSize() {
        return TireSize;
    }

    public  void setTireSize(String tireSize) {
        TireSize = tireSize;
    }

    public  String getPattern() {
        return Pattern;
    }

    public  void setPattern(String pattern) {
        Pattern = pattern;
    }

    public  String getCreateTime() {
        return CreateTime;
    }

    public  void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public  String getWarrantyCardQrCodeURL() {
        return WarrantyCardQrCodeURL;
    }

    public  void setWarrantyCardQrCodeURL(String warrantyCardQrCodeURL) {
        WarrantyCardQrCodeURL = warrantyCardQrCodeURL;
    }

    public  String getRimDiameter() {
        return RimDiameter;
    }

    public  void setRimDiameter(String rimDiameter) {
        RimDiameter = rimDiameter;
    }

    public  String getBarcode() {
        return Barcode;
    }

    public  void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public List<ZhibaokaItemHistoryData> getWarrantyCardItemHistoryViewModel() {
        return WarrantyCardItemHistoryViewModel;
    }

    public  void setWarrantyCardItemHistoryViewModel(List<ZhibaokaItemHistoryData> warrantyCardItemHistoryViewModel) {
        WarrantyCardItemHistoryViewModel = warrantyCardItemHistoryViewModel;
    }

    public  String getCarType() {
        return CarType;
    }

    public  void setCarType(String carType) {
        CarType = carType;
    }

    public  String getCustBrand() {
        return CustBrand;
    }

    public  void setCustBrand(String custBrand) {
        CustBrand = custBrand;
    }

    public Integer getScanType() {
        return ScanType;
    }

    public  void setScanType(Integer scanType) {
        ScanType = scanType;
    }

    /**
     * Primitive getter, so it never returns null.
     */
    public boolean isShowOrderStatusText() {
        return IsShowOrderStatusText;
    }

    public void setShowOrderStatusText(boolean showOrderStatusText) {
        IsShowOrderStatusText = showOrderStatusText;
    }

    public String getOrderStatusText() {
        return OrderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        OrderStatusText = orderStatusText;
    }

    public Integer getWarrantyCardOrderID() {
        return WarrantyCardOrderID;
    }

    public void setWarrantyCardOrderID(Integer warrantyCardOrderID) {
        WarrantyCardOrderID = warrantyCardOrderID;
    }
}
