/*
 * Carries everything known about one scanned or entered tire barcode: brand names, size, pattern,
 * rim, load and speed codes, sales region, and image link. It also holds status flags for usage,
 * reward, sale eligibility and warranty card. It is a getter/setter bean with no behaviour. It
 * implements Serializable, so a whole instance can be written with Java serialization, for example
 * into an Android Bundle. No serialVersionUID is declared, so the runtime derives one from the
 * class shape. Adding, removing or retyping a field therefore changes that id, and data serialised
 * from the older shape will no longer load.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import java.io.Serializable;

/**
 * 到达服务器中获取中包括的 知保卡 包含的信息
 */
public class ZhibaokaInfo implements Serializable {

    private String BrandNameCN; //品牌名称
    private String TireSize;    //尺寸
    private String TirePatten;  //花纹
    private String RimDiameter; //轮辋
    private String Barcode;     //条形码
    /**
     * Primitive boolean, false unless set; its accessors are isUserType and setUserType, dropping
     * the Is prefix.
     */
    private boolean IsUserType;         //状态
    /**
     * Free text paired with IsUserType; nothing here ties the two together, so either can be set
     * alone.
     */
    private String UserTypeMessage;    //状态信息
    private String BrandNameEN;        //品牌英文名称
    private String K1Code;             //轮胎承载力
    private String TireSaleMarket;     //轮胎销售区域
    private String SpeedRating;        //速度抒发
    /**
     * Primitive flags such as this one default to false, so an absent value cannot be told apart
     * from an explicit false.
     */
    private boolean IsReward;          //是否有活动(不是all)
    /**
     * Plain text stored independently of IsReward; no check links them.
     */
    private String RewardDescribe;     //活动的说明
    private String Level;              //等级
    /**
     * Exposed as isOutSaleTire and setOutSaleTire.
     */
    private boolean IsOutSaleTire;     //是否不可销售的轮胎
    private boolean IsApplyWarrantyCard;        //是否有知保卡
    /**
     * The three Integer fields below can be null, so compare them with equals or check for null
     * before unboxing.
     */
    private Integer TipsType;           //知保卡从哪里而来
    private  Integer SaledStatus;       //首次上传过，并且被自己售卖
    /**
     * The only field starting in lower case; its setter must use this. because the parameter has
     * the same name.
     */
    private Integer operationType;          //是否新上传
    private String TireImageURL;            //轮胎 图片

    /**
     * Named the same as its getter; setScan's parameter shadows it, which is why the assignment
     * needs this.isScan.
     */
    private boolean isScan;                 //当前的条形码是扫描得到的

    public String getBrandNameCN() {
        return BrandNameCN;
    }

    public void setBrandNameCN(String brandNameCN) {
        BrandNameCN = brandNameCN;
    }

    public String getTireSize() {
        return TireSize;
    }

    public void setTireSize(String tireSize) {
        TireSize = tireSize;
    }

    public String getTirePatten() {
        return TirePatten;
    }

    public void setTirePatten(String tirePatten) {
        TirePatten = tirePatten;
    }

    public String getRimDiameter() {
        return RimDiameter;
    }

    public void setRimDiameter(String rimDiameter) {
        RimDiameter = rimDiameter;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public boolean isUserType() {
        return IsUserType;
    }

    public void setUserType(boolean userType) {
        IsUserType = userType;
    }

    public String getUserTypeMessage() {
        return UserTypeMessage;
    }

    public void setUserTypeMessage(String userTypeMessage) {
        UserTypeMessage = userTypeMessage;
    }

    public String getBrandNameEN() {
        return BrandNameEN;
    }

    public void setBrandNameEN(String brandNameEN) {
        BrandNameEN = brandNameEN;
    }

    public String getK1Code() {
        return K1Code;
    }

    public void setK1Code(String k1Code) {
        K1Code = k1Code;
    }

    public String getTireSaleMarket() {
        return TireSaleMarket;
    }

    public void setTireSaleMarket(String tireSaleMarket) {
        TireSaleMarket = tireSaleMarket;
    }

    public String getSpeedRating() {
        return SpeedRating;
    }

    public void setSpeedRating(String speedRating) {
        SpeedRating = speedRating;
    }

    public boolean isReward() {
        return IsReward;
    }

    public void setReward(boolean reward) {
        IsReward = reward;
    }

    public String getRewardDescribe() {
        return RewardDescribe;
    }

    public void setRewardDescribe(String rewardDescribe) {
        RewardDescribe = rewardDescribe;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public boolean isOutSaleTire() {
        return IsOutSaleTire;
    }

    public void setOutSaleTire(boolean outSaleTire) {
        IsOutSaleTire = outSaleTire;
    }

    public boolean isApplyWarrantyCard() {
        return IsApplyWarrantyCard;
    }

    public void setApplyWarrantyCard(boolean applyWarrantyCard) {
        IsApplyWarrantyCard = applyWarrantyCard;
    }

    public Integer getTipsType() {
        return TipsType;
    }

    public void setTipsType(Integer tipsType) {
        TipsType = tipsType;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public String getTireImageURL() {
        return TireImageURL;
    }

    public void setTireImageURL(String tireImageURL) {
        TireImageURL = tireImageURL;
    }

    public boolean isScan() {
        return isScan;
    }

    public void setScan(boolean isScan) {
        this.isScan = isScan;
    }

    public Integer getSaledStatus() {
        return SaledStatus;
    }

    public void setSaledStatus(Integer saledStatus) {
        SaledStatus = saledStatus;
    }
}
