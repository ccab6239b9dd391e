/*
 * Serializable holder for a customer's mobile phone number, name and a reason value, each a String
 * with a getter and setter, all starting null.
 */
package com.zalmenex.www.dealerportal.Code.resultJson;

import java.io.Serializable;

public class CheckCustomerData implements Serializable{

    private String CustomerMobilephone;
    private String CustomerName;
    /**
     * The only field whose setter needs this, since its parameter has the same name.
     */
    private String new_reason;

    public String getCustomerMobilephone() {
        return CustomerMobilephone;
    }

    public void setCustomerMobilephone(String customerMobilephone) {
        CustomerMobilephone = customerMobilephone;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getNew_reason() {
        return new_reason;
    }

    public void setNew_reason(String new_reason) {
        this.new_reason = new_reason;
    }
}
