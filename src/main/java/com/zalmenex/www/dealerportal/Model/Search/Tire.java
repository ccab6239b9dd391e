/*
 * Holds one name string for a tire entry, with a getter and setter.
 */
package com.zalmenex.www.dealerportal.Model.Search;

public class Tire {
    String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
