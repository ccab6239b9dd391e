/*
 * Groups personal-center function items in Funcs under a name, a sort number, a type and a header
 * flag.
 */
package com.zalmenex.www.dealerportal.Model.User;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CenterGroupModel {

    /*   "GroupName": "我的订单",
        "GroupSortNO": 1,
        "GroupType": 1,
        "ShowHeader": false,*/

    //行数还是方式的个人中心 1：方式 2：行数

    Integer GroupType;


    /**
     * Gson maps this field to the JSON key GroupSortNO, whose casing differs from the Java name
     * GroupSortNo used by the accessors.
     */
    @SerializedName("GroupSortNO")
    Integer GroupSortNo;
    String GroupName;
    /**
     * Primitive, so an unset value reads as false.
     */
    boolean ShowHeader;

    List<CenterFuncModel> Funcs;

    public Integer getGroupType() {
        return GroupType;
    }

    public void setGroupType(Integer groupType) {
        GroupType = groupType;
    }

    public Integer getGroupSortNo() {
        return GroupSortNo;
    }

    public void setGroupSortNo(Integer groupSortNo) {
        GroupSortNo = groupSortNo;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public boolean isShowHeader() {
        return ShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        ShowHeader = showHeader;
    }

    public List<CenterFuncModel> getFuncs() {
        return Funcs;
    }

    public void setFuncs(List<CenterFuncModel> funcs) {
        Funcs = funcs;
    }


}
