package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import java.util.List;

/**
 * Registration screen text from the server; Remark and AlertText carry multi-line text shown as
 * sent.
 */
public class WarrantCard {


    /**
     * Title : 登录维保卡
     * SaleRewardLines : [{"DisplayLineName":"北京青年后退","DisplayLineValue":"100"}]
     * Remark : 购买韩泰、 Titan、 Fullrun 品牌的乘用车轮胎后，购买者可以享受终身返点 100 元；
     APLUS 品牌的乘用车轮胎后，购买者可以享受终身返点 50 元；
     购买 Giti、 prideway、 powerK、 王牌品牌全系轮胎/乘用车轮胎后，购买者可以得到 20 点积分；
     购买 Giti、 prideway、 powerK、 王牌品牌全系 16 寸以上乘用车轮胎后，购买者可以得到 50 点积分；
     购买 Giti 品牌全系卡客轮胎后，购买者可以得到 100 点积分
     * AlertText : 说明：终身返点指购买现金返点的轮胎，并登记事后，对应的返点金额会每年进入您注册的 APP
     账号下，可以用来在“积分大卖场”进行兑换；
     积分说明即指您在买购买 Giti、 prideway、 powerK、 王牌品牌产品，登记积分信息后，积分会被记录在您
     的 APP 账号中；
     上述的积分可以在积分大卖场进行兑换；
     兑换规则会以积分大卖场的信息为准
     */

    String Title;
    String AlertText;
    String Remark;
    /**
     * Null when the key is absent; callers should check before looping.
     */
    List<SaleReward> SaleRewardLines;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }


    public String getAlertText() {
        return AlertText;
    }

    public void setAlertText(String alertText) {
        AlertText = alertText;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }


    public List<SaleReward> getSaleRewardLines() {
        return SaleRewardLines;
    }

    public void setSaleRewardLines(List<SaleReward> saleRewardLines) {
        SaleRewardLines = saleRewardLines;
    }
}
