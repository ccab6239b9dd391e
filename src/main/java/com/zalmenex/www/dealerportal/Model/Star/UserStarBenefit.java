/*
 * Holds a user's star level id, the address of their benefit image and the list of benefits.
 * StarLevelID is a nullable Integer, so code comparing it with the ids listed below must check for
 * null first. The list is stored exactly as given.
 */
package com.zalmenex.www.dealerportal.Model.Star;

import java.util.List;

public class UserStarBenefit {
/*
* (1.CV：0-1000 starlevelID=1 2.PLT：0-500 starlevelID=2
* 3.OTR：0-200 starlevelID=3  4.AGR 0-300  starlevelID=4
* 5.HSB：0-100 starlevelID=5
* */
    Integer StarLevelID;

    //我的权益图标的下载地址
    String StarLevelInterestsImage;
    /*
    * 权益列表
    * */
    List<StarBenefit> InterestsList;


    public Integer getStarLevelID() {
        return StarLevelID;
    }

    public void setStarLevelID(Integer starLevelID) {
        StarLevelID = starLevelID;
    }

    public String getStarLevelInterestsImage() {
        return StarLevelInterestsImage;
    }

    public void setStarLevelInterestsImage(String starLevelInterestsImage) {
        StarLevelInterestsImage = starLevelInterestsImage;
    }

    public List<StarBenefit> getInterestsList() {
        return InterestsList;
    }

    public void setInterestsList(List<StarBenefit> interestsList) {
        InterestsList = interestsList;
    }
}
