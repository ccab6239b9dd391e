/*
 * Holds one account record for the replace-retailer flow as plain string fields, each with a
 * getter and setter: account id and number, name, phone number, and the primary contact's id and
 * name. The setters store their argument unchanged, so null and empty strings pass through, and
 * each getter returns whatever was last set, or null before any set.
 */
package com.zalmenex.www.dealerportal.Model.ReplaceRetailer;

public class ReplaceRetailerOrder {
    String AccountId;
    String AccountNum;
    String Name;
    String PhoneNumber;
    String PrimaryContactId;
    String PrimaryContactName;

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getAccountNum() {
        return AccountNum;
    }

    public void setAccountNum(String accountNum) {
        AccountNum = accountNum;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPrimaryContactId() {
        return PrimaryContactId;
    }

    public void setPrimaryContactId(String primaryContactId) {
        PrimaryContactId = primaryContactId;
    }

    public String getPrimaryContactName() {
        return PrimaryContactName;
    }

    public void setPrimaryContactName(String primaryContactName) {
        PrimaryContactName = primaryContactName;
    }
}
