/*
 * Plain mutable holder for one star-level record, with no logic of its own. Every field is a boxed
 * Integer or a String with a matching getter and setter, and none of them checks, defaults or
 * derives a value, so an unset field reads as null. The fields are package-private, so classes in
 * the same package can also read and write them directly.
 */
package com.zalmenex.www.dealerportal.Model.User;

public class StarLevelModel {

    Integer StarLevelValue;
    String StarLevelText;
    Integer Stars;
    String StarLevelTex;
    String Marketing;
    Integer GrowthLine;
    Integer ValidMonth;
    Integer ID;

    /**
     * Each getter returns the stored reference as is, so unboxing an unset Integer into an int
     * throws a NullPointerException.
     */
    public Integer getStarLevelValue() {
        return StarLevelValue;
    }

    public void setStarLevelValue(Integer starLevelValue) {
        StarLevelValue = starLevelValue;
    }

    public String getStarLevelText() {
        return StarLevelText;
    }

    public void setStarLevelText(String starLevelText) {
        StarLevelText = starLevelText;
    }

    public Integer getStars() {
        return Stars;
    }

    public void setStars(Integer stars) {
        Stars = stars;
    }

    public String getStarLevelTex() {
        return StarLevelTex;
    }

    public void setStarLevelTex(String starLevelTex) {
        StarLevelTex = starLevelTex;
    }

    public String getMarketing() {
        return Marketing;
    }

    public void setMarketing(String marketing) {
        Marketing = marketing;
    }

    public Integer getGrowthLine() {
        return GrowthLine;
    }

    public void setGrowthLine(Integer growthLine) {
        GrowthLine = growthLine;
    }

    public Integer getValidMonth() {
        return ValidMonth;
    }

    public void setValidMonth(Integer validMonth) {
        ValidMonth = validMonth;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }
}
