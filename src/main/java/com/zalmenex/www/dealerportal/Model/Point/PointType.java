/*
 * Maps the numeric point type codes 1, 2 and 3 to the display label kept on each constant.
 */
package com.zalmenex.www.dealerportal.Model.Point;

/**
 * 积分类型
 */
public enum PointType {
    PCRPoint(1,"销售积分"),
    TBRPoint(2, "商用积分"),
    DJPoint(3, "店检积分"),
    ;

    private int code;
    private String Type;

    private PointType(int code, String type) {
        this.code = code;
        this.Type = type;
    }

    /**
     * Compares the code with each constant in turn; an unknown code such as 0 yields an empty
     * string rather than null.
     */
    public static String getType(int code) {
        if (code == PCRPoint.code) {
            return PointType.PCRPoint.Type;
        } else if (code == PointType.TBRPoint.code) {
            return PointType.TBRPoint.Type;
        } else if (code == PointType.DJPoint.code) {
            return PointType.DJPoint.Type;
        }else {
            return "";
        }
    }
}
