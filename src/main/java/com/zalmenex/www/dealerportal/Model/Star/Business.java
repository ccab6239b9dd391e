/*
 * Holds sales figures for the current month and quarter, plus the gap to the quarter target. Each
 * figure is paired with a separate unit string for display. The counts are ints that default to 0,
 * while the quarter target is a String. That one value must be parsed before it can be compared
 * with QuarterSell or checked against TargetDifference.
 */
package com.zalmenex.www.dealerportal.Model.Star;

public class Business {
    int ThisMonthSell;  //本月经销数字，以条为单位
    String ThisMonthSellUnit;  //本月经销单位，例如：x条
    int QuarterSell; //本季度经销数字，以条为单位
    String QuarterSellUnit;  //本季度单位  例如：x条
    /**
     * Unlike the other figures this is a String, so it may be empty or non-numeric, and arithmetic
     * needs a parse first.
     */
    String QuarterTarget; //本季度目标数字，以条为单位
    String QuarterTargetUnit;  //季度目标单位，例如：xx条
    /**
     * Stored as given; this class does not compute it from QuarterTarget and QuarterSell, so the
     * three values can disagree.
     */
    int TargetDifference;   //目标差距数字
    String TargetDifferenceUnit; //目标差距单位

    public int getThisMonthSell() {
        return ThisMonthSell;
    }

    public void setThisMonthSell(int thisMonthSell) {
        ThisMonthSell = thisMonthSell;
    }

    public int getQuarterSell() {
        return QuarterSell;
    }

    public void setQuarterSell(int quarterSell) {
        QuarterSell = quarterSell;
    }

    public int getTargetDifference() {
        return TargetDifference;
    }

    public void setTargetDifference(int targetDifference) {
        TargetDifference = targetDifference;
    }

    public String getThisMonthSellUnit() {
        return ThisMonthSellUnit;
    }

    public void setThisMonthSellUnit(String thisMonthSellUnit) {
        ThisMonthSellUnit = thisMonthSellUnit;
    }

    public String getQuarterSellUnit() {
        return QuarterSellUnit;
    }

    public void setQuarterSellUnit(String quarterSellUnit) {
        QuarterSellUnit = quarterSellUnit;
    }

    public String getQuarterTarget() {
        return QuarterTarget;
    }

    public void setQuarterTarget(String quarterTarget) {
        QuarterTarget = quarterTarget;
    }

    public String getQuarterTargetUnit() {
        return QuarterTargetUnit;
    }

    public void setQuarterTargetUnit(String quarterTargetUnit) {
        QuarterTargetUnit = quarterTargetUnit;
    }

    public String getTargetDifferenceUnit() {
        return TargetDifferenceUnit;
    }

    public void setTargetDifferenceUnit(String targetDifferenceUnit) {
        TargetDifferenceUnit = targetDifferenceUnit;
    }
}
