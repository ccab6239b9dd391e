/*
 * One tire line of size, pattern and quantity, used by both BarcodeStandardInfos lists;
 * Serializable, so those lists can be serialized.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

public class ZhibaokaBuyProduct implements java.io.Serializable {
    /**
     * TireSize : 195/50R16
     * Pattern : Giti RS +
     * Qty : 2
     */

    private String TireSize;
    private String Pattern;
    /**
     * Primitive int, so a missing Qty reads as 0.
     */
    private int Qty;

    public String getTireSize() {
        return TireSize;
    }

    public void setTireSize(String TireSize) {
        this.TireSize = TireSize;
    }

    public String getPattern() {
        return Pattern;
    }

    public void setPattern(String Pattern) {
        this.Pattern = Pattern;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int Qty) {
        this.Qty = Qty;
    }


}
