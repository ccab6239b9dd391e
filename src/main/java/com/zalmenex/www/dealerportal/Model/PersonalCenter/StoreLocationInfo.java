/*
 * Holds a store's address as one text line and also split into parts from country down to street.
 * It also holds a longitude/latitude pair, two flags and a partner code. Each private field has
 * one getter and one setter that copy the value in and out without checks, so the object carries
 * only what a caller puts in.
 */
package com.zalmenex.www.dealerportal.Model.PersonalCenter;

/**
 * 门店地址和坐标Model
 */
public class StoreLocationInfo {

    private String LocationText;
    /**
     * On a new instance both flags are false and both coordinates are 0.0, so an unset object
     * reads as having no coordinate and no address update.
     */
    private boolean IsUpdateAddress;
    /**
     * Nothing in this class ties this flag to Longitude and Latitude; each is set separately.
     */
    private boolean IsHaveCoordinate;
    private double Longitude;
    private double Latitude;
    private String Country;
    private String Province;
    private String City;
    private String District;
    private String Street;
    private String PartnerCode;

    public String getLocationText() {
        return LocationText;
    }

    public void setLocationText(String locationText) {
        LocationText = locationText;
    }

    /**
     * The flag accessors drop the Is prefix, so as bean properties they are named updateAddress
     * and haveCoordinate.
     */
    public boolean isUpdateAddress() {
        return IsUpdateAddress;
    }

    public void setUpdateAddress(boolean updateAddress) {
        IsUpdateAddress = updateAddress;
    }

    public boolean isHaveCoordinate() {
        return IsHaveCoordinate;
    }

    public void setHaveCoordinate(boolean haveCoordinate) {
        IsHaveCoordinate = haveCoordinate;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getPartnerCode() {
        return PartnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        PartnerCode = partnerCode;
    }
}
