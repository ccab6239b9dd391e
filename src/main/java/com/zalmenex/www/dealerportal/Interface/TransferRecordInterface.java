package com.zalmenex.www.dealerportal.Interface;

/**
 * Description: 电汇记录 点击未确认状态后的操作回调
 */
public interface TransferRecordInterface {

    void cancelTransferOrder(int position);//取消订单

    void continueTransfer(int position);//继续转账

}
