/*
 * Holds the colours and images that skin the app's screens, all loaded in one pass from the theme
 * that UserManager reports when the object is built. The constructor captures that theme and calls
 * setUserType, which parses the theme's hex colour strings, then decodes a fixed list of PNG files
 * from the asset folder named by the theme key and stores each in a field. Some of those bitmaps
 * are also registered in the public mHashMap under integer codes, so callers can look them up by
 * code instead of by getter. Every other method is a plain getter or setter over one field, so
 * values stay null or zero until setUserType has run with a non-null theme.
 */
package com.zalmenex.www.dealerportal.Model.User;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.zalmenex.www.dealerportal.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A new theme in UserManager is not picked up by an existing instance, because mAppTheme is read
 * only once, in the constructor; only a new object sees it.
 */
public class UserThemeType {
    /**
     * Maps integer codes to bitmaps that also live in their own fields. setUserType adds up to
     * nine entries, under 10001 to 10008 and 10020, and never clears the map, so a second load
     * replaces the values under the same keys. The map is public and mutable, so any caller may
     * add or remove entries.
     */
    public HashMap<Integer, Bitmap> mHashMap = new HashMap<>();
    /**
     * Stored as given; nothing in this class reads it to choose assets, which come only from the
     * theme key.
     */
    String userType;
    int themeColor;
    int assistColor;
    int fontColor;


    Bitmap homeStateIcon;
    Bitmap homeNormalIcon;
    Bitmap shoppingStateIcon;
    Bitmap shoppingNormalIcon;
    Bitmap messageStateIcon;
    Bitmap messageNormalIcon;
    Bitmap profileStateIcon;
    Bitmap profileNormalIcon;

    Bitmap roundSearchIcon;
    Bitmap smallSearchIcon;
    Bitmap messageIcon;

    Bitmap backIcon;
    Bitmap searchIcon;
    Bitmap homeSearchIcon;
    Bitmap shoppingIcon;
    Bitmap whitehoppingIcon;

    Bitmap addToShoppingIcon;
    Bitmap confirmAddIcon;

    Bitmap logoutIcon;
    Bitmap uploadIcon;
    Bitmap replaceIcon;
    Bitmap profileInfoIcon;
    Bitmap profileCouponIcon;

    Bitmap pendingIcon;
    Bitmap tireOrderIcon;
    Bitmap integralOrderIcon;
    Bitmap couponIcon;

    Bitmap transferIcon;
    Bitmap technicianIcon;
    Bitmap mangerIcon;
    Bitmap qrCodeIcon;

    Bitmap searchHeaderIcon;
    Bitmap orderIcon;
    Bitmap replaceOrderIcon;
    Bitmap approvePassIcon;

    /**
     * Comes from a compiled app resource rather than the skin's asset folder, so it is the same
     * image for every skin.
     */
    Drawable scanHistorySearchIcon;

    /**
     * Parsed from the same theme colour string as themeColor, so the two hold equal values after a
     * load unless a setter changes one.
     */
    int scrollLineColor;

    /**
     * These three are Drawables from compiled resources, unlike the asset Bitmaps, and are only
     * set for the GITI and PW theme keys.
     */
    Drawable starUserTitleIcon;
    Drawable starUserGrowthIcon;
    Drawable starZoneIcon;

    Bitmap starUserProfileIcon;
    Bitmap starUserGrowthRightIcon;
    Bitmap starUserExitIcon;
    Bitmap starTitleIcon;

    Bitmap starHeadIcon;
    Bitmap starLeftIcon;
    Bitmap starRightDetailIcon;

    Bitmap bonusUserIcon;


    Bitmap storeInfoAddressIcon;
    Bitmap storeInfoBelongk1Icon;
    Bitmap storeInfoNameIcon;
    Bitmap storeInfoPhoneIcon;
    Bitmap storeInfoSigntypeIcon;
    Bitmap storeInfoUsercodeIcon;
    Bitmap storeInfoLocationIcon;

    /**
     * Used for both asset and resource access, and kept for the object's whole life.
     */
    private Context mContext;
    /**
     * Snapshot of the theme taken once in the constructor; when it is null, setUserType returns
     * before loading anything.
     */
    private AppTheme mAppTheme;


