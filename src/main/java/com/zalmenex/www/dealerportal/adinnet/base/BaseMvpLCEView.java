/*
 * Mosby view contract for list screens: loadData starts a load and setData receives the items.
 */
package com.zalmenex.www.dealerportal.adinnet.base;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

public interface BaseMvpLCEView<M> extends MvpView{
    void loadData(boolean pullToRefresh);
    void setData(List<M> list,boolean pullToRefresh);
}
