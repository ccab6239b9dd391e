/*
 * Cart presenter with no members of its own; it only inherits LifePresenter, typed to CartView.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.cart;

import com.zalmenex.www.dealerportal.adinnet.base.LifePresenter;

public class CartPresenter extends LifePresenter<CartView>{

}
