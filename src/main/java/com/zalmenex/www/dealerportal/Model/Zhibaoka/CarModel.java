package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import java.util.List;

/**
 * Reply of the car-model request for one brand: {"code":"200","data":[{Name, Value}]}. code "200"
 * means success; data is null when the key is absent.
 */
public class CarModel {

    private String code;
    /**
     * Check code before reading data: a reply without the data key leaves it null.
     */
    private List<CarModelData> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CarModelData> getData() {
        return data;
    }

    public void setData(List<CarModelData> data) {
        this.data = data;
    }
}
