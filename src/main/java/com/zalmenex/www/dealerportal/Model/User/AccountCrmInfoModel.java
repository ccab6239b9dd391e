/*
 * Carries an account's code and id alongside the K1Code/K1CodeID and K2MasterCode/K2MasterId
 * pairs, each held as a String and exposed through getters and setters.
 */
package com.zalmenex.www.dealerportal.Model.User;

public class AccountCrmInfoModel {

    String  K1Code;

    /**
     * The suffix is spelled ID here but Id in the other id fields, so the accessor names differ:
     * getK1CodeID versus getAccountId and getK2MasterId.
     */
    String  K1CodeID;

    String  AccountCode;
    String  AccountId ;
    String  K2MasterCode;
    String  K2MasterId;

    public String getK1Code() {
        return K1Code;
    }

    public void setK1Code(String k1Code) {
        K1Code = k1Code;
    }

    public String getK1CodeID() {
        return K1CodeID;
    }

    public void setK1CodeID(String k1CodeID) {
        K1CodeID = k1CodeID;
    }

    public String getAccountCode() {
        return AccountCode;
    }

    public void setAccountCode(String accountCode) {
        AccountCode = accountCode;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getK2MasterCode() {
        return K2MasterCode;
    }

    public void setK2MasterCode(String k2MasterCode) {
        K2MasterCode = k2MasterCode;
    }

    public String getK2MasterId() {
        return K2MasterId;
    }

    public void setK2MasterId(String k2MasterId) {
        K2MasterId = k2MasterId;
    }




}
