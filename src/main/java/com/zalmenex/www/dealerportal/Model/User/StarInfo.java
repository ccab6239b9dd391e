/*
 * Plain data holder that pairs a StarLevelDetail with display values (function name, icons, font
 * colour, alert text, show type) and two flags, each reached through a getter and setter with no
 * checks or logic.
 */
package com.zalmenex.www.dealerportal.Model.User;

public class StarInfo {

    /**
     * The field has the same name as its type; inside this class the bare name used as an
     * expression means the field.
     */
    StarLevelDetail StarLevelDetail;

    public StarLevelDetail getStarLevelDetail() {
        return StarLevelDetail;
    }

    public void setStarLevelDetail(StarLevelDetail starLevelDetail) {
        StarLevelDetail = starLevelDetail;
    }

    /**
     * Boxed, so it reads null when never set, unlike the two boolean flags, which start as false.
     */
    Integer ShowType;

    public Integer getShowType() {
        return ShowType;
    }

    public void setShowType(Integer showType) {
        ShowType = showType;
    }

    String FuncName;

    public String getFuncName() {
        return FuncName;
    }

    public void setFuncName(String funcName) {
        FuncName = funcName;
    }

    String FuncIcon;

    public String getFuncIcon() {
        return FuncIcon;
    }

    public void setFuncIcon(String funcIcon) {
        FuncIcon = funcIcon;
    }

    String FuncSubIcon;

    public String getFuncSubIcon() {
        return FuncSubIcon;
    }

    public void setFuncSubIcon(String funcSubIcon) {
        FuncSubIcon = funcSubIcon;
    }

    String FontColor;

    public String getFontColor() {
        return FontColor;
    }

    public void setFontColor(String fontColor) {
        FontColor = fontColor;
    }

    String AlertMsg;

    public String getAlertMsg() {
        return AlertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        AlertMsg = alertMsg;
    }

    boolean UserInteraction;

    public boolean isUserInteraction() {
        return UserInteraction;
    }

    public void setUserInteraction(boolean userInteraction) {
        UserInteraction = userInteraction;
    }

    boolean DealerInstead;

    public boolean isDealerInstead() {
        return DealerInstead;
    }

    public void setDealerInstead(boolean dealerInstead) {
        DealerInstead = dealerInstead;
    }
}
