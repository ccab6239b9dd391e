/*
 * One cart entry: product id, quantity, warehouse and a checkout type limited to the three
 * constants, plus helpers that test which type is set.
 */
package com.zalmenex.www.dealerportal.Model.ShopCart;

public class ShopCartItem {
    public final static int Type_ShangYong = 2;
    public final static int Type_ChengYong = 1;
    public final static int Type_DianJian = 3;

    private String Pid;
    private int Num;
    private int Type;
    private String Warehouse;

    public void setPid(String id)
    {
        Pid=id;
    }

    public void setWarehouse(String warehouse)
    {
        Warehouse = warehouse;
    }

    public void setCount(int num)
    {
        Num = num;
    }

    /**
     * Accepts only 1, 2 or 3. For any other value the previous type is kept and false is returned,
     * so callers can detect bad input. A new item has type 0, which none of the is-methods report.
     */
    public boolean setCheckOutType(int type)
    {
        if(type == Type_ShangYong||type ==  Type_ChengYong||type ==  Type_DianJian)
        {
            Type=type;
            return true;
        }
        return false;
    }


    public String getPid()
    {
        return Pid;
    }

    public String getWarehouse()
    {
        return Warehouse;
    }

    public int getNumber(){
        return Num;
    }

    public int getCheckOutType()
    {
        return Type;
    }


    /**
     * Checks for the value 2, Type_ShangYong.
     */
    public boolean isTypeSale() {
        return Type == Type_ShangYong;
    }
    public boolean isTypeChengYong() {
        return Type == Type_ChengYong;
    }
    public boolean isTypeDianjian() {
        return Type == Type_DianJian;
    }
}