    /**
     * The field initializer has already created mHashMap, so the assignment here only swaps in
     * another empty map. mAppTheme must be assigned before setUserType runs, because that method
     * returns early when the theme is null.
     */
    public UserThemeType(Context context, String userType) {
        mContext = context;
        mAppTheme = UserManager.getInstance().getAppTheme();
        mHashMap = new HashMap<>();
        setUserType(userType);

    }

    /**
     * Returns whatever string was last passed in, even if no skin was loaded for it.
     */
    public String getUserType() {
        return userType;
    }

    //设置用户皮肤
    public void setUserType(String type) {
        // The type is recorded even when the theme is missing and nothing else gets loaded.
        userType = type;
        // Without a theme every colour stays 0 (fully transparent as an Android colour int) and
        // every image stays null, or keeps whatever an earlier load set.
        if (mAppTheme == null)
            return;
        // The theme key doubles as the asset sub-folder name, so a key of GITI makes the first
        // read below open GITI/title_bg.png.
        String skinName = mAppTheme.getThemeKey();
        // The hash sign is added here, so a theme value of 1A2B3C parses as #1A2B3C.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // exception is not caught by the IOException handler below, so it reaches the caller
        // before any image is loaded.
        this.setThemeColor(Color.parseColor("#" + mAppTheme.getThemeColor()));
        this.setAssistColor(Color.parseColor("#" + mAppTheme.getSubColor()));
        this.setFontColor(Color.parseColor("#" + mAppTheme.getFontColor()));
        // Uses the theme colour string again, not a separate one, so the scroll line always
        // matches the main colour after a load.
        this.setScrollLineColor(Color.parseColor("#" + mAppTheme.getThemeColor()));
        BufferedInputStream buffered = null;
        // All asset reads share one try block, so the first missing file raises IOException, jumps
        // to the catch and leaves every field after it unchanged: null on a first load, or the
        // previous skin's value on a reload. The order of the reads therefore decides which fields
        // are filled when a skin folder is incomplete.
        try {

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/title_bg.png"));
            // decodeStream returns null rather than throwing when the bytes are not a decodable
            // image, so a damaged file yields a null field while loading continues. The title
            // background image is what getSearchIcon returns.
            this.setSearchIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/search_bg.png"));
            this.setHomeSearchIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/title_round_bg.png"));
            this.setRoundSearchIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/ss_search_icon.png"));
            this.setSmallSearchIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/message_icon.png"));
            this.setMessageIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/back_left.png"));
            this.setBackIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/home_icon_normal.png"));
            // The bottom tab images come in pairs, a normal file and a current file per tab, and
            // each pair is decoded back to back.
            this.setHomeNormalIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/home_icon_current.png"));
            this.setHomeStateIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/shopping_cart_icon_normal.png"));
            this.setShoppingNormalIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/shopping_cart_icon_current.png"));
            this.setShoppingStateIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/message_icon_normal.png"));
            this.setMessageNormalIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/message_icon_current.png"));
            this.setMessageStateIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/profile_icon_normal.png"));
            this.setProfileNormalIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/profile_icon_current.png"));
            this.setProfileStateIcon(BitmapFactory.decodeStream(buffered));

            // The current shopping-cart file is decoded a second time here, so shoppingIcon and
            // shoppingStateIcon are separate Bitmap objects with the same pixels.
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/shopping_cart_icon_current.png"));
            this.setShoppingIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/shopping_cart_icon_white.png"));
            this.setWhitehoppingIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/shop_cart_icon.png"));
            this.setAddToShoppingIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/shop_commit_bg.png"));
            this.setConfirmAddIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/logout_icon.png"));
            this.setLogoutIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/plus_icon.png"));
            this.setUploadIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/replace_icon.png"));
            this.setReplaceIcon(BitmapFactory.decodeStream(buffered));

            // From here on several icons are kept both in a field and in mHashMap under a code;
            // the map holds the same Bitmap object as the field, since put stores the reference.
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/profile_usericon.png"));
            Bitmap mProfileInfoIcon = BitmapFactory.decodeStream(buffered);
            this.setProfileInfoIcon(mProfileInfoIcon);
            mHashMap.put(10020, mProfileInfoIcon);

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/profilt_coupon_icon.png"));
            // One decoded bitmap serves three places: the profile coupon field, the coupon field
            // and map code 10004.
            Bitmap mProfileCouponIcon = BitmapFactory.decodeStream(buffered);
            this.setProfileCouponIcon(mProfileCouponIcon);
            this.setCouponIcon(mProfileCouponIcon);//获取优惠券和用户优惠券图标
            mHashMap.put(10004, mProfileCouponIcon);

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/ic_todo.png"));
            Bitmap mPendingIcon = BitmapFactory.decodeStream(buffered);
            this.setPendingIcon(mPendingIcon);
            mHashMap.put(10003, mPendingIcon);

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/tire_icon.png"));
            Bitmap mTireOrderIcon = BitmapFactory.decodeStream(buffered);
            this.setTireOrderIcon(mTireOrderIcon);
            mHashMap.put(10001, mTireOrderIcon);

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/jifen_icon.png"));
            Bitmap mIntegralOrderIcon = BitmapFactory.decodeStream(buffered);
            this.setIntegralOrderIcon(mIntegralOrderIcon);
            mHashMap.put(10002, mIntegralOrderIcon);

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/icon_pay.png"));
            Bitmap mTransferIcon = BitmapFactory.decodeStream(buffered);
            this.setTransferIcon(mTransferIcon);
            mHashMap.put(10006, mTransferIcon);


            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/technician_manager_icon.png"));
            Bitmap mTechnicianIcon = BitmapFactory.decodeStream(buffered);
            this.setTechnicianIcon(mTechnicianIcon);
            mHashMap.put(10005, mTechnicianIcon);

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/profile_manager.png"));
            Bitmap mMangerIcon = BitmapFactory.decodeStream(buffered);
            this.setMangerIcon(mMangerIcon);
            mHashMap.put(10008, mMangerIcon);

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/ic_qrcode.png"));
            Bitmap mQrCodeIcon = BitmapFactory.decodeStream(buffered);
            this.setQrCodeIcon(mQrCodeIcon);
            mHashMap.put(10007, mQrCodeIcon);

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/search_header.png"));
            this.setSearchHeaderIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/order_icon.png"));
            this.setOrderIcon(BitmapFactory.decodeStream(buffered));

            // order_continue_bg.png feeds the approve-pass field, which getApprovePassIcon
            // returns.
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/order_continue_bg.png"));
            this.setApprovePassIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/replace_button_image.png"));
            this.setReplaceOrderIcon(BitmapFactory.decodeStream(buffered));

            // The seven store-info images are decoded in sequence; like the rest, any missing one
            // stops the loading of all that follow.
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/storesinfo_belongK1.png"));
            this.setStoreInfoBelongk1Icon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/storesinfo_address.png"));
            this.setStoreInfoAddressIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/storesInfo_name.png"));
            this.setStoreInfoNameIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/storesinfo_phone.png"));
            this.setStoreInfoPhoneIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/storesinfo_signtype.png"));
            this.setStoreInfoSigntypeIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/storesinfo_usercode.png"));
            this.setStoreInfoUsercodeIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/storesinfo_location.png"));
            this.setStoreInfoLocationIcon(BitmapFactory.decodeStream(buffered));


            // The star drawables are chosen by exact, case-sensitive match on the theme key. For
            // any key other than GITI or PW all three locals stay null, and the setters below then
            // overwrite earlier values with null.
            Drawable starUserTitleIcon = null;
            Drawable starUserGrowthIcon = null;
            Drawable starZoneIcon = null;
            if (skinName.equals("GITI")) {
                starUserTitleIcon = mContext.getResources().getDrawable(R.drawable.giti_star_user_title_bg);
                starUserGrowthIcon = mContext.getResources().getDrawable(R.drawable.giti_star_user_growth_bg);
                starZoneIcon = mContext.getResources().getDrawable(R.drawable.giti_star_zone_btn);
            } else if (skinName.equals("PW")) {
                starUserTitleIcon = mContext.getResources().getDrawable(R.drawable.pw_star_user_title_bg);
                starUserGrowthIcon = mContext.getResources().getDrawable(R.drawable.pw_star_user_growth_bg);
                starZoneIcon = mContext.getResources().getDrawable(R.drawable.giti_star_zone_btn);
            }
            this.setStarUserTitleIcon(starUserTitleIcon);
            this.setStarUserGrowthIcon(starUserGrowthIcon);
            this.setStarZoneIcon(starZoneIcon);
            // The remaining star images come from the skin's asset folder again, like the earlier
            // bitmaps.
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/star_user_profile_bg.png"));
            this.setStarUserProfileIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/star_growth_right_bg.png"));
            this.setStarUserGrowthRightIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/exit_bg.png"));
            this.setStarUserExitIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/star_title_bg.png"));
            this.setStarTitleIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/star_left_back.png"));
            this.setStarLeftIcon(BitmapFactory.decodeStream(buffered));

            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/star_header_bg.png"));
            this.setStarHeadIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/star_right_detail.png"));
            this.setStarRightDetailIcon(BitmapFactory.decodeStream(buffered));
            buffered = new BufferedInputStream(mContext.getAssets().open(skinName + "/bonus_user_bg.png"));
            this.setBonusUserIcon(BitmapFactory.decodeStream(buffered));
            // Its resource does not depend on the skin, but it is set only when every earlier read
            // succeeded, because it sits at the end of the try block.
            this.setScanHistorySearchIcon(mContext.getResources().getDrawable(R.drawable.scan_history_search));
            buffered.close();
        } catch (IOException e) {
            // Failure is only logged, so callers learn of a missing file only through null or
            // stale values from the getters.
            e.printStackTrace();
        }
    }

