package com.zalmenex.www.dealerportal.adinnet.ui.order;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;

/**
 * 轮胎订货: the H5 tire list of the account, from which tires are ordered.
 */
public class TireOrderAct extends OrderWebAct {

    @Override
    protected int getLayoutId() {
        return R.layout.act_tire_order;
    }

    @Override
    protected String getUrl() {
        // Same account query as the other order screens; a null user fails inside userQuery.
        return Constants.WEB_TYRELIST_URL + userQuery(UserManager.getInstance(this).getUser());
    }
}
