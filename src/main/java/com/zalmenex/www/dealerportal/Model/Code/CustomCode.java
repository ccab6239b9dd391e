/*
 * Groups an account's code and id values with their related master codes in one holder; every
 * field is a String and is stored as given.
 */
package com.zalmenex.www.dealerportal.Model.Code;

public class CustomCode
{
    /**
     * These fields have no access modifier, so classes in the same package can read and write them
     * directly without going through the accessors below. Every field starts null.
     */
    String K1Code;
    String AccountCode;
    String AccountId;
    String K2MasterCode;
    String K1PCRMasterCode;
    String K1TBRMasterCode;
    /**
     * K1CodeID and K2MasterId are kept separately from K1Code and K2MasterCode, so setting one
     * does not update the other.
     */
    String K1CodeID;
    String K2MasterId;

    public String getK1CodeID()
    {
        return K1CodeID;
    }

    public void setK1CodeID(String k1CodeID)
    {
        K1CodeID = k1CodeID;
    }

    public String getK2MasterId()
    {
        return K2MasterId;
    }

    public void setK2MasterId(String k2MasterId)
    {
        K2MasterId = k2MasterId;
    }

    public String getAccountCode()
    {
        return AccountCode;
    }

    public void setAccountCode(String accountCode)
    {
        AccountCode = accountCode;
    }

    public String getAccountId()
    {
        return AccountId;
    }

    public void setAccountId(String accountId)
    {
        AccountId = accountId;
    }

    public String getK1Code()
    {
        return K1Code;
    }

    public void setK1Code(String k1Code)
    {
        K1Code = k1Code;
    }

    public String getK1PCRMasterCode()
    {
        return K1PCRMasterCode;
    }

    public void setK1PCRMasterCode(String k1PCRMasterCode)
    {
        K1PCRMasterCode = k1PCRMasterCode;
    }

    public String getK1TBRMasterCode()
    {
        return K1TBRMasterCode;
    }

    public void setK1TBRMasterCode(String k1TBRMasterCode)
    {
        K1TBRMasterCode = k1TBRMasterCode;
    }

    public String getK2MasterCode()
    {
        return K2MasterCode;
    }

    public void setK2MasterCode(String k2MasterCode)
    {
        K2MasterCode = k2MasterCode;
    }
}
