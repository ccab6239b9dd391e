/*
 * Holds one product search result, with tire attributes, campaign info, price-book references,
 * prices and a quantity; it is annotated with @ClassId("Order") and has get() marked @ObjectId.
 * Most members are plain accessors; the logic sits in getPrice, which chooses between SalePrice
 * and OrgPrice, in the three K1 getters, which rewrite "true" and "false" into "1" and "0", and in
 * equals, which matches on ID alone. Several getters write to fields as they read, so reading can
 * change stored state.
 */
package com.zalmenex.www.dealerportal.Model.Search;

import xiaofei.library.datastorage.annotation.ClassId;
import xiaofei.library.datastorage.annotation.ObjectId;

@ClassId(value = "Order")
public class ResultProject {
    String ProductTagList;
    String Marketing;
    String Pattern;
    String SpeedRating;
    String Level;
    String Brand;
    String NominalSectionWidth;
    String NominalAspectRatio;
    String RimDiameter;
    String LoadIndex;
    String TireTechnology;
    String TagList;
    int ProductId;
    String CircumstanceStandard;
    boolean IsCampaign;
    String CampaignName;
    String CampaignUrl;
    boolean CustomCampaign;
    String Remark;

    /**
     * GuidingPrice is an int declared below and plays no part in getPrice.
     */
    public int getGuidingPrice() {
        return GuidingPrice;
    }

    public void setGuidingPrice(int guidingPrice) {
        GuidingPrice = guidingPrice;
    }

    public String getTagList() {
        return TagList;
    }

    public void setTagList(String tagList) {
        TagList = tagList;
    }

    int GuidingPrice;


    public String getProductTagList() {
        return ProductTagList;
    }

    public void setProductTagList(String productTagList) {
        ProductTagList = productTagList;
    }

    /**
     * Field and accessor share the name isSameActivity, which Java allows; the accessor pair is
     * isSameActivity and setSameActivity.
     */
    boolean isSameActivity = false;
    String TireSize;
    String TireNumber;
    String mCode;
    int BuyPriceBookItemId;
    String BuyPriceBookNo;
    String BuyPriceBookType;

    public String getRulePriceBookItemId() {
        return RulePriceBookItemId;
    }

    public void setRulePriceBookItemId(String rulePriceBookItemId) {
        RulePriceBookItemId = rulePriceBookItemId;
    }

    String RulePriceBookItemId;

    public String getRulePriceBookNo() {
        return RulePriceBookNo;
    }

    public void setRulePriceBookNo(String rulePriceBookNo) {
        RulePriceBookNo = rulePriceBookNo;
    }

    public String getRulePriceBookType() {
        return RulePriceBookType;
    }

    public void setRulePriceBookType(String rulePriceBookType) {
        RulePriceBookType = rulePriceBookType;
    }

    String RulePriceBookNo;
    String RulePriceBookType;

    public int getPrice() {
        // Picks the first positive price and also stores it in price: SalePrice 120 with OrgPrice
        // 150 gives 120; SalePrice 0 with OrgPrice 150 gives 150; both 0 or below gives 0. A
        // negative SalePrice counts as absent, just like 0.
        if (SalePrice > 0) return price = SalePrice;
        if (OrgPrice > 0) return price = OrgPrice;
        return price = 0;
    }

    /**
     * A value stored here lasts only until the next getPrice call, which overwrites price with the
     * value it derives from SalePrice and OrgPrice.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    int price;
    int SalePrice;


    /**
     * Permission flags kept as strings and defaulted to "0"; their getters also accept "true" and
     * "false" and normalize them to "1" and "0".
     */
    String K1AllowModifyPrice = "0";
    String K1AllowModifyQty = "0";
    /**
     * K1StoreState alone defaults to "1", unlike the two K1 permission flags, which default to
     * "0".
     */
    String K1StoreState = "1";
    int OrgPrice;


    /**
     * Quantity starts at 1, so a new result counts as one unit until setQuantity changes it.
     */
    int Quantity = 1;
    String userName;
    int ID;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @ObjectId
    public String get() {
        return "" + ProductId;
    }

    public String getBuyPriceBookNo() {
        return BuyPriceBookNo;
    }

    public void setBuyPriceBookNo(String buyPriceBookNo) {
        BuyPriceBookNo = buyPriceBookNo;
    }

    public String getBuyPriceBookType() {
        return BuyPriceBookType;
    }

    public void setBuyPriceBookType(String buyPriceBookType) {
        BuyPriceBookType = buyPriceBookType;
    }

    public int getBuyPriceBookItemId() {
        return BuyPriceBookItemId;
    }

    public void setBuyPriceBookItemId(int buyPriceBookItemId) {
        BuyPriceBookItemId = buyPriceBookItemId;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;

    }

