/*
 * Shows the star-level store screen: a collapsing header tinted from the user's theme, the shop's
 * star and growth figures, a grid of benefits with a detail panel, a benefit comparison image and
 * an embedded WebView. onCreate reads the locally stored star info into mInfo, builds every view
 * in initUI and initWebView, then calls getStartInfo. Only after that request succeeds does the
 * screen fill from the server model mStarInfo: the grid adapter is built, the web page loads,
 * owned benefits are counted and initData renders the text. Links tapped inside the page never
 * load in place; they open a mapped activity, a privilege dialog or a separate WebViewActivity.
 */
package com.zalmenex.www.dealerportal.Activity.StarRelative;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.StarZoneItemAdapter;
import com.zalmenex.www.dealerportal.Adapter.StarZoneStarAdapter;
import com.zalmenex.www.dealerportal.Code.GridViewForScrollView;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.Star.StarBenefit;
import com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand;
import java.util.List;
import com.zalmenex.www.dealerportal.Model.User.StarInfo;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ColorUtils;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.DPActivityCode;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星级店
 */
public class StarZoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private LinearLayout mBackLeft;
    private ImageView mTitleImage;
    private Toolbar mTitleLayout;
    private ImageView mHeadImage;
    private AppBarLayout mAppBarLayout;
    private LinearLayout mGrowthValueLayout;
    /**
     * Welcome, ranking, growth and expiry labels; initData fills the welcome, growth and expiry
     * ones once the star request returns.
     */
    private TextView mWelcomeText, mRankingText, mGrowthText, mTimeText;
    private RecyclerView mStarRecyclerView;
    /**
     * Horizontal list of star levels, built from mInfo, so mInfo must already be set when initUI
     * runs.
     */
    private StarZoneStarAdapter mStarAdapter;

    private LinearLayout mBenefitCompareLayout;
    /**
     * Tapping this text collapses or expands mBenefitImageLayout; onClick swaps its label to
     * match.
     */
    private TextView mBenefitRightText;
    private LinearLayout mBenefitImageLayout;
    private ImageView mBenefitImage;
    private RelativeLayout mGrowthLayout;
    private LinearLayout mStarZoneLayout;


    private WebView mWebView;


    private GridViewForScrollView mGridView;
    private StarZoneItemAdapter mAdapter;
    private LinearLayout mBenefitLayout;
    private TextView mBenefitName, mBenefitDesc;
    private TextView mStarCountText;


    /**
     * Number of benefits in mStarInfo's list whose isOwnedInterests() is true; reset and recounted
     * on each successful response, then shown by initData.
     */
    private int mCount;
    /**
     * Star info from the user's theme personal settings, read in onCreate; it drives the star
     * adapter, the growth tap rules, the welcome text and the level shown for a benefit.
     */
    private StarInfo mInfo;
    /**
     * Star info parsed from the GetUserStarInfo response; it stays null until that call succeeds,
     * and initAdapter, initData and setCurrentBenefit all read it.
     */
    private com.zalmenex.www.dealerportal.Model.Star.StarInfo mStarInfo;
    /**
     * True while the benefit image is shown; it starts true, so the first tap on benefit_right
     * hides the image.
     */
    private boolean isOpen = true;
    /**
     * Static, so every instance of this screen shares one slot; showWithoutPrivilege and
     * onShowMessage each replace it with a new dialog.
     */
    static PauseDialog mPauseDialog;


    /**
     * Header background and the text beside it, restyled in initUI when the theme key is "PW".
     */
    private RelativeLayout star_header_bg;
    private TextView txt_getgrowth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_star_zone);
        // mInfo has to be read before initUI, because the star adapter and the growth-value click
        // handler built there use it.
        mInfo = UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo();
        initUI();
        // Started last so the views it updates already exist when the response arrives.
        getStartInfo();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        // Final so the offset listener below can reuse the theme colour after initUI returns.
        final UserThemeType themeType = UserManager.getInstance().getUserThemeType();
        mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText("星级店");
        mTitle.setTextColor(themeType.getFontColor());
        mTitleLayout = (Toolbar) findViewById(R.id.title_layout);
        mTitleLayout.setBackgroundColor(themeType.getThemeColor());
        mTitleImage = (ImageView) findViewById(R.id.title_left_bg);
        mTitleImage.setImageDrawable(new BitmapDrawable(themeType.getStarLeftIcon()));
        mHeadImage = (ImageView) findViewById(R.id.start_head_image);
        mHeadImage.setImageDrawable(new BitmapDrawable(themeType.getStarHeadIcon()));
        mBackLeft = (LinearLayout) findViewById(R.id.back_left);
        mGrowthValueLayout = (LinearLayout) findViewById(R.id.growth_value_layout);
        mGrowthValueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: a user with the K1ReplaceK2 flag whose star info does not allow
                // dealer substitution gets the refusal dialog; otherwise an interactive user opens
                // the growth help page; any other user sees the server's alert message, and
                // nothing happens if that message is null.
                if (UserManager.getInstance(StarZoneActivity.this).getUser().getK1ReplaceK2() && !mInfo.isDealerInstead()) {
                    showRefuseDialog();
                } else {
                    if (mInfo.isUserInteraction()) {
                        String howToGetUrl = NetworkUrl.WEB + "/K2Order/AppPartnerGrowth/HowGetGrowth";
                        Intent intent = new Intent(StarZoneActivity.this, WebViewActivity.class);
                        intent.putExtra("urlString", howToGetUrl);
                        intent.putExtra("kTitle", "如何获得成长值");
                        startActivity(intent);
                    } else {
                        if (mInfo.getAlertMsg() != null) {
                            onShowMessage(mInfo.getAlertMsg());
                        }
                    }
                }
            }
        });
        mBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mTitleLayout != null) {
                    // The toolbar colour fades in as the header collapses: an offset of -150 with
                    // a total scroll range of 300 gives 0.5, so the theme colour is half opaque,
                    // and a fully collapsed bar reaches 1.
                    float scale = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                    mTitleLayout.setBackgroundColor(ColorUtils.changeAlpha(themeType.getThemeColor(), scale));
                }
            }
        });
        mWelcomeText = (TextView) findViewById(R.id.star_welcome);
        mRankingText = (TextView) findViewById(R.id.ranking_text);
        mGrowthText = (TextView) findViewById(R.id.star_growth);
        mTimeText = (TextView) findViewById(R.id.star_time);
        mStarRecyclerView = (RecyclerView) findViewById(R.id.star_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStarRecyclerView.setLayoutManager(linearLayoutManager);
        mStarAdapter = new StarZoneStarAdapter(StarZoneActivity.this, mInfo);
        mStarRecyclerView.setAdapter(mStarAdapter);
        mBenefitCompareLayout = (LinearLayout) findViewById(R.id.benefit_compare);
        mBenefitRightText = (TextView) findViewById(R.id.benefit_right);
        // This and growth_detail both use the activity's own onClick, which tells them apart by
        // view id.
        mBenefitRightText.setOnClickListener(this);
        mBenefitImageLayout = (LinearLayout) findViewById(R.id.benefit_image_layout);
        mBenefitImage = (ImageView) findViewById(R.id.benefit_compare_image);
        mGrowthLayout = (RelativeLayout) findViewById(R.id.growth_detail);
        mGrowthLayout.setOnClickListener(this);
        mGridView = (GridViewForScrollView) findViewById(R.id.grid_view);
        mBenefitLayout = (LinearLayout) findViewById(R.id.benefit_layout);
        mBenefitName = (TextView) findViewById(R.id.benefit_name);
        mBenefitDesc = (TextView) findViewById(R.id.benefit_desc);
        mStarCountText = (TextView) findViewById(R.id.star_count);
        mStarZoneLayout = (LinearLayout) findViewById(R.id.star_zone);
        star_header_bg = (RelativeLayout) findViewById(R.id.star_header_bg);
        txt_getgrowth = (TextView) findViewById(R.id.txt_getgrowth);
        User loginUser= UserManager.getInstance().getUser();
        List<AuthorizedBrand> authbrands=loginUser.getAuthorizedBrands();
        // Theme key "PW" swaps the header to the dark blue drawable and makes the get-growth text
        // white; other themes keep the layout's defaults.
        if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")) {
            star_header_bg.setBackground(getResources().getDrawable(R.drawable.star_header_dark_blue));
            txt_getgrowth.setTextColor(getResources().getColor(R.color.white));
        }

        // Runs after every other view is bound; the page URL itself loads only later, from
        // loadWebView.
        initWebView();
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.star_webView);
        // Clearing history, cache and form data, together with LOAD_NO_CACHE below, makes each
        // visit fetch the page afresh.
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAppCacheEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);//启用viewport模式
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page stays blank rather than
                // loading over that connection.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String action = url;
                // The {|storeid|} placeholder is replaced with the logged-in user's code before
                // any check, so every later branch and each opened page see the real store code.
                action = action.replace("{|storeid|}", UserManager.getInstance().getUser().getCode());
                // The AR screen needs Lollipop or later.
                if (action.contains("component://ar_f22")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PermissionUtil.StartARTireIntent(StarZoneActivity.this);
                    } else {
                        Toast.makeText(StarZoneActivity.this, "该功能暂不支持", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the tap, so the WebView itself never navigates to
                    // the component link.
                    return true;
                }
                // For a user with the K1ReplaceK2 flag, a link carrying that parameter passes only
                // when its value is exactly "true"; a missing or other value shows the
                // no-privilege dialog and stops here.
                if (action.contains("K1ReplaceK2")) {
                    User user = UserManager.getInstance().getUser();
                    if (user.getK1ReplaceK2()) {
                        HashMap<String, String> dic = parserUrlActionParamaters(action);
                        String k1Replacek2String = dic.get("K1ReplaceK2");
                        if (!"true".equals(k1Replacek2String)) {
                            showWithoutPrivilege();
                            return true;
                        }
                    }
                }
                // Links with an ActionID open a native screen through actionLimitsWithActionMap;
                // any exception it throws, such as a non-numeric ID, ends as a toast of the
                // exception text.
                if (action.contains("ActionID")) {
                    HashMap<String, String> dic = parserUrlActionParamaters(action);
                    try {
                        actionLimitsWithActionMap(dic, action);
                    } catch (Exception e) {
                        ToastUtils.showToast(StarZoneActivity.this, e.toString());
                    }
                } else {

                    // Other links open in WebViewActivity with the shopping cart shown, titled by
                    // the gatc query value, or by the default title when that value is empty.
                    HashMap<String, String> dic = parserUrlActionParamaters(action);
                    String gatc = dic.get("gatc");
                    Intent intent = new Intent(StarZoneActivity.this, WebViewActivity.class);
                    intent.putExtra("urlString", action);
                    intent.putExtra("kTitle", CommonUtils.isNotNull(gatc) ? gatc : "活动");
                    intent.putExtra("ShowShoppingCart", true);
                    startActivity(intent);
                }
                // Every path returns true, so the embedded page itself stays on the star zone URL.
                return true;
            }
        });

        // A plain WebChromeClient is installed so the page's browser-side callbacks are handled by
        // the default implementation.
        WebChromeClient chromeClient = new WebChromeClient();
        mWebView.setWebChromeClient(chromeClient);
    }

    private void loadWebView() {
        // Called only from the success path of getStartInfo, so the page appears after the star
        // data has been parsed.
        mWebView.loadUrl(NetworkUrl.GetStarStoneURl);
    }

    /**
     * 解析http://www.baidu.com?key1=value1&key2=value2&key3=value3串为字典的key=value值对
     */
    private HashMap<String, String> parserUrlActionParamaters(String sUrl) {
        try {
            String[] arrSplit = null;
            String strUrlParam = sUrl;
            // Everything after the last '?' is read as the query; a string with no '?' is parsed
            // whole. "a?x=1&y" gives {x: "1", y: ""}.
            arrSplit = strUrlParam.split("\\?");
            String getValuesString = arrSplit[arrSplit.length - 1];
            String[] singleValues = getValuesString.split("&");
            HashMap<String, String> dUrl = new HashMap<String, String>();
            for (int iIndex = 0; iIndex < singleValues.length; iIndex++) {
                String strSingleValue = singleValues[iIndex];

                // Only the text between the first and second '=' is kept, so "k=a=b" maps k to
                // "a"; for a repeated key the last pair wins, since put overwrites.
                String[] subSingleValues = strSingleValue.split("=");
                if (subSingleValues.length > 1) {
                    dUrl.put(subSingleValues[0], "" + subSingleValues[1]);
                } else {
                    dUrl.put(subSingleValues[0], "");
                }
            }

            return dUrl;
        } catch (Exception e) {
            // Exceptions are rethrown unchanged, leaving the handling to callers.
            throw e;
        }
    }

    private boolean actionLimitsWithActionMap(HashMap<String, String> actionMap, String url) {
        try {
            // The K1ReplaceK2 gate applies only when the user has that flag and the URL carries
            // the key; a flagged user whose link lacks the key falls through to the unrestricted
            // branch below.
            if (UserManager.getInstance().getUser().getK1ReplaceK2() && actionMap.containsKey("K1ReplaceK2")) {
                String K1ReplaceK2 = actionMap.get("K1ReplaceK2");
                if (K1ReplaceK2.equals("true")) {
                    // Concatenating with "" turns a missing ActionID into the text "null", which
                    // parseInt rejects with a NumberFormatException.
                    String ActionID = "" + actionMap.get("ActionID");
                    int ActionCode = Integer.parseInt(ActionID);
                    DPActivityCode.loadActivity(StarZoneActivity.this, ActionCode, null, 1);
                    return true;
                } else {
                    showWithoutPrivilege();
                    return false;
                }
            } else {
                String ActionID = "" + actionMap.get("ActionID");
                int ActionCode = Integer.parseInt(ActionID);
                // A Headline action is handed the full URL through PermissionUtil; every other
                // code goes to DPActivityCode.loadActivity.
                if (ActionCode == DPActivityCode.Headline) {
                    PermissionUtil.StartGitiHeadLineIntent(StarZoneActivity.this, url);
                } else {
                    DPActivityCode.loadActivity(StarZoneActivity.this, ActionCode, null, 1);
                }
                return true;
            }
        } catch (Exception e) {
            // The toast is shown before rethrowing, so a bad parameter also produces the caller's
            // toast of the exception text.
            Toast.makeText(StarZoneActivity.this, "参数异常，请联系管理人员！", Toast.LENGTH_SHORT).show();
            throw e;
        }
    }

    private void showWithoutPrivilege() {
        // Replaces whatever dialog the shared static slot held; the dismiss listener does nothing.
        mPauseDialog = new PauseDialog.Builder(StarZoneActivity.this).setMessage("无操作权限！").create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 加载数据
     */
    private void initData() {
        // For mCount = 3 the text is ten characters: the gray span covers indices 0–3, the yellow
        // span covers index 5 (the digit), and gray covers indices 6–9; a two-digit count widens
        // the yellow part to indices 5–6.
        if (mCount > 0) {
            mStarCountText.setVisibility(View.VISIBLE);
            String count = "" + mCount;
            String str = "您当前享受" + count + "项权益";
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.benefit_gray)),
                    0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_yellow)),
                    5, count.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.benefit_gray)),
                    count.length() + 5, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mStarCountText.setText(spannableString);
        } else {
            mStarCountText.setVisibility(View.GONE);
        }
        if (mInfo != null) {
            // The level comes as a string and is parsed; any value above zero gets the star-owner
            // greeting, while zero or a negative value gets the plain greeting.
            if(Integer.valueOf(Integer.parseInt(mInfo.getStarLevelDetail().getStarLevelValue())) > 0)
                mWelcomeText.setText("欢迎您,星级店主!");
            else
                mWelcomeText.setText("欢迎您,店主!");
            String growth = "" + UserManager.getInstance().getUser().getGrowthValue();
            // The seven-character label before the newline is shrunk to 0.8 and tinted; from index
            // 8, the '+', to the end the growth value is enlarged and yellow. For a growth of 120
            // that last part spans indices 8–11.
            String str = "当前有效成长值\n+" + growth;
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.star_growth)),
                    0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.8f),
                    0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.star_yellow)),
                    8, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.066f),
                    8, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mGrowthText.setText(spannableString);
            // The expiry date comes from the server model, so this line needs mStarInfo, which is
            // set before initData is called.
            mTimeText.setText(mStarInfo.getStarInfo().getEffectiveEndDate());
        }
        // Without a benefit icon the comparison image keeps whatever it showed before.
        if(mStarInfo.getBenefitIcon()==null)
            return;
        // A missing image becomes an empty string, and a relative path is prefixed with
        // NetworkUrl.WEB; a value already starting with "http" is used as given.
        String benefitImageUrl = mStarInfo.getBenefitIcon().getStarLevelInterestsImage() == null ? "" : ""+mStarInfo.getBenefitIcon().getStarLevelInterestsImage();
        if (!benefitImageUrl.equals("")) {
            if (!benefitImageUrl.startsWith("http")) {
                benefitImageUrl = NetworkUrl.WEB + benefitImageUrl;
            }
        }
        if (benefitImageUrl == null || benefitImageUrl.equals("")) {
            mBenefitImage.setImageDrawable(null);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBenefitImage.getLayoutParams();
            // The height keeps the server image's aspect ratio at 335 dp wide: for a 670 × 400
            // image that is dipToPix(335) × 400 / 670, about 200 dp in pixels, using integer
            // division.
            layoutParams.height = dipToPix(335) * mStarInfo.getBenefitIcon().getImageHeight() / mStarInfo.getBenefitIcon().getImageWidht();
            mBenefitImage.setLayoutParams(layoutParams);
            Picasso.with(this).load(benefitImageUrl).into(mBenefitImage);
        }
    }

    private void initAdapter() {
        // The grid shows mStarInfo's benefit list, and item clicks index into that same list in
        // setCurrentBenefit, so both must refer to one list.
        mAdapter = new StarZoneItemAdapter(StarZoneActivity.this, mStarInfo.getInterestsesList());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentBenefit(position);
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    private void setCurrentBenefit(int position) {
        // A negative position leaves the detail panel unchanged.
        if (position < 0) {
            return;
        }
        // The position comes from the grid built on this list, so it refers to the same entry the
        // user tapped.
        StarBenefit benefit = mStarInfo.getInterestsesList().get(position);
        if (benefit != null) {
            mBenefitLayout.setVisibility(View.VISIBLE);
            if(benefit.isOnline()){
                String str = benefit.getTest();
                // The level string from mInfo is parsed again here; a non-numeric value would
                // throw NumberFormatException.
                Integer levelValue = Integer.parseInt(mInfo.getStarLevelDetail().getStarLevelValue());
                if(levelValue > 0 )
                    str += "  您当前是"+levelValue+"级专营店 ";
                else
                    str += "  您当前是普通专营店 ";
                if(benefit.isOwnedInterests()){
                    str +=  "享受权益";
                }else
                    str += "不享受权益";
                // The benefit name, the first getTest().length() characters, is drawn at 0.933 in
                // grey; the rest is drawn at 0.8.
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new RelativeSizeSpan(0.933f),
                        0, benefit.getTest().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.star_grey)),
                        0, benefit.getTest().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.8f),
                        benefit.getTest().length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.benefit_gray)),
                        benefit.getTest().length(), benefit.getTest().length()+6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_theme)),
                        benefit.getTest().length()+6, benefit.getTest().length()+6+5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.benefit_gray)),
                        benefit.getTest().length()+6+5, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mBenefitName.setText(spannableString);
            }else {
                String str = benefit.getTest();
                // Offline benefits show the name in bold grey at 0.933, then a space, then a red
                // 0.666-size label; the red span starts at str.length() + 1, so it skips that
                // space.
                SpannableString spannableString = new SpannableString(str +" 即将上线");
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.star_grey)),
                        0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.933f),
                        0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                        0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                        str.length() + 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.666f),
                        str.length()+1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mBenefitName.setText(spannableString);
            }
            // The description is set in both branches, and only when the list entry is non-null.
            mBenefitDesc.setText(benefit.getDepict());
        }
    }

    private void showRefuseDialog() {
        // One-button alert; only the positive button is given, and it closes the dialog.
        SweetDialog.showAlertDialog(this, "温馨提示", getString(R.string.alert_no_content), "好",
                new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {

                    }
                }, true);
    }

    private void onShowMessage(String message) {
        // Same pattern as showWithoutPrivilege, but with the caller's message text, taken from
        // mInfo's alert message.
        mPauseDialog = new PauseDialog.Builder(StarZoneActivity.this).setMessage(message).create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 获取星级信息
     */
    private void getStartInfo() {
        // The progress HUD opened here is dismissed in both onSuccess and onError.
        mProgressHUD.show();
        HttpParams params = new HttpParams();
        params.put("PartnerCode", UserManager.getInstance().getUser().getCode());
        User loginUser = UserManager.getInstance().getUser();
        // Current tire category 2 is sent as "tbr", 1 as "pcr", and any other value as "all".
        params.put("Marketing", loginUser.getCurrentTireCategory() == 2 ? "tbr" : loginUser.getCurrentTireCategory() == 1 ? "pcr" : "all");
        OkGo.<String>get(NetworkUrl.GetUserStarInfo)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mProgressHUD.dismiss();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // Only the code string "200" counts as success; otherwise the server's
                            // msg is toasted, or a generic failure text when msg is empty.
                            if ("200".equals(json.getString("code"))) {
                                Gson gson = new Gson();
                                mStarInfo = gson.fromJson(json.getJSONObject("data").toString(),com.zalmenex.www.dealerportal.Model.Star.StarInfo.class);
                                // initAdapter and loadWebView run before the count, and initData
                                // runs after it, because initData reads both mCount and mStarInfo.
                                initAdapter();
                                loadWebView();
                                // Resetting first keeps a repeated success from adding to an
                                // earlier total; a null or empty list leaves the count at 0, which
                                // hides the count text.
                                mCount = 0;
                                if(mStarInfo.getInterestsesList() != null && mStarInfo.getInterestsesList().size() >0) {
                                    for (StarBenefit benefit : mStarInfo.getInterestsesList()) {
                                        if (benefit.isOwnedInterests()) {
                                            mCount++;
                                        }
                                    }
                                }
                                initData();
                            } else if ((json.getString("msg") != null) && (!json.getString("msg").equals(""))) {
                                ToastUtils.showToast(StarZoneActivity.this, json.getString("msg"));
                            } else {
                                ToastUtils.showToast(StarZoneActivity.this, "获取数据失败");
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the HUD was already dismissed
                            // above, so the screen stays empty.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The parent callback handles the error response first, then the HUD is
                        // closed.
                        super.onError(response);
                        mProgressHUD.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.benefit_right:
                // Collapsing hides the image layout and offers the expand label; expanding
                // reverses both, and isOpen flips after either branch.
                if (isOpen) {
                    mBenefitImageLayout.setVisibility(View.GONE);

                    mBenefitRightText.setText("+ 展开");
                } else {
                    mBenefitImageLayout.setVisibility(View.VISIBLE);
                    mBenefitRightText.setText("— 收起");
                }
                isOpen = !isOpen;
                break;
            case R.id.growth_detail:
                // Opens the growth details screen with no extras.
                startActivity(new Intent(StarZoneActivity.this, GrowthDetailsActivity.class));
                break;
        }
    }
}
