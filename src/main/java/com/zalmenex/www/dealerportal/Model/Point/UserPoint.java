/*
 * Describes one point record read from JSON: its kinds, who created and updated it, its start,
 * end, creation and last-update dates, a change in points and a balance. Gson fills the fields by
 * their SerializedName keys, so the Java accessor names need not match the JSON names.
 */
package com.zalmenex.www.dealerportal.Model.Point;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserPoint {
    @SerializedName("Type")
    @Expose
    private String Type;
    @SerializedName("PointType")
    @Expose
    private String PointType;
    /**
     * The JSON key Id is read and written through getID and setID.
     */
    @SerializedName("Id")
    @Expose
    private String Id;
    /**
     * The JSON key Description is exposed as getPointDesc and setPointDesc.
     */
    @SerializedName("Description")
    @Expose
    private String Description;
    @SerializedName("PartnerType")
    @Expose
    private String PartnerType;
    @SerializedName("Version")
    @Expose
    private String Version;
    /**
     * SortIndex and Active stay 0 and false when the JSON omits them.
     */
    @SerializedName("SortIndex")
    @Expose
    private int SortIndex;
    @SerializedName("Active")
    @Expose
    private boolean Active;
    @SerializedName("CreateBy")
    @Expose
    private String CreateBy;
    /**
     * These fields are java.util.Date, so the way JSON text becomes a date depends on the Gson
     * date settings used for parsing.
     */
    @SerializedName("StartDate")
    @Expose
    private Date StartDate;
    @SerializedName("EndDate")
    @Expose
    private Date EndDate;
    @SerializedName("UpdateBy")
    @Expose
    private String UpdateBy;
    @SerializedName("CreateDate")
    @Expose
    private Date CreateDate;
    @SerializedName("LastUpdate")
    @Expose
    private Date LastUpdate;
    /**
     * The JSON key is PointsChange, plural, while the field and its accessors use PointChange.
     * Renaming the field keeps the mapping because the key comes from the annotation.
     */
    @SerializedName("PointsChange")
    @Expose
    private double PointChange;
    /**
     * Balance is a whole number while PointChange is a double.
     */
    @SerializedName("Balance")
    @Expose
    private int Balance;

    /**
     * These three int codes are plain public constants; nothing in this class compares them with
     * the string PointType field.
     */
    public static final int kPointTypeBusiness = 1;
    public static final int kPointTypeSale = 5;
    public static final int kPointTypeStore = 10;

    public void setType(String type) {
        this.Type = type;
    }

    public String getType() {
        return this.Type;
    }

    public void setPointType(String pointType) {
        this.PointType = pointType;
    }

    public String getPointType() {
        return this.PointType;
    }

    public void setID(String id) {
        this.Id = id;
    }

    public String getID() {
        return this.Id;
    }

    public void setPointDesc(String description) {
        this.Description = description;
    }

    public String getPointDesc() {
        return this.Description;
    }

    public void setPartnerType(String partnerType) {
        this.PartnerType = partnerType;
    }

    public String getPartnerType() {
        return this.PartnerType;
    }

    public void setVersion(String version) {
        this.Version = version;
    }

    public String getVersion() {
        return this.Version;
    }

    public void setSortIndex(int sortIndex) {
        this.SortIndex = sortIndex;
    }

    public int getSortIndex() {
        return this.SortIndex;
    }

    public void setActive(boolean active) {
        this.Active = active;
    }

    public boolean isActive() {
        return this.Active;
    }

    public void setCreateBy(String createBy) {
        this.CreateBy = createBy;
    }

    public String getCreateBy() {
        return this.CreateBy;
    }

    public void setStartDate(Date startDate) {
        this.StartDate = startDate;
    }

    public Date getStartDate() {
        return this.StartDate;
    }

    public void setEndDate(Date endDate) {
        this.EndDate = endDate;
    }

    public Date getEndDate() {
        return this.EndDate;
    }

    public void setUpdateBy(String updateBy) {
        this.UpdateBy = updateBy;
    }

    public String getUpdateBy() {
        return this.UpdateBy;
    }

    public void setCreateDate(Date createDate) {
        this.CreateDate = createDate;
    }

    public Date getCreateDate() {
        return this.CreateDate;
    }

    public void setLastUpdate(Date LastUpdate) {
        this.LastUpdate = LastUpdate;
    }

    public Date getLastUpdate() {
        return LastUpdate;
    }

    /**
     * The int argument widens to the double field, so a value set here reads back as a whole
     * number; for example, 5 returns 5.0.
     */
    public void setPointChange(int PointChange) {
        this.PointChange = PointChange;
    }

    public double getPointChange() {
        return this.PointChange;
    }

    public void setBalance(int Balance) {
        this.Balance = Balance;
    }

    public int getBalance() {
        return this.Balance;
    }
}
