/*
 * Holds a single pattern name as a plain settable string.
 */
package com.zalmenex.www.dealerportal.Model.Search;

public class Pattern {
    String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
