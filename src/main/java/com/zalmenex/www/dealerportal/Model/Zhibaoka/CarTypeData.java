/*
 * Groups car brands under one first letter, with the brands decoded from the Brands array into
 * CarTypeBrands objects.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import java.util.ArrayList;

public class CarTypeData {

    /**
     * FirstLetter : F
     * Brands : [{"Name":"菲亚特","Value":"f3ec0433-03d4-4f0a-9989-0b2acb25b23a","Icon":""}]
     */

    private String FirstLetter;
    /**
     * Null, not empty, when the reply has no Brands key, so check for null before iterating.
     */
    private ArrayList<CarTypeBrands> Brands;

    public String getFirstLetter() {
        return FirstLetter;
    }

    public void setFirstLetter(String FirstLetter) {
        this.FirstLetter = FirstLetter;
    }

    public ArrayList<CarTypeBrands> getBrands() {
        return Brands;
    }

    public void setBrands(ArrayList<CarTypeBrands> Brands) {
        this.Brands = Brands;
    }

}
