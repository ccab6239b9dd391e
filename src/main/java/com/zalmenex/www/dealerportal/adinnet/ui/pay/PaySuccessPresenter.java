/*
 * Presenter for the payment-result screen that adds nothing to LifePresenter, created by
 * PaySuccessAct.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.pay;

import com.zalmenex.www.dealerportal.adinnet.base.LifePresenter;

public class PaySuccessPresenter extends LifePresenter<PaySuccessView> {
}
