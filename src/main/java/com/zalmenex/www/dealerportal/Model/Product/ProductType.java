/*
 * Holds one product-type record read from JSON through Gson, with each exposed field bound to the
 * JSON key of the same name and reached through a plain getter and setter pair. The class has no
 * logic beyond storing and returning these values.
 */
package com.zalmenex.www.dealerportal.Model.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ProductType {

    /**
     * An explicit no-argument constructor, which Gson uses to create the instance before it sets
     * fields by reflection.
     */
    public ProductType() {
    }


    public void setDesctiption(String Desctiption) {
        this.Desctiption = Desctiption;
    }

    public String getDesctiption() {
        return Desctiption;
    }

    /**
     * Stays 0 when the JSON omits the key, because primitive fields that Gson does not set keep
     * their Java default.
     */
    public void setSortIndex(int SortIndex) {
        this.SortIndex = SortIndex;
    }

    public int getSortIndex() {
        return SortIndex;
    }

    public void setCreateDate(Date CreateDate) {
        this.CreateDate = CreateDate;
    }

    public Date getCreateDate() {
        return CreateDate;
    }

    public void setUpdateBy(String UpdateBy) {
        this.UpdateBy = UpdateBy;
    }

    public String getUpdateBy() {
        return UpdateBy;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getPath() {
        return Path;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setActive(boolean Active) {
        this.Active = Active;
    }

    public boolean isActive() {
        return Active;
    }

    public void setEndDate(Date EndDate) {
        this.EndDate = EndDate;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public void setLastUpdate(Date LastUpdate) {
        this.LastUpdate = LastUpdate;
    }

    public Date getLastUpdate() {
        return LastUpdate;
    }

    public void setStartDate(Date StartDate) {
        this.StartDate = StartDate;
    }

    public Date getStartDate() {
        return StartDate;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setCreateBy(String CreateBy) {
        this.CreateBy = CreateBy;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    /**
     * Version is stored as a string rather than a number, so any comparison between versions must
     * be done by the caller.
     */
    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getVersion() {
        return Version;
    }

    @Expose
    @SerializedName("Desctiption")
    private String Desctiption;

    @Expose
    @SerializedName("SortIndex")
    private int SortIndex;

    @Expose
    @SerializedName("CreateDate")
    private Date CreateDate;

    @Expose
    @SerializedName("UpdateBy")
    private String UpdateBy;


    @Expose
    @SerializedName("Path")
    private String Path;

    @Expose
    @SerializedName("Name")
    private String Name;

    /**
     * Stays false when the JSON omits the key, for the same reason SortIndex stays 0.
     */
    @Expose
    @SerializedName("Active")
    private boolean Active;

    @Expose
    @SerializedName("EndDate")
    private Date EndDate;

    @Expose
    @SerializedName("LastUpdate")
    private Date LastUpdate;

    @Expose
    @SerializedName("StartDate")
    private Date StartDate;

    @Expose
    @SerializedName("FullName")
    private String FullName;

    @Expose
    @SerializedName("CreateBy")
    private String CreateBy;

    @Expose
    @SerializedName("Id")
    private String Id;

    @Expose
    @SerializedName("Version")
    private String Version;


}
