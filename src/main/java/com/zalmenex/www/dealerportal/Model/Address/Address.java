/*
 * Plain holder for one postal address: text parts such as country, province, region, county, city,
 * address line and zip code, an address number, an int type code and a main-address flag, each
 * with a getter and setter. The fields have no access modifier, so other classes in this package
 * can also read and write them directly. Nothing is validated or defaulted: strings start null,
 * Addresstype starts at 0 and Mainaddr starts false.
 */
package com.zalmenex.www.dealerportal.Model.Address;

public class Address {

    String AddressNum;

    String Addressline;

    /**
     * No range check is made; any int is stored as given.
     */
    int Addresstype;

    String City;

    String Country;

    String County;

    /**
     * Primitive, so it is never null; isMainaddr returns it.
     */
    boolean Mainaddr;

    String Province;

    String Region;

    String Zipcode;


    public String getAddressNum() {
        return AddressNum;
    }

    public void setAddressNum(String addressNum) {
        AddressNum = addressNum;
    }

    public String getAddressline() {
        return Addressline;
    }

    public void setAddressline(String addressline) {
        Addressline = addressline;
    }

    public int getAddresstype() {
        return Addresstype;
    }

    public void setAddresstype(int addresstype) {
        Addresstype = addresstype;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCounty() {
        return County;
    }

    public void setCounty(String county) {
        County = county;
    }

    public boolean isMainaddr() {
        return Mainaddr;
    }

    public void setMainaddr(boolean mainaddr) {
        Mainaddr = mainaddr;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getZipcode() {
        return Zipcode;
    }

    public void setZipcode(String zipcode) {
        Zipcode = zipcode;
    }
}
