package com.zalmenex.www.dealerportal.adinnet.ui.order;

import android.app.Activity;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: the H5 list of the account's tire orders.
 */
public class MyOrderAct extends OrderWebAct {

    /**
     * The open screens of the order and payment flow, closed together by the payment result.
     */
    public static List<Activity> activityList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_order;
    }

    @Override
    protected String getUrl() {
        // userQuery reads the user without a null check, so a user must be logged in before this
        // screen opens.
        return Constants.WEB_ORDER_URL + userQuery(UserManager.getInstance(this).getUser());
    }
}
