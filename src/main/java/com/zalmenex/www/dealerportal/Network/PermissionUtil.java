/*
 * Decides which app screen the logged-in user may open, based on permission codes held by the
 * current user. Each Start method reads the user from the UserManager singleton and checks whether
 * the user's permission collection contains its code. On a match it builds an Intent, sometimes
 * with a URL and display extras, and starts it from the caller's context; otherwise it shows the
 * shared no-permission dialog. The three order entry points first turn away K0-type users with an
 * alert, and after the permission check they also require isChecked. No state is kept here apart
 * from the static codes.
 */
package com.zalmenex.www.dealerportal.Network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.zalmenex.www.dealerportal.Activity.ARActivity;
import com.zalmenex.www.dealerportal.Activity.DiscountCoupon.CouponsPageActivity;
import com.zalmenex.www.dealerportal.Activity.Order.PointOrderActivity;
import com.zalmenex.www.dealerportal.Activity.PersonalCenter.ContactUsActivity;
import com.zalmenex.www.dealerportal.Activity.PersonalCenter.StoresInfoActivity;
import com.zalmenex.www.dealerportal.Activity.Product.ShopManagerActivity;
import com.zalmenex.www.dealerportal.Activity.React.MyReactActivity;
import com.zalmenex.www.dealerportal.Activity.Search.SearchMainActivity;
import com.zalmenex.www.dealerportal.Activity.StarRelative.BonusActivity;
import com.zalmenex.www.dealerportal.Activity.StarRelative.StarZoneActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Activity.WebviewForClaim;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ScanZhiBaoKaActivity;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.ui.order.MyOrderAct;
import com.zalmenex.www.dealerportal.adinnet.ui.order.TireOrderAct;

public class PermissionUtil {

    /**
     * Codes 101 to 119, one per feature, matched against the user's permission collection;
     * contains takes an Object, so each int is autoboxed to Integer before comparison. Note that
     * PERMISSION_TIREORDER (101) gates the search screen, while PERMISSION_TIRE_ORDER (115) gates
     * the tire order and my-order screens. The fields are not final, so any code can reassign them
     * at runtime.
     */
    public static int PERMISSION_TIREORDER = 101;
    public static int PERMISSION_POINTSMALL = 102;
    public static int PERMISSION_SCANCODE = 103;
    public static int PERMISSION_STARCENTER = 104;
    public static int PERMISSION_STOREINSPECTION = 105;
    public static int PERMISSION_WARRANTY = 106;
    public static int PERMISSION_OWNERACTIVITY = 107;
    public static int PERMISSION_ARTIRE = 108;
    public static int PERMISSION_GITIHEADLINE = 109;
    public static int PERMISSION_REWARD = 110;
    public static int PERMISSION_INTEGRAL = 111;
    public static int PERMISSION_PRIZE = 112;
    public static int PERMISSION_COUPON = 113;
    public static int PERMISSION_INTEGRAL_ORDER = 114;
    public static int PERMISSION_TIRE_ORDER = 115;
    public static int PERMISSION_MANAGERMENT = 116;
    public static int PERMISSION_SHOP_ASSISTANT = 117;
    public static int PERMISSION_STOREINFO = 118;
    public static int PERMISSION_CONTACTUS = 119;

