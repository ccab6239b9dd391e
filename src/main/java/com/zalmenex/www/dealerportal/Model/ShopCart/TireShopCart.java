/*
 * Keeps the tire cart as one shared object holding the ordered products, a selected list, a total
 * count kept as a string, a change flag and a hot-item list. getInstance creates the shared object
 * on first use, and newInstance replaces it with an empty one. Callers that kept a reference from
 * before newInstance still see the old cart, so after a reset the state must be read through
 * getInstance.
 */
package com.zalmenex.www.dealerportal.Model.ShopCart;

import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.Search.SearchProject;

import java.util.ArrayList;
import java.util.List;

public class TireShopCart {
    ArrayList<ResultProject> mOrders;
    String totalCount;
    /**
     * Only stored and returned here; this class never sets it when the lists change.
     */
    boolean isChange;

    /**
     * Starts as an empty list, so it stays non-null unless setmHotList is given null.
     */
    private List<SearchProject> mHotList = new ArrayList<SearchProject>();

    public List<SearchProject> getmHotList() {
        return mHotList;
    }

    public void setmHotList(List<SearchProject> mHotList) {
        this.mHotList = mHotList;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    private static TireShopCart TireShopCart;
    public ArrayList<ResultProject> getmOrders() {
        return mOrders;
    }
    public void setmOrders(ArrayList<ResultProject> mOrders) {
        this.mOrders = mOrders;
    }

    public void newInstance() {
        // Swaps the shared instance for a new empty one. The object this is called on is left
        // unchanged and is no longer the one getInstance returns.
        TireShopCart = new TireShopCart();
    }

    public static TireShopCart getInstance() {
        if (TireShopCart == null) {
            // Checked again under the lock because another thread may have created the instance
            // while this one waited.
            synchronized (TireShopCart.class) {
                if (TireShopCart == null) {
                    TireShopCart = new TireShopCart();
                }
            }
        }
        return TireShopCart;
    }


    /**
     * Set independently of mOrders; this class does not check that its entries appear there.
     */
    ArrayList<ResultProject> mSlecteOrders;
    public ArrayList<ResultProject> getmSlecteOrders() {
        return mSlecteOrders;
    }

    public void setmSlecteOrders(ArrayList<ResultProject> mSlecteOrders) {
        this.mSlecteOrders = mSlecteOrders;
    }
}
