/*
 * Serializable order with number, time, status, tyre lines (size, pattern, quantity) and coupons
 * (image, link).
 */
package com.zalmenex.www.dealerportal.adinnet.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Serializable {

    public String orderNo;

    public String orderTime;

    public int status;

    /**
     * Both lists start empty, so they are non-null unless reassigned.
     */
    public List<Orderlin> orderLin = new ArrayList<>();

    public List<CouponList> couponList = new ArrayList<>();

    public static class Orderlin {
        public String tireSize;
        public String pattern;
        public int qty;
    }

    public static class CouponList {
        public String img;
        public String url;
    }
}
