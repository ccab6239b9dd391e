/*
 * One benefit entry: id, value, text, description, whether the user owns it, a bright and a dark
 * icon string, and an online flag. ID and Value are nullable Integers. The ownership and online
 * flags are plain booleans that default to false.
 */
package com.zalmenex.www.dealerportal.Model.Star;

public class StarBenefit {
    Integer ID;
    Integer Value;
    String Test;
    String depict;
    boolean IsOwnedInterests;   //是否是用户的权益
    String BrightIcon;
    String DarkIcon;
    boolean Online;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getValue() {
        return Value;
    }

    public void setValue(Integer value) {
        Value = value;
    }

    public String getTest() {
        return Test;
    }

    public void setTest(String test) {
        Test = test;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    /**
     * The accessors drop the Is prefix of the field, so JavaBeans-style property lookup sees
     * ownedInterests, not IsOwnedInterests.
     */
    public boolean isOwnedInterests() {
        return IsOwnedInterests;
    }

    public void setOwnedInterests(boolean ownedInterests) {
        IsOwnedInterests = ownedInterests;
    }

    public String getBrightIcon() {
        return BrightIcon;
    }

    public void setBrightIcon(String brightIcon) {
        BrightIcon = brightIcon;
    }

    public String getDarkIcon() {
        return DarkIcon;
    }

    public void setDarkIcon(String darkIcon) {
        DarkIcon = darkIcon;
    }

    public boolean isOnline() {
        return Online;
    }

    public void setOnline(boolean online) {
        Online = online;
    }
}
