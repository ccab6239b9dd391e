/*
 * Dictionary entry for one feedback category: a numeric Value, display Text, DictType, SortOrder
 * and a ShowInApp flag, plus a record ID and audit fields. Fields are package-private and named
 * after the JSON keys, so code in this package can read them without accessors.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

public class FeedbackType {

    /**
     * Value : 5
     * Text : Bump
     * DictType : FeedbackType
     * SortOrder : 0
     * ShowInApp : true
     * ID : 31
     * CreateTime : 2017-10-17 11:06:55
     * UpdateTime : 2017-10-17 11:06:55
     * CreateUser : SYSTEM
     * UpdateUser : SYSTEM
     */

    Integer Value;
    String Text;
    String DictType;
    /**
     * Boxed, so it is null when absent; a sort that compares SortOrder values must handle null.
     */
    Integer SortOrder;
    /**
     * A missing ShowInApp key reads as false.
     */
    boolean ShowInApp;
    /**
     * Separate from Value; in the sample, ID is 31 and Value is 5.
     */
    Integer ID;
    /**
     * Timestamps stay as strings in the server's format; nothing here parses them.
     */
    String CreateTime;
    String UpdateTime;
    String CreateUser;
    String UpdateUser;

    public Integer getValue() {
        return Value;
    }

    public void setValue(Integer value) {
        Value = value;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getDictType() {
        return DictType;
    }

    public void setDictType(String dictType) {
        DictType = dictType;
    }

    public Integer getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        SortOrder = sortOrder;
    }

    public boolean isShowInApp() {
        return ShowInApp;
    }

    public void setShowInApp(boolean showInApp) {
        ShowInApp = showInApp;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }

    public String getUpdateUser() {
        return UpdateUser;
    }

    public void setUpdateUser(String updateUser) {
        UpdateUser = updateUser;
    }
}
