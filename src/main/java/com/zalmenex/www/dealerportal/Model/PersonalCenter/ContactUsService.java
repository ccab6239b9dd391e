/*
 * Holds six text fields for a contact-us entry, read and written through plain getters and
 * setters. The fields are package-private, so classes in this package can also read or write them
 * directly.
 */
package com.zalmenex.www.dealerportal.Model.PersonalCenter;

public class ContactUsService {

    String IndexTitle;
    String Title;
    String TitleDesc;
    String Name;
    String Telephone;
    String Remark;

    public String getIndexTitle() {
        return IndexTitle;
    }

    public void setIndexTitle(String indexTitle) {
        IndexTitle = indexTitle;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * This is the only getter here that substitutes a value: a null TitleDesc comes back as an
     * empty string, while every other getter may return null.
     */
    public String getTitleDesc() {
        return TitleDesc == null ? "" : TitleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        TitleDesc = titleDesc;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
