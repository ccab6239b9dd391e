/*
 * Holds the app's session state: the logged-in user, the push client id and the app theme are
 * saved, while coupon, business, point, search, cart and message values live only in fields. The
 * logged-in user sits in a static field shared by every instance and is mirrored as JSON in
 * SharedPreferences under userSp. getUser() loads and caches it on first use, and setUser()
 * replaces it and can write it back. There are two separate singletons, from getInstance(Context)
 * and getInstance(), each with its own non-static fields and preferences handle. Methods that need
 * preferences and find none attached fall back to the activity AppManager reports as current.
 */
package com.zalmenex.www.dealerportal.Model.User;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalmenex.www.dealerportal.CustomView.MyJzvdStd;
import com.zalmenex.www.dealerportal.Model.Coupons.StoreCouponInfo;
import com.zalmenex.www.dealerportal.Model.Star.Business;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.Utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserManager {
    /**
     * Singleton returned by getInstance(Context); volatile so the double-checked creation below
     * hands other threads a fully built object.
     */
    private static volatile UserManager instance;
    /**
     * Second singleton, made by getInstance() without a Context; its sharedPreferences starts null
     * until getUser(), setUser() or setClientId() fills it from the current activity.
     */
    private static UserManager TireShopCart;
    /**
     * Per instance and public; null until getInstance(Context) or the lazy fallback in getUser(),
     * setUser() or setClientId() fills it.
     */
    public SharedPreferences sharedPreferences;
    //登录的用户
    private static User user;
    /**
     * Static like user, so both singletons share it; only setK1User() assigns it.
     */
    private static User K1User;

    private UserThemeType userThemeType;

    private static final String saveConfig="saveConfig";
    /**
     * Preference key for the logged-in user as Gson JSON; an empty string means no user, and
     * getUser() then returns null.
     */
    public final static String userSp = "UserSp";
    /**
     * Preference key for the push client id that setClientId() writes.
     */
    public final static String kclientId = "clientId";
    /**
     * Hawk key under which setAppTheme() saves and getAppTheme() loads the AppTheme.
     */
    public final static String kAppTheme = "appTheme";
    public final static String kThemeType = "ThemeType";

    /**
     * In-memory copy of the client id; while it is null, getClientId() reads the saved value
     * instead.
     */
    private String ClientId;
    private AppTheme mAppTheme;//经销商APP背景主题

    private AppTheme mCurrentAppTheme;

    /**
     * Kept in memory only, as is everything from here to messageID: nothing in this class saves
     * it, so it is per instance and lost when the process ends.
     */
    private ArrayList<String> mHistorySearch;

    /**
     * Map from a string key to a list of strings; getter and setter pass the same map object, so
     * callers share and can change it.
     */
    private HashMap<String, ArrayList<String>> mShopCart;

    private Business mBusiness;

    private String pointToken;

    private StoreCouponInfo mStoreCouponInfo;

    private Integer mPointCount;

    private String version;

    private boolean isNeedUpdate;

    private String messageID;

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public MyJzvdStd.VideoInterface getVideoInterface() {
        return mVideoInterface;
    }

    public void setVideoInterface(MyJzvdStd.VideoInterface videoInterface) {
        mVideoInterface = videoInterface;
    }

    MyJzvdStd.VideoInterface mVideoInterface;

    int msgCount =0;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }


    public Integer getPushAction() {
        return pushAction;
    }

    public void setPushAction(Integer pushAction) {
        this.pushAction = pushAction;
    }

    /**
     * Boxed with a default of 0, so it stays non-null unless setPushAction(null) is called.
     */
    private Integer pushAction = 0;

    /**
     * Creates the context-bound singleton once; the context is used only to attach preferences
     * when none are attached yet, so later contexts are ignored.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();

                }
            }
        }

        if (instance.sharedPreferences==null){
            instance.sharedPreferences=Constants.getSharedPreferences(context);
        }

        return instance;

    }

    /**
     * Returns the second singleton, separate from the one getInstance(Context) returns; only the
     * static user fields are shared between them.
     */
    public static UserManager getInstance() {
        if (TireShopCart == null) {
            synchronized (UserManager.class) {
                if (TireShopCart == null) {
                    TireShopCart = new UserManager();
                }
            }
        }
        return TireShopCart;
    }

    /**
     * Public, so callers can make more instances; each starts with null preferences and its own
     * fields.
     */
    public UserManager() {

    }

    /**
     * Returns the cached static user, or else decodes the JSON stored under userSp; the decoded
     * user is cached, so later calls skip preferences.
     */
    public User getUser() {
        if (user != null) {
            return user;
        }
        if (sharedPreferences==null){
            sharedPreferences=Constants.getSharedPreferences(AppManager.getAppManager().currentActivity());
        }
        String userJson = sharedPreferences.getString(userSp, "");
        Log.e("User", "stored user length: " + userJson.length());
        // An empty stored string, from setUser(null, false) or an absent key, means logged out and
        // gives null.
        if (userJson.length() > 0) {
            Gson gson = new Gson();
            try {
                user = gson.fromJson(userJson, User.class);
                return user;
            }catch (JsonSyntaxException e){
                // stored data has the older layout, copy it field by field
                user = new User();
                // The converted user is cached in memory only; preferences keep the old layout
                // until setUser(user, false) writes it again, so each new process repeats this
                // step. If this parse fails too, the exception leaves getUser().
                PrivateUser pUser = gson.fromJson(userJson,PrivateUser.class);
                user.setAuthorizedBrands(pUser.getAuthorizedBrands().getData());
                user.setBranchName(pUser.getBranchName());
                user.setBusinessType(pUser.getBusinessType());
                user.setCheckState(pUser.isChecked());
                user.setCode(pUser.getCode());
                user.setCurrentTireCategory(pUser.getCurrentTireCategory());
                user.setCustomerInfoAndMasterK1(pUser.getCustomerInfoAndMasterK1());
                user.setDPSUBK1CODE(pUser.getDPSUBK1CODE());
                user.setGrowthValue(pUser.getGrowthValue());
                user.setImageMaintenanceFunction(pUser.getImageMaintenanceFunction());
                user.setK1AccountCode(pUser.getK1AccountCode());
                user.setK1CRMID(pUser.getK1CRMID());
                user.setK1ReplaceK2(pUser.getK1ReplaceK2());
                user.setK2AccountCode(pUser.getK2AccountCode());
                user.setK2CRMID(pUser.getK2CRMID());
                user.setOwnerActivityFunction(pUser.getOwnerActivityFunction());
                user.setPartnerType(pUser.getPartnerType());
                // The password is read from the old record and written to the new one with the
                // current activity as the Context.
                user.setPassword(AppManager.getAppManager().currentActivity(),pUser.getPassword(AppManager.getAppManager().currentActivity()));
                user.setPointStoreFunction(pUser.getPointStoreFunction());
                user.setResearchFunction(pUser.getResearchFunction());
                user.setRewardValue(pUser.getRewardValue());
                user.setShopImageUrl(pUser.getShopImageUrl());
                user.setShopType(pUser.getShopType());
                user.setShopName(pUser.getShopName());
                user.setSUBK1CRMID(pUser.getSUBK1CRMID());
                user.setTireCategory(pUser.getTireCategory());
                user.setTmpK1User(pUser.isTmpK1User());
                user.setUserId(pUser.getUserID());
                user.setUserName(pUser.getUserName());
                user.setUserType(pUser.getUserType());
                return user;
            }
        }
        return null;
    }

    /**
     * Always replaces the static user for both singletons; it is written to preferences only when
     * userType is false, so with true the change lasts only for this process.
     */
    public void setUser(User user, boolean userType) {
        UserManager.user = user;
        if (!userType) {
            // Falls back to the current activity as the Context when no preferences are attached
            // yet, as getUser() does.
            if (sharedPreferences==null){
                sharedPreferences=Constants.getSharedPreferences(AppManager.getAppManager().currentActivity());
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            if (user!=null) {
                String userJson = gson.toJson(user);
                editor.putString(userSp, userJson);
                // commit() blocks until the write finishes, so the value is saved before this
                // method returns.
                editor.commit();
            }else{
                // Storing "" rather than removing the key makes getUser() return null, which
                // isLogin() treats as logged out.
                editor.putString(userSp, "");
                editor.commit();
            }
        }
    }

    /**
     * Returns K1User if set. Otherwise, with preferences attached, it decodes the stored login
     * user, caches it in user and returns it, leaving K1User null. With no preferences attached it
     * returns null.
     */
    public User getK1User() {
        if (K1User!=null){
            return K1User;
        }
        if (sharedPreferences==null){
            return K1User;
        }
        String userJson = sharedPreferences.getString(userSp, "");
        Log.e("User", "stored user length: " + userJson.length());
        if (userJson.length() > 0) {
            Gson gson = new Gson();
            user = gson.fromJson(userJson, User.class);
            return user;
        }
        return null;
    }

    public void setK1User(User k1User) {
        K1User = k1User;
    }

    public StoreCouponInfo getStoreCouponInfo() {
        return mStoreCouponInfo;
    }

    public void setStoreCouponInfo(StoreCouponInfo storeCouponInfo) {
        mStoreCouponInfo = storeCouponInfo;
    }

    public Business getBusiness() {
        return mBusiness;
    }

    public void setBusiness(Business business) {
        mBusiness = business;
    }

    public AppTheme getCurrentAppTheme() {
        return mCurrentAppTheme;
    }

    public void setCurrentAppTheme(AppTheme currentAppTheme) {
        mCurrentAppTheme = currentAppTheme;
    }

    /**
     * Created on first use with the current activity's application context and an empty second
     * argument; later calls return the same object until setUserThemeType() replaces it.
     */
    public UserThemeType getUserThemeType() {
        if (userThemeType==null) {
            userThemeType = new UserThemeType(AppManager.getAppManager().currentActivity().getApplicationContext(), "");
        }
        return userThemeType;

    }

    public void setUserThemeType(UserThemeType userThemeType) {
        this.userThemeType = userThemeType;

    }

    /**
     * Sets the in-memory id and saves it synchronously under kclientId, so getClientId() still
     * finds it after a restart.
     */
    public void setClientId(String clientId){
        this.ClientId = clientId;
        if (sharedPreferences==null){
            sharedPreferences=Constants.getSharedPreferences(AppManager.getAppManager().currentActivity());
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(kclientId, ClientId);
        editor.commit();
    }
    public String getClientId(){
        // Prefers the in-memory id; when that is null it reads the saved value, or "" if none was
        // saved.
        return ClientId == null ? sharedPreferences.getString(kclientId, "") : ClientId;
    }

    /**
     * True only when a user exists and its user name is non-null; each getUser() call can read
     * preferences if nothing is cached.
     */
    public boolean isLogin(){
        return getUser()!=null && getUser().getUserName()!=null;
    }

    public ArrayList<String> getmHistorySearch() {
        return mHistorySearch;
    }

    public void setmHistorySearch(ArrayList<String> historySearch) {
        this.mHistorySearch = historySearch;
    }

    public HashMap<String, ArrayList<String>> getmShopCart() {
        return mShopCart;
    }

    public void setmShopCart(HashMap<String, ArrayList<String>> shopCart) {
        this.mShopCart = shopCart;
    }

    /**
     * Loads the theme from Hawk on first use and caches it; a null result is looked up again on
     * the next call.
     */
    public AppTheme getAppTheme() {
        if (mAppTheme ==null ){
            mAppTheme= Hawk.get(kAppTheme);
        }
        return mAppTheme;
    }

    /**
     * Writes through to Hawk so the theme survives a restart.
     */
    public void setAppTheme(AppTheme appTheme) {
        this.mAppTheme = appTheme;
        Hawk.put(kAppTheme,mAppTheme);

    }


    public Integer getPointCount() {
        return mPointCount;
    }

    public void setPointCount(Integer pointCount) {
        mPointCount = pointCount;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPointToken() {
        return pointToken;
    }

    public void setPointToken(String pointToken) {
        this.pointToken = pointToken;
    }

    //设置推送
    public void setPushTags(Context context)
    {
        // Uses the no-context singleton, but user is static, so either instance gives the same
        // user; the method expects a logged-in user and a loaded app theme.
        User u  = UserManager.getInstance().getUser();

        List<Tag> tag = new ArrayList<>();

        // Tags and alias are registered only when K1ReplaceK2 is false; otherwise the method does
        // nothing.
        if(!u.getK1ReplaceK2()){

            String tagName = "";

            // tagName is built as theme prefix, then partner prefix, then category suffix; a theme
            // key or partner type that matches no branch adds nothing.
            if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW"))
            {
                tagName = tagName + "PW";
            }
            else if(UserManager.getInstance().getAppTheme().getThemeKey().equals("GITI"))
            {
                tagName = tagName + "Giti" ;
            }

            if(u.getPartnerType().equals("dealer"))
            {
                tagName = tagName + "Dealer";
            }
            else if(u.getPartnerType().equals("retailer"))
            {
                tagName = tagName + "Retailer";
            }

            // Category 1 gives one PCR tag, 2 gives one TBR tag, and any other value gives both.
            // For example, an unmatched theme, partner type "retailer" and category 0 give
            // "RetailerPCR" and "RetailerTBR".
            if(u.getTireCategory() == 1)
            {
                String tagName1 = tagName + "PCR";
                Tag tag1 =new Tag();
                tag1.setName(tagName1);
                tag.add(tag1);
            }
            else if(u.getTireCategory() == 2)
            {
                String tagName1 = tagName + "TBR";
                Tag tag1 =new Tag();
                tag1.setName(tagName1);
                tag.add(tag1);
            }
            else {
                String tagName1 = tagName + "PCR";
                Tag tag1 =new Tag();
                tag1.setName(tagName1);
                tag.add(tag1);

                String tagName2 = tagName + "TBR";
                Tag tag2 =new Tag();
                tag2.setName(tagName2);
                tag.add(tag2);

            }

            PushManager manager2 = PushManager.getInstance();
            // The int result is only logged, so a failed setTag does not stop the alias binding
            // below.
            int setTagResult = manager2.setTag(context, tag.toArray(new Tag[tag.size()]), "gGetuiGitiPushTags");
            Log.i("settagresult-", setTagResult+"");
            // Binds the user's code, turned into a string, as the push alias.
            manager2.bindAlias(context, u.getCode()+"", "GetuiGitiPushAlias");
        }
    }


}