    /**
     * Null until a load runs to the end of the try block without an IOException.
     */
    public Drawable getScanHistorySearchIcon() {
        return scanHistorySearchIcon;
    }

    public void setScanHistorySearchIcon(Drawable scanHistorySearchIcon) {
        this.scanHistorySearchIcon = scanHistorySearchIcon;
    }

    //设置主色调
    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int mThemeColor) {

        this.themeColor = mThemeColor;
    }

    //设置辅色调
    public int getAssistColor() {
        return assistColor;
    }

    public void setAssistColor(int assistColor) {
        this.assistColor = assistColor;
    }

    //设置字体色调
    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {

        this.fontColor = fontColor;
    }

    //设置首页被选中图标颜色
    public Bitmap getHomeStateIcon() {
        return homeStateIcon;
    }

    public void setHomeStateIcon(Bitmap homeStateIcon) {
        this.homeStateIcon = homeStateIcon;
    }

    //设置首页未被选中图标颜色
    public Bitmap getHomeNormalIcon() {
        return homeNormalIcon;
    }

    public void setHomeNormalIcon(Bitmap homeNormalIcon) {
        this.homeNormalIcon = homeNormalIcon;
    }

    //设置购物车未被选中图标颜色
    public Bitmap getShoppingNormalIcon() {
        return shoppingNormalIcon;
    }

    public void setShoppingNormalIcon(Bitmap shoppingNormalIcon) {
        this.shoppingNormalIcon = shoppingNormalIcon;
    }

    //设置消息中心未被选中图标颜色
    public Bitmap getMessageNormalIcon() {
        return messageNormalIcon;
    }

    public void setMessageNormalIcon(Bitmap messageNormalIcon) {
        this.messageNormalIcon = messageNormalIcon;
    }

    //设置消息中心被选中图标颜色
    public Bitmap getMessageStateIcon() {
        return messageStateIcon;
    }

    public void setMessageStateIcon(Bitmap messageStateIcon) {
        this.messageStateIcon = messageStateIcon;
    }

    //设置我的中心未被选中图标颜色
    public Bitmap getProfileNormalIcon() {
        return profileNormalIcon;
    }

    public void setProfileNormalIcon(Bitmap profileNormalIcon) {
        this.profileNormalIcon = profileNormalIcon;
    }

    //设置购物车被选中图标颜色
    public Bitmap getShoppingStateIcon() {
        return shoppingStateIcon;
    }

    public void setShoppingStateIcon(Bitmap shoppingStateIcon) {
        this.shoppingStateIcon = shoppingStateIcon;
    }

    //我的中心被选中图标
    public Bitmap getProfileStateIcon() {
        return profileStateIcon;
    }

    public void setProfileStateIcon(Bitmap profileStateIcon) {
        this.profileStateIcon = profileStateIcon;
    }

    //设置首页圆形搜索栏图标
    public Bitmap getRoundSearchIcon() {
        return roundSearchIcon;
    }

    public void setRoundSearchIcon(Bitmap roundSearchIcon) {
        this.roundSearchIcon = roundSearchIcon;
    }

    //设置搜索列表条目的搜索图标
    public Bitmap getSmallSearchIcon() {
        return smallSearchIcon;
    }

    public void setSmallSearchIcon(Bitmap smallSearchIcon) {
        this.smallSearchIcon = smallSearchIcon;
    }

    //设置首页消息图标
    public Bitmap getMessageIcon() {
        return messageIcon;
    }

    public void setMessageIcon(Bitmap messageIcon) {
        this.messageIcon = messageIcon;
    }

    //设置首页返回图标
    public Bitmap getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(Bitmap backIcon) {
        this.backIcon = backIcon;
    }

    //设置首页搜索图标
    public Bitmap getSearchIcon() {
        // Returns the bitmap decoded from title_bg.png, not from a file with search in its name.
        return searchIcon;
    }

    public void setSearchIcon(Bitmap searchIcon) {
        this.searchIcon = searchIcon;
    }

    //设置首页搜索图标
    public Bitmap getHomeSearchIcon() {
        // Returns the bitmap decoded from search_bg.png.
        return homeSearchIcon;
    }

    public void setHomeSearchIcon(Bitmap homeSearchIcon) {
        this.homeSearchIcon = homeSearchIcon;
    }

    //设置购物车选中图标
    public Bitmap getShoppingIcon() {
        // Returns the second, separate decode of the current shopping-cart file, not the same
        // object as getShoppingStateIcon.
        return shoppingIcon;
    }

    public void setShoppingIcon(Bitmap shoppingIcon) {
        this.shoppingIcon = shoppingIcon;
    }

    //添加订单
    public Bitmap getAddToShoppingIcon() {
        return addToShoppingIcon;
    }

    public void setAddToShoppingIcon(Bitmap addToShoppingIcon) {
        this.addToShoppingIcon = addToShoppingIcon;
    }

    //确认添加
    public Bitmap getConfirmAddIcon() {
        return confirmAddIcon;
    }

    public void setConfirmAddIcon(Bitmap confirmAddIcon) {
        this.confirmAddIcon = confirmAddIcon;
    }

    //注销
    public Bitmap getLogoutIcon() {
        return logoutIcon;
    }

    public void setLogoutIcon(Bitmap logoutIcon) {
        this.logoutIcon = logoutIcon;
    }

    /**
     * The same Bitmap object is stored in mHashMap under 10020.
     */
    public Bitmap getProfileInfoIcon() {
        return profileInfoIcon;
    }

    /**
     * Replacing this field does not update mHashMap, so the entry under 10020 keeps the bitmap
     * that setUserType loaded.
     */
    public void setProfileInfoIcon(Bitmap profileInfoIcon) {
        this.profileInfoIcon = profileInfoIcon;
    }

    /**
     * Returns the same Bitmap object as getCouponIcon and as mHashMap entry 10004.
     */
    public Bitmap getProfileCouponIcon() {
        return profileCouponIcon;
    }

    public void setProfileCouponIcon(Bitmap profileCouponIcon) {
        this.profileCouponIcon = profileCouponIcon;
    }

    //获取待办图标
    public Bitmap getPendingIcon() {
        // Also stored in mHashMap under 10003.
        return pendingIcon;
    }

    public void setPendingIcon(Bitmap pendingIcon) {
        this.pendingIcon = pendingIcon;
    }

    //轮胎订单图标
    public Bitmap getTireOrderIcon() {
        // Also stored in mHashMap under 10001.
        return tireOrderIcon;
    }

    public void setTireOrderIcon(Bitmap tireOrderIcon) {
        this.tireOrderIcon = tireOrderIcon;
    }

    //积分订单
    public Bitmap getIntegralOrderIcon() {
        // Decoded from jifen_icon.png and also stored in mHashMap under 10002.
        return integralOrderIcon;
    }

    public void setIntegralOrderIcon(Bitmap integralOrderIcon) {
        this.integralOrderIcon = integralOrderIcon;
    }

    //上传文件
    public Bitmap getUploadIcon() {
        // Decoded from plus_icon.png.
        return uploadIcon;
    }

    public void setUploadIcon(Bitmap uploadIcon) {
        this.uploadIcon = uploadIcon;
    }

    //替换
    public Bitmap getReplaceIcon() {
        return replaceIcon;
    }

    public void setReplaceIcon(Bitmap replaceIcon) {
        this.replaceIcon = replaceIcon;
    }

    //优惠券
    public Bitmap getCouponIcon() {
        // Set from the profile coupon bitmap, so changing one field through its setter leaves the
        // other and the map entry as loaded.
        return couponIcon;
    }

    public void setCouponIcon(Bitmap couponIcon) {
        this.couponIcon = couponIcon;
    }

    /**
     * Decoded from icon_pay.png and also stored in mHashMap under 10006.
     */
    public Bitmap getTransferIcon() {
        return transferIcon;
    }

    public void setTransferIcon(Bitmap transferIcon) {
        this.transferIcon = transferIcon;
    }

    /**
     * Also stored in mHashMap under 10005.
     */
    public Bitmap getTechnicianIcon() {
        return technicianIcon;
    }

    public void setTechnicianIcon(Bitmap technicianIcon) {
        this.technicianIcon = technicianIcon;
    }

    /**
     * Also stored in mHashMap under 10008.
     */
    public Bitmap getMangerIcon() {
        return mangerIcon;
    }

    /**
     * Setting a new bitmap here does not touch mHashMap, so code 10008 keeps returning the loaded
     * one.
     */
    public void setMangerIcon(Bitmap mangerIcon) {
        this.mangerIcon = mangerIcon;
    }

    /**
     * Also stored in mHashMap under 10007.
     */
    public Bitmap getQrCodeIcon() {
        return qrCodeIcon;
    }

    public void setQrCodeIcon(Bitmap qrCodeIcon) {
        this.qrCodeIcon = qrCodeIcon;
    }

    public Bitmap getSearchHeaderIcon() {
        return searchHeaderIcon;
    }

    public void setSearchHeaderIcon(Bitmap searchHeaderIcon) {
        this.searchHeaderIcon = searchHeaderIcon;
    }

    public Bitmap getOrderIcon() {
        return orderIcon;
    }

    public void setOrderIcon(Bitmap orderIcon) {
        this.orderIcon = orderIcon;
    }

    /**
     * Decoded from replace_button_image.png.
     */
    public Bitmap getReplaceOrderIcon() {
        return replaceOrderIcon;
    }

    public void setReplaceOrderIcon(Bitmap replaceOrderIcon) {
        this.replaceOrderIcon = replaceOrderIcon;
    }

    /**
     * Decoded from order_continue_bg.png.
     */
    public Bitmap getApprovePassIcon() {
        return this.approvePassIcon;
    }

    public void setApprovePassIcon(Bitmap bitmap) {
        this.approvePassIcon = bitmap;
    }

    /**
     * Equal to getThemeColor after a load, since both are parsed from the same theme string.
     */
    public int getScrollLineColor() {
        return scrollLineColor;
    }

    public void setScrollLineColor(int scrollLineColor) {
        this.scrollLineColor = scrollLineColor;
    }

    /**
     * Decoded from shopping_cart_icon_white.png.
     */
    public Bitmap getWhitehoppingIcon() {
        return whitehoppingIcon;
    }

    public void setWhitehoppingIcon(Bitmap whitehoppingIcon) {
        this.whitehoppingIcon = whitehoppingIcon;
    }

    /**
     * Null for any theme key other than GITI or PW.
     */
    public Drawable getStarUserTitleIcon() {
        return starUserTitleIcon;
    }

    public void setStarUserTitleIcon(Drawable starUserTitleIcon) {
        this.starUserTitleIcon = starUserTitleIcon;
    }

    public Drawable getStarUserGrowthIcon() {
        return starUserGrowthIcon;
    }

    /**
     * Null for any theme key other than GITI or PW.
     */
    public Drawable getStarZoneIcon() {
        return starZoneIcon;
    }

    public void setStarZoneIcon(Drawable starZoneIcon) {
        this.starZoneIcon = starZoneIcon;
    }

    public void setStarUserGrowthIcon(Drawable starUserGrowthIcon) {
        this.starUserGrowthIcon = starUserGrowthIcon;
    }

    public Bitmap getStarUserProfileIcon() {
        return starUserProfileIcon;
    }

    public void setStarUserProfileIcon(Bitmap starUserProfileIcon) {
        this.starUserProfileIcon = starUserProfileIcon;
    }

    public Bitmap getStarUserGrowthRightIcon() {
        return starUserGrowthRightIcon;
    }

    public void setStarUserGrowthRightIcon(Bitmap starUserGrowthRightIcon) {
        this.starUserGrowthRightIcon = starUserGrowthRightIcon;
    }

    public Bitmap getStarUserExitIcon() {
        return starUserExitIcon;
    }

    public void setStarUserExitIcon(Bitmap starUserExitIcon) {
        this.starUserExitIcon = starUserExitIcon;
    }

    public Bitmap getStarTitleIcon() {
        return starTitleIcon;
    }

    public void setStarTitleIcon(Bitmap starTitleIcon) {
        this.starTitleIcon = starTitleIcon;
    }

    public Bitmap getStarHeadIcon() {
        return starHeadIcon;
    }

    public void setStarHeadIcon(Bitmap starHeadIcon) {
        this.starHeadIcon = starHeadIcon;
    }

    public Bitmap getStarLeftIcon() {
        return starLeftIcon;
    }

    public void setStarLeftIcon(Bitmap starLeftIcon) {
        this.starLeftIcon = starLeftIcon;
    }

    public Bitmap getStarRightDetailIcon() {
        return starRightDetailIcon;
    }

    public void setStarRightDetailIcon(Bitmap starRightDetailIcon) {
        this.starRightDetailIcon = starRightDetailIcon;
    }

    /**
     * Decoded from the last asset read in setUserType, so it is only set when every earlier asset
     * was found.
     */
    public Bitmap getBonusUserIcon() {
        return bonusUserIcon;
    }

    public void setBonusUserIcon(Bitmap bonusUserIcon) {
        this.bonusUserIcon = bonusUserIcon;
    }

    public Bitmap getStoreInfoAddressIcon() {
        return storeInfoAddressIcon;
    }

    public void setStoreInfoAddressIcon(Bitmap storeInfoAddressIcon) {
        this.storeInfoAddressIcon = storeInfoAddressIcon;
    }

    /**
     * Decoded from storesinfo_belongK1.png in the skin folder.
     */
    public Bitmap getStoreInfoBelongk1Icon() {
        return storeInfoBelongk1Icon;
    }

    public void setStoreInfoBelongk1Icon(Bitmap storeInfoBelongk1Icon) {
        this.storeInfoBelongk1Icon = storeInfoBelongk1Icon;
    }

    public Bitmap getStoreInfoNameIcon() {
        return storeInfoNameIcon;
    }

    public void setStoreInfoNameIcon(Bitmap storeInfoNameIcon) {
        this.storeInfoNameIcon = storeInfoNameIcon;
    }

    public Bitmap getStoreInfoPhoneIcon() {
        return storeInfoPhoneIcon;
    }

    public void setStoreInfoPhoneIcon(Bitmap storeInfoPhoneIcon) {
        this.storeInfoPhoneIcon = storeInfoPhoneIcon;
    }

    public Bitmap getStoreInfoSigntypeIcon() {
        return storeInfoSigntypeIcon;
    }

    public void setStoreInfoSigntypeIcon(Bitmap storeInfoSigntypeIcon) {
        this.storeInfoSigntypeIcon = storeInfoSigntypeIcon;
    }

    public Bitmap getStoreInfoUsercodeIcon() {
        return storeInfoUsercodeIcon;
    }

    public void setStoreInfoUsercodeIcon(Bitmap storeInfoUsercodeIcon) {
        this.storeInfoUsercodeIcon = storeInfoUsercodeIcon;
    }

    /**
     * Last of the store-info images, so it is null whenever any earlier asset read failed on a
     * first load.
     */
    public Bitmap getStoreInfoLocationIcon() {
        return storeInfoLocationIcon;
    }

    public void setStoreInfoLocationIcon(Bitmap storeInfoLocationIcon) {
        this.storeInfoLocationIcon = storeInfoLocationIcon;
    }
}
