/*
 * A callback that receives a position for two separate clicks: the action button and the unfold
 * button.
 */
package com.zalmenex.www.dealerportal.Interface;

public interface CouponsInterface {

    void clickActionButton(int position);//点击执行操作
    void clickUnflodButton(int position);//点击展开按钮

}
