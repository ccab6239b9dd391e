/*
 * Dealer record that also serves as a bank-account entry. One type holds dealer identity, bank
 * account details and a BankInfos list of further Dealer objects, so one instance can nest others
 * as its bank entries. IsDefault and IsValidate are Strings, not booleans, so whoever reads them
 * decides what counts as true. isSelectedDealer is a separate local selection flag that starts
 * false.
 */
package com.zalmenex.www.dealerportal.Model.BankTransfer;

import java.util.ArrayList;

public class Dealer {
    String CRMId;
    String Name;
    String ExternalCustId;
    /**
     * Held as Strings, so any true/false meaning is left to the code that reads them.
     */
    String IsDefault;
    String IsValidate;
    String BankAccount;
    String BankName;
    String BankCreatedName;
    String BankId;
    /**
     * Self-referencing list, null until set. getBankInfos returns this same list instance rather
     * than a copy, so a caller's changes show through here.
     */
    ArrayList<Dealer> BankInfos;
    String Template;
    /**
     * Starts false. isSelectedDealer and setSelectedDealer read and write it.
     */
    boolean isSelectedDealer=false;

    public boolean isSelectedDealer() {
        return isSelectedDealer;
    }

    public void setSelectedDealer(boolean selectedDealer) {
        isSelectedDealer = selectedDealer;
    }

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
    }

    public ArrayList<Dealer> getBankInfos() {
        return BankInfos;
    }

    public void setBankInfos(ArrayList<Dealer> bankInfos) {
        BankInfos = bankInfos;
    }

    public String getCRMId() {
        return CRMId;
    }

    public void setCRMId(String CRMId) {
        this.CRMId = CRMId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getExternalCustId() {
        return ExternalCustId;
    }

    public void setExternalCustId(String externalCustId) {
        ExternalCustId = externalCustId;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }

    public String getIsValidate() {
        return IsValidate;
    }

    public void setIsValidate(String isValidate) {
        IsValidate = isValidate;
    }

    public String getBankAccount() {
        return BankAccount;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankCreatedName() {
        return BankCreatedName;
    }

    public void setBankCreatedName(String bankCreatedName) {
        BankCreatedName = bankCreatedName;
    }

    public String getBankId() {
        return BankId;
    }

    public void setBankId(String bankId) {
        BankId = bankId;
    }
}
