/*
 * Callbacks the stock-in presenter uses to drive the screen: panel visibility, scan and photo
 * results, loading state and submission outcome.
 */
package com.zalmenex.www.dealerportal.adinnet;

import com.zalmenex.www.dealerportal.adinnet.bean.ScanCodeBean;
import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.Map;

interface StockInView extends MvpView {

    //判断是否需要传GPS信息
    void isNeedGps(boolean data);

    //展示弹框信息
    void setRlMessage(int status);

    void setLlCodeVisible(int status);

    void setMessageText(String message);

    void setAlertType(int type);

    void setLlBottom(int status);

    void startCamera();

    /**
     * A null bean means the code was rejected.
     */
    void checkResult(ScanCodeBean bean);

    void updateAdapter(int position);

    /**
     * Receives the bean with its photo URL, or null when no photo was taken or uploaded.
     */
    void setAppealPath(ScanCodeBean bean);

    void showLoading();

    void cancelLoading();

    void submitOk(Map<String, String> data);
}
