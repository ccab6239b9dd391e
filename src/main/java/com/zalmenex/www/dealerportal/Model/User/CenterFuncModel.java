/*
 * Describes one personal-center function item: number, name, main and sub icons, a figure address
 * that the field note says is used when there is no icon, a short description, a subtitle, three
 * flags and an optional display count. Per the field notes, the flags mark items needing customer
 * confirmation in the swipe menu, items a dealer may edit on the user's behalf, and owned
 * interests, while AlertMsg holds popup text.
 */
package com.zalmenex.www.dealerportal.Model.User;

public class CenterFuncModel {
    /**"FuncNO": 5,
     "FuncName": "积分查看",
     "FuncIcon": "Data/Image/User/PersonalCenter/point.png",
     "FuncSubIcon": null,
     "UserInteraction": false,
     "DealerInstead": false,
     "AlertMsg": "userinfo",
     "IsOwnedInterests": false,
     "Value": null*/

    Integer FuncNO;
    String FuncName;
    String FuncIcon;
    String FuncSubIcon;
    //没有图标以Figure里的地址为准
    String figure;
    //简述
    String depict;
    String FuncSubTitle;
    /**
     * The three flags are primitives, so an unset value reads as false rather than null, unlike
     * the boxed FuncNO and Value.
     */
    boolean UserInteraction;//左滑菜单功能需要客户确认
    boolean DealerInstead;//代理编辑
    String AlertMsg;//弹窗信息
    boolean IsOwnedInterests;//个人中心的拥有权益
    //用来显示的数值如：待支付、待发货等
    Integer Value;


    public Integer getFuncNO() {
        return FuncNO;
    }

    public void setFuncNO(Integer funcNO) {
        FuncNO = funcNO;
    }

    public String getFuncName() {
        return FuncName;
    }

    public void setFuncName(String funcName) {
        FuncName = funcName;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public String getFuncSubTitle() {
        return FuncSubTitle;
    }

    public void setFuncSubTitle(String funcSubTitle) {
        FuncSubTitle = funcSubTitle;
    }

    public String getFuncIcon() {
        return FuncIcon;
    }

    public void setFuncIcon(String funcIcon) {
        FuncIcon = funcIcon;
    }

    public String getFuncSubIcon() {
        return FuncSubIcon;
    }

    public void setFuncSubIcon(String funcSubIcon) {
        FuncSubIcon = funcSubIcon;
    }

    public boolean isUserInteraction() {
        return UserInteraction;
    }

    public void setUserInteraction(boolean userInteraction) {
        UserInteraction = userInteraction;
    }

    public boolean isDealerInstead() {
        return DealerInstead;
    }

    public void setDealerInstead(boolean dealerInstead) {
        DealerInstead = dealerInstead;
    }

    public String getAlertMsg() {
        return AlertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        AlertMsg = alertMsg;
    }

    /**
     * The accessors drop the Is prefix of the field, so the pair is isOwnedInterests and
     * setOwnedInterests.
     */
    public boolean isOwnedInterests() {
        return IsOwnedInterests;
    }

    public void setOwnedInterests(boolean ownedInterests) {
        IsOwnedInterests = ownedInterests;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    /**
     * Null when no count is set, so check it before unboxing.
     */
    public Integer getValue() {
        return Value;
    }

    public void setValue(Integer value) {
        Value = value;
    }


}
