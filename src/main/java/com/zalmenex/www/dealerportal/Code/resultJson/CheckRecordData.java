/*
 * Serializable pair of a coupon number and a creation date, both kept as Strings and null until
 * set.
 */
package com.zalmenex.www.dealerportal.Code.resultJson;

import java.io.Serializable;

public class CheckRecordData implements Serializable{
    private String CouponNumber;
    private String CreateDate;

    public String getCouponNumber() {
        return CouponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        CouponNumber = couponNumber;
    }

    /**
     * The date is plain text; no parsing or format check happens here.
     */
    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
}
