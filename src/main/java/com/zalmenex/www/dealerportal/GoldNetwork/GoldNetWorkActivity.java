package com.zalmenex.www.dealerportal.GoldNetwork;

import android.os.Bundle;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.R;

/**
 * 金牌网络 (ActionID 1011, 金牌渠道 banners). The backend offers no address for this feature, so
 * the screen only says that it is not open yet.
 */
public class GoldNetWorkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notice lives in this static layout, so the screen makes no request and needs no
        // NetworkUrl address.
        setContentView(R.layout.activity_gold_network);
        initTitleBar("金牌网络");
    }
}
