/*
 * Holds one order line: the product, its quantity and the points per sale, plus helpers that read
 * the product's name, sku, weight and first image. The name, sku and image helpers return an empty
 * string when the product or the value is missing.
 */
package com.zalmenex.www.dealerportal.Model.Order;

import com.zalmenex.www.dealerportal.Model.Product.Product;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderItem {
    /**
     * Gson maps the JSON key "Product" onto this field.
     */
    @SerializedName("Product")
    @Expose
    private Product mProduct;
    private int Quantity;
    private int SellPoints;

    public void setSellPoints(int sellPoints) {
        SellPoints = sellPoints;
    }
    public int getSellPoints() {
        return SellPoints;
    }

    public void setQuantity(int quantity) {
        this.Quantity = quantity;
    }

    public int getQuantity() {
        return Quantity;
    }

    /**
     * 产品对象
     * @param product
     */
    public void setProduct(Product product) {
        this.mProduct = product;
    }

    /**
     * 产品对象
     * @return
     */
    public Product getProduct() {
        return mProduct;
    }

    /**
     * 产品名称
     * @return
     */
    public String getProductName() {
        // Guards both a null product and a null name, so callers can display the result without a
        // null check.
        if (mProduct == null || mProduct.getName() == null) return "";
        return mProduct.getName();
    }

    /**
     * 产品卷号
     * @return
     */
    public String getProductSku() {
        if (mProduct == null || mProduct.getSku() == null) return "";
        return mProduct.getSku();
    }
    public String getProductWeight(){
        if(mProduct==null||mProduct.getWeight()=="")return "";
        return mProduct.getWeight();
    }

    /**
     * 产品主图
     * @return
     */
    public String getProductImageUrl() {
        // Returns the first entry of the image list, or "" instead of throwing when the product is
        // null or its list is null or empty.
        if (mProduct == null || mProduct.getProductImageList() == null || mProduct.getProductImageList().size() <= 0)
            return "";
        return mProduct.getProductImageList().get(0);
    }

}
