/*
 * An empty MvpView contract that links PaySuccessAct with PaySuccessPresenter under Mosby's MVP
 * types.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.pay;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface PaySuccessView extends MvpView {
}
