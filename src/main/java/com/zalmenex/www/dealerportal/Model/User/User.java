/*
 * Holds the signed-in account as built from the login response, and runs the login flow. onLogin
 * posts the stored credentials, turns the returned data into a User, hands it to UserManager and
 * copies its fields into cookies. It then opens category selection, fetches the theme through
 * getAppStyle, or only runs an update check. The partner type string decides which code and CRM id
 * the K1/K2 getters return, and TireCategory decides whether the separately chosen current
 * category is used. Login name and password live in shared preferences, not in the object, and
 * getAppStyle reads the user back from UserManager, so it must run after setUser.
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
import com.zalmenex.www.dealerportal.Utils.AppUtil;
import com.zalmenex.www.dealerportal.Utils.Constants;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class User {

    /**
     * 通用cookie名
     */
    public static final String kAuthCookie = "kAuthCookie";
    /**
     * The only partner types setPartnerType accepts; the isK0Type, isK1Type and isK2Type checks
     * and the CRM getters compare against these strings.
     */
    public static final String PartnerType_Dealer = "dealer";
    public static final String PartnerType_Retailer = "retailer";
    public static final String PartnerType_Manager = "manager";
    /**
     * Tire category codes: getAppStyle sends a current category of 1 as "pcr" and any other value
     * as "tbr", and a FIX user is sent to category selection after login.
     */
    public static final int TireCategory_TAKE = 1;
    public static final int TireCategory_BUSINESS = 2; //商卡
    public static final int TireCategory_FIX = 3;
    public static final int UserType_SIGN = 1; //签约
    public static final int UserType_UNSIGN = 2; //未签约

    @Expose
    @SerializedName("IsGoNewApp")
    public boolean isGoNewApp;//是否跳转新APP

    @Expose
    @SerializedName("BranchName")
    private String BranchName;
    @Expose
    @SerializedName("BusinessType")
    private int BusinessType;
    @Expose
    @SerializedName("CheckState")
    private boolean CheckState;
    @Expose
    @SerializedName("UserID")
    private String UserID;
    @Expose
    @SerializedName("UserName")
    private String UserName;
    @Expose
    @SerializedName("ShopName")
    private String ShopName;
    @Expose
    @SerializedName("ShopImageUrl")
    private String ShopImageUrl;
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
    @SerializedName("ShopType")
    private String ShopType;
    @Expose
    @SerializedName("LoginToken")
    private String LoginToken;

    /**
     * Has no annotation, so Gson fills it from a JSON key spelled exactly "Permission".
     */
    private ArrayList<Integer> Permission;//权限

    private  String SUBK1CRMID;//已登录的吉大K1CRMID
    private  String DPSUBK1CODE;//已登录的吉大K1Code
    private String K1AccountCode ; //K1子帐号(吉大)或者K2主帐号（基大）
    private String K1CRMID ; //K1 CRMID(基大)或者K2主帐号CRMID（基大）
    private String K2AccountCode ;//   K2子帐号(吉大)
    private String K2CRMID ;//   K2 CRMID(吉大)

    /**
     * Source of the derived K1/K2 codes and CRM ids below, and of the login cookies; it must be
     * present before those getters run, for dealer and retailer accounts and for getSUBK1CRMID and
     * getDPSUBK1CODE on every type.
     */
    private AccountCrmInfoModel CustomerInfoAndMasterK1;

    private FunctionUseable researchFunction;
    private FunctionUseable pointStoreFunction;
    private FunctionUseable imageMaintenanceFunction;
    private FunctionUseable ownerActivityFunction;

    private List<AuthorizedBrand> AuthorizedBrands;

    private Integer growthValue;
    private Integer rewardValue;

    /**
     * Creates an empty list on first access, so callers never get null, and changes they make to
     * the returned list are kept in this user.
     */
    public ArrayList<Integer> getPermission() {
        if (Permission == null) {
            Permission = new ArrayList<>();
        }
        return Permission;
    }

    public void setPermission(ArrayList<Integer> permission) {
        Permission = permission;
    }

    /**
     * Reads the K1 code id from CustomerInfoAndMasterK1 and turns it into text by appending an
     * empty string.
     */
    public String getSUBK1CRMID() {
        return CustomerInfoAndMasterK1.getK1CodeID()+"";
    }

    public void setSUBK1CRMID(String SUBK1CRMID) {
        this.SUBK1CRMID = SUBK1CRMID;
    }

    public String getDPSUBK1CODE() {
        return CustomerInfoAndMasterK1.getK1Code()+"";
    }

    public void setDPSUBK1CODE(String DPSUBK1CODE) {
        this.DPSUBK1CODE = DPSUBK1CODE;
    }

    /**
     * Dealer returns its own Code, retailer returns the master K1 code from
     * CustomerInfoAndMasterK1, and any other type returns an empty string; PartnerType is read
     * directly here, so it has to be non-null, which getPartnerType ensures once called.
     */
    public String getK1AccountCode() {
        if(PartnerType.equals(PartnerType_Dealer)){
            return Code;
        }
        else  if(PartnerType.equals(PartnerType_Retailer) ) {
            return CustomerInfoAndMasterK1.getK2MasterCode();
        }
        else return "";
    }

    public void setK1AccountCode(String k1AccountCode) {
        K1AccountCode = k1AccountCode;
    }

    /**
     * Dealer gives its own account id, retailer gives the K2 master id, and any other type gives
     * an empty string.
     */
    public String getK1CRMID() {
        if(PartnerType.equals(PartnerType_Dealer)){
            return CustomerInfoAndMasterK1.getAccountId();
        }
        else
        if(PartnerType.equals(PartnerType_Retailer) ) {
            return CustomerInfoAndMasterK1.getK2MasterId();
        }
        else  return "";
    }

    public void setK1CRMID(String k1CRMID) {
        K1CRMID = k1CRMID;
    }

    /**
     * Only a retailer has a K2 code of its own, namely Code; a dealer or any other type gets an
     * empty string.
     */
    public String getK2AccountCode() {
        if(PartnerType.equals(PartnerType_Dealer)){
            return "";
        }
        else
        if(PartnerType.equals(PartnerType_Retailer) ) {
            return Code;
        }
        else return "";
    }

    public void setK2AccountCode(String k2AccountCode) {
        K2AccountCode = k2AccountCode;
    }

    /**
     * Only a retailer gets a value here, its own account id from CustomerInfoAndMasterK1.
     */
    public String getK2CRMID() {
        if(PartnerType.equals(PartnerType_Dealer)){
            return "";
        }
        else
            if(PartnerType.equals(PartnerType_Retailer) ) {
            return CustomerInfoAndMasterK1.getAccountId();
        }
        else return "";

    }

    public void setK2CRMID(String k2CRMID) {
        K2CRMID = k2CRMID;
    }

    public List<AuthorizedBrand> getAuthorizedBrands() {
        return AuthorizedBrands;
    }

    public void setAuthorizedBrands(List<AuthorizedBrand> authorizedBrands) {
        AuthorizedBrands = authorizedBrands;
    }

    public AccountCrmInfoModel getCustomerInfoAndMasterK1() {
        return CustomerInfoAndMasterK1;
    }

    public void setCustomerInfoAndMasterK1(AccountCrmInfoModel customerInfoAndMasterK1) {
        CustomerInfoAndMasterK1 = customerInfoAndMasterK1;
    }

    public FunctionUseable getResearchFunction() {
        return researchFunction;
    }

    public void setResearchFunction(FunctionUseable researchFunction) {
        this.researchFunction = researchFunction;
    }

    public FunctionUseable getPointStoreFunction() {
        return pointStoreFunction;
    }

    public void setPointStoreFunction(FunctionUseable pointStoreFunction) {
        this.pointStoreFunction = pointStoreFunction;
    }

    public FunctionUseable getImageMaintenanceFunction() {
        return imageMaintenanceFunction;
    }

    public void setImageMaintenanceFunction(FunctionUseable imageMaintenanceFunction) {
        this.imageMaintenanceFunction = imageMaintenanceFunction;
    }

    public FunctionUseable getOwnerActivityFunction() {
        return ownerActivityFunction;
    }

    public void setOwnerActivityFunction(FunctionUseable ownerActivityFunction) {
        this.ownerActivityFunction = ownerActivityFunction;
    }



    public Integer getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(Integer growthValue) {
        this.growthValue = growthValue;
    }

    public Integer getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(Integer rewardValue) {
        this.rewardValue = rewardValue;
    }

    /**
     * Read only while TireCategory is FIX; for the other categories getCurrentTireCategory ignores
     * it.
     */
    private int CurrentTireCategory; //当前分类轮胎

    public void setCurrentTireCategory(int category) {
        if (category == TireCategory_TAKE || category == TireCategory_BUSINESS || TireCategory == TireCategory_FIX) {
            CurrentTireCategory = category;
        }
    }

    /**
     * A FIX user gets the category chosen after login, which is 0 until set because of the int
     * default; any other user gets TireCategory itself, e.g. TireCategory 2 returns 2 whatever
     * CurrentTireCategory holds.
     */
    public int getCurrentTireCategory() {
        if (TireCategory == TireCategory_FIX) {
            return CurrentTireCategory;
        } else {
            return TireCategory;
        }
    }

    public void setShopImageUrl(String shopImageUrl) {
        ShopImageUrl = shopImageUrl;
    }


    public String getLoginToken() {
        return LoginToken;
    }

    public void setLoginToken(String loginToken) {
        LoginToken = loginToken;
    }


    public String getShopType() {
        return ShopType;
    }

    public void setShopType(String shopType) {
        ShopType = shopType;
    }

    /*
判断当前账号是否是正常的k1类型带子账号  还是因为 未创建搜索不到用的 临时的K1账号
 */
    private boolean isTmpK1User=false;

    public boolean isTmpK1User() {
        return isTmpK1User;
    }

    public void setTmpK1User(boolean tmpK1User) {
        isTmpK1User = tmpK1User;
    }


    private  Boolean isK1ReplaceK2=false;
    public Boolean getK1ReplaceK2() {
        return isK1ReplaceK2;
    }
    public void setK1ReplaceK2(Boolean k1ReplaceK2) {
        isK1ReplaceK2 = k1ReplaceK2;
    }

    public void setBusinessType(int businessType) {
        BusinessType = businessType;
    }
     public int getBusinessType() {
        return BusinessType;
    }

    public String getShopImageUrl() {
        return ShopImageUrl;
    }

    public void setCheckState(boolean checkState) {
        CheckState = checkState;
    }

    public boolean isChecked() {
        return CheckState;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserId(String userId) {
        UserID = userId;
    }

    public String getUserID() {
        return UserID;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopName() {
        return ShopName;
    }

    /**
     * Any other string leaves the previous value in place without an error; equals is called on
     * partnerType first, so it must not be null.
     */
    public void setPartnerType(String partnerType) {
        if (partnerType.equals(PartnerType_Dealer) || partnerType.equals(PartnerType_Retailer) || PartnerType_Manager.equals(partnerType)) {
            this.PartnerType = partnerType;
        }
    }

    /**
     * A missing partner type is treated as retailer and written back into the field, so after one
     * call the checks that read the field directly also see "retailer".
     */
    public String getPartnerType() {
        if(PartnerType==null){
            PartnerType = "retailer";
        }
        return PartnerType;
    }

    public boolean isK1Type() {
        return PartnerType.equals(PartnerType_Dealer);
    }

    public boolean isK2Type() {
        return PartnerType.equals(PartnerType_Retailer);
    }

    public boolean isK0Type() {
        return PartnerType.equals(PartnerType_Manager);
    }

    /**
     * Values other than 1, 2 or 3 are ignored, leaving the previous category, which is 0 on a
     * fresh object; values parsed by Gson skip this check.
     */
    public void setTireCategory(int tireCategory) {
        if (tireCategory == TireCategory_TAKE || tireCategory == TireCategory_BUSINESS || tireCategory == TireCategory_FIX) {
            TireCategory = tireCategory;
        }
    }

    public int getTireCategory() {
        return TireCategory;
    }

    public boolean isCategoryTake() {
        return TireCategory == TireCategory_TAKE;
    }

    public boolean isCategoryBusiness() {
        return TireCategory == TireCategory_BUSINESS;
    }

    public boolean isCategoryFix() {
        return TireCategory == TireCategory_FIX;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public int getUserType() {
        return UserType;
    }

    public boolean isSign() {
        return UserType == UserType_SIGN;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCode() {
        return Code;
    }


    /**
     * Kept under the "Password" key in the app's shared preferences instead of on the object;
     * commit writes the change synchronously before returning.
     */
    public void setPassword(Context paramContext, String paramString) {
        SharedPreferences.Editor localEditor = Constants.getSharedPreferences(paramContext).edit();
        localEditor.putString("Password", paramString);
        localEditor.commit();
    }

    /**
     * Returns an empty string when nothing has been stored yet.
     */
    public String getPassword(Context paramContext) {
        return Constants.getSharedPreferences(paramContext).getString("Password", "");
    }

    public void setLoginName(Context paramContext, String paramString) {
        SharedPreferences.Editor localEditor = Constants.getSharedPreferences(paramContext).edit();
        localEditor.putString("LoginName", paramString);
        localEditor.commit();
    }

    public String getLoginName(Context paramContext) {
        return Constants.getSharedPreferences(paramContext).getString("LoginName", "");
    }

    //登录
    public static void onLogin(final Context context, final boolean checkUpdate) {
        Map<String, String> params = new HashMap<>();
        // If any step here throws, the keys not yet put are missing and the request is still sent
        // with what was collected so far.
        try {
            //当前客户端 APP版本号
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;

            // Credentials come from the preferences through the current UserManager user, so
            // setLoginName and setPassword must have stored them before this call.
            String username = UserManager.getInstance(context).getUser().getLoginName(context);
            String password = UserManager.getInstance(context).getUser().getPassword(context);
            params.put("username", username);
            params.put("password", password);
            params.put("ClientId", UserManager.getInstance(context).getClientId());
            params.put("Version", version);
            params.put("AppType", "android");
            params.put("LoginDevice", AppUtil.getLoginDevice(context)); //登录手机型号
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        // The request is tagged with the context, which lets OkGo cancel it by that tag.
        OkGo.<String>post(NetworkUrl.LoginURL).params(params).tag(context).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {

                String respnsdtCookie= response.getRawResponse().request().headers().get("gitih");

                Log.d("fdmlgrkgr","" + respnsdtCookie);



                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // The server's status is compared as the string "200"; any other value takes
                    // the error dialog branch below.
                    if (jsonObject.getString("code").equals("200")) {
                        JSONObject dataJSON = jsonObject.getJSONObject("data");
                        User m = new Gson().fromJson(dataJSON.toString(), User.class);
                        // When a forced update is required, login stops here, before the user is
                        // stored or any cookie is written.
                        if(LoginActivity.isForceUpdate(m,context)){
                            return;
                        }
                        // Stored before the cookies and the theme request, because getAppStyle
                        // reads the user from UserManager rather than taking m as a parameter.
                        UserManager.getInstance(context).setUser(m ,false);
                        UserManager.getInstance(context).getUser().setPassword(context,"" + UserManager.getInstance(context).getUser().getPassword(context));
                        // Each value is URL-encoded and written as a cookie under the given name,
                        // e.g. TireCategory 3 becomes the cookie DPTIRECATEGORY with value 3.
                        HCookie.synCookies(context, URLEncoder.encode(m.getUserID(), "utf-8"), "USERID");
                        HCookie.synCookies(context, URLEncoder.encode(m.getUserName()), "DPUSERNAME");
                        HCookie.synCookies(context, URLEncoder.encode(m.getCode()), "DPUSERCODE");
                        HCookie.synCookies(context, URLEncoder.encode(m.getShopName()), "DPSHOPENAME");
                        HCookie.synCookies(context, URLEncoder.encode(m.getPartnerType()), "DPPARTNERTYPE");
                        HCookie.synCookies(context, URLEncoder.encode("" + m.getTireCategory() ), "DPTIRECATEGORY");
                        HCookie.synCookies(context, URLEncoder.encode("" + m.getCurrentTireCategory(),"utf-8"), "DPCURTIRECATEGORY");
                        HCookie.synCookies(context, URLEncoder.encode("" + m.getUserType() ), "DPUSERTYPE");
                        //记录到Cookie中
                        HCookie.synLoginCookies(context, URLEncoder.encode("" + m.getCustomerInfoAndMasterK1().getAccountId()), "K2CRMID");
                        HCookie.synLoginCookies(context, URLEncoder.encode("" + m.getCustomerInfoAndMasterK1().getK2MasterCode()), "DPK1CODE");
                        HCookie.synLoginCookies(context, URLEncoder.encode("" + m.getCustomerInfoAndMasterK1().getK2MasterId()), "K1CRMID");

                        HCookie.synLoginCookies(context, URLEncoder.encode("" + m.getSUBK1CRMID()), "SUBK1CRMID");
                        HCookie.synLoginCookies(context, URLEncoder.encode("" + m.getDPSUBK1CODE()), "DPSUBK1CODE");
                        HCookie.synLoginCookies(context, URLEncoder.encode("" + m.getLoginToken()), "USERTOKEN");
                        // With checkUpdate true the app is entered: a FIX user picks a category
                        // first, others fetch the theme, which then opens MainActivity; with false
                        // only the update check runs and the current screen stays.
                        if (checkUpdate) {
                            // 判断品类
                            if (m.getTireCategory() == User.TireCategory_FIX) {
                                //跳转
                                Intent intent = new Intent(context, SelectCategoryActivity.class);
                                // The context is cast to Activity and finished, so this path needs
                                // an Activity context.
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            } else {
                                getAppStyle(context);
                            }
                        } else {
                            UpdateManager updateManager;
                            updateManager = new UpdateManager(context, "");
                            updateManager.adjustUpdate(false);
                        }

                    } else {
                        // An empty message is replaced by a default text, and the dialog lets the
                        // user retry the login.
                        String msg = jsonObject.getString("msg");
                        if (msg == null || msg.length() == 0) {
                            msg = "登录失败，请重试！";

                        }
                        RequestError(context, msg);
                    }
                } catch (Exception ex) {
                    // Any failure while parsing or storing the response shows a short toast and
                    // opens the login screen.
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    Log.e("-----4", "onError: .");

                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                String respnsdtCookie= response.getRawResponse() != null ? response.getRawResponse().request().headers().get("gitih") : null;
                Log.d("fdmlgrkgr111","" + respnsdtCookie);


                if (response.message() != null) {
                    // The toast shows the HTTP message followed by the status code.
                    ToastUtils.showToast(context, "登录失败" + response.message() + response.code());
                }
                if (response != null) {
                    String jsonString = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        jsonObject.getString("error_sub_code");
                    } catch (Exception ex) {

                    }
                }
                // Opens the login screen only when not already on it, and passes checkUpdate false
                // to it.
                if (!(context instanceof LoginActivity)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("checkUpdate", false);
                    context.startActivity(intent);
                    Log.e("-----3", "onError: .");
                }

            }
        });


    }

    /**
     * Retry always calls onLogin again with checkUpdate true, whatever the first call used; cancel
     * clears the current user through setUser(null, false).
     */
    private static void RequestError(final Context context, String msg) {
        SweetDialog.showAlertDialog(context, "", msg, "重试", "取消", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                User.onLogin(context, true);
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                //退出登录
                dialog.dismiss();

                UserManager.getInstance(context).setUser(null,false) ;

            }
        }, false);
    }

    private static void DataError(final Context context) {
        SweetDialog.showAlertDialog(context, "", "抱歉，该用户未在系统中建立完成，请第二天再试试吧", "重试", "退出", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                UserManager.getInstance(context).setUser(null,false) ;
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                //退出应用程序
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, false);
    }

    //获取主题样式
    private static void getAppStyle(final Context context) {
        String url = NetworkUrl.GetThemeStytle;
        Map<String, String> params = new HashMap<>();
        // The user is read back from UserManager, so setUser must have run and the authorized
        // brand list must be non-null.
        List<AuthorizedBrand> brands = UserManager.getInstance().getUser().getAuthorizedBrands();
        for (AuthorizedBrand b : brands) {
            // Keys use indexed form fields, e.g. the first brand yields
            // "AuthorizedBrands[0].Brand" and "AuthorizedBrands[0].Type"; the index is found by
            // indexOf on the list.
            params.put("AuthorizedBrands[" + brands.indexOf(b) + "].Brand", b.getBrand());
            params.put("AuthorizedBrands[" + brands.indexOf(b) + "].Type", b.getType());
        }
        // A current category of 1 is sent as "pcr", and any other value, including 0 for a FIX
        // user who has not chosen yet, as "tbr".
        params.put("TireCategory", UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? "pcr" : "tbr");
        String K1Code = "";
        String K2Code = "";
        String PartnerType = "";
        // A dealer sends its own Code as K1Code with an empty K2Code, a retailer sends the master
        // code as K1Code and its own Code as K2Code, and any other type sends both empty with type
        // K0.
        if (UserManager.getInstance().getUser().getPartnerType().equals("dealer")) {
            K1Code = "" + UserManager.getInstance().getUser().getCode();
            PartnerType = "K1";
        } else if (UserManager.getInstance().getUser().getPartnerType().equals("retailer")) {
            K1Code = "" + UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getK2MasterCode();
            K2Code = "" + UserManager.getInstance().getUser().getCode();
            PartnerType = "K2";
        } else {
            PartnerType = "K0";
        }
        params.put("PartnerType", PartnerType);
        params.put("K1Code", K1Code);
        params.put("K2Code", K2Code);
        PackageManager pm = context.getPackageManager();
        // Falls back to "1.0.0" when the package info cannot be read.
        String version = "1.0.0";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception ex) {

        }
        params.put("AppVersion", "" + version);

        OkGo.<String>post(url).params(params).tag(context).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getString("code").equals("200")) {
                        AppTheme appTheme = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), AppTheme.class);
                        if (appTheme != null) {
                            // The theme key cookie and the theme state are stored before
                            // MainActivity starts, and push tags are set before this activity
                            // finishes; the context must be an Activity for the cast.
                            HCookie.synCookies(context, URLEncoder.encode(appTheme.getThemeKey()), "THEMEKEY");
                            UserManager.getInstance().setAppTheme(appTheme);
                            UserManager.getInstance().setUserThemeType(new UserThemeType(context,""));
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            Activity a = (Activity) context;
                            UserManager.getInstance().setPushTags(context);
                            a.finish();
                        } else {
                            // A null theme and a non-200 code are handled the same way: a toast,
                            // then the login screen unless it is already showing.
                            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                            if (!(context instanceof LoginActivity)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("checkUpdate", false);
                                context.startActivity(intent);
                                Log.e("-----1", "onError: .");
                            }
                        }
                    } else {
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                        if (!(context instanceof LoginActivity)) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("checkUpdate", false);
                            context.startActivity(intent);
                            Log.e("-----2", "onError: .");

                        }
                    }


                } catch (Exception ex) {

                    // Exceptions are only logged, so the user stays on the current screen with no
                    // message.
                    Log.e("MSGCount", ex.toString());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response != null) {
                    String jsonString = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        jsonObject.getString("error_sub_code");
                    } catch (Exception ex) {

                    }
                    Log.e("Login", "" + jsonString);
                }
                // On a network or HTTP error the login screen opens with checkUpdate false, unless
                // it is already the current screen.
                if (!(context instanceof LoginActivity)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("checkUpdate", false);
                    context.startActivity(intent);
                    Log.e("-----0", "onError: .");

                }
            }
        });
    }

}
