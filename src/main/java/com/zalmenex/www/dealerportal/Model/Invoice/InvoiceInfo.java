/*
 * Holds invoice details: how the invoice is received (type, recipient name, phone, address and
 * content) and the company's registration and bank details. Each getter replaces a null field with
 * a default and stores that default back, so the field is never null after its first read. Setting
 * null again brings the default back on the next read.
 */
package com.zalmenex.www.dealerportal.Model.Invoice;

public class InvoiceInfo {
    String InvoicedType;
    String InvoicedReceiveName;
    String InvoicedReceivePhone;
    String InvoicedReceiveAddress;
    String InvoicedContent;

    String CompanyName;
    String RegistrationNumber;
    String RegisteredAddress;
    String RegisteredPhone;
    String BankName;
    String BankAccount;
    /**
     * Fresh objects have all fields null, and the getters supply the defaults, not this
     * constructor.
     */
    public InvoiceInfo(){}

    public String getInvoicedType() {
        // The type defaults to "0" rather than an empty string; for example, new
        // InvoiceInfo().getInvoicedType() returns "0" and leaves InvoicedType holding "0".
        if(InvoicedType==null) InvoicedType="0";
        return InvoicedType;
    }

    /**
     * The value is not checked, so any string, including null, is stored as given.
     */
    public void setInvoicedType(String invoicedType) {
        InvoicedType = invoicedType;
    }

    public String getInvoicedReceiveName() {
        if(InvoicedReceiveName==null) InvoicedReceiveName="";
        return InvoicedReceiveName;
    }

    public void setInvoicedReceiveName(String invoicedReceiveName) {
        InvoicedReceiveName = invoicedReceiveName;
    }

    public String getInvoicedReceivePhone() {
        if(InvoicedReceivePhone==null) InvoicedReceivePhone="";
        return InvoicedReceivePhone;
    }

    public void setInvoicedReceivePhone(String invoicedReceivePhone) {
        InvoicedReceivePhone = invoicedReceivePhone;
    }

    public String getInvoicedReceiveAddress() {
        if(InvoicedReceiveAddress==null) InvoicedReceiveAddress="";
        return InvoicedReceiveAddress;
    }

    public void setInvoicedReceiveAddress(String invoicedReceiveAddress) {
        InvoicedReceiveAddress = invoicedReceiveAddress;
    }

    public String getInvoicedContent() {
        // The content defaults to a fixed non-empty text instead of "", unlike the other text
        // fields.
        if(InvoicedContent==null) InvoicedContent="积分订单支付";
        return InvoicedContent;
    }

    public void setInvoicedContent(String invoicedContent) {
        InvoicedContent = invoicedContent;
    }

    public String getCompanyName() {
        // Company and bank fields default to an empty string, so callers can test for missing data
        // with isEmpty() instead of a null check.
        if(CompanyName==null) CompanyName="";
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getRegistrationNumber() {
        if(RegistrationNumber==null) RegistrationNumber="";
        return RegistrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        RegistrationNumber = registrationNumber;
    }

    public String getRegisteredAddress() {
        if(RegisteredAddress==null) RegisteredAddress="";
        return RegisteredAddress;
    }

    public void setRegisteredAddress(String registeredAddress) {
        RegisteredAddress = registeredAddress;
    }

    public String getRegisteredPhone() {
        if(RegisteredPhone==null) RegisteredPhone="";
        return RegisteredPhone;
    }

    public void setRegisteredPhone(String registeredPhone) {
        RegisteredPhone = registeredPhone;
    }

    public String getBankName() {
        if(BankName==null) BankName="";
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankAccount() {
        if(BankAccount==null) BankAccount="";
        return BankAccount;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }
}
