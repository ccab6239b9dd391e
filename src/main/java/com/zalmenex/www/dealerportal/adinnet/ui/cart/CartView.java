/*
 * Empty MvpView subtype that serves as the view type for CartPresenter.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.cart;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface CartView extends MvpView {
}
