/*
 * Holds two String values, FLOWER_PATTERN and ItemSpec, with getters and setters; unlike the other
 * holders here it is not Serializable.
 */
package com.zalmenex.www.dealerportal.Code.resultJson;

public class TyreData {
    private String FLOWER_PATTERN;
    private String ItemSpec;

    public String getFLOWER_PATTERN() {
        return FLOWER_PATTERN;
    }

    public void setFLOWER_PATTERN(String FLOWER_PATTERN) {
        this.FLOWER_PATTERN = FLOWER_PATTERN;
    }

    public String getItemSpec() {
        return ItemSpec;
    }

    public void setItemSpec(String itemSpec) {
        ItemSpec = itemSpec;
    }
}
