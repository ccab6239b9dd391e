package com.zalmenex.www.dealerportal.Model.Zhibaoka;

/**
 * The customer's car as chosen on the brand and model screens: the brand's display name (type),
 * the brand's id (typevalue) and the model's value (model). Sent back by event and posted with a
 * warranty-card application as CustBrand, CustBrandValue and CarType.
 */
public class CarTypeAndModel {

    private String type;
    /**
     * Posted as CustBrandValue; set it together with type, since both come from the same brand
     * choice.
     */
    private String typevalue;
    /**
     * The model's value, posted as CarType.
     */
    private String model;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypevalue() {
        return typevalue;
    }

    public void setTypevalue(String typevalue) {
        this.typevalue = typevalue;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
