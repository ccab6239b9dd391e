/*
 * Holds one dealer campaign entry as plain text: a price book number and name, a campaign link, an
 * image reference and start and end dates. Every field is a String with a matching getter and
 * setter, and none is checked or converted, so the dates keep whatever text form they were set in.
 */
package com.zalmenex.www.dealerportal.Model.DealerCampaign;

public class DealerCampaign {
    String PriceBookNO;
    String PriceBookName;
    String CampaignUrl;
    String CampaignImage;
    String StartDate;
    String EndDate;
    /**
     * The no-argument constructor leaves every field null until the setters run.
     */
    public DealerCampaign(){}

    public String getPriceBookNO() {
        return PriceBookNO;
    }

    public void setPriceBookNO(String priceBookNO) {
        PriceBookNO = priceBookNO;
    }

    public String getPriceBookName() {
        return PriceBookName;
    }

    public void setPriceBookName(String priceBookName) {
        PriceBookName = priceBookName;
    }

    public String getCampaignUrl() {
        return CampaignUrl;
    }

    public void setCampaignUrl(String campaignUrl) {
        CampaignUrl = campaignUrl;
    }

    public String getCampaignImage() {
        return CampaignImage;
    }

    public void setCampaignImage(String campaignImage) {
        CampaignImage = campaignImage;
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
}
