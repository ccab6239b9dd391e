/*
 * Lists the retailers that a dealer account can act for, in pages of ten with pull-to-refresh,
 * load-more and a search box, and switches the signed-in user to the retailer that is tapped.
 * mResult is shared with the adapter: refresh rebuilds it and load-more appends to it, with
 * mPageIndex and mSearchKey shaping each request. Tapping a row saves the current user in mTmpUser
 * and starts a chain of calls: loginWithoutPassword, then getAppStyle, then setCookies, which
 * opens MainActivity and closes this screen. Any failure along that chain calls
 * selectedInvalidUser to put mTmpUser back. While the dealer is already acting for a retailer, row
 * 0 is a blank entry that returns to the saved dealer user without any network call.
 */
package com.zalmenex.www.dealerportal.Activity.DealerReplaceOrder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Adapter.ReplaceRetailerOrderAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Interface.RelpaceRetailOrderInterface;
import com.zalmenex.www.dealerportal.Model.ReplaceRetailer.ReplaceRetailerOrder;
import com.zalmenex.www.dealerportal.Model.User.AppTheme;
import com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

//零售商代客下单的搜索界面
public class ReplaceRetailerOrderActivity extends BaseActivity implements XListView.IXListViewListener{
    private XListView mXlistView;
    private ReplaceRetailerOrderAdapter mReplaceRetailerAdapter;
    private ProgressDialog mDialog;
    /**
     * Last search text sent to the server. Both the IME search action and the cancel button
     * compare against it, so an unchanged query does not reload the list.
     */
    private String mSearchKey = "";
    private EditText mSearchEditText;
    private TextView addressNo_tv;
    private LinearLayout mCancleButton;
    /**
     * Reset to 1 on each refresh and advanced whenever a refresh or load-more returns a full page of 10 rows.
     */
    private int mPageIndex = 1;
    /**
     * User that was active before a switch. selectedInvalidUser restores it if the switch fails,
     * and its TmpK1User flag tells the login callback whether to keep it as the dealer account.
     */
    private User mTmpUser = new User();

    //盛放零售商的集合
    public ArrayList<ReplaceRetailerOrder> mResult = new ArrayList<>();
    /**
     * Set while a load-more request is in flight, so repeated load-more triggers do not send
     * overlapping requests for the same page.
     */
    private boolean isLoad = false;


