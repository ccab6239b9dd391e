/*
 * Shows a list of activity banners fetched from the server for the signed-in user, and opens the
 * page or screen each banner points to. onCreate reads the scan-picture count and creates the
 * progress dialog before calling initView. initView themes the title bar and, when online, calls
 * getBannerImageUrl, which builds a GET query from the user's type, partner kind and theme. That
 * method parses the JSON array reply into mBannerUrls, and refreshBanner binds that same list to
 * the adapter. Item taps read the tapped BannerUrl's action type and ID to choose a web page or a
 * native screen, and networkConnect reloads only while the list is still empty.
 */
package com.zalmenex.www.dealerportal.Activity.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ScanZhiBaoKaActivity;
import com.zalmenex.www.dealerportal.Adapter.PeopleActivityAdapter;
import com.zalmenex.www.dealerportal.Code.ScanCodeActivity;
import com.zalmenex.www.dealerportal.Code.utils.FileUtils;
import com.zalmenex.www.dealerportal.GoldNetwork.GoldNetWorkActivity;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.Banner.BannerUrl;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.zalmenex.www.dealerportal.Utils.NetWorkkCheckUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleActivitiesActivity extends BaseActivity implements NetworkInterface{
    /**
     * Native action ID that sends a tap to the warranty scan flow instead of an activity started
     * here.
     */
    public static final int CHECKCARDCODE=1010;
    /**
     * Filled by getBannerImageUrl and handed as-is to the adapter, so the list view shows whatever
     * is cleared or added here; a list position equals an index into this list.
     */
    private ArrayList<BannerUrl> mBannerUrls = new ArrayList<>();
    private ListView mListView;
    private PeopleActivityAdapter mAdapter;
    private Context mContext;
    private ProgressDialog mDialog;
    private ErrorHandlerTool mHandlerTool;
    private LinearLayout title_back;
    /**
     * Overridden in onCreate when the "scanimg_num" JSON text holds a "num" key; stays 9 if that
     * text is null, empty, missing the key or fails to parse.
     */
    private int scanNumPic =9;//默认为9，活动扫码图片数量，json文件中提供

    /**
     * Native action ID that opens GoldNetWorkActivity.
     */
    public static final int GOLDNETWORKE=1011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_activities);
        mContext = this;
        mHandlerTool = new ErrorHandlerTool(mContext,this);
        // Example: text {"num":6} sets scanNumPic to 6, while {"count":6} leaves it at 9.
        String strNum=FileUtils.getJson(this,"scanimg_num");
        if (strNum !=null&& !"".equals(strNum)){
            try {
                JSONObject obj=new JSONObject(strNum);
                if (obj.has("num")){
                    scanNumPic=obj.getInt("num");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The dialog must exist before initView runs, because initView may call getBannerImageUrl,
        // which shows it. It is not cancelable, so it closes only when a reply, an error or a
        // disconnect dismisses it.
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);

        initView();
        initEvent();
    }

    @Override
    protected void networkConnect() {
        super.networkConnect();
        // Refetches only when nothing has loaded yet, so getting the network back after a good
        // load keeps the current list.
        if (mBannerUrls.size() <= 0) {

            getBannerImageUrl();
        }
    }

    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();

        // Hides a pending loading dialog so the screen is not left blocked behind it while
        // offline.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        Toast.makeText(PeopleActivitiesActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();

    }

    private void initEvent(){
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;

                // position indexes mBannerUrls directly, which holds because the adapter is built
                // over this same list.
                if (mBannerUrls != null && mBannerUrls.size() > 0) {

                    int actionType = mBannerUrls.get(position).getActionType();
                    int actionId = mBannerUrls.get(position).getActionID();
                    /**
                     * 处理参数：
                     * {|storeid|}：userCode
                     */

                    String activeURL = mBannerUrls.get(position).getActiveURL();
                    String userCode = UserManager.getInstance().getUser().getCode();
                    // Example: "x?store={|storeid|}" with user code "A1" becomes "x?store=A1";
                    // every occurrence is replaced.
                    activeURL = activeURL.replace("{|storeid|}", userCode);

                    String bannerName = mBannerUrls.get(position).getName();

                    Log.i("DevTag","车主活动：actionType::"+actionType+",actionId::"+actionId);
                    switch (actionType) {
                        /**
                         * 1, //跳转到h5页面
                         * 2,  //跳转到原生页面
                         */
                        case 1:

                            intent = new Intent(mContext,WebViewActivity.class);

                            // Relative paths that begin with "MobileCenter" get NetworkUrl.HOST
                            // put in front; any other URL is passed on unchanged.
                            if (activeURL.startsWith("MobileCenter")) {
                                activeURL = NetworkUrl.HOST + activeURL;
                                intent.putExtra("urlString", activeURL);
                            } else {
                                intent.putExtra("urlString", activeURL);
                            }

                            intent.putExtra("kTitle", bannerName);

                            mContext.startActivity(intent);
                            break;
                        case 2:
                            intent=null;
                            // The scan flow is started through PermissionUtil.StartWarrantyIntent
                            // with the picture count, and the method returns here without reaching
                            // startActivity below.
                            if (actionId==CHECKCARDCODE){//扫码
                              intent=new Intent(PeopleActivitiesActivity.this, ScanCodeActivity.class).putExtra("num",scanNumPic);
                                PermissionUtil.StartWarrantyIntent(PeopleActivitiesActivity.this, scanNumPic);
                                return;
                            }else if (actionId==GOLDNETWORKE){//金牌渠道
                                intent = new Intent(PeopleActivitiesActivity.this, GoldNetWorkActivity.class);
                            }else if (actionId==1016){//质保卡封面
                                intent=new Intent(PeopleActivitiesActivity.this,ScanZhiBaoKaActivity.class);
                            }
                            // Any other native action ID leaves intent null, so the tap does
                            // nothing; action types other than 1 and 2 are ignored as well.
                            if (intent==null)return;
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    private void initView(){
        mListView = (ListView)findViewById(R.id.activityListView);
        title_back=(LinearLayout)findViewById(R.id.title_back);

        UserThemeType userType = UserManager.getInstance().getUserThemeType();
        // The title bar's background, text colour and back icon all come from the user's theme
        // type.
        findViewById(R.id.title_backRl).setBackground(new BitmapDrawable(userType.getSearchIcon()));
        ((TextView)findViewById(R.id.title_label)).setTextColor(userType.getFontColor());
        ((ImageView)findViewById(R.id.title_back_image)).setImageBitmap(userType.getBackIcon());

        // When offline at start, no request is made and only the network-error toast shows;
        // networkConnect can load the list later.
        if (isNetworkAvailable(mContext)) {
            getBannerImageUrl();
        } else {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            Toast.makeText(PeopleActivitiesActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows the loading dialog, then queues one GET on a newly created Volley queue; the reply
     * replaces mBannerUrls and rebinds the list.
     */
    public void getBannerImageUrl() {
        mDialog.setTitle("加载中请稍后...");
        mDialog.show();

        try {

            // Instantiate the RequestQueue.
            RequestQueue mQueue = Volley.newRequestQueue(mContext);

            // With no signed-in user, no request is built or queued.
            User user = UserManager.getInstance(mContext).getUser();
            String userType = "userType=0";
            // partnerType stays empty unless one of the tire-category and partner-type cases below
            // matches.
            String partnerType = "partnerType=";
            if (user != null) {
                userType = "userType=" + user.getUserType();

                // Category 1 maps dealer and retailer to pcrk1 and pcrk2, and category 2 maps them
                // to tbrk1 and tbrk2. isCategoryFix is checked only when the category is neither 1
                // nor 2, and then the current tire category is mapped the same way. Any partner
                // type other than dealer or retailer leaves the value empty.
                if (user.getTireCategory() == 1) {
                    if (user.getPartnerType().equals("dealer")) {
                        partnerType = "partnerType=" + "pcrk1";
                    } else if (user.getPartnerType().equals("retailer")) {
                        partnerType = "partnerType=" + "pcrk2";
                    }
                } else if (user.getTireCategory() == 2) {
                    if (user.getPartnerType().equals("dealer")) {
                        partnerType = "partnerType=" + "tbrk1";
                    } else if (user.getPartnerType().equals("retailer")) {
                        partnerType = "partnerType=" + "tbrk2";
                    }
                } else if(user.isCategoryFix()){
                    if (user.getCurrentTireCategory() == 1) {
                        if (user.getPartnerType().equals("dealer")) {
                            partnerType = "partnerType=" + "pcrk1";
                        } else if (user.getPartnerType().equals("retailer")) {
                            partnerType = "partnerType=" + "pcrk2";
                        }
                    } else if (user.getCurrentTireCategory() == 2) {
                        if (user.getPartnerType().equals("dealer")) {
                            partnerType = "partnerType=" + "tbrk1";
                        } else if (user.getPartnerType().equals("retailer")) {
                            partnerType = "partnerType=" + "tbrk2";
                        }
                    }
                }

                // A K0-type user always gets "manager", overriding any value chosen above.
                if (user.isK0Type()) {
                    partnerType = "partnerType=manager";
                }

                // If encoding fails, the name part stays empty and the query string begins with
                // "&".
                String strUsername = "";
                try {

                    strUsername = "strUsername=" + URLEncoder.encode(user
                            .getUserName(), "utf-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Example: user type 2, category 1, dealer, name "a b" gives
                // "?strUsername=a+b&userType=2&partnerType=pcrk1&pageType=3&primaryK1Code="
                // followed by the K1 code and the theme key.
                String homeURL = NetworkUrl.HomeBannerURL + "?" + strUsername + "&"
                        + userType + "&" + partnerType + "&pageType=3"
                        + "&primaryK1Code=" + user.getK1AccountCode() + "&ThemeKey=" + UserManager.getInstance().getAppTheme().getThemeKey();

                Log.i("HomeBanner", "接口数据" + homeURL);

                // Request a string response from the provided URL.
                StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, homeURL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("HomeBanner", response.toString());

                        try {

                            // A reply of five characters or fewer counts as a failed request, so
                            // an empty array "[]" shows the failure toast.
                            if (response != null && response.length() > 5) {

                                JSONArray jsonArray = new JSONArray(response);

                                //清空banner数组
                                mBannerUrls.clear();

                                // Gson is set to read dates in the "yyyy/MM/dd'T'HH:mm:ss" format
                                // when it decodes each banner.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd'T'HH:mm:ss").create();

                                // Each element is decoded and appended in order. refreshBanner
                                // runs after every append, so the first banner dismisses the
                                // dialog and the adapter is rebound each time.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    //Transfer the data for each banner
                                    String bannerElement = jsonArray.getJSONObject(i).toString();

                                    BannerUrl bannerUrl = gson.fromJson(bannerElement, BannerUrl.class);
                                    if (bannerUrl != null) {

                                        mBannerUrls.add(bannerUrl);

                                        refreshBanner();

                                    } else {

                                        // An element that decodes to null shows the parse-failure
                                        // toast, and the loop goes on with the remaining elements.
                                        if (mDialog.isShowing()) {
                                            mDialog.dismiss();
                                        }

                                        Toast.makeText(PeopleActivitiesActivity.this, "数据解析失败！", Toast.LENGTH_LONG).show();

                                    }

                                }

                            } else {

                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }

                                Toast.makeText(PeopleActivitiesActivity.this, "请求数据失败！", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            // Any JSON or decoding exception ends the loop; banners added before
                            // it stay in the list and on screen.
                            Log.e("HomeBanner", e.toString());
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed first, then ErrorHandlerTool handles the Volley
                        // error; an exception inside it is only printed.
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        try {
                            mHandlerTool.handler(error);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Timeout of 60,000 ms (5000 × 12), zero retries and a backoff multiplier of 1.0,
                // so a slow reply fails once, after one minute.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000 * 12,
                        0,
                        1.0f));

                // Add the request to the RequestQueue.
                mQueue.add(jsonObjectRequest);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is created once over mBannerUrls and reused after that. setAdapter rebinds the
     * list view each time so it shows the list's current content.
     */
    private void refreshBanner() {
        mDialog.dismiss();
        if (mAdapter == null){
            mAdapter = new PeopleActivityAdapter(mBannerUrls,mContext);
        }
        mListView.setAdapter(mAdapter);
    }

    /**
     * Delegates to the NetWorkkCheckUtils singleton; used by initView before the first fetch.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        return NetWorkkCheckUtils.getInstance().isNetworkAvailable(mContext);
    }

    @Override
    public void connectionError() {

    }

    @Override
    public void timeoutError() {

    }

    @Override
    public void showErrorMessage() {

    }
}
