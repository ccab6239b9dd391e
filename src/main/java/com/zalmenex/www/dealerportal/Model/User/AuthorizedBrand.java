/*
 * Records one authorized brand with its code, type, an Integer ID and create and last-update
 * times.
 */
package com.zalmenex.www.dealerportal.Model.User;

public class AuthorizedBrand {

    String Brand;
    String Code;
    String Type;
    /**
     * Both timestamps are kept as raw strings, so no date parsing or format check happens here;
     * ordering them by time means parsing them where they are used.
     */
    String LastUpdateTime;
    String CreateTime;
    Integer ID;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }


}
