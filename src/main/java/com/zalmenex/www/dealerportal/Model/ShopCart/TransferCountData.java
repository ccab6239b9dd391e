/*
 * Maps a response with a code, a message and a list of records. Each record holds crm ids, names
 * and external customer ids for K1 and K2, alongside the paid, balance and order total amounts.
 * Every field is a String, money included, so callers must parse values before doing arithmetic or
 * comparing them.
 */
package com.zalmenex.www.dealerportal.Model.ShopCart;

import java.util.List;

public class TransferCountData {
    /**
     * code :
     * msg :
     * data : [{"K1CrmId":"","K1Name":"","K1ExternalCustId":"","K2CrmId":"","K2Name":"","K2ExternalCustId":"","Paid":"","Balance":"","OrderTotalValue":""}]
     */

    private String code;
    private String msg;
    /**
     * Each element is one DataBean record from the data array shown above.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so a record can be created without an enclosing TransferCountData. Field names keep
     * the capitalised keys of the response. Some fields are public and others private, but each
     * has a getter and a setter.
     */
    public static class DataBean {
        private String K1CrmId;
        private String K1Name;
        /**
         * Public, so it can also be read or written directly, bypassing the accessors.
         */
        public String K1ExternalCustId;
        /**
         * Amounts are stored as the strings set, for example "120.00"; convert them before adding
         * or comparing.
         */
        public String Paid;   //已支付金额
        public String Balance; //待支付金额
        public String OrderTotalValue; //订单总金额

        private String K2CrmId;  //k2客户编码
        public String K2Name;   //k2客户名称
        private String K2ExternalCustId; //k2经销商

        public String getK1CrmId() {
            return K1CrmId;
        }

        public void setK1CrmId(String K1CrmId) {
            this.K1CrmId = K1CrmId;
        }

        public String getK1Name() {
            return K1Name;
        }

        public void setK1Name(String K1Name) {
            this.K1Name = K1Name;
        }

        public String getK1ExternalCustId() {
            return K1ExternalCustId;
        }

        public void setK1ExternalCustId(String k1ExternalCustId) {
            // The parameter is lower-case and the field upper-case, so no this. qualifier is
            // needed; the other K2 and amount setters follow the same pattern.
            K1ExternalCustId = k1ExternalCustId;
        }

        public String getK2CrmId() {
            return K2CrmId;
        }

        public void setK2CrmId(String k2CrmId) {
            K2CrmId = k2CrmId;
        }

        public String getK2Name() {
            return K2Name;
        }

        public void setK2Name(String k2Name) {
            K2Name = k2Name;
        }

        public String getK2ExternalCustId() {
            return K2ExternalCustId;
        }

        public void setK2ExternalCustId(String k2ExternalCustId) {
            K2ExternalCustId = k2ExternalCustId;
        }

        public String getPaid() {
            return Paid;
        }

        public void setPaid(String paid) {
            Paid = paid;
        }

        public String getBalance() {
            return Balance;
        }

        public void setBalance(String balance) {
            Balance = balance;
        }

        public String getOrderTotalValue() {
            return OrderTotalValue;
        }

        public void setOrderTotalValue(String orderTotalValue) {
            OrderTotalValue = orderTotalValue;
        }
    }
}
