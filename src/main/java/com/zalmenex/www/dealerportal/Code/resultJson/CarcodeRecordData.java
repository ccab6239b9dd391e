/*
 * Serializable record with a title, content, status, ID and count, filled through one of four
 * constructors or the setters.
 */
package com.zalmenex.www.dealerportal.Code.resultJson;

import java.io.Serializable;

public class CarcodeRecordData implements Serializable {


    private String mTitle;
    private String mContent;
    private String mStatus;
    private int ID;
    private int Numbers;

    public CarcodeRecordData() {
        super();
    }

    /**
     * Leaves mStatus null and ID and Numbers at 0.
     */
    public CarcodeRecordData(String mTitle, String mContent) {
        super();
        this.mTitle = mTitle;
        this.mContent = mContent;

    }

    /**
     * The only constructor that sets every field; Java inserts the super() call the first two
     * write out.
     */
    public CarcodeRecordData(String mTitle, String mContent, String mStatus, int ID, int Numbers) {
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mStatus = mStatus;
        this.ID = ID;
        this.Numbers = Numbers;
    }

    /**
     * ID and Numbers stay 0 here.
     */
    public CarcodeRecordData(String mTitle, String mContent, String mStatus) {
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mStatus = mStatus;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter is lowercase, so the plain assignment reaches the field Numbers without this.
     */
    public void setNumbers(int numbers) {
        Numbers = numbers;
    }

    public int getNumbers() {
        return Numbers;
    }
}
