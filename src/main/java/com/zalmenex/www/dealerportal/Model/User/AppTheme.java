/*
 * Holds an app theme: name, key and three colour strings, a personal-center style number with its
 * PersonalCenterSetting, and two AppFunction lists for the middle and bottom of the personal
 * center. The isGiti check compares the key with the literal GITI, the key shown in the sample
 * inside the class.
 */
package com.zalmenex.www.dealerportal.Model.User;

import java.util.List;

public class AppTheme {

    /*  "ThemeName": "固特",
        "ThemeKey": "GITI",
        "ThemeColor": "red",
        "SubColor": "red",
        "FontColor": "blue",
        "PersonalCenterType":3,*/

    String ThemeName;
    String ThemeKey;
    String ThemeColor;
    String SubColor;
    String FontColor;
    //个人中心风格 1：古迪风格 2：横向风格 3：讯息风格
    Integer PersonalCenterType;
    /**
     * Nested settings with the groups and star info; null until set, and getPersonalSetting
     * returns the stored object itself.
     */
    PersonalCenterSetting PersonalSetting;


    /**
     * Both function lists are null until set.
     */
    List<AppFunction> PersonalMidFuncs;
    List<AppFunction> PersonalBottomFuncs;

    public PersonalCenterSetting getPersonalSetting() {
        return PersonalSetting;
    }

    public void setPersonalSetting(PersonalCenterSetting personalSetting) {
        PersonalSetting = personalSetting;
    }

    public Integer getPersonalCenterType() {
        return PersonalCenterType;
    }

    public void setPersonalCenterType(Integer personalCenterType) {
        PersonalCenterType = personalCenterType;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public void setThemeName(String themeName) {
        ThemeName = themeName;
    }

    public String getThemeKey() {
        return ThemeKey;
    }

    /**
     * Calling equals on the literal makes this null-safe: a null key gives false instead of
     * throwing, and the match is case-sensitive, so giti also gives false.
     */
    public boolean isGiti(){
        return "GITI".equals(getThemeKey());
    }

    public void setThemeKey(String themeKey) {
        ThemeKey = themeKey;
    }

    public String getSubColor() {
        return SubColor;
    }

    public String getThemeColor() {
        return ThemeColor;
    }

    public void setThemeColor(String themeColor) {
        ThemeColor = themeColor;
    }

    public String getFontColor() {
        return FontColor;
    }

    public void setFontColor(String fontColor) {
        FontColor = fontColor;
    }

    public void setSubColor(String subColor) {
        SubColor = subColor;
    }

    public List<AppFunction> getPersonalMidFuncs() {
        return PersonalMidFuncs;
    }

    public void setPersonalMidFuncs(List<AppFunction> personalMidFuncs) {
        PersonalMidFuncs = personalMidFuncs;
    }

    public List<AppFunction> getPersonalBottomFuncs() {
        return PersonalBottomFuncs;
    }

    public void setPersonalBottomFuncs(List<AppFunction> personalBottomFuncs) {
        PersonalBottomFuncs = personalBottomFuncs;
    }


}
