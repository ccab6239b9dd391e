/*
 * Reads and writes a user's shopping cart rows through DBManager, turning each cursor row into a
 * ShopCartItem with product id, quantity, checkout type and warehouse. Both query methods return
 * an empty list, not null, when the cursor is null or has no rows. Removal works by product id.
 * removeCart deletes every item carried by a PayType, so a checkout group is cleared in one call.
 * getCount asks UserManager for the current user's name before counting.
 */
package com.zalmenex.www.dealerportal.Model.ShopCart;

import android.content.Context;
import android.database.Cursor;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Utils.DBManager;

import java.util.ArrayList;

public class ShopCart {
    public static void saveItem(ShopCartItem item,String userName){
        DBManager.saveShopCartItem(item, userName);
    }

    public static ArrayList<ShopCartItem> queryShopCart(String userName)
    {
        Cursor c = DBManager.queryShopCart(userName);
        ArrayList<ShopCartItem> carts = new ArrayList<ShopCartItem>();
        if(c!=null)
        {
            // Each row is read on its own. Any exception while reading a row is printed and that
            // row is skipped, so the remaining rows still load.
            while(c.moveToNext())
            {
                try {
                    String pid = c.getString(c.getColumnIndex("Pid"));
                    String number = c.getString(c.getColumnIndex("Number"));
                    String type = c.getString(c.getColumnIndex("Type"));
                    String warehouse = c.getString(c.getColumnIndex("WareHouse"));
                    ShopCartItem item = new ShopCartItem();
                    item.setPid(pid);
                    int count = 0;
                    int ntype = 0;
                    // Both values share one try, so if the quantity is not a number the type is
                    // never parsed and both stay 0. Example: Number "abc" with Type "2" gives
                    // count 0 and type 0.
                    try {
                        count = Integer.parseInt(number);
                        ntype = Integer.parseInt(type);
                    }
                    catch (Exception e)
                    {

                    }
                    item.setCount(count);
                    // setCheckOutType rejects 0 and any value other than 1, 2 or 3, so such rows
                    // keep the item's type at 0.
                    item.setCheckOutType(ntype);
                    item.setWarehouse(warehouse);
                    carts.add(item);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return  carts;
    }

    /**
     * Uses the same row mapping as the single-argument overload, but takes its cursor from the
     * DBManager query that also receives the type.
     */
    public static ArrayList<ShopCartItem> queryShopCart(String userName,int type)
    {
        Cursor c = DBManager.queryShopCart(userName,type);
        ArrayList<ShopCartItem> carts = new ArrayList<ShopCartItem>();
        if(c!=null)
        {
            while(c.moveToNext())
            {
                try {
                    String pid = c.getString(c.getColumnIndex("Pid"));
                    String number = c.getString(c.getColumnIndex("Number"));
                    String ntype = c.getString(c.getColumnIndex("Type"));
                    String warehouse = c.getString(c.getColumnIndex("WareHouse"));
                    ShopCartItem item = new ShopCartItem();
                    item.setPid(pid);
                    int count = 0;
                    int t = 0;
                    try {
                        count = Integer.parseInt(number);
                        t = Integer.parseInt(ntype);
                    }
                    catch (Exception e)
                    {

                    }
                    item.setCount(count);
                    item.setCheckOutType(t);
                    item.setWarehouse(warehouse);
                    carts.add(item);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return  carts;
    }

    public static void removeCartById(String pid)
    {
        DBManager.deleteCartById(pid);
    }
    public static void updateNumberById(String pid,int num)
    {
        DBManager.updateNumberById(pid,num);
    }

    public static void removeCart(PayType pay)
    {
        // Does nothing for a null PayType or for a null or empty item list.
        if(pay!=null&&pay.getCarts()!=null&&pay.getCarts().size()>0)
        {
            for(int i=0;i<pay.getCarts().size();i++)
            {
                ShopCartItem item = pay.getCarts().get(i);
                // Deletes by product id alone.
                removeCartById(item.getPid());
            }
        }
    }

    public static int getCount(Context context)
    {
        // Counts for the user that UserManager currently holds for this context.
        return DBManager.queryShopCartCount(UserManager.getInstance(context).getUser().getUserName());
    }
}
