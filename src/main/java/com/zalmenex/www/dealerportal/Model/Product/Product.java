/*
 * Holds one product record as read from JSON through Gson, with each exposed field bound to the
 * JSON key of the same name. Plain setters and getters give access to the fields. A few getters
 * derive answers from stored values: the payment-method checks compare an integer code against the
 * three constants, the range and target checks look for substrings, and two getters replace null
 * with an empty string. Gson fills fields directly by reflection, so values read from JSON do not
 * pass through the setters or their checks.
 */
package com.zalmenex.www.dealerportal.Model.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class Product {


    /**
     * Payment codes: 1 means points only, 2 cash only and 3 both; the canPayment methods count 3
     * as allowing either kind, while the isPayment methods each match exactly one code.
     */
    public static final int PaymentMethod_All = 3;
    public static final int PaymentMethod_Cash = 2;
    public static final int PaymentMethod_Point = 1;

    public void setSeriesNumber(String SeriesNumber) {
        this.SeriesNumber = SeriesNumber;
    }

    public void setMOQ(int MOQ) {
        this.MOQ = MOQ;
    }

    public void setPrepareForStock(boolean PrepareForStock) {
        this.PrepareForStock = PrepareForStock;
    }

    public void setWarehouseId(String WareHouseId) {
        this.WareHouseId = WareHouseId;
    }

    public void setCurrentInventoryCount(int CurrentInventoryCount) {
        this.CurrentInventoryCount = CurrentInventoryCount;
    }

    public void setProductImageList(ArrayList<String> ProductImageList) {
        this.ProductImageList = ProductImageList;
    }

    public void setAvailable(boolean Available) {
        this.Available = Available;
    }

    public void setSalesActivityID(String SalesActivityID) {
        this.SalesActivityID = SalesActivityID;
    }

    public void setDianJian(boolean IsDianJian) {
        this.IsDianJian = IsDianJian;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail;
    }

    public void setSellRMBPrice(double SellRMBPrice) {
        this.SellRMBPrice = SellRMBPrice;
    }

    public void setStartDate(Date StartDate) {
        this.StartDate = StartDate;
    }

    public void setWeight(String weight) {
        this.Weight = weight;
    }

    public void setComboInventoryName(String ComboInventoryName) {
        this.ComboInventoryName = ComboInventoryName;
    }

    public void setIsCanBuy(int IsCanBuy) {
        this.IsCanBuy = IsCanBuy;
    }

    public void setUseRange(String UseRange) {
        this.UseRange = UseRange;
    }

    public void setCanBuyMax(int areaProductCanbuyMax) {
        this.CanBuyMax = areaProductCanbuyMax;
    }

    /**
     * Any code other than 1, 2 or 3 is rejected with false and the stored value is left unchanged,
     * so setPaymentMethod(4) returns false and the old code stays.
     */
    public boolean setPaymentMethod(int PaymentMethod) {
        if (PaymentMethod != PaymentMethod_All && PaymentMethod != PaymentMethod_Cash && PaymentMethod != PaymentMethod_Point) {
            return false;
        }
        this.PaymentMethod = PaymentMethod;
        return true;
    }

    public void setSku(String Sku) {
        this.Sku = Sku;
    }

    public void setShortDescription(String ShortDescription) {
        this.ShortDescription = ShortDescription;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setTaiKeStatus(boolean TaiKeStatus) {
        this.TaiKeStatus = TaiKeStatus;
    }

    public void setEndDate(Date EndDate) {
        this.EndDate = EndDate;
    }


    public void setSalesTarget(String SalesTarget) {
        this.SalesTarget = SalesTarget;
    }


    public void setId(String Id) {
        this.Id = Id;
    }

    public void setSellPointPrice(double SellPointPrice) {
        this.SellPointPrice = SellPointPrice;
    }

    public void setInActivity(boolean InActivity) {
        this.IsInActivity = InActivity;
    }

    public void setActivityName(String ActivityName) {
        this.ActivityName = ActivityName;
    }


    public void setPromotionPointPrice(double PromotionPointPrice) {
        this.PromotionPointPrice = PromotionPointPrice;
    }


    public void setActivityCanBuyMax(int ActivityCanBuyMax) {
        this.ActivityCanBuyMax = ActivityCanBuyMax;
    }

    @Expose
    @SerializedName("SeriesNumber")
    private String SeriesNumber;


    @Expose
    @SerializedName("MOQ")
    private int MOQ;
    @Expose
    @SerializedName("PrepareForStock")
    private boolean PrepareForStock;

    @Expose
    @SerializedName("WareHouseId")
    private String WareHouseId;

    @Expose
    @SerializedName("CurrentInventoryCount")
    private int CurrentInventoryCount;

    private ArrayList<String> ProductImageList;


    @Expose
    @SerializedName("Available")
    private boolean Available;


    @Expose
    @SerializedName("SalesActivityID")
    private String SalesActivityID;


    @Expose
    @SerializedName("IsDianJian")
    private boolean IsDianJian;


    @Expose
    @SerializedName("Detail")
    private String Detail;


    @Expose
    @SerializedName("SellRMBPrice")
    private double SellRMBPrice;


    @Expose
    @SerializedName("StartDate")
    private Date StartDate;


    @Expose
    @SerializedName("Weight")
    private String Weight;


    public String getSeriesNumber() {
        return SeriesNumber;
    }

    public int getMOQ() {
        return MOQ;
    }

    public boolean isPrepareForStock() {
        return PrepareForStock;
    }

    public String getWarehouseId() {
        return WareHouseId;
    }

    public int getCurrentInventoryCount() {
        return CurrentInventoryCount;
    }

    public ArrayList<String> getProductImageList() {
        return ProductImageList;
    }

    public boolean isAvailable() {
        return Available;
    }

    public String getSalesActivityID() {
        return SalesActivityID;
    }

    public boolean isDianJian() {
        return IsDianJian;
    }

    public String getDetail() {
        return Detail;
    }

    public double getSellRMBPrice() {
        return SellRMBPrice;
    }

    public Date getStartDate() {
        return StartDate;
    }

    /**
     * Null is returned as an empty string, so callers can use the result without a null check.
     */
    public String getWeight() {
        return Weight == null ? "" : Weight;
    }

    @Expose
    @SerializedName("ComboInventoryName")
    private String ComboInventoryName;

    /**
     * Kept as the raw integer from JSON; nothing in this class interprets its values.
     */
    @Expose
    @SerializedName("IsCanBuy")
    private int IsCanBuy;

    @Expose
    @SerializedName("UseRange")
    private String UseRange;

    /**
     * A separate limit from ActivityCanBuyMax; nothing in this class chooses between the two.
     */
    @Expose
    @SerializedName("CanBuyMax")
    private int CanBuyMax;

    /**
     * Stays 0 when the JSON omits the key; 0 matches no code, so every canPayment and isPayment
     * method then returns false.
     */
    @Expose
    @SerializedName("PaymentMethod")
    private int PaymentMethod;

    @Expose
    @SerializedName("Sku")
    private String Sku;

    public int getIsCanBuy() {
        return IsCanBuy;
    }

    public String getComboInventoryName() {
        return ComboInventoryName;
    }

    public String getUseRange() {
        return UseRange;
    }

    /**
     * Tests UseRange for a fixed substring; UseRange must be non-null, since contains on null
     * throws NullPointerException, and a value holding both substrings makes this and
     * isShangYongRange both true.
     */
    public boolean isChengYongRange() {
        return UseRange.contains("乘用");
    }

    public boolean isShangYongRange() {
        return UseRange.contains("商用");
    }

    public int getCanBuyMax() {
        return CanBuyMax;
    }

    public int getPaymentMethod() {
        return PaymentMethod;
    }

    /**
     * With code 3 both canPaymentCash and canPaymentPoint return true while isPaymentCash returns
     * false; with code 2 only the cash checks are true.
     */
    public boolean canPaymentCash() {
        return PaymentMethod == PaymentMethod_Cash || PaymentMethod == PaymentMethod_All;
    }

    public boolean canPaymentPoint() {
        return PaymentMethod == PaymentMethod_Point || PaymentMethod == PaymentMethod_All;
    }

    public boolean isPaymentCash() {
        return PaymentMethod == PaymentMethod_Cash;
    }

    public boolean isPaymentPoint() {
        return PaymentMethod == PaymentMethod_Point;
    }

    /**
     * True only for code 3, the one case where a product takes both cash and points.
     */
    public boolean isPaymentBoth() {
        return PaymentMethod == PaymentMethod_All;
    }

    /**
     * Like getWeight, this maps a null Sku to an empty string.
     */
    public String getSku() {
        return Sku == null ? "" : Sku;
    }

    @Expose
    @SerializedName("ShortDescription")
    private String ShortDescription;

    @Expose
    @SerializedName("Name")
    private String Name;


    @Expose
    @SerializedName("TaiKeStatus")
    private boolean TaiKeStatus;


    @Expose
    @SerializedName("EndDate")
    private Date EndDate;

    @Expose
    @SerializedName("SalesTarget")
    private String SalesTarget;

    @Expose
    @SerializedName("Id")
    private String Id;

    public String getShortDescription() {
        return ShortDescription;
    }

    public String getName() {
        return Name;
    }

    public boolean isTaiKeStatus() {
        return TaiKeStatus;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public String getSalesTarget() {
        return SalesTarget;
    }

    /**
     * Substring tests on SalesTarget, which must be non-null; a value such as "K1,K2" makes both
     * isK1Target and isK2Target true.
     */
    public boolean isK1Target() {
        return SalesTarget.contains("K1");
    }

    public boolean isK2Target() {
        return SalesTarget.contains("K2");
    }

    public String getId() {
        return Id;
    }

    public double getSellPointPrice() {
        return SellPointPrice;
    }

    public boolean isInActivity() {
        return IsInActivity;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public double getPromotionPointPrice() {
        return PromotionPointPrice;
    }

    public int getActivityCanBuyMax() {
        return ActivityCanBuyMax;
    }

    @Expose
    @SerializedName("SellPointPrice")
    private double SellPointPrice;


    @Expose
    @SerializedName("IsInActivity")
    private boolean IsInActivity;

    @Expose
    @SerializedName("ActivityName")
    private String ActivityName;

    @Expose
    @SerializedName("PromotionPointPrice")
    private double PromotionPointPrice;

    @Expose
    @SerializedName("ActivityCanBuyMax")
    private int ActivityCanBuyMax;

    /**
     * Static accessor for the points code; it always returns 1.
     */
    public static int getPaymentMethod_Point() {
        return PaymentMethod_Point;
    }
}