    /**
     * Recommended retail price as an int, separate from the SalePrice and OrgPrice that getPrice
     * chooses between.
     */
    int RecommendedretailPrice;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }


    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }


    public String getTireNumber() {
        return TireNumber;
    }

    public void setTireNumber(String tireNumber) {
        TireNumber = tireNumber;
    }

    public String getMarketing() {
        return Marketing;
    }

    public void setMarketing(String marketing) {
        Marketing = marketing;
    }

    public String getTireTechnology() {
        return TireTechnology;
    }

    public void setTireTechnology(String tireTechnology) {
        TireTechnology = tireTechnology;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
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

    public String getNominalSectionWidth() {
        return NominalSectionWidth;
    }

    public void setNominalSectionWidth(String nominalSectionWidth) {
        NominalSectionWidth = nominalSectionWidth;
    }

    public String getNominalAspectRatio() {
        return NominalAspectRatio;
    }

    public void setNominalAspectRatio(String nominalAspectRatio) {
        NominalAspectRatio = nominalAspectRatio;
    }

    public String getRimDiameter() {
        return RimDiameter;
    }

    public void setRimDiameter(String rimDiameter) {
        RimDiameter = rimDiameter;
    }

    public String getSpeedRating() {
        return SpeedRating;
    }

    public void setSpeedRating(String speedRating) {
        SpeedRating = speedRating;
    }

    public String getLoadIndex() {
        return LoadIndex;
    }

    public void setLoadIndex(String loadIndex) {
        LoadIndex = loadIndex;
    }

    public String getCircumstanceStandard() {
        return CircumstanceStandard;
    }

    public void setCircumstanceStandard(String circumstanceStandard) {
        CircumstanceStandard = circumstanceStandard;
    }

    public boolean isCampaign() {
        return IsCampaign;
    }

    /**
     * setCampaign and isCampaign read and write the IsCampaign field.
     */
    public void setCampaign(boolean campaign) {
        IsCampaign = campaign;
    }

    public String getCampaignName() {
        return CampaignName;
    }

    public void setCampaignName(String campaignName) {
        CampaignName = campaignName;
    }

    public String getCampaignUrl() {
        return CampaignUrl;
    }

    public void setCampaignUrl(String campaignUrl) {
        CampaignUrl = campaignUrl;
    }

    public boolean isCustomCampaign() {
        return CustomCampaign;
    }

    public void setCustomCampaign(boolean customCampaign) {
        CustomCampaign = customCampaign;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getK1StoreState() {
        // Maps "true" to "1" and "false" to "0" and saves the mapped value back into the field, so
        // later reads see the digit form; any other value, such as "1" or "2", passes through
        // unchanged.
        if (K1StoreState.equals("true")) {
            K1StoreState = "1";
        } else if (K1StoreState.equals("false")) {
            K1StoreState = "0";
        }
        return K1StoreState;
    }

    /**
     * Stores the value raw; a later getK1StoreState converts "true" or "false" on read.
     */
    public void setK1StoreState(String k1StoreState) {
        K1StoreState = k1StoreState;
    }

    public int getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(int salePrice) {
        SalePrice = salePrice;
    }

    public int getOrgPrice() {
        return OrgPrice;
    }

    public void setOrgPrice(int orgPrice) {
        OrgPrice = orgPrice;
    }

    public int getRecommendedretailPrice() {
        return RecommendedretailPrice;
    }

    public void setRecommendedretailPrice(int recommendedretailPrice) {
        RecommendedretailPrice = recommendedretailPrice;
    }

    public String getK1AllowModifyPrice() {
        // Same normalization as getK1StoreState, rewriting the stored value on read.
        if (K1AllowModifyPrice.equals("true")) {
            K1AllowModifyPrice = "1";
        } else if (K1AllowModifyPrice.equals("false")) {
            K1AllowModifyPrice = "0";
        }
        return K1AllowModifyPrice;
    }

    public void setK1AllowModifyPrice(String k1AllowModifyPrice) {
        K1AllowModifyPrice = k1AllowModifyPrice;
    }

    public String getK1AllowModifyQty() {
        // Same rewrite of "true" and "false" into "1" and "0" as the other K1 getters.
        if (K1AllowModifyQty.equals("true")) {
            K1AllowModifyQty = "1";
        } else if (K1AllowModifyQty.equals("false")) {
            K1AllowModifyQty = "0";
        }
        return K1AllowModifyQty;
    }

    public void setK1AllowModifyQty(String k1AllowModifyQty) {
        K1AllowModifyQty = k1AllowModifyQty;
    }

    public boolean isSameActivity() {
        return isSameActivity;
    }

    public void setSameActivity(boolean sameActivity) {
        isSameActivity = sameActivity;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }


    /**
     * Two results are equal when their ID fields match, regardless of ProductId, price or any
     * other field; a result with ID 7 equals another with ID 7 even if their brands differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ResultProject) {
            ResultProject ob = (ResultProject) obj;
            return ID == ob.getID();
        }
        // Any argument that is not a ResultProject, including null, falls back to Object.equals,
        // which compares identity and so returns false.
        return super.equals(obj);
    }
}
