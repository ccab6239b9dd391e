package com.zalmenex.www.dealerportal.Interface;

/**
 * Description: 删除确认的回调接口
 */
public interface DeleteInterface {

    void delete();//确认删除

}
