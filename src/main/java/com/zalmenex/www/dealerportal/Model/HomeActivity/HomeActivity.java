/*
 * Holds one home-screen activity entry: identifier, campaign name, link, image link with width and
 * height, a count, a date range, three flags, a creation time and a numeric type. Values are only
 * stored and returned. Width, height, count and dates stay text, so any arithmetic or date
 * comparison needs parsing by the caller.
 */
package com.zalmenex.www.dealerportal.Model.HomeActivity;

public class HomeActivity {

    String ID;
    String CampaignName;
    String URL;
    String imgURL;
    String ImgWidth;
    String ImgHeight;
    String BillBoardCount;
    String StartDate;
    String EndDate;
    /**
     * Primitive booleans default to false, so an object whose flags were never set reads as not
     * enabled and not shown.
     */
    boolean Enable;
    boolean IsShow;
    boolean IsShowFlag;
    String CreateTime;
    /**
     * Type is an Integer and may be null, and unboxing getType() into an int throws a
     * NullPointerException in that case.
     */
    Integer Type;

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    /**
     * The bean-style property names here are showFlag and show, not IsShowFlag and IsShow, so
     * tools that bind by accessors and tools that bind by fields see different property names.
     */
    public boolean isShowFlag() {
        return IsShowFlag;
    }

    public void setShowFlag(boolean showFlag) {
        IsShowFlag = showFlag;
    }

    public String getCampaignName() {
        return CampaignName;
    }

    public void setCampaignName(String campaignName) {
        CampaignName = campaignName;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getImgWidth() {
        return ImgWidth;
    }

    public void setImgWidth(String imgWidth) {
        ImgWidth = imgWidth;
    }

    public String getImgHeight() {
        return ImgHeight;
    }

    public void setImgHeight(String imgHeight) {
        ImgHeight = imgHeight;
    }

    public String getBillBoardCount() {
        return BillBoardCount;
    }

    public void setBillBoardCount(String billBoardCount) {
        BillBoardCount = billBoardCount;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public boolean isShow() {
        return IsShow;
    }

    public void setShow(boolean show) {
        IsShow = show;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }


}
