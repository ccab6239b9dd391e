package com.zalmenex.www.dealerportal.adinnet.ui.pay;

import android.content.Intent;
import android.net.Uri;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.ui.order.OrderWebAct;

/**
 * 结算: the H5 order confirmation and payment page given as extra "url". When the page reports the
 * order paid (it loads the dp-payment/pay page), PaySuccessAct shows the result of that payment
 * (extra orderFlowno).
 */
public class SetectPayAct extends OrderWebAct {

    @Override
    protected int getLayoutId() {
        return R.layout.act_setect_pay;
    }

    @Override
    protected String getUrl() {
        // Set by NativeMethod.skipToOrder.
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onPageLoaded(String url) {
        Uri page = Uri.parse(url);
        if (page.getPath() == null || !page.getPath().endsWith("/dp-payment/pay")) {
            return;
        }
        String orderFlowNo = page.getQueryParameter("orderFlowNo");
        // When the pay page's URL lacks orderFlowNo, the one from the starting URL is used. The
        // result may still be null.
        if (orderFlowNo == null && getUrl() != null) {
            orderFlowNo = Uri.parse(getUrl()).getQueryParameter("orderFlowNo");
        }
        startActivity(new Intent(this, PaySuccessAct.class).putExtra("orderFlowno", orderFlowNo));
        // Finished so that back from the result does not return to the payment page.
        finish();
    }
}
