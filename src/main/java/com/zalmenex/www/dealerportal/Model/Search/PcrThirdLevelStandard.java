/*
 * Leaf of the size tree, holding just one rim diameter name string.
 */
package com.zalmenex.www.dealerportal.Model.Search;

public class PcrThirdLevelStandard {
    String RimDiameterName;

    public String getRimDiameterName() {
        return RimDiameterName;
    }

    public void setRimDiameterName(String rimDiameterName) {
        RimDiameterName = rimDiameterName;
    }
}
