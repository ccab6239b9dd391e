/*
 * Models a user account and runs the login flow for it. Profile fields are filled from JSON
 * through Gson annotations. The K1/K2 code and CRM-id getters are worked out on each call from
 * PartnerType, Code and the nested AccountCrmInfoModel, not read from their own fields, and the
 * password lives in shared preferences rather than on the object. onLogin posts the saved
 * credentials, stores the returned user and writes its values as cookies. It then opens category
 * selection, calls getAppStyle to fetch a theme and open the main screen, or only runs an update
 * check; failures show a toast or retry dialog and may reopen the login screen.
 */
package com.zalmenex.www.dealerportal.Model.User;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.LaunchActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.SelectCategoryActivity;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.UpdateManager;
import com.zalmenex.www.dealerportal.Utils.Constants;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class PrivateUser {

    private  Boolean isK1ReplaceK2 = false;

    /**
     * Built on each call from K1CodeID of CustomerInfoAndMasterK1, not from the SUBK1CRMID field,
     * so CustomerInfoAndMasterK1 must be set first; the + "" turns a null id into the text "null".
     */
    public String getSUBK1CRMID() {
        return CustomerInfoAndMasterK1.getK1CodeID() + "";
    }

    public void setSUBK1CRMID(String SUBK1CRMID) {
        this.SUBK1CRMID = SUBK1CRMID;
    }

    private String SUBK1CRMID;

    /**
     * Same pattern as getSUBK1CRMID, using K1Code; a null code becomes "null".
     */
    public String getDPSUBK1CODE() {
        return CustomerInfoAndMasterK1.getK1Code() + "";
    }

    public void setDPSUBK1CODE(String DPSUBK1CODE) {
        this.DPSUBK1CODE = DPSUBK1CODE;
    }

    private String DPSUBK1CODE;

    /**
     * The four K1/K2 getters read the PartnerType field directly, so it must be non-null here, and
     * the retailer default of getPartnerType does not apply. A dealer returns its own Code, a
     * retailer its master's K2MasterCode, and a manager or any other value "".
     */
    public String getK1AccountCode() {
        if (PartnerType.equals(PartnerType_Dealer)){
            return Code;
        }else if (PartnerType.equals(PartnerType_Retailer)){
            return CustomerInfoAndMasterK1.getK2MasterCode();
        }else {
            return  "";
        }

    }

    public void setK1AccountCode(String k1AccountCode) {
        K1AccountCode = k1AccountCode;
    }

    private String K1AccountCode;

    /**
     * A dealer returns its own AccountId and a retailer its master's K2MasterId. For example, a
     * retailer gets the master id here while getK2CRMID returns its own AccountId.
     */
    public String getK1CRMID() {
        if (PartnerType.equals(PartnerType_Dealer)){
            return CustomerInfoAndMasterK1.getAccountId();
        }else if (PartnerType.equals(PartnerType_Retailer)){
            return CustomerInfoAndMasterK1.getK2MasterId();
        }else{
            return  "";
        }

    }

    public void setK1CRMID(String k1CRMID) {
        K1CRMID = k1CRMID;
    }

    private String K1CRMID;

    /**
     * Only a retailer has a K2 code, which is its own Code; dealers and managers get "".
     */
    public String getK2AccountCode() {
        if (PartnerType.equals(PartnerType_Dealer)){
            return "";
        }else if (PartnerType.equals(PartnerType_Retailer)){
            return Code;
        }else {
            return  "";
        }
    }

    public void setK2AccountCode(String k2AccountCode) {
        K2AccountCode = k2AccountCode;
    }

    private String K2AccountCode;

    /**
     * A retailer returns its own AccountId; every other type gets "".
     */
    public String getK2CRMID() {
        if (PartnerType.equals(PartnerType_Dealer)){
            return "";
        }else if (PartnerType.equals(PartnerType_Retailer)){
            return CustomerInfoAndMasterK1.getAccountId();
        }else {
            return  "";
        }

    }

    public void setK2CRMID(String k2CRMID) {
        K2CRMID = k2CRMID;
    }

    private String K2CRMID;

    public PrivateUser.AuthorizedBrands getAuthorizedBrands() {
        return AuthorizedBrands;
    }

    public void setAuthorizedBrands(PrivateUser. AuthorizedBrands authorizedBrands) {
        AuthorizedBrands = authorizedBrands;
    }

    private  PrivateUser. AuthorizedBrands AuthorizedBrands;

    public AccountCrmInfoModel getCustomerInfoAndMasterK1() {
        return CustomerInfoAndMasterK1;
    }

    public void setCustomerInfoAndMasterK1(AccountCrmInfoModel customerInfoAndMasterK1) {
        CustomerInfoAndMasterK1 = customerInfoAndMasterK1;
    }

    /**
     * Source of every derived K1/K2 value above; those getters need it to be assigned before they
     * are called.
     */
    private AccountCrmInfoModel CustomerInfoAndMasterK1;

    public FunctionUseable getResearchFunction() {
        return researchFunction;
    }

    public void setResearchFunction(FunctionUseable researchFunction) {
        this.researchFunction = researchFunction;
    }

    private  FunctionUseable researchFunction ;

    public FunctionUseable getPointStoreFunction() {
        return pointStoreFunction;
    }

    public void setPointStoreFunction(FunctionUseable pointStoreFunction) {
        this.pointStoreFunction = pointStoreFunction;

    }

    private  FunctionUseable pointStoreFunction ;

    public FunctionUseable getImageMaintenanceFunction() {
        return imageMaintenanceFunction;
    }

    public void setImageMaintenanceFunction(FunctionUseable imageMaintenanceFunction) {
        this.imageMaintenanceFunction = imageMaintenanceFunction;

    }

    private  FunctionUseable imageMaintenanceFunction ;

    public FunctionUseable getOwnerActivityFunction() {
        return ownerActivityFunction;
    }

    public void setOwnerActivityFunction(FunctionUseable ownerActivityFunction) {
        this.ownerActivityFunction = ownerActivityFunction;

    }

    private   FunctionUseable ownerActivityFunction ;

    public Integer getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(Integer growthValue) {
        this.growthValue = growthValue;
    }

    private  Integer growthValue ;

    public Integer getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(Integer rewardValue) {
        this.rewardValue = rewardValue;
    }


    /**
     * The only three values setPartnerType accepts; they also choose the branch in each derived
     * getter and in getAppStyle.
     */
    public final static String PartnerType_Dealer = "dealer";
    public final static String PartnerType_Retailer = "retailer";
    public final static String PartnerType_Manager = "manager";

    private  Integer rewardValue ;

    /**
     * Accepts TAKE or BUSINESS. When the account's own TireCategory is FIX it accepts any value,
     * and otherwise the call is ignored and the previous choice stays.
     */
    public void setCurrentTireCategory(int currentTireCategory){
        if (currentTireCategory == TireCategory_TAKE || currentTireCategory == TireCategory_BUSINESS || TireCategory == TireCategory_FIX)
            CurrentTireCategory = currentTireCategory;
    }
    /**
     * Only FIX accounts use the chosen category; the others always report their fixed
     * TireCategory. E.g. TireCategory 2 returns 2 whatever was chosen, while TireCategory 3 with
     * choice 1 returns 1, and returns 0 if nothing was chosen yet.
     */
    public int getCurrentTireCategory(){
        if(TireCategory  == TireCategory_FIX)
            return  CurrentTireCategory;
        else
            return TireCategory;
    }
    private   int CurrentTireCategory ;

    public void setShopImageUrl(String shopImageUrl){
        this.ShopImageUrl = shopImageUrl;
    }

    public String getShopType() {
        return ShopType;
    }

    public void setShopType(String shopType) {
        this.ShopType = shopType;
    }

    private boolean isTmpK1User = false;

    public boolean isTmpK1User() {
        return isTmpK1User;
    }

    public void setTmpK1User(boolean tmpK1User) {
        isTmpK1User = tmpK1User;
    }



    public Boolean getK1ReplaceK2() {
        return isK1ReplaceK2;
    }

    public void setK1ReplaceK2(Boolean k1ReplaceK2) {
        isK1ReplaceK2 = k1ReplaceK2;
    }

    public final static String kAuthCookie = "kAuthCookie";
    @Expose
    @SerializedName("ShopName")
    private String ShopName;
    @Expose
    @SerializedName("BranchName")
    private String BranchName;
    @Expose
    @SerializedName("UserName")
    private String UserName;
    @Expose
    @SerializedName("UserID")
    private String UserID;
    @Expose
    @SerializedName("PartnerType")
    private String PartnerType;
    @Expose
    @SerializedName("TireCategory")
    private int TireCategory;
    @Expose
    @SerializedName("UserType")
    private int UserType;
    @Expose
    @SerializedName("Code")
    private String Code;
    @Expose
    @SerializedName("CheckState")
    private boolean CheckState;
    @Expose
    @SerializedName("ShopImageUrl")
    private String ShopImageUrl ;
    @Expose
    @SerializedName("ShopType")
    private String ShopType ;

    @Expose
    @SerializedName("BusinessType")
    private  int BusinessType ;

    //classify tire modify
    public final static int TireCategory_TAKE = 1;
    /**
     * A FIX account is sent to SelectCategoryActivity after login to choose its current category.
     */
    public final static int TireCategory_BUSINESS = 2;
    public final static int TireCategory_FIX = 3;


    /**
     * isSign compares against these values, but setUserType stores any int without checking.
     */
    public final static int UserType_SIGN = 1;
    public final static int UserType_UNSIGN = 2;
    public int getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(int businessType) {
        BusinessType = businessType;
    }



    public String getShopImageUrl() {
        return ShopImageUrl;
    }


    public void setCheckState(boolean checkState) {
        this.CheckState = checkState;
    }

    public boolean isChecked() {
        return this.CheckState;
    }
    public String getBranchName() {
        return BranchName;
    }
    public void setBranchName(String branchName ) {
        this.BranchName = branchName;
    }

    public void setUserName(String username) {
        this.UserName = username;
    }

    public String getUserName() {
        return this.UserName;
    }

    public void setUserId(String userId) {
        this.UserID = userId;
    }

    public String getUserID() {
        return this.UserID;
    }

    public void setShopName(String shopName) {
        this.ShopName = shopName;
    }

    public String getShopName() {
        return this.ShopName;
    }

    /**
     * Values other than the three constants are ignored and the previous value is kept. The
     * argument must be non-null because the first check calls equals on it.
     */
    public void setPartnerType(String partnerType) {
        if (partnerType.equals(PartnerType_Dealer)
                || partnerType.equals(PartnerType_Retailer)
                || PartnerType_Manager.equals(partnerType)
                )
            this.PartnerType = partnerType;
    }

    /**
     * A missing value is replaced with retailer and written back to the field, so later isK1Type,
     * isK2Type and isK0Type calls also see retailer.
     */
    public String getPartnerType() {
        if (this.PartnerType == null)
            this.PartnerType = PartnerType_Retailer;
        return this.PartnerType;
    }

    /**
     * Reads the field directly, so if the JSON carried no PartnerType, getPartnerType or
     * setPartnerType must run first.
     */
    public boolean isK1Type() {
        return this.PartnerType.equals(PartnerType_Dealer) ;
    }
    public boolean isK2Type() {
        return this.PartnerType.equals(PartnerType_Retailer) ;
    }

    public boolean isK0Type() {
        return this.PartnerType.equals(PartnerType_Manager) ;
    }

    /**
     * Values outside 1 to 3 are ignored and the previous category is kept.
     */
    public void setTireCategory(int tireCategory) {
        if (tireCategory == TireCategory_TAKE || tireCategory == TireCategory_BUSINESS || tireCategory == TireCategory_FIX)
            this.TireCategory = tireCategory;
    }


    public int getTireCategory() {
        return this.TireCategory;
    }

    public boolean isCategoryTake() {
        return this.TireCategory == TireCategory_TAKE;
    }

    public boolean isCategoryBusiness() {
        return this.TireCategory == TireCategory_BUSINESS;
    }

    public boolean isCategoryFix() {
        return this.TireCategory == TireCategory_FIX;
    }


    public void setUserType(int userType) {
        this.UserType = userType;
    }

    public int getUserType() {
        return this.UserType;
    }


    public boolean isSign() {
        return this.UserType == UserType_SIGN;
    }


    public void setCode(String code) {
        this.Code = code;
    }

    public String getCode() {
        return this.Code;
    }

    /**
     * Stored under the "Password" key in the app preferences instead of a field, so every instance
     * reads the same value. commit writes synchronously and its result is ignored.
     */
    public void setPassword(Context context, String password) {
        SharedPreferences.Editor edit = Constants.getSharedPreferences(context).edit();
        edit.putString("Password", password);
        edit.commit();
    }

    /**
     * Returns "" when no password has been saved.
     */
    public String getPassword(Context context) {
        SharedPreferences read = Constants.getSharedPreferences(context);
        String password = read.getString("Password", "");
        return password;
    }

    /**
     * checkAppStyle picks the step after login: true leads to category selection or the theme
     * request, and false leads only to an update check. On the first path context must be an
     * Activity, because it is cast and finished.
     */
    public static void onLogin(final Context context, final boolean checkAppStyle) {
        HttpParams params = new HttpParams();
        String userName;
        String password;
        // A failure while reading or encoding the credentials is only printed, and the request is
        // still posted with whatever parameters were added before it.
        try {
            userName =   UserManager.getInstance(context).getUser().getUserName();
            password =   UserManager.getInstance(context).getUser().getPassword(context);
            // Only the name is URL-encoded as UTF-8; the saved password is sent unchanged.
            params.put("username", java.net.URLEncoder.encode(userName ,"utf-8"));
            params.put("password", password);
            params.put("ClientId", UserManager.getInstance(context).getClientId());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // tag(context) groups the request under the caller so OkGo can cancel it by that tag.
        OkGo.<String>post(NetworkUrl.LoginURL).params(params).tag(context)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {

                            JSONObject ja = new JSONObject (response.body());
                            // The server status is compared as the string "200"; a missing "code"
                            // key throws and ends in the catch below.
                            if (ja.getString("code").equals("200")) {
                                 JSONObject jsondata = ja.getJSONObject("data");
                                User user  = new Gson().fromJson(jsondata.toString(),User.class) ;

                                // When a forced update is required the flow stops here, before the
                                // user is stored or any cookie is written.
                                if (LoginActivity.isForceUpdate(user,context))
                                    return;
                                UserManager.getInstance(context).setUser(user,false);

                                UserManager.getInstance(context).getUser().setPassword(context, "" + UserManager.getInstance(context).getUser().getPassword(context));

                                // Each value is URL-encoded before it becomes a cookie. The user
                                // id and current category use UTF-8 explicitly, and the rest use
                                // the one-argument encode, which takes the platform default
                                // charset. Numbers become text first, e.g. category 3 becomes "3".
                                HCookie.synCookies(context ,URLEncoder.encode(user.getUserID() ,"utf-8")  ,"USERID");
                                HCookie.synCookies(context ,URLEncoder.encode(user.getUserName()),"DPUSERNAME");
                                HCookie.synCookies(context ,URLEncoder.encode(user.getCode()),"DPUSERCODE");
                                HCookie.synCookies(context ,URLEncoder.encode(user.getShopName() ),"DPSHOPENAME");
                                HCookie.synCookies(context ,URLEncoder.encode(user.getPartnerType() ),"DPPARTNERTYPE");
                                HCookie.synCookies(context ,URLEncoder.encode(  user.getTireCategory()  + "") ,"DPTIRECATEGORY" ); // 1 take  2business  3 take and business  用户全部品类
                                HCookie.synCookies(context ,URLEncoder.encode(user.getCurrentTireCategory() + "" ,"utf-8") ,"DPCURTIRECATEGORY"); // 1 take  2business  3 take and business  用户选择品类
                                HCookie.synCookies(context ,URLEncoder.encode(  user.getUserType()  + "") ,"DPUSERTYPE" );
                                // These five are taken straight from CustomerInfoAndMasterK1 and
                                // the SUB getters whatever the partner type, unlike getK1CRMID and
                                // getK2CRMID. A null CustomerInfoAndMasterK1 throws into the
                                // catch, and a null value is sent as "null".
                                HCookie.synLoginCookies(context ,URLEncoder.encode(user.getCustomerInfoAndMasterK1().getAccountId() + "")  ,"K2CRMID");
                                HCookie.synLoginCookies(context ,URLEncoder.encode(user.getCustomerInfoAndMasterK1().getK2MasterCode() + "")  ,"DPK1CODE");
                                HCookie.synLoginCookies(context ,URLEncoder.encode(user.getCustomerInfoAndMasterK1().getK2MasterId() + "")  ,"K1CRMID");
                                HCookie.synLoginCookies(context ,URLEncoder.encode(user.getSUBK1CRMID() + "")  ,"SUBK1CRMID");
                                HCookie.synLoginCookies(context ,URLEncoder.encode(user.getDPSUBK1CODE() + "")  ,"DPSUBK1CODE");
                                if (checkAppStyle){
                                    // A FIX account must pick a category before any theme can be
                                    // requested; the cast to Activity then closes the current
                                    // screen.
                                    if (user.getTireCategory() == TireCategory_FIX){
                                        //to select category
                                        Intent intent = new Intent(context, SelectCategoryActivity.class);
                                        context.startActivity(intent);
                                        ((Activity)context).finish();
                                    }else{
                                        // These accounts have a single category, so
                                        // getCurrentTireCategory equals TireCategory when
                                        // getAppStyle reads it.
                                        getAppStyle(context);
                                    }
                                }else{
                                    new UpdateManager(context,"").adjustUpdate(false);
                                }

                            } else {
                                // On a failure reply, a missing "msg" key throws into the catch.
                                // An empty message is replaced with a default one before the retry
                                // dialog is shown.
                                String msg = ja.getString("msg");
                                if (msg == null || msg.length() == 0)
                                    msg = "登录失败，请重试！";
                                RequestError(context, msg);
                            }


                        }  catch (Exception e) {

                            // Any exception on the success path, such as a parse error, a missing
                            // key or a failed Activity cast, shows a toast and opens
                            // LoginActivity, even when the caller already is one.
                            Toast.makeText(context, "登录失败" , Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(context, "请求失败" + response.message() , Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                       // Unlike the catch above, this opens the login screen only when the caller
                       // is not already on it, and passes checkUpdate=false.
                       if (!(context instanceof LoginActivity) ) {
                           intent.putExtra("checkUpdate", false);
                           context.startActivity(intent);
                       }
                    }
                });
    }

    /**
     * Retry always calls onLogin with checkAppStyle true, whatever the first call used; cancel
     * clears the stored user.
     */
    private static void RequestError(final Context context, String msg) {
        SweetDialog.showAlertDialog(context, "", msg, "重试",
                "取消", new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                        onLogin(context ,true  );
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                        UserManager.getInstance(context).setUser(null,false);
                    }
                }, false);
    }

    /**
     * Here retry only clears the stored user and does not log in again; the other button ends the
     * app process at once.
     */
    private static void DataError(final Context context) {
        SweetDialog.showAlertDialog(context, "", "抱歉，该用户未在系统中建立完成，请第二天再试试吧", "重试",
                "退出", new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                        UserManager.getInstance(context).setUser(null, false);
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, false);
    }

    /**
     * Reads the user that onLogin has just stored in UserManager. It posts the brands, current
     * category, partner role and app version as form fields to request the theme.
     */
    private static void getAppStyle(final Context context){

        final com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        //获取样式

        List<com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand> ls = UserManager.getInstance().getUser().getAuthorizedBrands();
        for(com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand ab : ls) {
            // Brands become indexed form keys, e.g. the second entry gives
            // AuthorizedBrands[1].Brand and AuthorizedBrands[1].Type. The index comes from
            // indexOf, which returns the first equal element.
            params.put("AuthorizedBrands["+ ls.indexOf(  ab)+"].Brand",ab.getBrand());
            params.put("AuthorizedBrands["+ ls.indexOf(  ab)+"].Type",ab.getType());
        }

        //  "pcr"   1 "tbr" 2
        params.put("TireCategory"  , UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? "pcr" : "tbr"  );

        // A dealer sends K1 with its own code as K1Code. A retailer sends K2 with the master's
        // code as K1Code and its own as K2Code, and any other type sends K0 with both codes empty.
        // getPartnerType counts a missing type as retailer, and + "" sends a null code as "null".
        String K0Code ="";
        String K1Code ="";
        String K2Code ="";
        if (UserManager.getInstance().getUser().getPartnerType().equals(PartnerType_Dealer) ){
            K1Code  = UserManager.getInstance().getUser().getCode() + "";
            K0Code = "K1";
        } else if(UserManager.getInstance().getUser().getPartnerType().equals(PartnerType_Retailer) ){
            K1Code   = UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getK2MasterCode() + "";
            K2Code  = UserManager.getInstance().getUser().getCode() + "";
            K0Code = "K2";
        }else{
            K0Code = "K0";
        }

        params.put("PartnerType"  ,K0Code);
        params.put("K1Code", K1Code);
        params.put("K2Code", K2Code);

        PackageManager manager = context.getPackageManager();
        // Falls back to 1.0.0 when the package lookup throws; a null versionName is posted as
        // "null".
        String version = "1.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {}

        params.put("AppVersion","" + version );

        OkGo.<String>post(NetworkUrl.GetThemeStytle).params(params).tag(context)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                       try {


                            JSONObject ja = new JSONObject (response.body());
                            if (ja.getString("code").equals("200")) {
                                JSONObject jsondata = ja.getJSONObject("data");

                                AppTheme appTheme = new Gson().fromJson(jsondata.toString() ,AppTheme.class);
                                if (appTheme != null) {
                                    // On success the theme key becomes a cookie, and the theme and
                                    // a UserThemeType are stored before MainActivity starts. Push
                                    // tags are set and the Activity is finished last, so context
                                    // must be an Activity.
                                    HCookie.synCookies(context ,URLEncoder.encode(appTheme.getThemeKey()), "THEMEKEY");
                                    UserManager.getInstance().setAppTheme(appTheme);
                                    UserManager.getInstance().setUserThemeType(new UserThemeType(context, ""));
                                    Intent intent = new Intent(context, MainActivity.class);
                                    context.startActivity(intent);
                                    Activity activity = (Activity)context;

                                    UserManager.getInstance().setPushTags(context);
                                    activity.finish();

                                }else {
                                    // The same failure handling appears three times: a toast, then
                                    // the login screen with checkUpdate=false unless the caller is
                                    // already on it.
                                    Toast.makeText(context, "获取数据失败" , Toast.LENGTH_SHORT).show();
                                    if (!(context instanceof LoginActivity) ) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.putExtra("checkUpdate", false);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {

                                Toast.makeText(context, "获取数据失败" , Toast.LENGTH_SHORT).show();
                                if (!(context instanceof LoginActivity) ) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.putExtra("checkUpdate", false);
                                    context.startActivity(intent);
                                }
                            }

                        } catch(Exception e){
                            // Exceptions here are only logged, so no screen change happens and the
                            // user stays where they are.
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(context, "请求失败" + response.message() , Toast.LENGTH_SHORT).show();
                        if (!(context instanceof LoginActivity) ) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("checkUpdate", false);
                            context.startActivity(intent);
                        }
                    }
                });

    }
    /**
     * Wrapper whose list is read from the JSON key "AuthorizedBrands" and returned by getData.
     */
    public static class AuthorizedBrands{
        public List<com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand> getData() {
            return AuthorizedBrands;
        }

        public void setAuthorizedBrands(List<com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand> authorizedBrands) {
            AuthorizedBrands = authorizedBrands;
        }

        @Expose
        @SerializedName("AuthorizedBrands")
        private List<com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand> AuthorizedBrands;

    }
    /**
     * A brand and type pair. The fully qualified AuthorizedBrand used elsewhere in this file names
     * a package-level type, not this nested one.
     */
    public static class AuthorizedBrand {
        public String getBrand() {
            return Brand;
        }

        public void setBrand(String brand) {
            Brand = brand;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        @Expose
        @SerializedName("Brand")
        private String Brand;

        @Expose
        @SerializedName("Type")
        private String Type;

    }

}
