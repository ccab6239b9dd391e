/*
 * Order record decoded from the creation reply. It holds customer name and phone, car type,
 * product and count, refund and warranty flags, order ids, total, status text, a QR-code URL, item
 * history and tire lines. Fields are matched to JSON keys by name, and only the two lower-case
 * fields use @SerializedName; the accessors only read and write fields. Serializable, so Java
 * serialization fails if a non-empty list holds elements that are not Serializable.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CreateZhibaokaModel implements Serializable{
    /**
     * CreateTime : 2017-09-02 14:59
     * CustName : string
     * CustPhone : string
     * CarType : string
     * BuyProduct : string
     * BuyNumber : 1
     * CustBrand : string
     * Is15DayRefund : true
     * Is7DayRefund : true
     * IsBUMPwarranty : true
     * OrderType : A1
     * Describe : string
     * WarrantyCardOrderID : 1
     * ScanType : 1
     * OrderTotal : 2
     * WarrantyCardItemHistoryViewModel : []
     * IsShowOrderStatusText : true
     * OrderStatusText : string
     * BarcodeStandardInfos : [{"TireSize":"195/50R16","Pattern":"Giti RS +","Qty":2},{"TireSize":"195/50R16","Pattern":"Gitil SL","Qty":2}]
     * WarrantyCardQrCodeURL :
     */

    private String CreateTime;
    private String CustName;
    private String CustPhone;
    private String CarType;
    /**
     * Lower-case names are mapped to the JSON keys BuyProduct and BuyNumber in the sample above,
     * since Gson matching is case-sensitive by default.
     */
    @SerializedName(value = "BuyProduct", alternate = {"buyProduct"})
    private String buyProduct;
    /**
     * When reading, Gson accepts either BuyNumber or buyNumber; when writing, it always emits
     * BuyNumber.
     */
    @SerializedName(value = "BuyNumber", alternate = {"buyNumber"})
    private int buyNumber;
    private String CustBrand;
    /**
     * Primitive booleans read as false when their keys are absent, so a missing flag looks the
     * same as false.
     */
    private boolean Is15DayRefund;
    private boolean Is7DayRefund;
    private boolean IsBUMPwarranty;
    private String OrderType;
    private String Describe;
    /**
     * Boxed integers stay null when absent; unboxing them into an int without a check throws
     * NullPointerException.
     */
    private Integer WarrantyCardOrderID;
    private Integer ScanType;
    /**
     * Double even though the sample total is whole, so a JSON 2 becomes 2.0.
     */
    private Double OrderTotal;
    private boolean IsShowOrderStatusText;
    private String OrderStatusText;
    /**
     * Empty in the sample, so treat "" like null before using it as a URL.
     */
    private String WarrantyCardQrCodeURL;
    /**
     * Null rather than an empty list when the key is missing.
     */
    private List<ZhibaokaItemHistoryData> WarrantyCardItemHistoryViewModel;
    private List<ZhibaokaBuyProduct> BarcodeStandardInfos;

    public String getWarrantyCardQrCodeURL() {
        return WarrantyCardQrCodeURL;
    }

    public void setWarrantyCardQrCodeURL(String WarrantyCardQrCodeURL) {
        this.WarrantyCardQrCodeURL = WarrantyCardQrCodeURL;
    }
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String CustName) {
        this.CustName = CustName;
    }

    public String getCustPhone() {
        return CustPhone;
    }

    public void setCustPhone(String CustPhone) {
        this.CustPhone = CustPhone;
    }

    public String getCarType() {
        return CarType;
    }

    public void setCarType(String CarType) {
        this.CarType = CarType;
    }

    public String getBuyProduct() {
        return buyProduct;
    }

    public void setBuyProduct(String buyProduct) {
        this.buyProduct = buyProduct;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public String getCustBrand() {
        return CustBrand;
    }

    public void setCustBrand(String CustBrand) {
        this.CustBrand = CustBrand;
    }

    /**
     * The getter name doubles the "is" prefix; Gson ignores getters, so this spelling matters only
     * to callers.
     */
    public boolean isIs15DayRefund() {
        return Is15DayRefund;
    }

    public void setIs15DayRefund(boolean Is15DayRefund) {
        this.Is15DayRefund = Is15DayRefund;
    }

    public boolean isIs7DayRefund() {
        return Is7DayRefund;
    }

    public void setIs7DayRefund(boolean Is7DayRefund) {
        this.Is7DayRefund = Is7DayRefund;
    }

    /**
     * Unlike the refund flags, this accessor pair drops the Is prefix, while the field keeps it to
     * match the JSON key.
     */
    public boolean isBUMPwarranty() {
        return IsBUMPwarranty;
    }

    public void setBUMPwarranty(boolean BUMPwarranty) {
        IsBUMPwarranty = BUMPwarranty;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String OrderType) {
        this.OrderType = OrderType;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public Integer getWarrantyCardOrderID() {
        return WarrantyCardOrderID;
    }

    public void setWarrantyCardOrderID(Integer WarrantyCardOrderID) {
        this.WarrantyCardOrderID = WarrantyCardOrderID;
    }

    public Integer getScanType() {
        return ScanType;
    }

    public void setScanType(Integer ScanType) {
        this.ScanType = ScanType;
    }

    public Double getOrderTotal() {
        return OrderTotal;
    }

    public void setOrderTotal(Double OrderTotal) {
        this.OrderTotal = OrderTotal;
    }

    public List<ZhibaokaItemHistoryData> getWarrantyCardItemHistoryViewModel() {
        return WarrantyCardItemHistoryViewModel;
    }

    public void setWarrantyCardItemHistoryViewModel(List<ZhibaokaItemHistoryData> WarrantyCardItemHistoryViewModel) {
        this.WarrantyCardItemHistoryViewModel = WarrantyCardItemHistoryViewModel;
    }

    public boolean isShowOrderStatusText() {
        return IsShowOrderStatusText;
    }

    public void setShowOrderStatusText(boolean ShowOrderStatusText) {
        IsShowOrderStatusText = ShowOrderStatusText;
    }

    public String getOrderStatusText() {
        return OrderStatusText;
    }

    public void setOrderStatusText(String OrderStatusText) {
        this.OrderStatusText = OrderStatusText;
    }

    public List<ZhibaokaBuyProduct> getBarcodeStandardInfos() {
        return BarcodeStandardInfos;
    }

    public void setBarcodeStandardInfos(List<ZhibaokaBuyProduct> BarcodeStandardInfos) {
        this.BarcodeStandardInfos = BarcodeStandardInfos;
    }

}
