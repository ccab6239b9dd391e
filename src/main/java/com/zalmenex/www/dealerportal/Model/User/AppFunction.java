/*
 * Describes one function entry with a number, a name, a sort value and a zone, matching the JSON
 * sample on the class.
 */
package com.zalmenex.www.dealerportal.Model.User;

public class AppFunction {
    /*{"FuncNo":16,"FuncName":"个人设置","OrderByNO":3,"Zone":1}
     */
    Integer FuncNo;
    /**
     * These boxed fields are null until set, so unboxing an unset OrderByNO or Zone throws a
     * NullPointerException.
     */
    Integer OrderByNO;
    Integer Zone;
    String FuncName;

    public Integer getFuncNo() {
        return FuncNo;
    }

    public void setFuncNo(Integer funcNo) {
        FuncNo = funcNo;
    }

    public Integer getOrderByNO() {
        return OrderByNO;
    }

    public void setOrderByNO(Integer orderByNO) {
        OrderByNO = orderByNO;
    }

    public Integer getZone() {
        return Zone;
    }

    public void setZone(Integer zone) {
        Zone = zone;
    }

    public String getFuncName() {
        return FuncName;
    }

    public void setFuncName(String funcName) {
        FuncName = funcName;
    }
}
