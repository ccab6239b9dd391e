/*
 * Hosts the home tab: a WebView shows a remote home page whose link clicks are intercepted and
 * turned into native actions, and the header restyles itself as the page scrolls. onCreateView
 * inflates the layout, registers with EventBus and calls onInit, which builds the UI and starts
 * two GET requests: one fetches the promo layer or video that MainActivity shows, and one fetches
 * scan settings. Every URL the page tries to open goes through shouldOverrideUrlLoading. That
 * method either reloads the home page, starts a native screen, checks a K1ReplaceK2 permission,
 * routes an ActionID through DPActivityCode, or opens WebViewActivity. The unread-message badge is
 * refreshed whenever the fragment becomes visible or resumes.
 */
package com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.DealerReplaceOrder.ReplaceRetailerOrderActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.TabSelectedEvent;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.ScrollWebView;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.HomeActivity.HomeActivity;
import com.zalmenex.www.dealerportal.Model.User.AppTheme;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.DPActivityCode;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.zalmenex.www.dealerportal.Utils.HMACSHA256;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends SupportFragment implements NetworkInterface {
    private ImageButton mMessageImage;
    private ImageView mScanImage;
    private ImageView mHotSearchImage;
    private LinearLayout mHotSearchText;
    private RelativeLayout mMsgCount;

    private LinearLayout mTitleLayout;
    private ScrollWebView mWebView;
    /**
     * Static, so the bottom bar from the most recent newInstance call is shared by every instance;
     * it is passed on to DPActivityCode.loadActivity for ActionID links.
     */
    private static BottomBar mBottomBar;
    private Context mContext;
    private View mContentView;
    private ErrorHandlerTool mHandlerTool;
    CookieManager cookieManager;
    private ProgressDialog mDialog;
    private TextView mChangeText;
    /**
     * Static and replaced on each showWithoutPrivilege call, so it always refers to the latest
     * dialog created.
     */
    static PauseDialog mPauseDialog;
    public static LinearLayout mLayout;

    /**
     * Cleared in onCreateView; checkAllNetWorking reports true only when it holds exactly one
     * entry.
     */
    public ArrayList<String> mResponseList = new ArrayList<>();
    private int KAYOUJULEBU = 10009;
    /**
     * Passed as a fixed argument to DPActivityCode.loadActivity on every ActionID route.
     */
    private static final int AUTO_MSG=1;

    /**
     * Set once per initUI from the Authorization header built for a POST request, then appended to
     * every home-page load, including reloads triggered from inside the page.
     */
    private String token;
    private String partnerCode;

    /**
     * The bottom bar is kept in a static field rather than in the arguments Bundle, so a later
     * call replaces it for all instances.
     */
    public static HomeFragment newInstance(BottomBar bottomBar) {
        Bundle args = new Bundle();
        mBottomBar = bottomBar;
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must come first: initUI looks up every view from mContentView, and the dialog and error
        // tool need mContext.
        mContentView = inflater.inflate(R.layout.activity_home, container, false);
        mContext = getContext();
        // Paired with unregister in onDestroyView, so each view lifetime registers exactly once;
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        // Static setting that allows cookies for file-scheme URLs; it is applied before the shared
        // CookieManager instance is fetched.
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager = CookieManager.getInstance();

        mHandlerTool = new ErrorHandlerTool(mContext, this);
        mDialog = new ProgressDialog(mContext);
        mDialog.setCancelable(false);
        mResponseList.clear();
        // Runs only after the dialog and error tool exist, since onInit starts network requests
        // immediately.
        onInit();

        return mContentView;
    }


    /**
     * Public, so calling it again rebuilds the listeners, reloads the home page and refires both
     * requests.
     */
    public void onInit() {
        initUI();
        loadActivityLayerData();
        showScan();
    }

    /**
     * Builds a fresh dialog each time; its dismiss listener does nothing, so closing it just
     * leaves the home page as it was.
     */
    private void showWithoutPrivilege(){
        mPauseDialog =  new PauseDialog.Builder(mContext).setMessage("无操作权限！").create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Requires UserManager to hold a user: user.getCode() is called before any view is touched.
     */
    public void initUI() {
        final User user;
        user=UserManager.getInstance().getUser();
        partnerCode= user.getCode();
        token = (String)HMACSHA256.getMapHeaders("POST").get("Authorization");
        mChangeText = (TextView) mContentView.findViewById(R.id.change_user);
        mMessageImage = (ImageButton) mContentView.findViewById(R.id.home_title_msgicon);
        mScanImage = mContentView.findViewById(R.id.scan_image);
        mScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.StartScanCodeIntent(mContext);
            }
        });

        final UserThemeType mThemeType;
        mThemeType = UserManager.getInstance().getUserThemeType();
        mTitleLayout = (LinearLayout) mContentView.findViewById(R.id.home_title);
        mWebView = (ScrollWebView) mContentView.findViewById(R.id.webView);
        // Clearing history, cache and form data, together with LOAD_NO_CACHE and a disabled app
        // cache below, makes each home load come from the network.
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAppCacheEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置webView自适应webview的宽度
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        // Returns true on every path, so the WebView never follows a link itself; each click is
        // resolved by the checks below in order, and the first match wins.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

                // Decodes the URL and fills the {|storeid|} placeholder with the user code; e.g.
                // "a%3Fx%3D%7B%7Cstoreid%7C%7D" becomes "a?x=" plus the code. If decoding throws,
                // the error is swallowed and the raw URL is used.
                try {
                    urlString = URLDecoder.decode(urlString, "UTF-8");
                    urlString = urlString.replace("{|storeid|}", UserManager.getInstance().getUser().getCode());
                } catch (Exception e) {
                }
                // A link back to the home URL is not followed as is: the layer and scan requests
                // are refired and the page is reloaded with the token and partnerCode attached.
                if (urlString.contains(NetworkUrl.GetHomeWebURl)) {
                    loadActivityLayerData();
                    showScan();
                    mWebView.loadUrl(NetworkUrl.GetHomeWebURl + "&token=" + token + "&partnerCode=" + partnerCode);
                    return true;
                }

                // API 21 and up opens the AR intent; older devices get a toast. Either way the
                // link is consumed.
                if (urlString.contains("component://ar_f22")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PermissionUtil.StartARTireIntent(mContext);
                    } else {
                        Toast.makeText(mContext, "该功能暂不支持", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Only enforced when the user's K1ReplaceK2 flag is on. The parameter value must
                // be exactly "true"; "false", an empty value or a missing key all show the
                // no-privilege dialog and stop. When the user flag is off, handling falls through
                // to the ActionID check.
                if (urlString.contains("K1ReplaceK2")) {
                    if (UserManager.getInstance().getUser().getK1ReplaceK2()) {
                        //查找K1ReplaceK2
                        HashMap<String, String> dictTemp = parserUrlActionParamaters(urlString);
                        String LimitStatus=dictTemp.get("K1ReplaceK2");

                        if (!"true".equals(LimitStatus)) {
                            showWithoutPrivilege();
                            return true;
                        }
                    }
                }


                // Any exception from the ActionID route, such as a non-numeric ActionID, is shown
                // as a toast here. actionLimitsWithActionMap has already shown its own toast
                // before rethrowing.
                if (urlString.contains("ActionID")) {
                    HashMap<String, String> params;
                    params = parserUrlActionParamaters(urlString);
                    try {
                        actionLimitsWithActionMap(params, urlString);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // All other links open in WebViewActivity. The title comes from the gatc
                    // parameter, with a fixed fallback text; e.g. "...?gatc=Sale" gives the title
                    // "Sale".
                    HashMap<String, String> params;
                    String gatcValue=null;
                    params = parserUrlActionParamaters(urlString);
                    gatcValue = params.get("gatc");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("urlString", urlString);
                    if (CommonUtils.isNotNull(gatcValue)) {
                        intent.putExtra("kTitle", gatcValue);
                    } else {
                        intent.putExtra("kTitle", "活动");
                    }
                    intent.putExtra("ShowShoppingCart", true);
                    mContext.startActivity(intent);
                }
                return true;
            }

        });


        mWebView.setWebChromeClient(new WebChromeClient());
        Log.i("advmda1",HCookie.getCookieValue(mContext,"DPUSERNAME"));
        Log.i("advmda2",HCookie.getCookieValue(mContext,"DPUSERTYPE"));
        Log.i("advmda3",HCookie.getCookieValue(mContext,"DPPARTNERTYPE"));
        Log.i("advmda4",HCookie.getCookieValue(mContext,"DPCURTIRECATEGORY"));

        Log.i("svsfv",NetworkUrl.GetHomeWebURl + "&partnerCode=" + partnerCode);
        // First load of the home page; token and partnerCode were set at the top of initUI.
        mWebView.loadUrl(NetworkUrl.GetHomeWebURl + "&token=" + token + "&partnerCode=" + partnerCode);

        // Sets the transparent header before any scroll event arrives. Any later scroll switches
        // to the themed header, and reaching the top restores the transparent one.
        isTop(true);
        mWebView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                isTop(true);
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                isTop(false);
            }
        });

        mMsgCount = (RelativeLayout) mContentView.findViewById(R.id.shopCart_red_layout);
        // Acts only for users whose isChecked() is true, and only when the host is MainActivity,
        // which it tells to switch to tab "2".
        mMessageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance(mContext).getUser().isChecked()) {

                    if (mContext instanceof MainActivity)
                    {
                        ((MainActivity) mContext).setTabItem("2");
                    }


                }
            }
        });


        // This layout is visible only when K1ReplaceK2 is on, as set just below; the click handler
        // checks the flag again before opening the replace-order screen.
        mContentView.findViewById(R.id.change_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2()) {
                    Intent i = new Intent(mContext, ReplaceRetailerOrderActivity.class);
                    mContext.startActivity(i);
                }
            }
        });

        // Exactly one of the message icon and the change layout is visible, chosen by the user's
        // K1ReplaceK2 flag.
        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2()) {
            mContentView.findViewById(R.id.home_title_msgicon).setVisibility(View.GONE);
            mContentView.findViewById(R.id.change_layout).setVisibility(View.VISIBLE);
        } else {
            mContentView.findViewById(R.id.home_title_msgicon).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.change_layout).setVisibility(View.GONE);
        }
        // The search icon and rounded search background are built from bitmaps supplied by the
        // current theme.
        BitmapDrawable SearchDrawable = new BitmapDrawable(mThemeType.getSmallSearchIcon());
        mHotSearchText = (LinearLayout) mContentView.findViewById(R.id.search_edit);
        mHotSearchText.setBackground(new BitmapDrawable(mThemeType.getRoundSearchIcon()));
        mHotSearchImage = (ImageView) mContentView.findViewById(R.id.search_image);
        mHotSearchImage.setImageDrawable(SearchDrawable);

        // Opens the tire-order screen only for users whose isChecked() is true; otherwise the tap
        // does nothing.
        mHotSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserManager.getInstance().getUser();
                if (UserManager.getInstance(mContext).getUser().isChecked()) {
                    PermissionUtil.StartOrderTireIntent(mContext);
                }
            }
        });
    }


    /**
     * Uses the header views, so it may run only after initUI has looked them up. At the top the
     * header is transparent with white text and icons. Once scrolled, it takes the theme's
     * background and font colors, and the appTheme.isGiti() check picks black or white icons.
     */
    private void  isTop(boolean isTop){
        //用于动态显示webView 和 layout 颜色 图标
        AppTheme appTheme = UserManager.getInstance().getAppTheme();
        if (isTop){
            mTitleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            mChangeText.setTextColor(mContext.getResources().getColor(R.color.white));
            mMessageImage.setImageResource(R.mipmap.message_white_normal_1);
            mScanImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.scan_home_white));

        }else {
            mTitleLayout.setBackgroundColor(UserManager.getInstance().getUserThemeType().getThemeColor());
            if (appTheme.isGiti()){
                mMessageImage.setImageResource(R.mipmap.message_black_normal_1);
                mScanImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.scan_home_black));

            }else {
                mMessageImage.setImageResource(R.mipmap.message_white_normal_1);
                mScanImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.scan_home_white));
            }

            mChangeText.setTextColor(UserManager.getInstance().getUserThemeType().getFontColor());

        }

    }

    private HashMap<String, String> parserUrlActionParamaters(String muString) {
        HashMap<String, String> mParamaters;
        try {
            String[] params = muString.split("\\?");
            String[] params2 = params[params.length - 1].split("&");
            mParamaters = new HashMap<>();
            for (int i = 0; i < params2.length; i++) {
                String[] p = params2[i].split("=");
                if (p.length > 1) {
                    mParamaters.put(p[0], "" + p[1]);
                } else {
                    mParamaters.put(p[0], "");
                }
            }
            return mParamaters;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * For K1ReplaceK2 users whose URL carries that key, the value must equal "true" to proceed;
     * otherwise the dialog is shown and false is returned. In every other case the ActionID is
     * parsed and routed directly. E.g. ActionID=7 calls loadActivity with 7. A missing ActionID
     * becomes the text "null", which fails parsing, so the error toast is shown and the exception
     * rethrown.
     */
    private boolean actionLimitsWithActionMap(HashMap<String, String> params, String url) {
        int mActionID = 0;
        try {
            if (UserManager.getInstance().getUser().getK1ReplaceK2() && params.containsKey("K1ReplaceK2")) {
                //查找K1ReplaceK2
                String LimitStatus;

                LimitStatus = params.get("K1ReplaceK2");

                // The value cannot be null here: containsKey was checked and the parser never
                // stores null, although it may be empty.
                if (LimitStatus.equals("true")) {
                    String ActionIDValue = "" + params.get("ActionID");
                    mActionID = Integer.parseInt(ActionIDValue);
                    DPActivityCode.loadActivity(mContext, mActionID, mBottomBar, AUTO_MSG, url);
                    return true;
                } else {

                    showWithoutPrivilege();
                    return false;
                }

            } else {
                String ActionIDValue = "" + params.get("ActionID");
                mActionID = Integer.parseInt(ActionIDValue);
                DPActivityCode.loadActivity(mContext, mActionID, mBottomBar, AUTO_MSG, url);

                return true;
            }

        } catch (Exception e) {

            Toast.makeText(mContext, "参数异常，请联系管理人员！", Toast.LENGTH_SHORT).show();
            throw e;
        }
    }



    /**
     * Sends tire category 2 as "2" and 1 as "1", anything else as an empty string. Partner type
     * "retailer" is sent as "2", "dealer" as "1", anything else as "0". getPartnerType() must not
     * be null, because equals is called on it.
     */
    private void showScan() {
        String tireCategoy;
        String partnerType;
        HttpParams httpParams = new HttpParams();
        if (UserManager.getInstance().getUser().getCurrentTireCategory() == 2) {
            tireCategoy = "2";
        } else if (UserManager.getInstance().getUser().getCurrentTireCategory() == 1) {
            tireCategoy = "1";
        } else {
            tireCategoy = "";
        }
        if (UserManager.getInstance().getUser().getPartnerType().equals("retailer")) {
            partnerType = "2";
        } else if (UserManager.getInstance().getUser().getPartnerType().equals("dealer")) {
            partnerType = "1";
        } else {
            partnerType = "0";
        }
        httpParams.put("Marketing", tireCategoy);
        httpParams.put("PartnerType", partnerType);
        httpParams.put("theme", UserManager.getInstance().getAppTheme().getThemeKey());
        // Tagged with this fragment, so OkGo can cancel the request by that tag. JSON errors in
        // the response are silently ignored.
        OkGo.<String>get(NetworkUrl.ShowScan)
                .params(httpParams)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jb = new JSONObject(response.body());
                            String code = jb.getString("code");
                            if ("200".equals(code)) {

                                jb.getJSONObject("data");
                            }

                        } catch (JSONException | JsonParseException mE) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });

    }


    /**
     * The tire category prefers the user's own category (1 or 2), then the current category (1 or
     * 2), and otherwise sends "3". E.g. category 0 with current category 2 sends "2". Unlike
     * showScan, the partner type is sent as its raw string.
     */
    private void loadActivityLayerData() {
        String tireCategory = "3";
        String userType;

        User mUser = UserManager.getInstance(mContext).getUser();
        if (mUser.getTireCategory() == 1) {
            tireCategory = "1";
        } else if (mUser.getTireCategory() == 2) {
            tireCategory = "2";
        } else {
            if (mUser.getCurrentTireCategory() == 1) {
                tireCategory = "1";
            } else if (mUser.getCurrentTireCategory() == 2) {
                tireCategory = "2";
            } else {
                tireCategory = "3";
            }
        }
        userType = mUser.getPartnerType();

        HttpParams params = new HttpParams();
        params.put("K2Order", mUser.getCode());
        params.put("PartnerType", userType);
        params.put("TireCategory", tireCategory);
        params.put("ThemeKey", UserManager.getInstance().getAppTheme().getThemeKey());
        OkGo.<String>get(NetworkUrl.HomeActivityData)

                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {

                            JSONObject jb = new JSONObject(response.body());
                            String code = jb.getString("code");
                            // Only code "200" is acted on. Type 2 drives MainActivity's video,
                            // shown when showFlag is set; any other type drives the activity
                            // layer, shown when isShow() is true. The casts require the host to be
                            // MainActivity; otherwise the exception lands in the catch and is
                            // logged.
                            if (code.equals("200")) {
                                JSONObject jsonObject = jb.getJSONObject("data");
                                Gson mGson = new Gson();
                                HomeActivity mHomeActivity = mGson.fromJson(jsonObject.toString(), HomeActivity.class);
                                //type为2时显示广告视频
                                if (mHomeActivity.getType() == 2) {
                                    if (mHomeActivity.isShowFlag()) {
                                        ((MainActivity) mContext).VIDEOURL=mHomeActivity.getURL();
                                        ((MainActivity) mContext).ImageURL=mHomeActivity.getImgURL();
                                        ((MainActivity) mContext).showVideo();
                                    } else {
                                        ((MainActivity) mContext).hideVideo();
                                    }

                                }
                                //其他类型时显示广告弹框
                                else {
                                    if (mHomeActivity.isShow()) {
                                        ((MainActivity) mContext).updateAndShowActivityLayer(mHomeActivity);
                                    } else {
                                        ((MainActivity) mContext).hiddenActivityLayer();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            Log.e("首页获取活动", e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }



    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * Shows the badge only for a positive unread count. It then clears MainActivity's
     * isChangeUserType flag once the fragment is visible again.
     */
    @Override
    public void onSupportVisible() {
        //更新未读信息数量
        if (UserManager.getInstance().getMsgCount() > 0) {
            mMsgCount.setVisibility(View.VISIBLE);
        } else {
            mMsgCount.setVisibility(View.GONE);
        }

        super.onSupportVisible();

        if (mContext instanceof MainActivity){
            if (((MainActivity) mContext).isChangeUserType){
                ((MainActivity) mContext).isChangeUserType=false;
            }
        }

    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        if (event.position != 0) {
        }
    }




    /**
     * Unregisters before the view is torn down, matching the register in onCreateView.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The NetworkInterface callbacks are no-ops in this fragment.
     */
    @Override
    public void connectionError() {
    }

    @Override
    public void timeoutError() {
    }

    @Override
    public void showErrorMessage() {

    }

    /**
     * Returns true only when exactly one response is recorded; zero or two and more give false.
     */
    public boolean checkAllNetWorking() {
        if (mResponseList.size() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Repeats the badge check from onSupportVisible, so the count also refreshes when the host
     * activity resumes.
     */
    @Override
    public void onResume() {
        if (UserManager.getInstance().getMsgCount() > 0) {
            mMsgCount.setVisibility(View.VISIBLE);
        } else {
            mMsgCount.setVisibility(View.GONE);
        }
        super.onResume();
    }

}
