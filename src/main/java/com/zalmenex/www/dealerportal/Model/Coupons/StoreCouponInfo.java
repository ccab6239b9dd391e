/*
 * Holds two int counts, for coupons and for prizes; both are package-private and read 0 until
 * their setters run.
 */
package com.zalmenex.www.dealerportal.Model.Coupons;

public class StoreCouponInfo
{
    int CouponCount;
    int PrizeCount;

    public int getPrizeCount()
    {
        return PrizeCount;
    }

    public void setPrizeCount(int prizeCount)
    {
        PrizeCount = prizeCount;
    }

    public int getCouponCount()
    {
        return CouponCount;
    }

    public void setCouponCount(int couponCount)
    {
        CouponCount = couponCount;
    }
}
