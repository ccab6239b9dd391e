/*
 * Maps integer screen codes to navigation. loadActivity compares the code against each constant in
 * turn and either starts an Activity, delegates to a PermissionUtil starter, or switches a tab on
 * the bottom bar or on MainActivity. The constants are all distinct, so one call takes at most one
 * branch. A code with no branch does nothing.
 */
package com.zalmenex.www.dealerportal.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalmenex.www.dealerportal.Activity.DealerCampaign.DealerCampaignActivity;
import com.zalmenex.www.dealerportal.Activity.DealerReplaceOrder.ReplaceRetailerOrderActivity;
import com.zalmenex.www.dealerportal.Activity.GitiHeadlines;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.Order.PointOrderActivity;
import com.zalmenex.www.dealerportal.Activity.Order.UserOrderAcitivty;
import com.zalmenex.www.dealerportal.Activity.ShopCart.OrderOnlineActivity;
import com.zalmenex.www.dealerportal.Activity.Tire.TireTicketActivity;
import com.zalmenex.www.dealerportal.Activity.WebviewForClaim;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.GoldNetwork.GoldNetWorkActivity;
import com.zalmenex.www.dealerportal.Model.Product.Product;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.adinnet.StockInActivity;

public class DPActivityCode {


    //定义页面跳转的代码
    public final static int UserProfile = 1001; //个人信息

    /**
     * Each of these values is compared in loadActivity. Callers must pass one of them for anything
     * to happen.
     */
    public final static int TireTicket = 1002; //备胎券
    public final static int UserPoint = 1003; //积分表
    public final static int PointOrder = 1004; //积分订单
    /**
     * No branch in loadActivity tests PointChange, so passing this code opens nothing.
     */
    public final static int PointChange = 1005; //积分表
    public final static int ProductList = 1006; //兑换礼品
    public final static int ShopCart = 1007; //去选货
    public final static int SearchOrder = 1008; //订货
    public final static int OnlineActivity = 1009; //线上团购活动
    public final static int CHECKCARDCODE = 1010; // 验证
    public final static int GOLDNETWORKE = 1011; // 金牌网络
    public final static int ProtectActivity = 1012; // 4S店保养
    public final static int TireOrderActivity = 1013; // 订购轮胎
    public final static int ReplaceRetailActivity = 1014; // 代零售商下单
    public final static int DealerCompaginActivity = 1015; // 经销商活动
    public final static int ScanZhiBaoKaActivity = 1016; // 扫码注册
    public final static int StarZoneInfoActivity = 1017;
    public final static int PeopleActivity = 1018;
    public final static int Headline = 1019; // 头条
    public final static int AfterSale = 1020; // 售后
    public final static int StockInActivity = 1021; // 备货验收单


    static PauseDialog mPauseDialog;
    private static Product mProduct;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    /**
     * Delegates with a null url. Only the OnlineActivity branch reads the url, so the other codes
     * behave exactly as they do with the longer overload.
     */
    public static void loadActivity(Context context, int code, BottomBar anBottomTab, Integer tabKey) {
        loadActivity(context, code, anBottomTab, tabKey, null);
    }

    /** As above; url is the link that asked for the screen (OrderOnlineActivity reads its campaign from it). */
    public static void loadActivity(Context context, int code, BottomBar anBottomTab, Integer tabKey, String url) {
        UserManager.getInstance(context).getUser();
        Log.i("示例_loadActivity_参数", "code:" + code);
        // The profile is shown by selecting bottom-bar item 2. Without a bottom bar this code does
        // nothing.
        if (code == UserProfile) { //个人信息
            if (anBottomTab != null) {
                anBottomTab.setCurrentItem(2);
            }
        }
        if (code == TireTicket) { //备胎券
            Intent intent=new Intent(context, TireTicketActivity.class);
            context.startActivity(intent);

        }
        if (code == UserPoint) {

                Intent intent=new Intent(context, PointOrderActivity.class);
                context.startActivity(intent);
        }
        if (code == PointOrder) {
            Intent intent = new Intent(context, UserOrderAcitivty.class);
            context.startActivity(intent);
        }

        // The points mall is started only when a bottom bar is passed, even though the call itself
        // does not use the bar.
        if (code == ProductList) {
            if (anBottomTab != null) {
                PermissionUtil.StartPointsMallIntent(context);
            }
        }
        if (code == ShopCart) {
            // If MainActivity is already in front, it switches its tab to "1" in place. Otherwise
            // it starts MainActivity with the extra item="1" so that it opens on that tab.
            Activity currentActivity = AppManager.getAppManager().currentActivity();
            if(currentActivity instanceof MainActivity){
                ((MainActivity)currentActivity).setTabItem("1");
            }else{
                Intent intent = new Intent( context, MainActivity.class );
                intent.putExtra("item","1");
                context.startActivity( intent );
            }

        }
        // SearchOrder and TireOrderActivity both go through StartOrderTireIntent, so the two codes
        // lead to the same place.
        if (code == SearchOrder) {
            PermissionUtil.StartOrderTireIntent(context);
        }
        if (code == OnlineActivity) {
            Intent intent=new Intent(context, OrderOnlineActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
        if (code == CHECKCARDCODE) { //验证
                PermissionUtil.StartWarrantyIntent(context,-1);
        }
        if (code == GOLDNETWORKE) { //金牌网络

            Intent intent = new Intent(context,GoldNetWorkActivity.class);
            context.startActivity(intent);
        }

        if (code == PeopleActivity) {
            PermissionUtil.StartOwnerIntent(context);
        }

        if (code == ProtectActivity) { //4S订保养活动
            PermissionUtil.StartShopManagerIntent(context);
        }
        if (code == TireOrderActivity) { //订购轮胎
            PermissionUtil.StartOrderTireIntent(context);
        }
        if (code == ReplaceRetailActivity) { //代零售商下单
                Intent intent=new Intent(context, ReplaceRetailerOrderActivity.class);
                context.startActivity(intent);
        }
        if (code == ScanZhiBaoKaActivity) { //扫码注册
            PermissionUtil.StartScanCodeIntent(context);
        }
        if(code == StockInActivity){
                Intent intent=new Intent(context, StockInActivity.class);
                context.startActivity(intent);
        }
        if (code == DealerCompaginActivity) { //经销商活动
                Intent intent=new Intent(context, DealerCampaignActivity.class);
                context.startActivity(intent);
        }
        if (code == StarZoneInfoActivity) {
            PermissionUtil.StartCenterIntent(context);
        }

        if (code == Headline) { //头条
                Intent intent=new Intent(context, GitiHeadlines.class);
                context.startActivity(intent);
        }

        if (code == AfterSale) { //售后
                Intent intent= new Intent(context, WebviewForClaim.class);
                // The page address is built by appending the user's code straight onto
                // afterSaleUrl, then "&token=" and the login token. afterSaleUrl must therefore
                // end exactly where the code value should begin.
                intent.putExtra("urlString", NetworkUrl.afterSaleUrl+ UserManager.getInstance().getUser().getCode() +"&token="+ UserManager.getInstance().getUser().getLoginToken());
                intent.putExtra("kHEAD", false);
                intent.putExtra("kTitle","");
                context.startActivity(intent);
        }
    }
}
