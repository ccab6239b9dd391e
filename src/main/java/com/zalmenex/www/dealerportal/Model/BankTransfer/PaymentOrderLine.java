/*
 * One line of a payment order: item id and name, quantities, prices, discount, a mark and a
 * shopping-cart id, each kept as a String with plain accessors. Nothing here links Qty, Price and
 * LineAmount. Whatever fills the object decides whether, for example, LineAmount equals Qty times
 * Price, so any numeric check must parse the strings first. The two K1AllowModify fields are text
 * flags whose meaning is left to their readers.
 */
package com.zalmenex.www.dealerportal.Model.BankTransfer;

public class PaymentOrderLine {

    String ItemId;
    String ItemName;
    /**
     * Qty and RequiredQty are separate strings; nothing here keeps them equal or ordered.
     */
    String Qty;
    String RequiredQty;
    String Price;
    String LineAmount;
    String PriceJournal;
    String DiscAmt;
    String Mark;
    String DiscPriceType;
    /**
     * Held as text; no parsing or default is applied.
     */
    String K1AllowModifyQty;
    String K1AllowModifyPrice;
    /**
     * Ties the line to a cart entry by id only; null when not set.
     */
    String ShoppingCartId;

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getRequiredQty() {
        return RequiredQty;
    }

    public void setRequiredQty(String requiredQty) {
        RequiredQty = requiredQty;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getLineAmount() {
        return LineAmount;
    }

    public void setLineAmount(String lineAmount) {
        LineAmount = lineAmount;
    }

    public String getPriceJournal() {
        return PriceJournal;
    }

    public void setPriceJournal(String priceJournal) {
        PriceJournal = priceJournal;
    }

    public String getDiscAmt() {
        return DiscAmt;
    }

    public void setDiscAmt(String discAmt) {
        DiscAmt = discAmt;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public String getDiscPriceType() {
        return DiscPriceType;
    }

    public void setDiscPriceType(String discPriceType) {
        DiscPriceType = discPriceType;
    }

    public String getK1AllowModifyQty() {
        return K1AllowModifyQty;
    }

    public void setK1AllowModifyQty(String k1AllowModifyQty) {
        K1AllowModifyQty = k1AllowModifyQty;
    }

    public String getK1AllowModifyPrice() {
        return K1AllowModifyPrice;
    }

    public void setK1AllowModifyPrice(String k1AllowModifyPrice) {
        K1AllowModifyPrice = k1AllowModifyPrice;
    }

    public String getShoppingCartId() {
        return ShoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        ShoppingCartId = shoppingCartId;
    }
}
