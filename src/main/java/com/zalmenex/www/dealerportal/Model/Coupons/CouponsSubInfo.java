/*
 * Holds one coupon sub-entry as five package-private String fields with plain accessors, all
 * starting null. Amount stays text, so a caller must parse it; unlike CouponsInfo, this class has
 * no helper such as getMoneyCount.
 */
package com.zalmenex.www.dealerportal.Model.Coupons;

public class CouponsSubInfo
{
    String Code;
    String Type;
    String Name;
    String Amount;
    String SubActivityId;

    public String getCode()
    {
        return Code;
    }

    public void setCode(String code)
    {
        Code = code;
    }

    public String getType()
    {
        return Type;
    }

    public void setType(String type)
    {
        Type = type;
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
}
