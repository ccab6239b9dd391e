/*
 * Holds one banner entry as mapped by Gson. Each instance field carries @SerializedName with its
 * JSON key and @Expose, so a Gson instance that serializes only exposed fields still reads and
 * writes all of them. The class also defines int and String constants for action, page, picture,
 * banner and partner types. No shown method compares a field against those constants, and every
 * setter stores its argument unchanged. Gson fills the fields by reflection, so the getters and
 * setters serve application code.
 */
package com.zalmenex.www.dealerportal.Model.Banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerUrl
{
    /**
     * Every int constant group starts at 1, so an int field left at its default 0 because its JSON
     * key was absent matches none of these constants.
     */
    public static final int ActionType_Page = 1;
    public static final int ActionType_Native = 2;
    public static final int PageType_Home = 1;
    public static final int PageType_Order = 2;
    public static final int PageType_Active = 3;
    public static final int PictureType_Large = 1;
    public static final int PictureType_Small = 2;
    public static final int PictureType_Part = 3;
    public static final int BannerType_TopBanner = 1;
    public static final int BannerType_HomeICON = 2;
    public static final int BannerType_NETOrder = 3;
    public static final int BannerType_TODO = 4;
    /**
     * The partner type constants are Strings, not ints, so comparing them with getPartnerType()
     * needs equals rather than ==, and a null PartnerType equals none of them.
     */
    public static final String PartnerType_BusinessK1 = "tbrk1";
    public static final String PartnerType_BusinessK2 = "tbrk2";
    public static final String PartnerType_TakeK1 = "pcrk1";
    public static final String PartnerType_TakeK2 = "pcrk2";

    /**
     * A Boolean wrapper rather than a boolean, so it stays null when the K1ReplaceK2 key is
     * missing; unboxing the getter's result into a boolean would then throw NullPointerException.
     */
    @SerializedName("K1ReplaceK2")
    @Expose
    private Boolean K1ReplaceK2;

    public Boolean getK1ReplaceK2()
    {
        return K1ReplaceK2;
    }

    public void setK1ReplaceK2(Boolean k1ReplaceK2)
    {
        K1ReplaceK2 = k1ReplaceK2;
    }

    /**
     * A primitive int, so an absent key leaves it at 0 rather than null.
     */
    @SerializedName("ActionID")
    @Expose
    private int ActionID;

    public void setActionID(int actionID)
    {
        ActionID = actionID;
    }

    public int getActionID()
    {
        return ActionID;
    }

    @SerializedName("ActionType")
    @Expose
    private int ActionType;

    public void setActionType(int actionType)
    {
        ActionType = actionType;
    }

    public int getActionType()
    {
        return ActionType;
    }

    @SerializedName("Name")
    @Expose
    private String Name;

    public void setName(String name)
    {
        Name = name;
    }

    public String getName()
    {
        return Name;
    }

    @SerializedName("PartnerType")
    @Expose
    private String PartnerType;

    public void setPartnerType(String partnerType)
    {
        PartnerType = partnerType;
    }

    @SerializedName("BannerType")
    @Expose
    private int BannerType;
    @SerializedName("SortOrder")
    @Expose
    private int SortOrder;
    @SerializedName("CreatedDate")
    @Expose
    private String CreatedDate;
    /**
     * ID is kept as a String, unlike the int ActionID and ActiveID, so compare it with equals.
     */
    @SerializedName("ID")
    @Expose
    private String ID;
    @SerializedName("ActiveID")
    @Expose
    private int ActiveID;
    @SerializedName("PictureUrl")
    @Expose
    private String PictureUrl;
    @SerializedName("ActiveURL")
    @Expose
    private String ActiveURL;
    @SerializedName("CreatedUserID")
    @Expose
    private String CreatedUserID;
    @SerializedName("PictureType")
    @Expose
    private int PictureType;

    public void setBannerType(int bannerType)
    {
        BannerType = bannerType;
    }

    public void setSortOrder(int sortOrder)
    {
        SortOrder = sortOrder;
    }

    public void setCreatedDate(String createdDate)
    {
        CreatedDate = createdDate;
    }

    public void setID(String id)
    {
        ID = id;
    }

    public void setActiveID(int activeID)
    {
        ActiveID = activeID;
    }

    public void setPictureUrl(String pictureUrl)
    {
        PictureUrl = pictureUrl;
    }

    public void setActiveURL(String activeURL)
    {
        ActiveURL = activeURL;
    }

    public void setCreatedUserID(String createdUserID)
    {
        CreatedUserID = createdUserID;
    }

    public void setPictureType(int pictureType)
    {
        PictureType = pictureType;
    }

    public int getBannerType()
    {
        return BannerType;
    }

    public int getSortOrder()
    {
        return SortOrder;
    }

    public int getPictureType()
    {
        return PictureType;
    }

    public String getCreatedDate()
    {
        return CreatedDate;
    }

    public String getPartnerType()
    {
        return PartnerType;
    }

    public String getID()
    {
        return ID;
    }

    public int getActiveID()
    {
        return ActiveID;
    }

    public String getPictureUrl()
    {
        return PictureUrl;
    }

    public String getActiveURL()
    {
        return ActiveURL;
    }

    public String getCreatedUserID()
    {
        return CreatedUserID;
    }

    /**
     * PageType and ActionPara are mapped the same way as the fields above; Gson reads every
     * declared field wherever it sits in the class.
     */
    @SerializedName("PageType")
    @Expose
    private int PageType;

    public int getPageType()
    {
        return PageType;
    }

    public void setPageType(int pageType)
    {
        PageType = pageType;
    }

    @SerializedName("ActionPara")
    @Expose
    private String ActionPara;

    public String getActionPara()
    {
        return ActionPara;
    }

    public void setActionPara(String actionPara)
    {
        ActionPara = actionPara;
    }
}
