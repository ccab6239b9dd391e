/*
 * One growth-value entry for a day: its date, a numeric category code, the category name, the
 * reward amount and a remark. The same code number means different things for a gain and for a
 * use, as the list shows. Type alone therefore does not identify the category; TypeName or the
 * surrounding context is needed. Type is a nullable Integer.
 */
package com.zalmenex.www.dealerportal.Model.Star;

public class GrowthDayDetail {
    String Day; //日期
    Integer Type;  //分类  Get  Use
    // Get  (1)新用户注册
    // (2)新用户首次登录
    // (3)用户登录
    // (4)用户下单
    // (5) 用户置换胎
    // use  （1）活动兑换
    // （2）订单抵扣
    // （3）胎点兑现
    // （4）积分回收
    String TypeName;   //分类名字
    /**
     * A string, so a value such as "10" must be parsed before entries are summed.
     */
    String RewardNumber; //该项奖励的数量
    String remark;  //备注

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getRewardNumber() {
        return RewardNumber;
    }

    public void setRewardNumber(String rewardNumber) {
        RewardNumber = rewardNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
