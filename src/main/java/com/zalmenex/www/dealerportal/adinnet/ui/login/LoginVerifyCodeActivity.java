/*
 * Runs a login by user name and verification code. It restores earlier user names from shared
 * preferences, requests a code, and posts the credentials. On success it stores the returned user,
 * syncs cookies, and either loads the theme and opens the main screen, picks a tire category, or
 * checks for an update. Clicks lead through onViewClicked to getCode or onLogin. The loading
 * overlay mLoadingPage is shown before each request and hidden by later callbacks or by the
 * RequestError dialog, whose retry runs onLogin again.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalmenex.www.dealerportal.Activity.ChangePwdActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.SelectCategoryActivity;
import com.zalmenex.www.dealerportal.CustomView.ProfileSpanView;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.CustomView.VerifyTextView;
import com.zalmenex.www.dealerportal.Model.User.AppTheme;
import com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.UpdateManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AppUtil;
import com.zalmenex.www.dealerportal.Utils.Constants;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.zalmenex.www.dealerportal.Utils.PDErrCode;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.zalmenex.www.dealerportal.adinnet.base.BaseMvpAct;
import com.zalmenex.www.dealerportal.adinnet.utils.InputMethodUtils;
import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerifyCodeActivity extends BaseMvpAct {
    /**
     * Preferences key for the remembered user names, stored as an ArrayList's string form such as
     * "[alice, bob]".
     */
    private static final String kUserNames="UserNames";
    /**
     * Filled from preferences in initEvent; a new name is appended on each login attempt that uses
     * it.
     */
    private ArrayList<String> mUserNames;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.loading_page)
    RelativeLayout mLoadingPage;
    @BindView(R.id.psvUserPrivate)
    ProfileSpanView psvUserPrivate;
    @BindView(R.id.vtCodeView)
    VerifyTextView vtCodeView;
    @BindView(R.id.etVerifyCode)
    EditText etVerifyCode;
    /**
     * Assigned in initEvent and written in onViewClicked, so initEvent must run before any login
     * click.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_verify_code;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    protected void initEvent() {
        // Defaults to true when the launching intent carries no such extra; read only after a
        // successful login.
        checkUpdate = getIntent().getBooleanExtra("checkUpdate", true);
        sharedPreferences=Constants.getSharedPreferences(this);
        // Reverses the list string that onViewClicked saves: "[alice, bob]" loses its spaces and
        // brackets to become "alice,bob" and splits into two names. A missing value gives [""],
        // which the loop below drops.
        String[] userName=sharedPreferences.getString(kUserNames,"").replace(" ","")
                .replace("[","").
                replace("]","").split(",");
        mUserNames=new ArrayList<>();
        for (int i = 0; i <userName.length ; i++) {
            if(!userName[i].equals("")){
                mUserNames.add(userName[i]);
            }
        }
        psvUserPrivate.setOnSpanClickListener(new ProfileSpanView.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
            }
        });

    }

    /**
     * True unless the launching intent passed false; after login it chooses between the navigation
     * path and the update check.
     */
    private boolean checkUpdate;

    /**
     * One handler serves four ids, and the soft keyboard is hidden first whatever was tapped.
     */
    @OnClick({R.id.vtCodeView,R.id.btnLoginLocal,R.id.btnLogin,R.id.btnLoginPwd})
    public void onViewClicked(View view) {
        InputMethodUtils.hideSoftInput(this);
        switch (view.getId()) {
            // Switching login mode opens the other screen and finishes this one, so the screens
            // replace each other rather than stack.
            case R.id.btnLoginPwd:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.btnLoginLocal:
                startActivity(new Intent(this, LoginLocalPhoneActivity.class));
                finish();
                break;
            case R.id.btnLogin:
                // Both inputs must be non-empty; otherwise a toast asks for the user name or the
                // verification code, and no request is sent.
                if(TextUtils.isEmpty(etUsername.getText().toString())){
                    ToastUtils.showToast("请输入用户名");
                    return;
                }
                if(TextUtils.isEmpty(etVerifyCode.getText().toString())){
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                // The name is remembered before the request goes out, so a failed login still
                // records it; contains() keeps duplicates out.
                String name=etUsername.getText().toString();
                if(!mUserNames.contains(name)){
                    mUserNames.add(name);
                }
                SharedPreferences.Editor editor=sharedPreferences.edit();
                // The ArrayList's toString gives "[a, b]", the format initEvent parses back;
                // commit writes it synchronously.
                editor.putString(kUserNames,mUserNames.toString());
                editor.commit();
                onLogin();
                break;
            case R.id.vtCodeView:
                getCode();
                break;
        }
    }

    /**
     * Requests a verification code for the number typed in the user-name field; that field must
     * not be empty.
     */
    private void getCode(){
        if(TextUtils.isEmpty(etUsername.getText().toString())){
            ToastUtils.showToast("请输入用户名");
            return;
        }
        // The overlay is shown here and hidden in both callbacks below.
        mLoadingPage.setVisibility(View.VISIBLE);
        OkGo.<String>get(NetworkUrl.GetVerificode)
                .params("phoneNumber",etUsername.getText().toString())
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mLoadingPage.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObjectALL = new JSONObject(response.body());
                            // The code is compared as a string. "200" starts vtCodeView's
                            // countdown; any other code shows the server's msg, or a generic
                            // failure text if msg is empty. A missing key makes getString throw
                            // JSONException, which the catch turns into the failure toast.
                            if (jsonObjectALL.getString("code").equals("200") ) {
                                ToastUtils.showToast("获取成功");
                                vtCodeView.startDownTimer();
                            } else {
                                String message = jsonObjectALL.getString("msg");
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.showToast(message);
                                } else {
                                    ToastUtils.showToast("获取失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast("获取失败");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast("获取失败");
                        mLoadingPage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Posts the login form; the verification code travels under the "password" key.
     */
    private void onLogin() {
        Map<String, String> map = new HashMap<>();
        final String nameStr = etUsername.getText().toString();
        final String passStr = etVerifyCode.getText().toString();
        // The version lookup runs before any put, so if it throws, the catch leaves the map empty
        // and the request is still sent.
        try {
            String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

            map.put("username", nameStr);
            map.put("password", passStr);
            map.put("ClientId", UserManager.getInstance(this).getClientId());
            map.put("Version", versionName);
            map.put("AppType", "android");
            map.put("LoginDevice", AppUtil.getLoginDevice(this));
        } catch (Exception e) {

        }

        mLoadingPage.setVisibility(View.VISIBLE);
        OkGo.<String>post(NetworkUrl.Login)

                .params(map)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObjectALL = new JSONObject(response.body());
                            // Only code "200" counts as success; its "data" object is mapped onto
                            // User by Gson.
                            if (jsonObjectALL.getString("code").equals("200")) {
                                JSONObject jsonObject = jsonObjectALL.getJSONObject("data");
                                User user = new Gson().fromJson(jsonObject.toString(), User.class);
                                // When isForceUpdate returns true, the handler stops before the
                                // user is stored or any cookie is set.
                                if (LoginActivity.isForceUpdate(user, LoginVerifyCodeActivity.this)) {
                                    return;
                                }
                                // The user is stored first, because the next line and getAppStyle
                                // both read it back through UserManager.
                                UserManager.getInstance(LoginVerifyCodeActivity.this).setUser(user, false);
                                UserManager.getInstance(LoginVerifyCodeActivity.this).getUser().setPassword(LoginVerifyCodeActivity.this, passStr);
                                // For K0-type users a separate asynchronous password check starts;
                                // it runs alongside the cookie sync and navigation below, not
                                // before them.
                                if (user.isK0Type()) {
                                    checkPasswordChange(nameStr, passStr, user.getUserType());
                                }
                                // Each value is URL-encoded and written as a named cookie. This
                                // one and DPCURTIRECATEGORY name UTF-8 explicitly; the others use
                                // the one-argument encode, which uses the platform default
                                // charset.
                                HCookie.synCookies(LoginVerifyCodeActivity.this, URLEncoder.encode(user.getUserID(), "utf-8"), "USERID");
                                HCookie.synCookies(LoginVerifyCodeActivity.this, URLEncoder.encode(user.getUserName()), "DPUSERNAME");
                                HCookie.synCookies(LoginVerifyCodeActivity.this, URLEncoder.encode(user.getCode()), "DPUSERCODE");
                                HCookie.synCookies(LoginVerifyCodeActivity.this, URLEncoder.encode(user.getShopName()), "DPSHOPENAME");
                                HCookie.synCookies(LoginVerifyCodeActivity.this, URLEncoder.encode(user.getPartnerType()), "DPPARTNERTYPE");
                                // The "" + prefix turns numbers into strings, and a null value
                                // becomes "null".
                                HCookie.synCookies(LoginVerifyCodeActivity.this, URLEncoder.encode("" + user.getTireCategory()), "DPTIRECATEGORY");
                                HCookie.synCookies(LoginVerifyCodeActivity.this, URLEncoder.encode("" + user.getCurrentTireCategory(), "utf-8"), "DPCURTIRECATEGORY");
                                HCookie.synCookies(LoginVerifyCodeActivity.this, URLEncoder.encode("" + user.getUserType()), "DPUSERTYPE");
                                // These values come from getCustomerInfoAndMasterK1(); if it
                                // returns null, the exception reaches the catch below, which
                                // clears the stored user.
                                HCookie.synLoginCookies(LoginVerifyCodeActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getAccountId()), "K2CRMID");
                                HCookie.synLoginCookies(LoginVerifyCodeActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getK2MasterCode()), "DPK1CODE");
                                HCookie.synLoginCookies(LoginVerifyCodeActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getK2MasterId()), "K1CRMID");
                                HCookie.synLoginCookies(LoginVerifyCodeActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getK2MasterId()), "SUBK1CRMID");
                                HCookie.synLoginCookies(LoginVerifyCodeActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getK2MasterCode()), "DPSUBK1CODE");
                                HCookie.synLoginCookies(LoginVerifyCodeActivity.this, URLEncoder.encode("" + user.getLoginToken()), "USERTOKEN");
                                // With checkUpdate true, tire category 3 opens
                                // SelectCategoryActivity and any other value loads the theme. With
                                // it false, only UpdateManager's adjustUpdate(false) runs and this
                                // screen stays.
                                if (checkUpdate) {
                                    if (user.getTireCategory() == 3) {
                                        Intent intent = new Intent(LoginVerifyCodeActivity.this, SelectCategoryActivity.class);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        getAppStyle();
                                    }
                                } else {
                                    UpdateManager updateManager = new UpdateManager(LoginVerifyCodeActivity.this, "");
                                    updateManager.adjustUpdate(false);
                                }

                            } else {
                                // For a non-200 code, the server's msg is shown in the retry
                                // dialog, or a fallback login-failed text if msg is empty.
                                String RequestResult = jsonObjectALL.getString("msg");
                                if (RequestResult == null || RequestResult.length() == 0) {
                                    RequestResult = "登录失败，请重试！";
                                }
                                RequestError(RequestResult);
                            }

                        } catch (Exception ex) {
                            // Any exception while parsing, encoding cookies or navigating clears
                            // the stored user and shows the retry dialog.
                            UserManager.getInstance().setUser(null, false);
                            RequestError("登录异常，请重试或联系我们！");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d("Login request", "error request");
                        mLoadingPage.setVisibility(View.GONE);
                        // The HTTP message is shown with the status code appended.
                        if (response.message() != null) {
                            ToastUtils.showToast(LoginVerifyCodeActivity.this, "登录失败"+response.message() + response.code());
                        }
                        if (response != null) {
                            String stringErr = response.body();
                            try {
                                JSONObject jsonOR = new JSONObject(stringErr);
                                String json = jsonOR.getString("error_sub_code");
                                String Result = PDErrCode.getErrorMSG(json);
                            } catch (Exception e) {

                            }
                        }
                    }
                });
    }

    /**
     * Asks the server about the password; only a body of exactly "true" opens ChangePwdActivity
     * with the same credentials and user type. Any other body or an error does nothing.
     */
    private void checkPasswordChange(final String username, final String password, final int userType) {
        OkGo.<String>get(NetworkUrl.ValidatePassword)
                .params("username", username)
                .tag(this)
                .execute(new CustomCallBack() {


                    @Override
                    public void onSuccess(Response<String> response) {

                        if (TextUtils.equals(response.body(), "true")) {
                            ChangePwdActivity.startChangePwdActivity(LoginVerifyCodeActivity.this, username, password, userType);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * 获取应用主题样式
     */
    private void getAppStyle() {
        // Builds the theme request from the user that onLogin stored in UserManager.
        String REQUEST_URL = NetworkUrl.GetThemeStytle;
        Map<String, String> map = new HashMap<>();
        List<AuthorizedBrand> authorizedBrands = UserManager.getInstance().getUser().getAuthorizedBrands();
        // Each brand adds a pair of indexed form keys, e.g. the first brand gives
        // AuthorizedBrands[0].Brand and AuthorizedBrands[0].Type.
        for (AuthorizedBrand authorizedBrand : authorizedBrands) {
            map.put("AuthorizedBrands[" + authorizedBrands.indexOf(authorizedBrand) + "].Brand", authorizedBrand.getBrand());
            map.put("AuthorizedBrands[" + authorizedBrands.indexOf(authorizedBrand) + "].Type", authorizedBrand.getType());
        }
        // Category 1 maps to "pcr"; any other value maps to "tbr".
        String TireCategoryCode = UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? "pcr" : "tbr";
        map.put("TireCategory", TireCategoryCode);
        String PartnerType = "", K1Code = "", K2Code = "";
        // Partner type maps as follows: "dealer" becomes K1, with K1Code from the account code.
        // "retailer" becomes K2, with K1Code from the master code and K2Code from the account
        // code. Anything else becomes K0 with both codes empty.
        if (UserManager.getInstance().getUser().getPartnerType().equals("dealer")) {
            K1Code = UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getAccountCode() + "";
            PartnerType = "K1";
        } else if (UserManager.getInstance().getUser().getPartnerType().equals("retailer")) {
            K1Code = UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getK2MasterCode();
            K2Code = UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getAccountCode() + "";
            PartnerType = "K2";
        } else {
            PartnerType = "K0";
        }
        map.put("PartnerType", PartnerType);
        map.put("K1Code", K1Code);
        map.put("K2Code", K2Code);
        // Fallback sent as AppVersion if the package lookup below fails.
        String sysVersion = "1.0.0";
        //检测 App版本号
        PackageManager pm = this.getBaseContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getBaseContext().getPackageName(), 0);
            sysVersion = packageInfo.versionName;
        } catch (Exception ex) {

        }
        map.put("AppVersion", sysVersion + "");
        OkGo.<String>post(REQUEST_URL)
                .params(map)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            mLoadingPage.setVisibility(View.GONE);
                            JSONObject jsonObjectALL = new JSONObject(response.body());
                            // On "200" with a theme, it sets the THEMEKEY cookie, stores the theme
                            // and theme type, opens MainActivity, registers push tags and
                            // finishes. A null theme only shows a toast. Any other code opens
                            // RequestError, whose retry runs the whole onLogin again, not just
                            // this request.
                            if (jsonObjectALL.getString("code").equals("200")) {
                                AppTheme appTheme = new Gson().fromJson(jsonObjectALL.getJSONObject("data").toString(), AppTheme.class);
                                if (appTheme != null) {
                                    HCookie.synCookies(LoginVerifyCodeActivity.this, URLEncoder.encode(appTheme.getThemeKey()), "THEMEKEY");
                                    UserManager.getInstance().setAppTheme(appTheme);
                                    UserManager.getInstance().setUserThemeType(new UserThemeType(LoginVerifyCodeActivity.this, ""));
                                    Intent i = new Intent(LoginVerifyCodeActivity.this, MainActivity.class);
                                    startActivity(i);
                                    UserManager.getInstance().setPushTags(LoginVerifyCodeActivity.this);
                                    finish();
                                } else {
                                    mLoadingPage.setVisibility(View.GONE);
                                    ToastUtils.showToast(LoginVerifyCodeActivity.this, "获取数据失败");
                                }
                            } else {
                                String errorMsg = jsonObjectALL.getString("msg");
                                RequestError(errorMsg);
                            }
                        } catch (Exception err) {
                            mLoadingPage.setVisibility(View.GONE);
                            Log.e("MSGCount", err.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        try {
                            mLoadingPage.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtils.showToast(LoginVerifyCodeActivity.this, ex.toString());
                        }
                    }
                });
    }

    /**
     * Retry dismisses the dialog and runs onLogin again with the fields' current values. Cancel
     * hides the overlay and clears the stored user.
     */
    private void RequestError(final String error_msg) {
        SweetDialog.showAlertDialog(this, "", error_msg, "重试", "取消", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                //登录事件
                dialog.dismiss();
                onLogin();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                //取消事件
                dialog.dismiss();
                mLoadingPage.setVisibility(View.GONE);
                UserManager.getInstance(LoginVerifyCodeActivity.this).setUser(null, false);
            }
        }, false);
    }

    /**
     * Back sends the user to the home screen without calling super, so this activity is not
     * finished by this code.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
    }
}
