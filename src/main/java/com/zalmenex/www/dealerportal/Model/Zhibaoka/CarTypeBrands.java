/*
 * Car brand entry with Name, Value and Icon read from JSON keys of the same names.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

public class CarTypeBrands {

    /**
     * Name : 菲亚特
     * Value : f3ec0433-03d4-4f0a-9989-0b2acb25b23a
     * Icon :
     */

    private String Name;
    private String Value;
    /**
     * Can be an empty string, as in the sample, so check for "" as well as null.
     */
    private String Icon;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }
}
