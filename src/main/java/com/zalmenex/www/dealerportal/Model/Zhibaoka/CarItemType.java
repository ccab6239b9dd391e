/*
 * Item of index, name, value and icon strings, set once in the constructor with no setters;
 * Serializable, so it can go through Java serialization.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import java.io.Serializable;

public class CarItemType implements Serializable {

    private String index;
    private String name;
    private String value;
    private String icon;

    public CarItemType(String index, String name, String value, String icon) {
        this.index = index;
        this.name = name;
        this.value = value;
        this.icon = icon;
    }


    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getIcon() {
        return icon;
    }
}