    /**
     * Applies the current user's theme colours and back icon to the title bar before building the
     * list. The progress dialog is made non-cancelable so it stays up for the whole account
     * switch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_retailer_order);
        findViewById(R.id.navigation).setBackgroundColor(UserManager.getInstance().getUserThemeType().getThemeColor());
        ((TextView)findViewById(R.id.title_label)).setTextColor(UserManager.getInstance().getUserThemeType().getFontColor());
        ((ImageView) findViewById(R.id.back_left)).setImageBitmap(UserManager.getInstance().getUserThemeType().getBackIcon());
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        initUI();
    }


    /**
     * Wires the back button, the search box and the cancel button, then configures the list.
     * Load-more stays off until a refresh returns a full page. The final autoRefresh fires
     * onRefresh, which performs the first load.
     */
    private void initUI(){
        View view = super.findViewById(R.id.title_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        addressNo_tv =(TextView)findViewById(R.id.center_text);
        mXlistView= (XListView)findViewById(R.id.list);
        mSearchEditText = (EditText) findViewById(R.id.search_edit);


        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload. Returning false lets the
                // editor still run its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        // toggleSoftInput flips the keyboard state, so an open keyboard is closed
                        // when a search is submitted.
                        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                    if (!mSearchKey.equals(v.getText().toString())) {
                        mSearchKey = v.getText().toString();
                        mXlistView.autoRefresh();
                    }
                }
                return false;
            }
        });
        mCancleButton = (LinearLayout) findViewById(R.id.cancel_button);
        mCancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both branches the list reloads only when a search key is in force, and the
                // key then becomes empty. Clearing an already empty search just empties the box
                // and hides the keyboard.
                if (mSearchEditText.getText().toString().equals("")) {
                        if (!mSearchKey.equals("")) {
                            mSearchKey = mSearchEditText.getText().toString();
                            mXlistView.autoRefresh();
                        }
                }else{
                    if (!mSearchKey.equals("")) {
                        mSearchKey = "";
                        mXlistView.autoRefresh();
                    }
                }
                mSearchEditText.setText("");
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager != null){
                    boolean isActive = inputManager.isActive(mSearchEditText);
                    if (isActive) {
                        inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
            }
        });
        mXlistView.setPullRefreshEnable(true);
        mXlistView.setPullLoadEnable(false);
        mXlistView.setAutoLoadEnable(true);
        mXlistView.setXListViewListener(this);
        mXlistView.setRefreshTime(getTime());
        initAdapter();
        mXlistView.autoRefresh();

    }



    /**
     * Reuses the adapter across refreshes; loadFailedWithMessage creates a new one. The row-click
     * listener is attached only when there are rows, and an empty list shows the centre text
     * instead.
     */
    private void initAdapter(){
        if (mReplaceRetailerAdapter == null)
        {
            mReplaceRetailerAdapter = new ReplaceRetailerOrderAdapter(mResult, this);
        }

        mXlistView.setAdapter(mReplaceRetailerAdapter);
        if (mResult.size() <= 0){
            addressNo_tv.setVisibility(View.VISIBLE);
        }else {
            addressNo_tv.setVisibility(View.GONE);



            //点击代客登录的事件
            mReplaceRetailerAdapter.setmReplaceRetailInterface(new RelpaceRetailOrderInterface() {
                @Override
                public void onShow(int position) {
                    // When the current user is acting for a retailer, position 0 is the blank
                    // placeholder added in loadNewRetailerList rather than a real retailer.
                    ReplaceRetailerOrder replaceRetailerOrder = mResult.get(position);

                    Log.i("sdafasdf",position + "获取点击事件");

                    UserManager userManager = UserManager.getInstance(getBaseContext());

                    Boolean isTmp = false;
                    // Picking the account that is already signed in stops here with a toast, so no
                    // login request is sent.
                    if (UserManager.getInstance().getUser().getCode().equals(replaceRetailerOrder.getAccountNum())){
                        Toast.makeText(getBaseContext(), "您选择的是当前账号！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (UserManager.getInstance().getUser().getK1ReplaceK2()) {

                        // Row 0 switches back to the saved dealer user. The replace flags are
                        // cleared, the theme saved before the first switch is restored, and
                        // setCookies is called directly with no login request.
                        if (position == 0) {
                            userManager.setUser(UserManager.getInstance().getK1User(),true);
                            userManager.getUser().setK1ReplaceK2(false);
                            userManager.getUser().setTmpK1User(false);

                            UserManager.getInstance().setAppTheme(UserManager.getInstance().getCurrentAppTheme());
                            UserManager.getInstance().setUserThemeType(new UserThemeType(ReplaceRetailerOrderActivity.this, ""));

                            setCookies();

                        } else {
                            // Moving from one retailer to another keeps the replace flag on and
                            // the TmpK1User flag off. The login callback will then leave the
                            // already-saved dealer user in place.
                            mTmpUser = userManager.getUser();
                            mTmpUser.setK1ReplaceK2(true);
                            mTmpUser.setTmpK1User(false);
                            UserManager.getInstance().setCurrentAppTheme(UserManager.getInstance().getAppTheme());
                            loginWithoutPassword(replaceRetailerOrder.getAccountNum());
                        }
                    }else{

                        // First switch away from the dealer. The TmpK1User flag marks this user so
                        // the login callback stores it as the K1 user, which is what row 0 later
                        // returns to.
                        mTmpUser = userManager.getUser();
                        mTmpUser.setK1ReplaceK2(false);
                        mTmpUser.setTmpK1User(true);
                        UserManager.getInstance().setCurrentAppTheme(UserManager.getInstance().getAppTheme());
                        loginWithoutPassword(replaceRetailerOrder.getAccountNum());
                    }


                }
            });
        }
        if (mSearchKey.length() > 0){
            mXlistView.setPullLoadEnable(false);
        }
    }




    /**
     * Shared failure path for the whole switch chain. It hides the dialog, reinstates mTmpUser as
     * the current user and tells the user to retry.
     */
    private void selectedInvalidUser() {
        mDialog.dismiss();
        if (mTmpUser != null) {
            UserManager.getInstance(getBaseContext()).setUser(mTmpUser,true);

        }
        Toast.makeText(this, "选择用户失败，请重试！", Toast.LENGTH_SHORT).show();
    }

    //代客登录
    private void loginWithoutPassword(String code) {
        mDialog.show();

        HttpParams params = new HttpParams();
        try {
            params.put("username", URLEncoder.encode(code, "utf-8"));
        }catch (Exception e){
            selectedInvalidUser();
        }
        OkGo.<String>post(NetworkUrl.LoginWithoutWord).
                params(params).tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    JSONObject responseData = new JSONObject(response.body());
                    if (responseData.getString("code").equals("200"))
                    {
                        JSONObject jsonData = responseData.getJSONObject("data");
                        Gson gson = new Gson();
                        User user = gson.fromJson(jsonData.toString(), User.class);

                        UserManager.getInstance(getBaseContext()).setUser(user,true);

                        // Only a first switch away from the dealer stores mTmpUser as the K1 user.
                        // That is how the row-0 path and later retailer-list requests find the
                        // dealer again.
                        if (mTmpUser.isTmpK1User()) {
                            UserManager.getInstance(getBaseContext()).setK1User(mTmpUser);
                        }
                        UserManager.getInstance(getBaseContext()).getUser().setK1ReplaceK2(true);
                        getAppStyle();
                    }else{
                        selectedInvalidUser();
                    }
                }catch (Exception e){
                    selectedInvalidUser();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                selectedInvalidUser();
            }
        });
    }

    /**
     * Fetches the theme for the user now signed in, described by the brands, tire category,
     * partner type and app version, then applies it and continues to setCookies. A non-200 reply
     * opens a retry dialog. An exception or network error calls selectedInvalidUser.
     */
    private void getAppStyle(){
        HttpParams params = new HttpParams();
        List<AuthorizedBrand> authorizedBrands = UserManager.getInstance().getUser().getAuthorizedBrands();
        // Brands are sent as indexed form keys. Two brands give AuthorizedBrands[0].Brand,
        // AuthorizedBrands[0].Type, AuthorizedBrands[1].Brand and AuthorizedBrands[1].Type.
        for (AuthorizedBrand authorizedBrand : authorizedBrands) {
            params.put("AuthorizedBrands[" + authorizedBrands.indexOf(authorizedBrand) + "].Brand", authorizedBrand.getBrand());
            params.put("AuthorizedBrands[" + authorizedBrands.indexOf(authorizedBrand) + "].Type", authorizedBrand.getType());
        }
        int currentTireCategory = UserManager.getInstance().getUser().getCurrentTireCategory();
        String tireCategory = "";
        // A category of 1 maps to "pcr"; every other value, including 0, maps to "tbr".
        if (currentTireCategory == 1) {
            tireCategory = "pcr";
        } else {
            tireCategory = "tbr";
        }
        params.put("TireCategory",tireCategory);
        String partnerType = "", k1Code = "", k2Code = "";
        // The partner type maps as follows. A dealer is K1 and sends its own code as K1Code. A
        // retailer is K2, with its master code as K1Code and its own code as K2Code. Any other
        // type is K0 with both codes blank.
        if (UserManager.getInstance().getUser().getPartnerType().equals("dealer"))
        {
            partnerType = "K1";
            k1Code = UserManager.getInstance().getUser().getCode() + "";
            k2Code = "";
        }
        else if (UserManager.getInstance().getUser().getPartnerType().equals("retailer"))
        {
            partnerType = "K2";
            k1Code = UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getK2MasterCode();
            k2Code = UserManager.getInstance().getUser().getCode() + "";
        }else
        {
            partnerType = "K0";
            k1Code = "";
            k2Code = "";
        }
        params.put("PartnerType",partnerType);
        params.put("K1Code",k1Code);
        params.put("K2Code",k2Code);
        PackageManager packageManager = getBaseContext().getPackageManager();
        String versionName = "1.0.0";
        // If the package info cannot be read, the version sent falls back to "1.0.0".
        try{
            versionName = packageManager.getPackageInfo(getBaseContext().getPackageName(), 0).versionName;
        }catch (Exception e){
            versionName = "1.0.0";
        }
        params.put("AppVersion",versionName + "");
        OkGo.<String>post(NetworkUrl.GetThemeStytle).
                params(params).tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    JSONObject responseData = new JSONObject(response.body());
                    if (responseData.getString("code").equals("200")) {
                        JSONObject jsonData = responseData.getJSONObject("data");
                        Gson gson = new Gson();
                        AppTheme appTheme = gson.fromJson(jsonData.toString(), AppTheme.class);
                        // A null theme only shows a toast. No cookies are written and the screen
                        // does not move on.
                        if (appTheme != null) {
                            HCookie.synCookies(ReplaceRetailerOrderActivity.this, URLEncoder.encode(appTheme.getThemeKey()), "THEMEKEY");
                            UserManager.getInstance().setAppTheme(appTheme);
                            UserManager.getInstance().setUserThemeType(new UserThemeType(ReplaceRetailerOrderActivity.this, ""));
                            setCookies();
                        } else {
                            Toast.makeText(ReplaceRetailerOrderActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String message = responseData.getString("msg");
                        RequestError(message);
                    }
                }catch (Exception e){
                    Log.e("MSGCount",e.toString());
                    selectedInvalidUser();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(ReplaceRetailerOrderActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                selectedInvalidUser();
            }
        });
    }
    /**
     * Shows the server's message with a retry button that reruns getAppStyle only, not the login.
     * The cancel button reverts the switch through selectedInvalidUser.
     */
    private void RequestError(String message) {
        SweetDialog.showAlertDialog(this, "", message, "重试", "取消", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                getAppStyle();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                selectedInvalidUser();
            }
        }, false);
    }

    /**
     * Writes the current user's identity, partner codes and login token as URL-encoded cookies,
     * then opens MainActivity on tab "0" with change and refresh extras and closes this screen.
     * Any exception while building the cookies calls selectedInvalidUser instead of navigating.
     */
    public void setCookies(){
        try {
            User user = UserManager.getInstance(getBaseContext()).getUser();
            HCookie.synCookies(this, URLEncoder.encode( user.getUserID(),"utf-8"), "USERID");
            HCookie.synCookies(this, URLEncoder.encode( user.getUserName(),"utf-8"), "DPUSERNAME");
            HCookie.synCookies(this, URLEncoder.encode( user.getCode(),"utf-8"), "DPUSERCODE");
            HCookie.synCookies(this, URLEncoder.encode( user.getShopName(),"utf-8"), "DPSHOPENAME");
            HCookie.synCookies(this, URLEncoder.encode( user.getPartnerType(),"utf-8"), "DPPARTNERTYPE");
            HCookie.synCookies(this, URLEncoder.encode( user.getTireCategory() + "","utf-8"),  "DPTIRECATEGORY");
            HCookie.synCookies(this, URLEncoder.encode( user.getTireCategory() + "","utf-8"), "DPCURTIRECATEGORY" );

            HCookie.synCookies(this, URLEncoder.encode( user.getUserType() + "","utf-8"), "DPUSERTYPE");
            // K2CRMID carries the account id only for retailers. Every other partner type gets an
            // empty value.
            if (user.getPartnerType().equals("retailer"))
            {

                HCookie.synLoginCookies(this, URLEncoder.encode( user.getCustomerInfoAndMasterK1().getAccountId() + ""), "K2CRMID");
            }
            else
            {
                HCookie.synLoginCookies(this, URLEncoder.encode( ""), "K2CRMID");
            }
            // Dealers also get the THEMEKEY cookie plus distinct K1 and sub-K1 ids. Retailers fill
            // both the K1 and sub-K1 pairs from their master code and master id.
            if (user.getPartnerType().equals("dealer")) {

                HCookie.synCookies(this, URLEncoder.encode(UserManager.getInstance().getAppTheme().getThemeKey()), "THEMEKEY");
                Log.i("kdmvkld",  UserManager.getInstance().getAppTheme().getThemeKey());

                HCookie.synLoginCookies(this, URLEncoder.encode(user.getCustomerInfoAndMasterK1().getK2MasterCode() + ""), "DPK1CODE");
                HCookie.synLoginCookies(this, URLEncoder.encode(user.getCustomerInfoAndMasterK1().getK2MasterId() + ""), "K1CRMID");
                HCookie.synLoginCookies(this, URLEncoder.encode(user.getCustomerInfoAndMasterK1().getAccountId() + ""), "SUBK1CRMID");
                HCookie.synLoginCookies(this, URLEncoder.encode(user.getCustomerInfoAndMasterK1().getAccountCode() + ""), "DPSUBK1CODE");
            } else if (user.getPartnerType().equals("retailer")) {
                HCookie.synLoginCookies(this, URLEncoder.encode(user.getCustomerInfoAndMasterK1().getK2MasterCode() + ""), "DPK1CODE");
                HCookie.synLoginCookies(this, URLEncoder.encode(user.getCustomerInfoAndMasterK1().getK2MasterId() + ""), "K1CRMID");
                HCookie.synLoginCookies(this, URLEncoder.encode(user.getCustomerInfoAndMasterK1().getK2MasterId() + ""), "SUBK1CRMID");
                HCookie.synLoginCookies(this, URLEncoder.encode(user.getCustomerInfoAndMasterK1().getK2MasterCode() + ""), "DPSUBK1CODE");
            }
            HCookie.synLoginCookies(this, URLEncoder.encode( user.getLoginToken() + ""), "USERTOKEN");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("item", "0");
            intent.putExtra("isChange", "true");
            intent.putExtra("refresh", true);
            startActivity(intent);
            finish();
        }catch(Exception e){
            selectedInvalidUser();
        }
    }

    /**
     * Invoked by the list's pull-to-refresh and by autoRefresh.
     */
    @Override
    public void onRefresh() {
        loadNewRetailerList();
    }

    /**
     * Invoked by the list's load-more, both manual and automatic.
     */
    @Override
    public void onLoadMore() {
        loadMoreRetailerList();
    }

    /**
     * Loads page 1 of 10 retailers and replaces mResult. When acting for a retailer, the list is
     * keyed by the saved dealer user's code; a dealer uses its own account code. For any other
     * user, the refresh indicator is stopped and nothing is requested.
     */
    private void loadNewRetailerList() {
        addressNo_tv.setVisibility(View.GONE);
        User user = UserManager.getInstance(getBaseContext()).getUser();

        HttpParams params = new HttpParams();
        String url;
        if (user.getK1ReplaceK2())
        {
            url = NetworkUrl.getRetailerList;
            params.put("partnerCode", UserManager.getInstance(getBaseContext()).getK1User().getCode());
            params.put("page", "1");
            params.put("pageSize", "10");
            params.put("searchText", mSearchKey);
        }
        else {
            if (user.getPartnerType().equals("dealer")) {
                url = NetworkUrl.getRetailerList;
                params.put("partnerCode", user.getCustomerInfoAndMasterK1().getAccountCode());
                params.put("page", "1");
                params.put("pageSize", "10");
                params.put("searchText", mSearchKey);
            }else{
                onLoad();
                return;
            }
        }
        mPageIndex = 1;
        OkGo.<String>get(url)
                .params(params).tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                onLoad();
                try {
                    JSONObject replaceRetailerOrderDetail = new JSONObject(response.body());
                    String code = replaceRetailerOrderDetail.getString("code");
                    replaceRetailerOrderDetail = replaceRetailerOrderDetail.getJSONObject("data");
                    String status = replaceRetailerOrderDetail.getString("Status");
                    // The list is cleared before success is checked, so a failed reply also ends
                    // in an empty list, through loadFailedWithMessage.
                    mResult.clear();
                    // While acting for a retailer, a blank row is placed first as the way back to
                    // the dealer account. mResult is then never empty at the size check below, so
                    // the "not found" message appears only for a dealer with no matching
                    // retailers.
                    if (UserManager.getInstance().getUser().getK1ReplaceK2()) {
                        ReplaceRetailerOrder replaceRetailerOrder = new ReplaceRetailerOrder();
                        mResult.add(replaceRetailerOrder);
                    }



                    if (code.equals("200") && status.equals("success")){
                        mXlistView.setPullLoadEnable(true);
                            Gson gson = new Gson();

                            JSONArray array = replaceRetailerOrderDetail.getJSONArray("Data");
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject replaceRetailerOrderData = array.getJSONObject(index);

                                ReplaceRetailerOrder replaceRetailerOrder = gson.fromJson(replaceRetailerOrderData.toString(), ReplaceRetailerOrder.class);
                                mResult.add(replaceRetailerOrder);
                            }
                            if (mResult.size() == 0){
                                loadFailedWithMessage("未找到零售商！");
                            }

                            // With 10 rows returned, the next page is 2 and load-more is enabled.
                            // With 7 rows, load-more and auto-load are both switched off.
                            if (array.length() < 10) {
                                mXlistView.setPullLoadEnable(false);
                                mXlistView.setAutoLoadEnable(false);
                            } else {
                                mPageIndex++;
                                mXlistView.setPullLoadEnable(true);
                                mXlistView.setAutoLoadEnable(true);
                            }
                            Log.i("datakajsdklfjlaksjf_之后", mResult.size()+"------"+mPageIndex);

                            // initAdapter runs after the page-size check, so with a search key in
                            // force it turns pull-to-load back off even after a full page.
                            initAdapter();

                    }else{
                        loadFailedWithMessage("数据请求失败，请稍后重试！");
                    }


                }
                catch (Exception e){
                    loadFailedWithMessage("数据请求失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                onLoad();
                loadFailedWithMessage("数据请求失败，请稍后重试！");
            }
        });



    }

    /**
     * Requests page mPageIndex with the same partner code and search key as refresh, and appends
     * to mResult. Rows that contains() reports as already present are skipped. The adapter is
     * notified in place rather than rebuilt, and parse failures are only printed.
     */
    private void loadMoreRetailerList() {
        if (isLoad)
        {
            return;
        }
        isLoad = true;
        addressNo_tv.setVisibility(View.GONE);
        User user = UserManager.getInstance(getBaseContext()).getUser();

        HttpParams params = new HttpParams();
        String url;
        if (user.getK1ReplaceK2())
        {
            url = NetworkUrl.getRetailerList;
            params.put("partnerCode", UserManager.getInstance(getBaseContext()).getK1User().getCode());
            params.put("page", String.valueOf(mPageIndex));
            params.put("pageSize", "10");
            params.put("searchText", mSearchKey);
        }
        else {
            if (user.getPartnerType().equals("dealer")) {
                url = NetworkUrl.getRetailerList;
                params.put("partnerCode", user.getCustomerInfoAndMasterK1().getAccountCode());
                params.put("page", String.valueOf(mPageIndex));
                params.put("pageSize", "10");
                params.put("searchText", mSearchKey);
            }else{
                return;
            }
        }
        OkGo.<String>get(url)
                .params(params).tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                onLoad();
                isLoad = false;
                try {
                    JSONObject replaceRetailerOrderDetail = new JSONObject(response.body());
                    String code = replaceRetailerOrderDetail.getString("code");
                    replaceRetailerOrderDetail = replaceRetailerOrderDetail.getJSONObject("data");
                    String status = replaceRetailerOrderDetail.getString("Status");
                    if (code.equals("200") && status.equals("success")){
                        Gson gson = new Gson();
                        JSONArray array = replaceRetailerOrderDetail.getJSONArray("Data");
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject replaceRetailerOrderData = array.getJSONObject(index);

                            ReplaceRetailerOrder replaceRetailerOrder = gson.fromJson(replaceRetailerOrderData.toString(), ReplaceRetailerOrder.class);
                            if(!mResult.contains(replaceRetailerOrder))
                                mResult.add(replaceRetailerOrder);
                        }
                        // A short page ends pull-to-load. A full page advances mPageIndex, so
                        // after pages 1 and 2 each return 10 rows the next request asks for page
                        // 3.
                        if (array.length() < 10) {
                            mXlistView.setPullLoadEnable(false);
                        } else {
                            mPageIndex++;
                            mXlistView.setPullLoadEnable(true);
                        }
                        if (mReplaceRetailerAdapter == null) {
                            return;
                        }
                        Log.i("datakajsdklfjlaksjf_之后", mResult.size()+"------"+mPageIndex);
                        mReplaceRetailerAdapter.notifyDataSetChanged();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                isLoad = false;
                onLoad();
            }
        });
    }

    /**
     * Empties the list and installs a new adapter over it, then shows the message in the centre
     * text. The new adapter has no row-click listener until initAdapter runs again with rows.
     */
    private void loadFailedWithMessage(String message) {
        mResult.clear();
        mReplaceRetailerAdapter = new ReplaceRetailerOrderAdapter( mResult, ReplaceRetailerOrderActivity.this);
        mXlistView.setAdapter(mReplaceRetailerAdapter);
        addressNo_tv.setVisibility(View.VISIBLE);
        addressNo_tv.setText(message);
    }


    /**
     * Gives the current time as month-day hour:minute in the China locale, for the list's
     * last-refresh label.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }


    /**
     * Called after every request finishes. It ends both the refresh and load-more indicators so
     * the list accepts new gestures, and stamps the refresh time.
     */
    private void onLoad() {
        mXlistView.stopRefresh();
        mXlistView.stopLoadMore();
        mXlistView.setRefreshTime(getTime());

    }
}
