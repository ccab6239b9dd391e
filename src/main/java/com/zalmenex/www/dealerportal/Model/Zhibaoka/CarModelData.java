/*
 * Car model entry read from the JSON keys Name and Value, a display name paired with a Value
 * string.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

public class CarModelData {

    /**
     * Name : 爱丽舍
     * Value : 15871f91-c461-4a57-a4bf-6a7ffe0251c5
     */

    private String Name;
    private String Value;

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
}
