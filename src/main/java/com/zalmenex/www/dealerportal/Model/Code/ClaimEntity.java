/*
 * Holds a claim's codes and tyre attributes as plain mutable fields with paired getters and
 * setters, and implements Serializable so instances can pass through Java serialization whole.
 */
package com.zalmenex.www.dealerportal.Model.Code;

import java.io.Serializable;

/**
 * Has only the implicit no-argument constructor, so each field starts null, or 0 for axle, until
 * its setter runs.
 */
public class ClaimEntity implements Serializable {
    private  String code;
    private  String tyreCode;
    private  String spec;
    private  String pattern;
    private  String validays;
    private  String storeCode;
    private  String brand;
    private  int axle;
    /**
     * Unlike the other fields this one starts with a capital letter, yet its accessors
     * setStatusCodeValue and getStatusCodeValue still follow bean naming.
     */
    private  String StatusCodeValue;

    public void setCode(String code) {
        this.code = code;
    }

    public void setTyreCode(String tyreCode) {
        this.tyreCode = tyreCode;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setValidays(String validays) {
        this.validays = validays;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setAxle(int axle) {
        this.axle = axle;
    }

    public void setStatusCodeValue(String statusCodeValue) {
        StatusCodeValue = statusCodeValue;
    }

    public String getCode() {
        return code;
    }

    public String getTyreCode() {
        return tyreCode;
    }

    public String getSpec() {
        return spec;
    }

    public String getPattern() {
        return pattern;
    }

    public String getValidays() {
        return validays;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getBrand() {
        return brand;
    }

    public int getAxle() {
        return axle;
    }

    public String getStatusCodeValue() {
        return StatusCodeValue;
    }
}
