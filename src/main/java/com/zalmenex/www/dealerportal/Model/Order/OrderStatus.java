/*
 * Lists the order states, and each constant supplies its own display text through getName().
 */
package com.zalmenex.www.dealerportal.Model.Order;

public enum OrderStatus {
    /* 后台审核 */
    BackenCheck{
        @Override
        public String getName() {
            return "后台审核";
        }
    },
    /* 等待付款 */
    WaitForPayment{
        @Override
        public String getName() {
            return "等待买家付款";
        }
    },
    /* 买家已付款等待卖家发货 */
    WaitForShipping{
        @Override
        public String getName() {
            return "买家已付款等待卖家发货";
        }
    },
    /* 已发货 */
    Shipped{
        @Override
        public String getName() {
            return "已发货";
        }
    },
    /* 已取消 */
    Cancel{
        @Override
        public String getName() {
            return "已取消";
        }
    },
    /* 后台取消 */
    AdminCancel{
        @Override
        public String getName() {
            return "后台取消";
        }
    },
    /* 部分已发货 */
    PartialShipped{
        @Override
        public String getName() {
            return "部分已发货";
        }
    },
    /* 部分签收 */
    PartialSigned{
        @Override
        public String getName() {
            return "部分签收";
        }
    },
    /* 已签收*/
    Signed{
        @Override
        public String getName() {return "已签收";}
    },
    /* 买家已付款，等待财务确认*/
    CashConfirm{
        @Override
        public String getName() {return "买家已付款，等待财务确认";}
    };
    /**
     * Every constant must override this, so a new constant without a body does not compile.
     * Because the constants have bodies, getClass() returns an anonymous subclass, so use
     * getDeclaringClass() when comparing types. name() and valueOf() still use the constant
     * identifiers, not this text.
     */
    public abstract String getName();

}
