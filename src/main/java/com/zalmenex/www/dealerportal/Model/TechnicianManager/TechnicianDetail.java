/*
 * Describes one technician by name, phone and contact id, with a certification flag.
 */
package com.zalmenex.www.dealerportal.Model.TechnicianManager;

public class TechnicianDetail {

    /**
     * Starts as false rather than null, but the boxed setter still accepts null, after which
     * getIfCertification returns null.
     */
    Boolean ifCertification = false;
    String Name;
    String Phone;
    String ContactId;

    public Boolean getIfCertification() {
        return ifCertification;
    }

    public void setIfCertification(Boolean ifCertification) {
        this.ifCertification = ifCertification;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getContactId() {
        return ContactId;
    }

    public void setContactId(String contactId) {
        ContactId = contactId;
    }


}
