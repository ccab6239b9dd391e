package com.zalmenex.www.dealerportal.Interface;

/**
 * Callback for expanding an item to show its details and legend.
 */
public interface CommercialAdapterInterface {
    /**
     * 展开查看详情和图例
     * @param position 商用子类位置
     */
    void load(int position);
}
