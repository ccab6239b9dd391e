/*
 * Holds one coupon record as String fields plus four boolean flags, and derives a whole-number
 * amount from the Money text in getMoneyCount. Every other accessor stores or returns its field
 * unchanged, so numeric, date and status values stay text until a caller parses them. The fields
 * are package-private, so code in the same package can bypass the accessors.
 */
package com.zalmenex.www.dealerportal.Model.Coupons;

import com.zalmenex.www.dealerportal.Utils.CommonUtils;

public class CouponsInfo
{
    /**
     * ValidateTerm, VaildTerm, VaildTermBegin and ValiddateTermBegin are separate fields with
     * separate accessors; writing one leaves the others unchanged.
     */
    String Code;
    String Name;
    String PrizeCode;
    String PrizeDesp;
    String PrizeName;
    String PrizeTime;
    String PrizeType;
    String Status;
    String ValidateTerm;
    String K2Code;
    String K2Name;
    String CouponId;
    String Money;
    String OrderStatus;
    String DisplayName;
    String DiscountMoney;
    String VaildTerm;
    String VaildTermBegin;
    String SubActivityId;
    String UseRange;
    String ValiddateTermBegin;

    /**
     * StartTime, EndTime and Amount are kept as raw strings; no method here parses them.
     */
    String StartTime;
    String EndTime;
    String Amount;
    String StatusEnum;
    String couponsActivityType;

    /**
     * These flags default to false, and isSelectedCoupons is set to false explicitly, which is the
     * same value. Their setters drop the is prefix, for example setSelectedCoupons, which follows
     * bean naming for booleans.
     */
    boolean isNonuseCell;
    boolean isLineCell;
    boolean isSelectedCoupons = false;
    boolean unflod;

    public String getStartTime()
    {
        return StartTime;
    }

    public void setStartTime(String startTime)
    {
        StartTime = startTime;
    }

    public String getEndTime()
    {
        return EndTime;
    }

    public void setEndTime(String endTime)
    {
        EndTime = endTime;
    }

    public String getStatusEnum()
    {
        return StatusEnum;
    }

    public void setStatusEnum(String statusEnum)
    {
        StatusEnum = statusEnum;
    }

    public String getVaildTerm()
    {
        return VaildTerm;
    }

    public void setVaildTerm(String vaildTerm)
    {
        VaildTerm = vaildTerm;
    }

    public String getVaildTermBegin()
    {
        return VaildTermBegin;
    }

    public void setVaildTermBegin(String vaildTermBegin)
    {
        VaildTermBegin = vaildTermBegin;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public String getAmount()
    {
        return Amount;
    }

    public void setAmount(String amount)
    {
        Amount = amount;
    }

    public String getSubActivityId()
    {
        return SubActivityId;
    }

    public void setSubActivityId(String subActivityId)
    {
        SubActivityId = subActivityId;
    }

    public String getValiddateTermBegin()
    {
        return ValiddateTermBegin;
    }

    /**
     * The parameter is named validateTermBegin but is stored in ValiddateTermBegin, not in
     * ValidateTerm or VaildTermBegin.
     */
    public void setValiddateTermBegin(String validateTermBegin)
    {
        ValiddateTermBegin = validateTermBegin;
    }

    public String getUseRange()
    {
        return UseRange;
    }

    public void setUseRange(String useRange)
    {
        UseRange = useRange;
    }

    public String getDiscountMoney()
    {
        return DiscountMoney;
    }

    public void setDiscountMoney(String discountMoney)
    {
        DiscountMoney = discountMoney;
    }

    public boolean isSelectedCoupons()
    {
        return isSelectedCoupons;
    }

    public void setSelectedCoupons(boolean selectedCoupons)
    {
        isSelectedCoupons = selectedCoupons;
    }

    public String getCode()
    {
        return Code;
    }

    public void setCode(String code)
    {
        Code = code;
    }

    public String getCouponId()
    {
        return CouponId;
    }

    public void setCouponId(String couponId)
    {
        CouponId = couponId;
    }

    public String getK2Code()
    {
        return K2Code;
    }

    public void setK2Code(String k2Code)
    {
        K2Code = k2Code;
    }

    public String getK2Name()
    {
        return K2Name;
    }

    public void setK2Name(String k2Name)
    {
        K2Name = k2Name;
    }

    public String getMoney()
    {
        return Money;
    }

    /**
     * Converts the Money text to an int and returns 0 instead of failing. The helper check and the
     * catch below between them cover missing or unparsable text.
     */
    public int getMoneyCount()
    {
        // Returns 0 whenever CommonUtils.isNUll accepts Money, before any parsing is tried.
        if (CommonUtils.isNUll(Money))
        {
            return 0;
        }
        int count = 0;
        try
        {
            // Parsing as a double first lets decimal text through, and the cast then truncates
            // toward zero: "12.9" gives 12 and "-3.7" gives -3. Out-of-range values saturate, so
            // "1e10" gives 2147483647, and "NaN" gives 0.
            count = (int) Double.parseDouble(Money);
        } catch (Exception ex)
        {
            // Any exception from parsing ends here with 0, such as NumberFormatException for "abc"
            // or NullPointerException for a null Money. Callers therefore cannot tell a failed
            // parse from a real zero amount.
            return 0;
        }
        return count;
    }

    public void setMoney(String money)
    {
        Money = money;
    }

    public String getPrizeCode()
    {
        return PrizeCode;
    }

    public void setPrizeCode(String prizeCode)
    {
        PrizeCode = prizeCode;
    }

    public String getPrizeDesp()
    {
        return PrizeDesp;
    }

    public void setPrizeDesp(String prizeDesp)
    {
        PrizeDesp = prizeDesp;
    }

    public String getPrizeName()
    {
        return PrizeName;
    }

    public void setPrizeName(String prizeName)
    {
        PrizeName = prizeName;
    }

    public String getPrizeTime()
    {
        return PrizeTime;
    }

    public void setPrizeTime(String prizeTime)
    {
        PrizeTime = prizeTime;
    }

    public String getPrizeType()
    {
        return PrizeType;
    }

    public void setPrizeType(String prizeType)
    {
        PrizeType = prizeType;
    }

    public String getStatus()
    {
        return Status;
    }

    public void setStatus(String status)
    {
        Status = status;
    }

    public String getValidateTerm()
    {
        return ValidateTerm;
    }

    public void setValidateTerm(String validateTerm)
    {
        ValidateTerm = validateTerm;
    }

    public String getOrderStatus()
    {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus)
    {
        OrderStatus = orderStatus;
    }

    public String getDisplayName()
    {
        return DisplayName;
    }

    public void setDisplayName(String displayName)
    {
        DisplayName = displayName;
    }

    /**
     * Returns the unflod flag, which stays false until setUnflod(true) is called; nothing else in
     * this class changes it.
     */
    public boolean isUnflod()
    {
        return unflod;
    }

    public void setUnflod(boolean unflod)
    {
        this.unflod = unflod;
    }

    public String getCouponsActivityType()
    {
        return couponsActivityType;
    }

    public void setCouponsActivityType(String couponsActivityType)
    {
        this.couponsActivityType = couponsActivityType;
    }

    public boolean isNonuseCell()
    {
        return isNonuseCell;
    }

    public void setNonuseCell(boolean nonuseCell)
    {
        isNonuseCell = nonuseCell;
    }

    public boolean isLineCell()
    {
        return isLineCell;
    }

    public void setLineCell(boolean lineCell)
    {
        isLineCell = lineCell;
    }
}
