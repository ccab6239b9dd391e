/*
 * Holds the data for confirming a tire order. Setting the product list recomputes the item count
 * and the integer total. Setting the selected coupons then derives the amount to pay as that total
 * minus the coupon amounts. Because the coupon setter reads totalAmount at the moment it runs,
 * products must be set before coupons, or the payment is computed from an old or zero total. The
 * plain total and count setters overwrite the derived values without updating actualPayment.
 */
package com.zalmenex.www.dealerportal.Model.ShopCart;

import com.zalmenex.www.dealerportal.Model.Coupons.CouponsInfo;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;

import java.util.ArrayList;

public class ConfirmTireOrder {

    ArrayList<ResultProject> tireOrderProducts;
    String note;
    int totalCount;
    ArrayList<CouponsInfo> selectCouponList;
    int totalAmount;   //总价
    CouponsInfo couponsInfo;
    /**
     * Starts at 0 and changes only through setSelectCouponList or setActualPayment.
     */
    double actualPayment = 0;


    public ArrayList<CouponsInfo> getSelectCouponList() {
        return selectCouponList;
    }

    public void setSelectCouponList(ArrayList<CouponsInfo> selectCouponList) {
        // A null list means no coupon, so the payment equals the full total; an empty list reaches
        // the same result through the loop.
        if (selectCouponList == null) {
            actualPayment = totalAmount;
        } else {
            double coupontotolamount = 0;
            for (int i = 0; i < selectCouponList.size(); i++) {
                // Each coupon amount is a string parsed as a double. A non-numeric or null amount
                // throws, leaving actualPayment and the stored list unchanged. Example: a total of
                // 500 with coupons "50" and "20.5" gives 429.5. No lower bound is applied, so
                // coupons worth more than the total give a negative payment.
                coupontotolamount += Double.parseDouble(selectCouponList.get(i).getAmount());
            }
            actualPayment = totalAmount - coupontotolamount;
        }
        this.selectCouponList = selectCouponList;
    }

    public double getActualPayment() {
        return actualPayment;
    }

    public void setActualPayment(double actualPayment) {
        this.actualPayment = actualPayment;
    }

    public ArrayList<ResultProject> getTireOrderProducts() {
        return tireOrderProducts;
    }

    public void setTireOrderProducts(ArrayList<ResultProject> tireOrderProducts) {
        // Both sums are reset first so that repeated calls don't add onto an earlier list; the
        // list must not be null. Example: 2 tires at 300 and 1 at 150 give a count of 3 and an
        // amount of 750.
        totalAmount = 0;
        totalCount = 0;
        for (int i = 0; i < tireOrderProducts.size(); i++) {
            ResultProject resultProject = tireOrderProducts.get(i);
            totalCount += resultProject.getQuantity();
            totalAmount+=resultProject.getPrice()*resultProject.getQuantity();
        }
        this.tireOrderProducts = tireOrderProducts;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public CouponsInfo getCouponsInfo() {
        return couponsInfo;
    }

    public void setCouponsInfo(CouponsInfo couponsInfo) {
        this.couponsInfo = couponsInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
