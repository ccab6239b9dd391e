/*
 * Data holder for star-level figures: level id, value and text, an effective date range, growth
 * and sales numbers, reward money and a list of StarLevelModel entries. Each is exposed by a
 * getter and setter pair with no validation or derived values.
 */
package com.zalmenex.www.dealerportal.Model.User;

import java.util.List;

public class StarLevelDetail {
    /**
     * Every numeric field is a boxed Integer, so an unset value reads as null, and unboxing it
     * into an int would throw.
     */
    Integer StarLevelID;

    public Integer getStarLevelID() {
        return StarLevelID;
    }

    public void setStarLevelID(Integer starLevelID) {
        StarLevelID = starLevelID;
    }

    String StarLevelValue;

    public String getStarLevelValue() {
        return StarLevelValue;
    }

    public void setStarLevelValue(String starLevelValue) {
        StarLevelValue = starLevelValue;
    }

    String StarLevelTex;

    public String getStarLevelTex() {
        return StarLevelTex;
    }

    public void setStarLevelTex(String starLevelTex) {
        StarLevelTex = starLevelTex;
    }

    /**
     * Dates are kept as the strings given; nothing here parses them or checks that the end date
     * follows the begin date.
     */
    String EffectiveBeginDate;

    public String getEffectiveBeginDate() {
        return EffectiveBeginDate;
    }

    public void setEffectiveBeginDate(String effectiveBeginDate) {
        EffectiveBeginDate = effectiveBeginDate;
    }

    String EffectiveEndDate;

    public String getEffectiveEndDate() {
        return EffectiveEndDate;
    }

    public void setEffectiveEndDate(String effectiveEndDate) {
        EffectiveEndDate = effectiveEndDate;
    }

    /**
     * LastGrowthValue and UpGrowthValue are stored independently, and no difference or progress is
     * computed from them here.
     */
    Integer LastGrowthValue;

    public Integer getLastGrowthValue() {
        return LastGrowthValue;
    }

    public void setLastGrowthValue(Integer lastGrowthValue) {
        LastGrowthValue = lastGrowthValue;
    }

    Integer UpGrowthValue;

    public Integer getUpGrowthValue() {
        return UpGrowthValue;
    }

    public void setUpGrowthValue(Integer upGrowthValue) {
        UpGrowthValue = upGrowthValue;
    }

    Integer TotalRewardMoney;

    public Integer getTotalRewardMoney() {
        return TotalRewardMoney;
    }

    public void setTotalRewardMoney(Integer totalRewardMoney) {
        TotalRewardMoney = totalRewardMoney;
    }

    /**
     * The list is stored and returned as the same reference without copying, so changes a caller
     * makes are seen through this object.
     */
    List<StarLevelModel> StarLevelModelLists;

    public List<StarLevelModel> getStarLevelModelLists() {
        return StarLevelModelLists;
    }

    public void setStarLevelModelLists(List<StarLevelModel> starLevelModelLists) {
        StarLevelModelLists = starLevelModelLists;
    }

    Integer ThisMonthSell;
    public  Integer getThisMonthSell() {
        return ThisMonthSell;
    }

    public void setThisMonthSell(Integer thisMonthSell) {
        ThisMonthSell = thisMonthSell;
    }

    Integer QuarterSell;
    public  Integer getQuarterSell() {
        return QuarterSell;
    }

    public void setQuarterSell(Integer quarterSell) {
        QuarterSell = quarterSell;
    }

    Integer QuarterTarget;
    public  Integer getQuarterTarget() {
        return QuarterTarget;
    }

    public void setQuarterTarget(Integer quarterTarget) {
        QuarterTarget = quarterTarget;
    }

    /**
     * Stored as given, not computed here from QuarterTarget and QuarterSell.
     */
    Integer TargetDifference;
    public  Integer getTargetDifference() {
        return TargetDifference;
    }

    public void setTargetDifference(Integer targetDifference) {
        TargetDifference = targetDifference;
    }


}
