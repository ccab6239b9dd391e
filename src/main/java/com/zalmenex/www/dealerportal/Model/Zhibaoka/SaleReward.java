/*
 * One reward line holding a name, a value and an image URL, as found in WarrantCard's
 * SaleRewardLines.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

public class SaleReward {

    /**
     * DisplayLineName : 北京青年后退
     * DisplayLineValue : 100
     * ImgUrl:被动反向
     */


    String DisplayLineName;
    /**
     * A string even when it holds a number, so arithmetic needs parsing first.
     */
    String DisplayLineValue;
    /**
     * Missing from WarrantCard's sample line, so it can decode as null.
     */
    String ImgUrl;

    public String getDisplayLineName() {
        return DisplayLineName;
    }

    public void setDisplayLineName(String displayLineName) {
        DisplayLineName = displayLineName;
    }

    public String getDisplayLineValue() {
        return DisplayLineValue;
    }

    public void setDisplayLineValue(String displayLineValue) {
        DisplayLineValue = displayLineValue;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }
}
