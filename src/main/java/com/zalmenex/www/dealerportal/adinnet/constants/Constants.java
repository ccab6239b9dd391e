/*
 * Shared paging values, endpoint and page addresses built on NetworkUrl.STOCK, a mutable server
 * date that starts as the device time, and the payment mode flag derived from the NetworkUrl build
 * flags. Each address string is fixed when the class loads.
 */
package com.zalmenex.www.dealerportal.adinnet.constants;

import com.zalmenex.www.dealerportal.Network.NetworkUrl;

import java.util.Date;

/*
 * 常量
*/
public class Constants {

    /**
     * Paging starts from this value, with 20 items per page.
     */
    public static final int PAGE = 0;
    public static final int PAGE_SIZE = 20;
    public static final String BASE_URL = NetworkUrl.STOCK;

    /**
     * These addresses end in "?", so query text can be appended directly.
     */
    public static final String STOCK_DETAIL = BASE_URL+"/scansale/k2inv/input_detail?";//已入库轮胎条码扫描详情接口————GitiMobile
    public static final String STOCK_HISTORY = BASE_URL+"/scansale/k2inv/input_record?";//记录查询接口---GitiMobile
    public static final String BONUS = BASE_URL+"/scansale/k2loyalty/rewardbonus?";
    public static final String STOCK = BASE_URL+"/scansale/k2inv/stock_control?";

    //服务器时间
    public static Date sServerDate = new Date();

    //轮胎列表
    public static final String WEB_TYRELIST_URL = BASE_URL+"/dp-payment/tyrelist/index.html?";

    //购物车
    public static final String WEB_CART_URL = BASE_URL+"/dp-payment/Cart/index.html?";

    //订单列表
    public static final String WEB_ORDER_URL = BASE_URL+"/dp-payment/TyreOrders/index.html?";

    //结算
    public static final String WEB_SETELE_PAY = BASE_URL +"/dp-payment/AffirmOrder/index.html?";

    //查询支付状态
    public static final String CHECK_PAY_STATUS = BASE_URL + "/payment/api/v1/CheckPayStatus";

    //银联模式：正式环境的正式版本为00，否则为01
    public static final String mMode = (!NetworkUrl.isDebug && NetworkUrl.isFormat) ? "00" : "01";
}
