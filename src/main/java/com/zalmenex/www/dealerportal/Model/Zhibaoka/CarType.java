package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import java.util.List;

/**
 * Reply of the car-brand request: {"code":"200","data":[{FirstLetter, Brands:[…]}]}. code "200"
 * means success; data is null when the key is absent.
 */
public class CarType {

    private String code;
    /**
     * Entries are grouped by first letter; a reply without the data key leaves this null.
     */
    private List<CarTypeData> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CarTypeData> getData() {
        return data;
    }

    public void setData(List<CarTypeData> data) {
        this.data = data;
    }
}
