/*
 * Bundles the growth-value page data: daily history rows, last month's value, the exchange amount
 * text and link, a flag saying whether exchange is allowed, and the page's title lines. Nothing
 * here derives one field from another; each is stored as set.
 */
package com.zalmenex.www.dealerportal.Model.Star;

import java.util.ArrayList;

public class GrowthData {

    ArrayList<GrowthDay> MonthDetailHistorys;
    /**
     * Integer rather than int, so unboxing it while it is null throws a NullPointerException.
     */
    Integer LastGrowthValue;  //上个月成长值
    String UseRewardMoneyText; //兑换金额
    String UseRewardLink;//使用点击跳转连接
    /**
     * Defaults to false, so an unset value means exchange is not allowed.
     */
    boolean CanUseReward; //true false 确定是否可以兑换  ，  true可以兑换跳转，false 不可以兑换
    /**
     * Each entry's text splits on '|' into cells in RewardRuleLine, which gives the rows-of-cells
     * shape.
     */
    ArrayList<RewardRuleLine> StarLevelPageTitleTexts;  //二维信息数组

    public Integer getLastGrowthValue() {
        return LastGrowthValue;
    }

    public void setLastGrowthValue(Integer lastGrowthValue) {
        LastGrowthValue = lastGrowthValue;
    }

    public ArrayList<GrowthDay> getMonthDetailHistorys() {
        return MonthDetailHistorys;
    }

    public void setMonthDetailHistorys(ArrayList<GrowthDay> monthDetailHistorys) {
        MonthDetailHistorys = monthDetailHistorys;
    }

    public String getUseRewardMoneyText() {
        return UseRewardMoneyText;
    }

    public void setUseRewardMoneyText(String useRewardMoneyText) {
        UseRewardMoneyText = useRewardMoneyText;
    }

    public String getUseRewardLink() {
        return UseRewardLink;
    }

    public void setUseRewardLink(String useRewardLink) {
        UseRewardLink = useRewardLink;
    }

    public boolean isCanUseReward() {
        return CanUseReward;
    }

    public void setCanUseReward(boolean canUseReward) {
        CanUseReward = canUseReward;
    }

    public ArrayList<RewardRuleLine> getStarLevelPageTitleTexts() {
        return StarLevelPageTitleTexts;
    }

    public void setStarLevelPageTitleTexts(ArrayList<RewardRuleLine> starLevelPageTitleTexts) {
        StarLevelPageTitleTexts = starLevelPageTitleTexts;
    }
}