    /**
     * Every permission check below falls back to this method; it builds a PauseDialog with a fixed
     * no-permission message and shows it on the given context.
     */
    public static void showNoPermission(Context context){
        PauseDialog noPermmissionDialog = new PauseDialog.Builder(context).setMessage("您没有该权限！").create();
        noPermmissionDialog.show();

        noPermmissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Requires code 101 and opens the search screen. getUser() is dereferenced without a null
     * check, so calling this with no user loaded throws a NullPointerException, as in every method
     * here.
     */
    public static void StartTireOrderIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_TIREORDER)){
            Intent intent = new Intent(context,SearchMainActivity.class);
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 102 and opens MyReactActivity with no extras, which sets it apart from
     * StartOrderIntegralIntent, where the same activity gets a screen extra.
     */
    public static void StartPointsMallIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_POINTSMALL)){
            Intent intent = new Intent(context,MyReactActivity.class);
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 103 and opens the warranty-card scan screen.
     */
    public static void StartScanCodeIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_SCANCODE)){
            Intent intent = new Intent(context,ScanZhiBaoKaActivity.class);
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 104 and opens StarZoneActivity.
     */
    public static void StartCenterIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_STARCENTER)){
            Intent intent = new Intent(context,StarZoneActivity.class);
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 105 (store inspection) but opens ShopManagerActivity.
     */
    public static void StartShopManagerIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_STOREINSPECTION)){
            Intent intent = new Intent(context,ShopManagerActivity.class);
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * 跳转到WebViewForClaim
     *
     * @param context
     * @param index
     */
    public static void StartWarrantyIntent(Context context, int index){
        // Requires code 106; the index parameter is not read in this method.
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_WARRANTY)){
            Log.i("claimurl:", NetworkUrl.claimUrl + UserManager.getInstance().getUser().getCode());
            Intent intent = new Intent(context, WebviewForClaim.class);
            // The URL is built as claimUrl + user code + "&token=" + login token, so for claimUrl
            // U, code C and token T the extra is U + C + "&token=" + T; the code is appended with
            // no separator of its own.
            intent.putExtra("urlString", NetworkUrl.claimUrl + UserManager.getInstance().getUser().getCode() + "&token=" + UserManager.getInstance().getUser().getLoginToken());
            // kHEAD and kTitle are passed as extras for the receiving screen to read; here the
            // header flag is false and the title is empty.
            intent.putExtra("kHEAD", false);
            intent.putExtra("kTitle", "");
                context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 107 and opens a web page at the fixed GetOwnerActivityURl, with a fixed
     * Chinese title.
     */
    public static void StartOwnerIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_OWNERACTIVITY)){
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("urlString", NetworkUrl.GetOwnerActivityURl);
            intent.putExtra("kTitle", "车主活动");
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 108 and opens ARActivity.
     */
    public static void StartARTireIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_ARTIRE)){
            Intent intent = new Intent(context,ARActivity.class);
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 109 and opens the caller-supplied URL as-is, with an empty title, the header
     * flag off and ShowShoppingCart set to true.
     */
    public static void StartGitiHeadLineIntent(Context context,String urlString){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_GITIHEADLINE)){
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("urlString", urlString);
            intent.putExtra("kTitle", "");
            intent.putExtra("kHEAD", false);
            intent.putExtra("ShowShoppingCart", true);
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 110 and opens BonusActivity.
     */
    public static void StartWalletRewardIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_REWARD)){
            Intent intent = new Intent();
            intent.setClass(context, BonusActivity.class);
            // Only starInfo and starLevelDetail are null-checked here; getAppTheme() and
            // getPersonalSetting() are dereferenced directly. If either checked link is null, the
            // reword extra is left out but the screen still opens.
            if(null != UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo() && null != UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail()) {
                intent.putExtra("reword", UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail().getTotalRewardMoney());
            }
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 111 and opens PointOrderActivity, adding the same optional reword extra as the
     * other wallet entries.
     */
    public static void StartWalletInregralIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_INTEGRAL)){
            Intent intent = new Intent();
            intent.setClass(context, PointOrderActivity.class);
            if(null != UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo() && null != UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail()) {
                intent.putExtra("reword", UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail().getTotalRewardMoney());
            }
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    public static void StartWalletPrizeIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_PRIZE)){
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            // The URL is UserRewardUrl + the account id from getCustomerInfoAndMasterK1() +
            // "&storeCode=" + the user code; the account-id chain has no null check.
            intent.putExtra(
                    "urlString",
                    NetworkUrl.UserRewardUrl + UserManager
                            .getInstance().getUser().getCustomerInfoAndMasterK1()
                            .getAccountId() + "&storeCode=" + UserManager
                            .getInstance().getUser().getCode());
            // The title is fixed, and the reword extra is added only under the same null checks as
            // the other wallet methods.
            intent.putExtra("kTitle", "奖品");
            if(null != UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo() && null != UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail()) {
                intent.putExtra("reword", UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail().getTotalRewardMoney());
            }
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 113 and opens CouponsPageActivity with the optional reword extra.
     */
    public static void StartWalletCouponIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_COUPON)){
            Intent intent = new Intent();
            intent.setClass(context, CouponsPageActivity.class);
            if(null != UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo() && null != UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail()) {
                intent.putExtra("reword", UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail().getTotalRewardMoney());
            }
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    public static void StartOrderTireIntent(Context context){
        // The K0-type test runs before the permission test, so a K0 user sees the refuse dialog
        // even when holding code 115.
        if (UserManager.getInstance(context).getUser().isK0Type()){
            showRefuseDialog(context);
        } else{
            if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_TIRE_ORDER)){
                // If isChecked is false, the method returns without starting a screen or showing
                // any dialog.
                if (UserManager.getInstance(context).getUser().isChecked()){
                    Intent intent = new Intent();
                    intent.setClass(context, TireOrderAct.class);
                    context.startActivity(intent);
                }
            }else{
                PermissionUtil.showNoPermission(context);
            }
        }


    }

    /**
     * Same three-step gate as StartOrderTireIntent (K0 refusal, code 115, isChecked), but it opens
     * MyOrderAct.
     */
    public static void StartMyOrderTireIntent(Context context){
        if (UserManager.getInstance(context).getUser().isK0Type()){
            showRefuseDialog(context);
        }else {
            if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_TIRE_ORDER)){
                if (UserManager.getInstance(context).getUser().isChecked()){
                    Intent intent = new Intent();
                    intent.setClass(context, MyOrderAct.class);
                    context.startActivity(intent);
                }
            }else{
                PermissionUtil.showNoPermission(context);
            }
        }
    }

    /**
     * Same gate, but using code 114, and it opens MyReactActivity on the order-record screen.
     */
    public static void StartOrderIntegralIntent(Context context){
        if (UserManager.getInstance(context).getUser().isK0Type()){
            showRefuseDialog(context);
        }else {
            if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_INTEGRAL_ORDER)){
                if (UserManager.getInstance(context).getUser().isChecked()){
                    Intent intent = new Intent();
                    intent.setClass(context, MyReactActivity.class);

                    // The screen extra is the only thing that separates this entry into
                    // MyReactActivity from the points-mall entry, which passes no extras.
                    intent.putExtra("screen", "OrderRecord");
                    context.startActivity(intent);
                }
            }else{
                PermissionUtil.showNoPermission(context);
            }
        }
    }

    /**
     * Requires code 116 before starting the Intent built below from the index argument.
     */
    public static void StartManagerIntent(Context context, int index){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_MANAGERMENT)){
            Intent intent = new Intent();

            switch (index){
                case 1:
                    break;
            }

            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 118 and then isChecked, with no K0-type check; if isChecked is false, nothing
     * happens.
     */
    public static void StartStoreInfoIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_STOREINFO)){
            // getInstance(context) is used here and getInstance() just above it; both reach the
            // UserManager that supplies the user.
            if (UserManager.getInstance(context).getUser().isChecked()){
                Intent intent = new Intent(context, StoresInfoActivity.class);
                context.startActivity(intent);
            }
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 117 and opens the fixed GetClerkManagementURl page, with the header flag off
     * and an empty title.
     */
    public static void StartShopAssistantIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_SHOP_ASSISTANT)){
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("urlString", NetworkUrl.GetClerkManagementURl);
            intent.putExtra("kTitle", "");
            intent.putExtra("kHEAD", false);
            // isWebViewCanBack is passed as true for this page only; the other web entries here do
            // not set it.
            intent.putExtra("isWebViewCanBack", true);
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Requires code 119 and opens ContactUsActivity.
     */
    public static void StartContactIntent(Context context){
        if (UserManager.getInstance().getUser().getPermission().contains(PERMISSION_CONTACTUS)){
            Intent intent = new Intent(context, ContactUsActivity.class);
            context.startActivity(intent);
        }else{
            PermissionUtil.showNoPermission(context);
        }
    }

    /**
     * Used only by the three order entry points to turn away K0-type users. It shows an alert with
     * a fixed title, the alert_no_content string resource as its message, and a single confirm
     * button.
     */
    private static void showRefuseDialog(Context context){
        SweetDialog
                .showAlertDialog(context,
                        "温馨提示", context.getString(R.string.alert_no_content),
                        "好", new SweetDialog.OnClickListener() {

                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog) {
                                // The confirm button only closes the dialog, so the user stays on
                                // the current screen.
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(
                                    DialogInterface dialog) {
                            }
                        }, true);
    }
}
