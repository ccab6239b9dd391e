/*
 * Serializable result for one scanned code: the tyre it names, whether the code is valid, appeal
 * and reward flags, an error text to show and an operation type.
 */
package com.zalmenex.www.dealerportal.adinnet.bean;

import java.io.Serializable;

/*
 * 经销商门户里面就是DPCode条码扫出来的码
*/
public class ScanCodeBean implements Serializable {


    public String displayErrMsg;
    public String tireName;//轮胎名
    public String spec;//轮胎规格
    public String pattern;//轮胎花纹
    public String tireImgURL;//轮胎图片地址
    public boolean isValid; //是否是有效二维码，true-是，false-否
    public boolean isAppeal;//是否诉求
    public boolean isReward;//是否奖励
    public String noRewardDescribe;//奖励描述
    public String barCode;
    public int operationType;//操作类型
}
