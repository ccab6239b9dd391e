/*
 * Carries one claim detail record as mutable fields, each with a getter and setter, and implements
 * Serializable so a whole instance can be written and restored through Java serialization. The
 * no-argument constructor leaves every String null and Axle at 0. The eleven-argument constructor
 * fills the first group of fields and leaves remark, option, typeSize, Validdays, mileage and Axle
 * at their defaults. Values are stored exactly as given, with no parsing or checks.
 */
package com.zalmenex.www.dealerportal.Model.Code;

import java.io.Serializable;

public class ClaimDetailEntity implements Serializable{

    private  String carDate;
    private  String cardCode;
    private  String carID;
    private  String numbers;
    private  String status;
    private  String type;
    private  String tyreCode;
    private  String spec;
    private  String pattern;
    private  String brand;
    private  String reason;


    /**
     * These fields are set only through their setters; the eleven-argument constructor does not
     * touch them.
     */
    private String remark;
    private  String option;
    private  String typeSize;
    /**
     * Validdays and mileage are Strings, so any numeric meaning must be parsed by the caller; Axle
     * is the only primitive field and reads 0 until it is set.
     */
    private  String Validdays;
    private  String mileage;
    private  int Axle;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getTypeSize() {
        return typeSize;
    }

    public void setTypeSize(String typeSize) {
        this.typeSize = typeSize;
    }

    public String getValiddays() {
        return Validdays;
    }

    public void setValiddays(String validdays) {
        Validdays = validdays;
    }

    public int getAxle() {
        return Axle;
    }

    public void setAxle(int axle) {
        Axle = axle;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    public void setCarDate(String carDate) {
        this.carDate = carDate;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCarDate() {
        return carDate;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getCarID() {
        return carID;
    }

    public String getNumbers() {
        return numbers;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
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

    public String getBrand() {
        return brand;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Declared explicitly because adding any other constructor removes Java's implicit no-argument
     * one.
     */
    public ClaimDetailEntity() {

    }
    /**
     * All eleven parameters are Strings, so passing them in the wrong order still compiles. The
     * order is carDate, cardCode, carID, numbers, status, type, tyreCode, spec, pattern, brand,
     * reason, matching the assignments below.
     */
    public ClaimDetailEntity(String carDate, String cardCode, String carID, String numbers, String status, String type, String tyreCode, String spec, String pattern, String brand, String reason) {
        this.carDate = carDate;
        this.cardCode = cardCode;
        this.carID = carID;
        this.numbers = numbers;
        this.status = status;
        this.type = type;
        this.tyreCode = tyreCode;
        this.spec = spec;
        this.pattern = pattern;
        this.brand = brand;
        this.reason = reason;
    }
}
