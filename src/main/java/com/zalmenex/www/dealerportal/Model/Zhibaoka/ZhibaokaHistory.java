package com.zalmenex.www.dealerportal.Model.Zhibaoka;

import java.util.List;

/**
 * One page of the warranty-card history: {"code":"200","data":[ZhibaokaHistoryData…]}. code "200"
 * means success; a page of fewer than 10 entries is the last one.
 */
public class ZhibaokaHistory {

    private String code;
    /**
     * Paging stops on fewer than 10 entries, so 20 entries in all take three requests, the last
     * one empty.
     */
    private List<ZhibaokaHistoryData> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ZhibaokaHistoryData> getData() {
        return data;
    }

    public void setData(List<ZhibaokaHistoryData> data) {
        this.data = data;
    }
}
