/*
 * Groups the star page data: the user's level detail, the benefit icon with its size, the benefit
 * list, the level rules and an activity link. Each part is set on its own and stays null until
 * set. The field StarInfo has the same name as the class, and getStarInfo returns that inner
 * StarLevelDetail, not this object.
 */
package com.zalmenex.www.dealerportal.Model.Star;

import com.zalmenex.www.dealerportal.Model.User.StarLevelDetail;
import com.zalmenex.www.dealerportal.Model.User.StarLevelModel;

import java.util.ArrayList;

public class StarInfo {

    StarLevelDetail StarInfo;  //my Growth model

    //我的权益图标的下载地址和尺寸
    BenefitIcon BenefitIcon;
    /*
    * 权益列表
    * */
    ArrayList<StarBenefit> InterestsesList;

    /**
     * Rules are held as StarLevelModel entries; their contents are defined in that class.
     */
    ArrayList<StarLevelModel> StarLevelRule;


    public ArrayList<StarLevelModel> getStarLevelRule() {
        return StarLevelRule;
    }

    public void setStarLevelRule(ArrayList<StarLevelModel> starLevelRule) {
        StarLevelRule = starLevelRule;
    }


    //活动链接
    String activityUrl;

    public BenefitIcon getBenefitIcon() {
        return BenefitIcon;
    }

    public void setBenefitIcon(BenefitIcon benefitIcon) {
        BenefitIcon = benefitIcon;
    }

    public StarLevelDetail getStarInfo() {
        return StarInfo;
    }

    public void setStarInfo(StarLevelDetail starInfo) {
        StarInfo = starInfo;
    }

    public ArrayList<StarBenefit> getInterestsesList() {
        return InterestsesList;
    }

    public void setInterestsesList(ArrayList<StarBenefit> interestsesList) {
        InterestsesList = interestsesList;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
