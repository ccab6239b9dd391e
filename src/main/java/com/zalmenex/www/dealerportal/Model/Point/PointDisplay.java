/*
 * Holds one page of a point history: paging counters read from JSON plus the UserPoint entries for
 * that page.
 */
package com.zalmenex.www.dealerportal.Model.Point;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Displays wrapper of points
 */
public class PointDisplay {


    @SerializedName("RowCount")
    @Expose
    private int RowCount;
    @SerializedName("PageCount")
    @Expose
    private int PageCount;
    @SerializedName("CurrentPage")
    @Expose
    private int CurrentPage;
    @SerializedName("PageSize")
    @Expose
    private int PageSize;

    /**
     * Null until setResult is called or until getResult or addPointLog creates an empty list on
     * first use.
     */
    ArrayList<UserPoint> Result;

    public void setRowCount(int rowCount) {
        this.RowCount = rowCount;
    }

    public int getRowCount() {
        return this.RowCount;
    }

    public void setPageCount(int pageCount) {
        this.PageCount = pageCount;
    }

    public int getPageCount() {
        return this.PageCount;
    }

    public void setCurrentPage(int currentPage) {
        this.CurrentPage = currentPage;
    }

    public int getCurrentPage() {
        return this.CurrentPage;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public int getPageSize() {
        return this.PageSize;
    }

    public void setResult(ArrayList<UserPoint> result) {
        this.Result = result;
    }

    /**
     * Never returns null: a missing list is replaced by a new empty one and stored, so the caller
     * gets the live list and any change to it shows here.
     */
    public ArrayList<UserPoint> getResult() {
        if (Result == null) {
            this.Result = new ArrayList<>();
        }
        return Result;
    }


    /**
     * Appends to the same list that getResult returns, creating it first if absent; setResult
     * later replaces the whole list.
     */
    public void addPointLog(UserPoint userPoint) {
        if (Result == null) {
            this.Result = new ArrayList<>();
        }
        this.Result.add(userPoint);
    }
}
