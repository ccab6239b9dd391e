/*
 * Carries a store's identity and contact details as eight plain strings. Each string has a getter
 * and a setter that store and return the value unchanged, with no validation or defaults, so any
 * field never set reads back as null.
 */
package com.zalmenex.www.dealerportal.Model.PersonalCenter;

public class StoreInfo {

    /**
     * These fields are package-private, so other classes in this package can bypass the accessors.
     */
    String Username;
    String Name;
    String Code;
    String ShopType;
    String Mobile;
    String DealerCode;
    String Address;
    String QRCode;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getShopType() {
        return ShopType;
    }

    public void setShopType(String shopType) {
        ShopType = shopType;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * The QR code is kept as a string; this class neither parses nor renders it.
     */
    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String qrCode) {
        QRCode = qrCode;
    }
}
