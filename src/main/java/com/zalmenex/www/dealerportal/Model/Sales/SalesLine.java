/*
 * Represents one line of a sales order or cart as string fields, with a shallow clone for copying
 * a line. Most setters turn a null argument into an empty string, and the two K1 permission flags
 * turn null into "0", so once such a setter has run its getter does not return null; fields whose
 * setter was never called still read as null. Brand, Pattern, Specification, Level, TransId,
 * LineDiscAmount, OrigSalesPrice and CouponName have plain setters that store null as given. No
 * field is parsed or checked, so quantities and prices can hold any text.
 */
package com.zalmenex.www.dealerportal.Model.Sales;

public class SalesLine implements Cloneable {
    String SalesId;
    String ItemId;
    String ItemName;
    String Qty;
    String DiscAmt;
    String Mark;
    String DiscPriceJournalNum;
    String DiscPriceLineNum;
    String DiscPriceType;
    String LineNumber;
    String Price;
    String LineAmount;
    String RequireQty;
    String Brand;
    String Pattern;
    String Specification;
    String Level;
    String TransId;
    String LineDiscAmount;
    String OrigSalesPrice;
    String CouponName;
    String ShoppingCartId;
    /**
     * Both K1 flags start as "0" rather than null, and their setters map null back to "0", so
     * these two getters always return a non-null string.
     */
    String K1AllowModifyPrice = "0";
    String K1AllowModifyQty = "0";
    String OrigSalesInventTransId;

    /**
     * The accessors from Brand down to setCouponName store null unchanged, unlike the null-guarded
     * setters further down.
     */
    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getPattern() {
        return Pattern;
    }

    public void setPattern(String pattern) {
        Pattern = pattern;
    }

    public String getSpecification() {
        return Specification;
    }

    public void setSpecification(String specification) {
        Specification = specification;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getLineDiscAmount() {
        return LineDiscAmount;
    }

    public void setLineDiscAmount(String lineDiscAmount) {
        LineDiscAmount = lineDiscAmount;
    }

    public String getOrigSalesPrice() {
        return OrigSalesPrice;
    }

    public void setOrigSalesPrice(String origSalesPrice) {
        OrigSalesPrice = origSalesPrice;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public String getShoppingCartId() {
        return ShoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        // Null becomes an empty string so callers can compare or concatenate the value without a
        // null check; for example setShoppingCartId(null) followed by getShoppingCartId() returns
        // "", while a line whose setter was never called still returns null.
        if (shoppingCartId == null) {
            ShoppingCartId = "";
        } else {
            ShoppingCartId = shoppingCartId;
        }
    }

    public String getK1AllowModifyPrice() {
        return K1AllowModifyPrice;
    }

    public void setK1AllowModifyPrice(String k1AllowModifyPrice) {
        // Null falls back to the same "0" the field starts with, not to an empty string as the
        // other null-guarded setters do; any other value, such as "1" or "true", is stored as
        // given without mapping.
        if (k1AllowModifyPrice == null) {
            K1AllowModifyPrice = "0";
        } else {
            K1AllowModifyPrice = k1AllowModifyPrice;
        }
    }

    public String getK1AllowModifyQty() {
        return K1AllowModifyQty;
    }

    public void setK1AllowModifyQty(String k1AllowModifyQty) {
        if (k1AllowModifyQty == null) {
            K1AllowModifyQty = "0";
        } else {
            K1AllowModifyQty = k1AllowModifyQty;
        }
    }

    public String getOrigSalesInventTransId() {
        return OrigSalesInventTransId;
    }

    public void setOrigSalesInventTransId(String origSalesInventTransId) {
        if (origSalesInventTransId == null) {
            OrigSalesInventTransId = "";
        } else {
            OrigSalesInventTransId = origSalesInventTransId;
        }
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        if (itemName == null) {
            ItemName = "";
        } else {
            ItemName = itemName;
        }
    }

    public String getLineNumber() {
        return LineNumber;
    }

    public void setLineNumber(String lineNumber) {
        if (lineNumber == null) {
            LineNumber = "";
        } else {
            LineNumber = lineNumber;
        }
    }

    public String getSalesId() {
        return SalesId;
    }

    public void setSalesId(String salesId) {
        if (salesId == null) {
            SalesId = "";
        } else {
            SalesId = salesId;
        }
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        if (itemId == null) {
            ItemId = "";
        } else {
            ItemId = itemId;
        }
    }

    public String getQty() {
        return Qty;
    }

    /**
     * Quantity stays text: "2", "" or "abc" are all accepted as they are, and turning it into a
     * number is left to callers.
     */
    public void setQty(String qty) {
        if (qty == null) {
            Qty = "";
        } else {
            Qty = qty;
        }
    }

    public String getRequireQty() {
        return RequireQty;
    }

    public void setRequireQty(String requireQty) {
        if (requireQty == null) {
            RequireQty = "";
        } else {
            RequireQty = requireQty;
        }
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        if (price == null) {
            Price = "";
        } else {
            Price = price;
        }
    }

    public String getDiscAmt() {
        return DiscAmt;
    }

    public void setDiscAmt(String discAmt) {
        if (discAmt == null) {
            DiscAmt = "";
        } else {
            DiscAmt = discAmt;
        }
    }

    public String getLineAmount() {
        return LineAmount;
    }

    public void setLineAmount(String lineAmount) {
        if (lineAmount == null) {
            LineAmount = "";
        } else {
            LineAmount = lineAmount;
        }
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        if (mark == null) {
            Mark = "";
        } else {
            Mark = mark;
        }
    }

    public String getDiscPriceJournalNum() {
        return DiscPriceJournalNum;
    }

    public void setDiscPriceJournalNum(String discPriceJournalNum) {
        if (discPriceJournalNum == null) {
            DiscPriceJournalNum = "";
        } else {
            DiscPriceJournalNum = discPriceJournalNum;
        }
    }

    public String getDiscPriceType() {
        return DiscPriceType;
    }

    public void setDiscPriceType(String discPriceType) {
        if (discPriceType == null) {
            DiscPriceType = "";
        } else {
            DiscPriceType = discPriceType;
        }
    }

    public String getDiscPriceLineNum() {
        return DiscPriceLineNum;
    }

    public void setDiscPriceLineNum(String discPriceLineNum) {
        if (discPriceLineNum == null) {
            DiscPriceLineNum = "";
        } else {
            DiscPriceLineNum = discPriceLineNum;
        }
    }

    /**
     * Object.clone copies every field into a new SalesLine; since all fields are Strings, which
     * are immutable, changing a field on the copy through a setter leaves the original untouched.
     * Because the class implements Cloneable, this call does not actually throw
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
