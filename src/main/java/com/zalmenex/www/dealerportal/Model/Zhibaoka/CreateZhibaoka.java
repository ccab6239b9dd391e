/*
 * Creation reply: a TypeCode and Message status, the order model, and a top-level list of lines
 * holding tire size, pattern and quantity.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import java.io.Serializable;
import java.util.List;

public class CreateZhibaoka implements Serializable{

    /**
     * BarcodeStandardInfos : [{"TireSize":"195/50R16","Pattern":"Giti RS +","Qty":2},{"TireSize":"195/50R16","Pattern":"Gitil SL","Qty":2}]
     * model : {"CreateTime":"2017-09-02 14:59","CustName":"string","CustPhone":"string","CarType":"string","BuyProduct":"string","BuyNumber":1,"CustBrand":"string","Is15DayRefund":true,"Is7DayRefund":true,"IsBUMPwarranty":true,"OrderType":"A1","Describe":"string","WarrantyCardOrderID":1,"ScanType":1,"OrderTotal":2,"WarrantyCardItemHistoryViewModel":[],"IsShowOrderStatusText":true,"OrderStatusText":"string","BarcodeStandardInfos":[{"TireSize":"195/50R16","Pattern":"Giti RS +","Qty":2},{"TireSize":"195/50R16","Pattern":"Gitil SL","Qty":2}],"WarrantyCardQrCodeURL":""}
     * TypeCode : 1
     * Message : SUCCESS
     */

    private List<ZhibaokaBuyProduct> BarcodeStandardInfos;
    /**
     * Order details; CreateZhibaokaModel carries its own BarcodeStandardInfos list, and the two
     * lists are separate objects after decoding.
     */
    private CreateZhibaokaModel model;
    /**
     * Primitive int, so a missing TypeCode reads as 0 rather than null.
     */
    private int TypeCode;
    private String Message;

    public List<ZhibaokaBuyProduct> getBarcodeStandardInfos() {
        return BarcodeStandardInfos;
    }

    public void setBarcodeStandardInfos(List<ZhibaokaBuyProduct> BarcodeStandardInfos) {
        this.BarcodeStandardInfos = BarcodeStandardInfos;
    }

    public CreateZhibaokaModel getModel() {
        return model;
    }

    public void setModel(CreateZhibaokaModel model) {
        this.model = model;
    }

    public int getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(int TypeCode) {
        this.TypeCode = TypeCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

}
