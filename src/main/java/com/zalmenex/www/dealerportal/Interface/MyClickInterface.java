/*
 * A set of click callbacks. show and cancel receive the clicked View plus a position, while
 * myClick and onItemClick receive only the position.
 */
package com.zalmenex.www.dealerportal.Interface;

import android.view.View;

public interface MyClickInterface {
    void show(View mview, int position);
    void myClick(int position);//点击确定
    void cancel(View mview ,int position);//点击取消
    void onItemClick(int position);

}
