/*
 * Top level of a three-level size tree: a section width name with its aspect-ratio entries, each
 * holding rim-diameter entries. The list starts empty, so it is non-null unless it is set to null.
 */
package com.zalmenex.www.dealerportal.Model.Search;

import java.util.ArrayList;

public class PcrLevelStandard {
    String SectionWidthName;
    ArrayList<PcrSecondLevelStandard> NominalAspectRatios = new ArrayList<>();

    public ArrayList<PcrSecondLevelStandard> getNominalAspectRatios() {
        return NominalAspectRatios;
    }

    public void setNominalAspectRatios(ArrayList<PcrSecondLevelStandard> nominalAspectRatios) {
        NominalAspectRatios = nominalAspectRatios;
    }

    public String getSectionWidthName() {
        return SectionWidthName;
    }

    public void setSectionWidthName(String sectionWidthName) {
        SectionWidthName = sectionWidthName;
    }
}
