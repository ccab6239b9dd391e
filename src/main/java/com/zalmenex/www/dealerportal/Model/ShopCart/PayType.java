/*
 * Groups shopping cart items under one checkout type, which is stored as an int next to three
 * named type constants.
 */
package com.zalmenex.www.dealerportal.Model.ShopCart;

import java.util.ArrayList;
import java.util.Random;

public class PayType {
    public final static int kTypeSale = 1;
    public final static int kTypeBusiness = 2;
    public final static int kTypeStore = 3;
    private int type = new Random().nextInt();

    public void setType(int value){
        type = value;
    }

    public int getType(){
        return type;
    }


    private ArrayList<ShopCartItem> CartItems;

    public void setCarts(ArrayList<ShopCartItem> carts)
    {
        CartItems = carts;
    }

    public ArrayList<ShopCartItem> getCarts()
    {
        return CartItems;
    }

    public void addCart(ShopCartItem item)
    {
        // Creates the list on the first add, so getCarts returns null until addCart or setCarts is
        // called.
        if(CartItems==null)
        {
            CartItems = new ArrayList<ShopCartItem>();
        }

        CartItems.add(item);
    }
}
