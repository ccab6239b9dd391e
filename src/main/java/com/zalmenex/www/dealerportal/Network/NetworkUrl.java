/*
 * Builds every address the app calls as string constants, all derived from one base address read
 * from the classpath resource network.properties when the class is first used. The static block
 * runs first: it loads the file, rejects a missing or blank "backend" value, and strips trailing
 * slashes into BACKEND. The static finals after it are then set in textual order, so the API and
 * H5 prefixes are ready before the endpoints that are built from them. Callers use these strings
 * as they are or append query values, following the trailing-character rules in the class comment.
 */
package com.zalmenex.www.dealerportal.Network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Every address the app talks to. All of them are built from one setting: the "backend" key of
 * the Java resource network.properties (for example backend=http://127.0.0.1:18931), read once
 * when this class is initialised. The paths below are those of the stand-in server in
 * stubs/backend/; the real service's paths are not known.
 *
 * Composition rules the callers rely on: HOST ends with "/"; WEB, TEST and STOCK do not;
 * getCardCodeMessage and getCardCodeDetaulsDp end with "?"; the pages that take one value
 * (claimUrl, afterSaleUrl, UserRewardUrl, feedBackUrl, headlineUrl5, OrderSuccess) end with
 * "name="; GetHomeWebURl already holds a query; every other endpoint has no query.
 */
public class NetworkUrl {

    /** Scheme, host and port of the backend, without a trailing "/". */
    private static final String BACKEND;

    static {
        // Starts empty, so a resource that is absent leaves no "backend" key and ends in the
        // exception below rather than in a half-built address.
        Properties setting = new Properties();
        // The leading "/" makes the lookup start at the classpath root instead of this class's
        // package, and try-with-resources closes the stream even when load throws.
        try (InputStream in = NetworkUrl.class.getResourceAsStream("/network.properties")) {
            // getResourceAsStream gives null for a missing resource rather than throwing, so this
            // case reaches the blank-value check.
            if (in != null) {
                setting.load(in);
            }
        } catch (IOException e) {
            // An exception thrown here fails class initialisation, so the first access to
            // NetworkUrl throws ExceptionInInitializerError and each later access throws
            // NoClassDefFoundError; the app cannot build any address without this file.
            throw new IllegalStateException("cannot read network.properties", e);
        }
        String backend = setting.getProperty("backend", "").trim();
        if (backend.isEmpty()) {
            throw new IllegalStateException("network.properties has no backend=<url>");
        }
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        // The only assignment of BACKEND; every field below reads it, so they must stay after this
        // block.
        BACKEND = backend;
    }

    private static final String API = BACKEND + "/api/";
    private static final String H5 = BACKEND + "/h5/";

    // Flags: a test build (UnionPay test mode "01", development React Native bundle).
    public static final boolean isDebug = true;
    /**
     * Like isDebug, this is a compile-time constant, so other classes copy its value when they are
     * compiled and must be rebuilt after it changes.
     */
    public static final boolean isFormat = false;

    // Hosts, prefixes and keys
    public static final String HOST = BACKEND + "/";
    /**
     * DOMAIN and LOGIN_DOMAIN equal BACKEND exactly, with no trailing "/", unlike HOST.
     */
    public static final String DOMAIN = BACKEND;
    public static final String LOGIN_DOMAIN = BACKEND;
    public static final String WEB = BACKEND + "/web";
    public static final String TEST = BACKEND + "/test";
    public static final String STOCK = BACKEND + "/stock";
    /**
     * These three end with "/", so a file name is appended directly, e.g. ImageHome + "a.png"
     * gives ".../files/img/a.png".
     */
    public static final String ImageHome = BACKEND + "/files/img/";
    public static final String UatDpWeb = BACKEND + "/files/uat/";
    public static final String PREFIX = BACKEND + "/files/inspect/";
    /**
     * A fixed value that does not depend on BACKEND, so it stays the same whatever
     * network.properties says.
     */
    public static final String TOKEN = "dealerportal-inspection";

    // SOAP (warranty CRM web service)
    public static final String nameSpace = "http://tempuri.org/";
    /**
     * Each SOAP action is the namespace followed by the operation name; the namespace already ends
     * with "/", so no separator is added.
     */
    public static final String soapActionCheck = nameSpace + "CheckWarrantyByCode";
    public static final String soapActionAdd = nameSpace + "VerificationWarranty";
    /**
     * All three service endpoints lie under "/soap/" but on different .asmx paths; choose one by
     * its path, since the field names do not match the paths (endPointCheck points at tbr.asmx).
     */
    public static final String dpUrllocal = BACKEND + "/soap/pcr.asmx";
    public static final String endPointCheck = BACKEND + "/soap/tbr.asmx";
    public static final String endPointCheck2 = BACKEND + "/soap/pcr2.asmx";

    // Login, user, theme, update
    public static final String LoginURL = API + "LoginURL";
    public static final String Login = API + "Login";
    public static final String GetVerificode = API + "GetVerificode";
    public static final String ValidatePassword = API + "ValidatePassword";
    public static final String GetThemeStytle = API + "GetThemeStytle";
    public static final String LoginWithoutWord = API + "LoginWithoutWord";
    public static final String RetrievePostK1K2Url = API + "RetrievePostK1K2Url";
    public static final String RetrievePostPhoneUrl = API + "RetrievePostPhoneUrl";
    public static final String RetrieveVerifyCodeUrl = API + "RetrieveVerifyCodeUrl";
    public static final String RetrivePostPasswordUrl = API + "RetrivePostPasswordUrl";
    public static final String GetAPPVersionUrl = API + "GetAPPVersionUrl";
    public static final String GetAPPVersionAndTxtUrl = API + "GetAPPVersionAndTxtUrl";
    public static final String RefreshShopImageUrl = API + "RefreshShopImageUrl";
    public static final String GetUserAddressUrl = API + "GetUserAddressUrl";
    public static final String GetMessageCountUrl = API + "GetMessageCountUrl";
    public static final String getFunctionStatus = API + "getFunctionStatus";
    public static final String CreatQRImageCode = API + "CreatQRImageCode";
    public static final String PostErrorLogUrl = API + "PostErrorLogUrl";

    // Home, banners, activity layer
    public static final String HomeBannerURL = API + "HomeBannerURL";
    public static final String HomeActivityData = API + "HomeActivityData";
    public static final String ShowScan = API + "ShowScan";
    /**
     * Already carries "from=app", so any further parameter must be appended with "&", not "?".
     */
    public static final String GetHomeWebURl = H5 + "home?from=app";
    public static final String getShoppingCartCount = API + "getShoppingCartCount";

    // Tire search
    public static final String GetProjectBrands = API + "GetProjectBrands";
    public static final String GetPattenByBrand = API + "GetPattenByBrand";
    public static final String GetProjectSeries = API + "GetProjectSeries";
    public static final String GetPattenBySeries = API + "GetPattenBySeries";
    public static final String GetTireSizes = API + "GetTireSizes";
    public static final String GetPCRTireSizes = API + "GetPCRTireSizes";
    public static final String GetPCRLeverTireSizes = API + "GetPCRLeverTireSizes";
    public static final String getProjectListBySearch = API + "getProjectListBySearch";
    public static final String getProjectListByCampaignId = API + "getProjectListByCampaignId";

    // Cart and tire orders
    public static final String addProject = API + "addProject";
    public static final String getPartnerShoppingCart = API + "getPartnerShoppingCart";
    public static final String deleteProject = API + "deleteProject";
    public static final String deleteProjectList = API + "deleteProjectList";
    public static final String updateProjectList = API + "updateProjectList";
    public static final String getAccountAddress = API + "getAccountAddress";
    public static final String PlaceOrder = API + "PlaceOrder";
    public static final String PlaceOrderWithCoupon = API + "PlaceOrderWithCoupon";
    /**
     * The order value is concatenated right after "sn=", e.g. ".../h5/OrderSuccess?sn=123";
     * nothing here encodes it.
     */
    public static final String OrderSuccess = H5 + "OrderSuccess?sn=";
    public static final String couponMaxUrl = API + "couponMaxUrl";
    public static final String couponListUrl = API + "couponListUrl";
    public static final String couponcheckUrl = API + "couponcheckUrl";
    public static final String MyCouponsList = API + "MyCouponsList";
    public static final String GetStoreCouponAndPrizeCount = API + "GetStoreCouponAndPrizeCount";

    // Sales orders between dealer (K1) and retailer (K2)
    public static final String getOrderListByKiCode = API + "getOrderListByKiCode";
    public static final String GetSalesOrderList = API + "GetSalesOrderList";
    public static final String GetSalesOrderInfo = API + "GetSalesOrderInfo";
    public static final String CancelOrder = API + "CancelOrder";
    public static final String confirmAndShip = API + "confirmAndShip";
    public static final String confirmReceiptOrder = API + "confirmReceiptOrder";
    public static final String UpdateOrder = API + "UpdateOrder";
    public static final String K2searchUrl = API + "K2searchUrl";
    public static final String getRetailerList = API + "getRetailerList";
    /**
     * These page addresses have no query, unlike the H5 pages further down that end with "name=".
     */
    public static final String TireOrderUrlK1 = H5 + "TireOrderUrlK1";
    public static final String TireOrderUrlK2 = H5 + "TireOrderUrlK2";
    public static final String MSGUrl = H5 + "MSGUrl";

    // Bank transfer and payments
    public static final String getPaymentDealerList = API + "getPaymentDealerList";
    public static final String getPaymentOrderList = API + "getPaymentOrderList";
    public static final String getCreditAvaible = API + "getCreditAvaible";
    public static final String creatTransgerOrder = API + "creatTransgerOrder";
    public static final String getTransferRecord = API + "getTransferRecord";
    public static final String getTransgerOrderTokenID = API + "getTransgerOrderTokenID";
    public static final String cancelTransferOrder = API + "cancelTransferOrder";
    public static final String getABCTransgerOrderState = API + "getABCTransgerOrderState";
    public static final String getTranferRecords = API + "getTranferRecords";

    // Points mall
    public static final String GetPointCountURL = API + "GetPointCountURL";
    public static final String GetProductTypesUrl = API + "GetProductTypesUrl";
    public static final String SearchProductByCategoryOrName = API + "SearchProductByCategoryOrName";
    public static final String SearchProductDetailById = API + "SearchProductDetailById";
    public static final String CartCheckOutUrl = API + "CartCheckOutUrl";
    public static final String CreateOrderUrl = API + "CreateOrderUrl";
    public static final String PayOrder = API + "PayOrder";
    public static final String GetPointOrderUrl = API + "GetPointOrderUrl";
    public static final String GetPointOrderDetailUrl = API + "GetPointOrderDetailUrl";

    // Messages
    public static final String GetMessageClassifyList = API + "GetMessageClassifyList";
    public static final String GetMessageList = API + "GetMessageList";
    public static final String Message_Detail = H5 + "Message_Detail";

    // Star level, growth, rewards, business
    public static final String GetUserStarInfo = API + "GetUserStarInfo";
    public static final String GetUserStarBenefit = API + "GetUserStarBenefit";
    public static final String GetStarGrowType = API + "GetStarGrowType";
    public static final String GetStarGrowValueSum = API + "GetStarGrowValueSum";
    public static final String GetStarGrowValueDetail = API + "GetStarGrowValueDetail";
    public static final String GetStarGrowValeOrReward = API + "GetStarGrowValeOrReward";
    public static final String GetStarReward = API + "GetStarReward";
    public static final String GetStarRewardSum = API + "GetStarRewardSum";
    public static final String GetStarRewardDetail = API + "GetStarRewardDetail";
    /**
     * Unlike the rest of this group, these two are built on H5, not API.
     */
    public static final String GetStarStoneURl = H5 + "GetStarStoneURl";
    public static final String IncentivePolicyUrl = H5 + "IncentivePolicyUrl";
    public static final String GetBusinessAnalysis = API + "GetBusinessAnalysis";

    // Store, location, contacts, campaigns, technicians
    public static final String GetStoreInfo = API + "GetStoreInfo";
    public static final String getStoreLocationMsg = API + "getStoreLocationMsg";
    public static final String GetStoreLocationVerificationCode = API + "GetStoreLocationVerificationCode";
    public static final String ModifyStoreLocationInfo = API + "ModifyStoreLocationInfo";
    public static final String GetContactServicesList = API + "GetContactServicesList";
    public static final String GetDealerCompagin = API + "GetDealerCompagin";
    public static final String TechnicianList = API + "TechnicianList";
    public static final String RelieveBindingTechnician = API + "RelieveBindingTechnician";

    // Warranty card
    public static final String RequestGpsEnableUrl = BACKEND + "/API/GuaranteeCard/GetCustomerVerifyGps";
    public static final String GetDistanceStoreScope = BACKEND + "/API/GuaranteeCard/VerifyCustomerDistanceStoreScope";
    public static final String CheckLuntaiNumberUrl = API + "CheckLuntaiNumberUrl";
    public static final String UploadZhibaokaFeedBackImage = API + "UploadZhibaokaFeedBackImage";
    public static final String GetZhibaokaFeedBackTypes = API + "GetZhibaokaFeedBackTypes";
    public static final String ApplyZhibaokaUrl = API + "ApplyZhibaokaUrl";
    public static final String get2PSData = API + "get2PSData";
    public static final String ZhibaokaVerifyCodeUrl = API + "ZhibaokaVerifyCodeUrl";
    public static final String RequestCarBrandsUrl = API + "RequestCarBrandsUrl";
    public static final String RequestCarModelsUrl = API + "RequestCarModelsUrl";
    public static final String RequestZhibaokaHistoryUrl = API + "RequestZhibaokaHistoryUrl";
    public static final String GetWarrantyCardRewardByWarrantyCardOrderId = API + "GetWarrantyCardRewardByWarrantyCardOrderId";
    public static final String getTypeResultByRetailerCodeUrl = API + "getTypeResultByRetailerCodeUrl";

    // Claims and write-off
    public static final String checkQuaCode = API + "checkQuaCode";
    /**
     * Ends with "?", so the caller appends "key=value" directly, e.g. getCardCodeMessage + "a=1"
     * gives ".../api/getCardCodeMessage?a=1"; a leading "&" or "?" would be wrong here.
     */
    public static final String getCardCodeMessage = API + "getCardCodeMessage?";
    public static final String getCardCodeDetaulsDp = API + "getCardCodeDetaulsDp?";
    public static final String claimCheckAgain = API + "claimCheckAgain";
    public static final String uploadErrorPicAndReason = API + "uploadErrorPicAndReason";
    public static final String uploadErrorPicAndReason2 = API + "uploadErrorPicAndReason2";

    // H5 pages
    public static final String claimUrl = H5 + "claim?code=";
    public static final String afterSaleUrl = H5 + "afterSale?code=";
    public static final String UserRewardUrl = H5 + "UserReward?accountId=";
    public static final String feedBackUrl = H5 + "feedBack?token=";
    public static final String headlineUrl1 = H5 + "headlineUrl1";
    public static final String headlineUrl2 = H5 + "headlineUrl2";
    public static final String headlineUrl3 = H5 + "headlineUrl3";
    public static final String headlineUrl4 = H5 + "headlineUrl4";
    /**
     * Its path is "headline5?token=", not "headlineUrl5" as the pattern of headlineUrl1 to
     * headlineUrl4 would suggest.
     */
    public static final String headlineUrl5 = H5 + "headline5?token=";
    public static final String UserManagerUrl = H5 + "UserManagerUrl";
    public static final String UserProfileUrlSign = H5 + "UserProfileUrlSign";
    public static final String GetOwnerActivityURl = H5 + "GetOwnerActivityURl";
    public static final String GetClerkManagementURl = H5 + "GetClerkManagementURl";

    // Store inspection
    public static final String GetJobListForApp = API + "GetJobListForApp";
    public static final String StartJobForApp = API + "StartJobForApp";
    public static final String GetJobImagesForApp = API + "GetJobImagesForApp";
    public static final String GetJobReferImagesForApp = API + "GetJobReferImagesForApp";
    public static final String UploadForApp = API + "UploadForApp";
    public static final String SubmitForApp = API + "SubmitForApp";
    /**
     * The path keeps the lower-case "r" exactly as written, "GetJobresultsForApp", so it must not
     * be recased to match the other names.
     */
    public static final String GetJobresultsForApp = API + "GetJobresultsForApp";
}
