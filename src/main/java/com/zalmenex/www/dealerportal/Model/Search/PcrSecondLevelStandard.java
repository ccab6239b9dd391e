/*
 * Middle level of the size tree: one aspect ratio name and its rim-diameter entries. The list
 * starts empty rather than null, and the setter replaces it with the given list reference.
 */
package com.zalmenex.www.dealerportal.Model.Search;

import java.util.ArrayList;

public class PcrSecondLevelStandard {
    String AspectRatioName;
    ArrayList<PcrThirdLevelStandard> RimDiameters = new ArrayList<>();

    public ArrayList<PcrThirdLevelStandard> getRimDiameters() {
        return RimDiameters;
    }

    public void setRimDiameters(ArrayList<PcrThirdLevelStandard> rimDiameters) {
        RimDiameters = rimDiameters;
    }

    public String getAspectRatioName() {
        return AspectRatioName;
    }

    public void setAspectRatioName(String aspectRatioName) {
        AspectRatioName = aspectRatioName;
    }
}
