/*
 * Describes one search option entry with an integer ID, a display name, a sort order, marketing
 * text and a boolean status. All fields are plain and unvalidated, and the int and boolean fields
 * read as 0 and false until set.
 */
package com.zalmenex.www.dealerportal.Model.Search;

public class SearchProject {

    String Marketing;
    int SortOrder;
    int ID;
    String Name;
    boolean Status;

    public String getMarketing() {
        return Marketing;
    }

    public void setMarketing(String marketing) {
        Marketing = marketing;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }
}
