/*
 * Password sign-in screen for the dealer app. The user picks a remembered username, types a
 * password and submits, and the names typed before are kept in shared preferences. A successful
 * login response is turned into a User, stored in UserManager, and copied into web cookies. The
 * screen then either opens category selection, fetches the app theme and opens MainActivity, or
 * runs an update check, depending on the checkUpdate extra. A force-update flag on the user,
 * failed requests, network state changes and touches outside the focused field are handled along
 * the way.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.ChangePwdActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.SelectCategoryActivity;
import com.zalmenex.www.dealerportal.Activity.VerifyActivity;
import com.zalmenex.www.dealerportal.CustomView.ProfileSpanView;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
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
import com.zalmenex.www.dealerportal.adinnet.ui.WebActs;
import com.zalmenex.www.dealerportal.adinnet.widget.CustomFontReguarAutoEditView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements NetworkInterface {
    /**
     * Intent extra key read in onCreate; other screens can set it to choose what happens after a
     * successful login.
     */
    public static final String kCheckUpdate = "checkUpdate";
    /**
     * Preference key for the username history, stored as the ArrayList's toString() text, for
     * example "[alice, bob]".
     */
    private static final String kUserNames = "UserNames";
    SharedPreferences sharedPreferences;
    private CustomFontReguarAutoEditView Uid_ET;
    private EditText Pwd_ET;
    private TextView notice_TV;
    private RelativeLayout mLoadingPage;
    /**
     * Autocomplete source for the username field; CommitLogin adds new names, so the adapter and
     * the saved history share this list.
     */
    private ArrayList<String> mUserNames;
    /**
     * Starts true and is switched by networkConnect and networkDisConnect; onLogin refuses to send
     * while it is false.
     */
    public boolean isNetworkConnect = true;
    /**
     * Copied from the kCheckUpdate extra; false when the extra is absent.
     */
    private boolean checkUpdate;
    private ProfileSpanView psvUserPrivate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.3f).init();
        checkUpdate = getIntent().getBooleanExtra(kCheckUpdate, false);
        sharedPreferences = Constants.getSharedPreferences(this);
        initUI();
    }

    private void initUI() {
        mLoadingPage = findViewById(R.id.loading_page);
        Uid_ET = findViewById(R.id.login_uid_ET);
        psvUserPrivate = findViewById(R.id.psvUserPrivate);
        // Turns the saved toString() text back into a list: "[alice, bob]" loses its spaces and
        // brackets to become "alice,bob", which splits into two names. A missing entry gives "",
        // and splitting that yields a single empty string, so the filter below leaves the list
        // empty.
        String str = sharedPreferences.getString(kUserNames, "");
        str = str.replace(" ", "").replace("[", "").replace("]", "");
        String[] userNameStr = str.split(",");
        mUserNames = new ArrayList<>();
        for (int i = 0; i < userNameStr.length; i++) {
            if (!userNameStr[i].equals("")) {
                mUserNames.add(userNameStr[i]);
            }
        }
        ArrayAdapter<String> ad = new ArrayAdapter<>(this, R.layout.autocomplete_text, mUserNames);
        Uid_ET.setAdapter(ad);
        // Suggestions appear after the first typed character.
        Uid_ET.setThreshold(1);
        Pwd_ET = findViewById(R.id.login_pwd_ET);
        notice_TV = findViewById(R.id.login_notice_text);

        findViewById(R.id.login_commit_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommitLogin();
            }
        });

        // The two alternative login screens replace this one through finish(), so back does not
        // return here.
        findViewById(R.id.btnLoginLocal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LoginLocalPhoneActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.btnLoginCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LoginVerifyCodeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.login_forget_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, VerifyActivity.class);
                startActivity(intent);
            }
        });
        psvUserPrivate.setOnSpanClickListener(new ProfileSpanView.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
            }
        });
    }

    /**
     * Both fields must be non-empty before anything is saved or sent; each failure shows a toast
     * plus the inline notice.
     */
    private void CommitLogin() {
        if (TextUtils.isEmpty(Uid_ET.getText().toString())) {
            ToastUtils.showToast("请输入用户名");
            notice_TV.setText("用户名必须填写");
            return;
        }
        if (TextUtils.isEmpty(Pwd_ET.getText().toString())) {
            notice_TV.setText("密码必须填写");
            ToastUtils.showToast("请输入密码");
            return;
        }
        String uName = Uid_ET.getText().toString();
        // Only new names are added, so the history holds no duplicates; it is written with
        // commit() before the request starts, so a name is remembered even if the login then
        // fails.
        if (!mUserNames.contains(uName)) {
            mUserNames.add(uName);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(kUserNames, mUserNames.toString());
        editor.commit();

        onLogin();
    }

    /**
     * Also used as the retry action of RequestError, so it always reads the current field values
     * rather than cached ones.
     */
    private void onLogin() {
        if (!isNetworkConnect) {
            showNetWorkToast();
            return;
        }
        final Map<String, String> map = new HashMap<>();
        final String nameStr = Uid_ET.getText().toString();
        final String passStr = Pwd_ET.getText().toString();
        // Any failure while building the form, such as a missing package version, stops filling
        // the map but does not stop the request.
        try {
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;  //获取版本号
            map.put("username", nameStr);
            map.put("password", passStr);
            map.put("ClientId", UserManager.getInstance(this).getClientId());
            map.put("Version", currentVersion);
            map.put("AppType", "android");
            map.put("LoginDevice", AppUtil.getLoginDevice(this));
        } catch (Exception e) {

        }
        mLoadingPage.setVisibility(View.VISIBLE);
        // The request is tagged with this activity, and the loading overlay stays visible until a
        // callback hides it.
        OkGo.<String>post(NetworkUrl.LoginURL).params(map).tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject root = new JSONObject(response.body());
                    // The body must be JSON whose "code" is the string "200"; any other code shows
                    // the server's "msg" in the retry dialog.
                    if (root.getString("code").equals("200")) {
                        JSONObject data = root.getJSONObject("data");
                        User user = new Gson().fromJson(data.toString(), User.class);

                        // A force-update user opens the download page, and the method returns
                        // before the user is stored or any cookie is set.
                        if (LoginActivity.isForceUpdate(user, LoginActivity.this)) return;
                        UserManager.getInstance(LoginActivity.this).setUser(user, false);
                        UserManager.getInstance(LoginActivity.this).getUser().setPassword(LoginActivity.this, passStr);
                        UserManager.getInstance(LoginActivity.this).getUser().setLoginName(LoginActivity.this, nameStr);

                        // For K0 users the password check is sent in parallel and does not block
                        // the rest of this flow.
                        if (user.isK0Type())
                            checkPasswordChange(nameStr, passStr, user.getUserType());

                        // Each value is URL-encoded and written as a named cookie so web pages can
                        // read the session; user ID and current tire category are encoded as UTF-8
                        // explicitly, the rest with the platform default.
                        HCookie.synCookies(LoginActivity.this, URLEncoder.encode(user.getUserID(), "utf-8"), "USERID");
                        HCookie.synCookies(LoginActivity.this, URLEncoder.encode(user.getUserName()), "DPUSERNAME");
                        HCookie.synCookies(LoginActivity.this, URLEncoder.encode(user.getCode()), "DPUSERCODE");
                        HCookie.synCookies(LoginActivity.this, URLEncoder.encode(user.getShopName()), "DPSHOPENAME");
                        HCookie.synCookies(LoginActivity.this, URLEncoder.encode(user.getPartnerType()), "DPPARTNERTYPE");
                        HCookie.synCookies(LoginActivity.this, URLEncoder.encode("" + user.getTireCategory()), "DPTIRECATEGORY");
                        HCookie.synCookies(LoginActivity.this, URLEncoder.encode("" + user.getCurrentTireCategory(), "utf-8"), "DPCURTIRECATEGORY");
                        HCookie.synCookies(LoginActivity.this, URLEncoder.encode("" + user.getUserType()), "DPUSERTYPE");
                        HCookie.synLoginCookies(LoginActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getAccountId()), "K2CRMID");
                        HCookie.synLoginCookies(LoginActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getK2MasterCode()), "DPK1CODE");
                        HCookie.synLoginCookies(LoginActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getK2MasterId()), "K1CRMID");
                        HCookie.synLoginCookies(LoginActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getK2MasterId()), "SUBK1CRMID");
                        HCookie.synLoginCookies(LoginActivity.this, URLEncoder.encode("" + user.getCustomerInfoAndMasterK1().getK2MasterCode()), "DPSUBK1CODE");
                        HCookie.synLoginCookies(LoginActivity.this, URLEncoder.encode("" + user.getLoginToken()), "USERTOKEN");

                        // With checkUpdate set, tire category 3 goes to category selection, and
                        // any other value loads the theme before opening MainActivity; without it
                        // only the update check runs here.
                        if (checkUpdate) {
                            if (user.getTireCategory() == 3) {
                                Intent intent = new Intent(LoginActivity.this, SelectCategoryActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                getAppStyle();
                            }
                        } else {
                            UpdateManager update = new UpdateManager(LoginActivity.this, "");
                            update.adjustUpdate(false);
                        }

                    } else {
                        String text = root.getString("msg");
                        if (text == null || text.length() == 0) {
                            text = "登录失败，请重试！";
                        }
                        RequestError(text);
                    }
                } catch (Exception e) {
                    UserManager.getInstance().setUser(null, false);
                    RequestError("登录异常，请重试或联系我们！");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.d("Login request", "error request");
                mLoadingPage.setVisibility(View.GONE);
                if (response.message() != null) {
                    ToastUtils.showToast(LoginActivity.this, "登录失败" + response.message() + response.code());
                }
                if (response != null) {
                    String str = response.body();
                    try {
                        JSONObject jb = new JSONObject(str);
                        String errorCode = jb.getString("error_sub_code");
                        String s = PDErrCode.getErrorMSG(errorCode);
                        if (s != null && s.length() > 0)
                            notice_TV.setText(s);

                    } catch (Exception e) {

                    }
                }

            }
        });
    }


    /**
     * Retry re-runs the whole login request; cancel hides the overlay and clears the stored user.
     */
    private void RequestError(String text) {
        SweetDialog.showAlertDialog(LoginActivity.this, "", text, "重试", "取消", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                onLogin();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                mLoadingPage.setVisibility(View.GONE);
                UserManager.getInstance(LoginActivity.this).setUser(null, false);
            }
        }, false);
    }

    /**
     * Requests the theme for the user now held in UserManager, so it must run after onLogin has
     * stored the user.
     */
    private void getAppStyle() {

        String url = NetworkUrl.GetThemeStytle;
        Map<String, String> params = new HashMap<>();

        List<AuthorizedBrand> brandList = UserManager.getInstance().getUser().getAuthorizedBrands();
        // Brands become indexed form fields: two brands give AuthorizedBrands[0].Brand,
        // AuthorizedBrands[0].Type, AuthorizedBrands[1].Brand and AuthorizedBrands[1].Type.
        for (AuthorizedBrand brand : brandList) {
            params.put("AuthorizedBrands[" + brandList.indexOf(brand) + "].Brand", brand.getBrand());
            params.put("AuthorizedBrands[" + brandList.indexOf(brand) + "].Type", brand.getType());
        }

        // Category 1 is sent as "pcr" and every other value as "tbr".
        String tireCategory = (UserManager.getInstance().getUser().getCurrentTireCategory() == 1) ? "pcr" : "tbr";
        params.put("TireCategory", tireCategory);

        String PartnerType = "", K1Code = "", K2Code = "";
        // dealer maps to K1 with its own account code as K1Code; retailer maps to K2 with its
        // master code as K1Code and its own account code as K2Code; any other partner type is K0
        // with both codes empty.
        if (UserManager.getInstance().getUser().getPartnerType().equals("dealer")) {
            K1Code = "" + UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getAccountCode();
            PartnerType = "K1";
        } else if (UserManager.getInstance().getUser().getPartnerType().equals("retailer")) {
            K1Code = UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getK2MasterCode();
            K2Code = "" + UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getAccountCode();
            PartnerType = "K2";
        } else {
            PartnerType = "K0";
        }
        params.put("PartnerType", PartnerType);
        params.put("K1Code", K1Code);
        params.put("K2Code", K2Code);

        PackageManager pm = getBaseContext().getPackageManager();
        // Fallback used when the package lookup fails.
        String currentVersion = "1.0.0";
        try {
            PackageInfo pi = pm.getPackageInfo(getBaseContext().getPackageName(), 0);
            currentVersion = pi.versionName;  //获取版本号

        } catch (Exception ex) {

        }
        params.put("AppVersion", "" + currentVersion);
        OkGo.<String>post(url).params(params).tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    Log.d("fdmlgrkgrc", response.body());
                    mLoadingPage.setVisibility(View.GONE);
                    JSONObject root = new JSONObject(response.body());
                    // Only a non-null theme finishes the login: it is stored as a cookie and in
                    // UserManager, MainActivity is opened, push tags are set, and this screen
                    // closes.
                    if (root.getString("code").equals("200")) {
                        JSONObject data = root.getJSONObject("data");
                        Gson on = new Gson();
                        AppTheme themeStyle = on.fromJson(data.toString(), AppTheme.class);
                        if (themeStyle != null) {
                            HCookie.synCookies(LoginActivity.this, URLEncoder.encode(themeStyle.getThemeKey()), "THEMEKEY");
                            UserManager.getInstance().setAppTheme(themeStyle);
                            UserThemeType userThemeType = new UserThemeType(LoginActivity.this,"");
                            UserManager.getInstance().setUserThemeType(userThemeType);
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            UserManager.getInstance().setPushTags(LoginActivity.this);
                            finish();
                        } else {
                            mLoadingPage.setVisibility(View.GONE);
                            ToastUtils.showToast(LoginActivity.this, "获取数据失败");
                        }

                    } else {
                        // A non-200 theme response opens the same retry dialog, whose retry
                        // repeats the full login, not just the theme request.
                        String text = root.getString("msg");
                        RequestError(text);
                    }
                } catch (Exception e) {

                    mLoadingPage.setVisibility(View.GONE);

                    Log.e("MSGCount", e.toString());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a failed theme request the overlay is hidden and the user stays on this
                // screen.
                try {
                    mLoadingPage.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(LoginActivity.this, e.toString());
                }

            }
        });
    }

    /**
     * Sends a GET with the username; a body of exactly "true" opens the password-change screen
     * with the entered credentials and user type.
     */
    private void checkPasswordChange(String username,
                                     final String password, final int userType) {
        OkGo.<String>get(NetworkUrl.ValidatePassword)
                .params("username", username)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (TextUtils.equals(response.body(), "true")) {
                            ChangePwdActivity.startChangePwdActivity(LoginActivity.this, username,
                                    password, userType);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * On finger-up, hides the keyboard and clears focus when the touch falls outside the focused
     * view, unless focus has moved to another EditText. The event is always dispatched first, so
     * children still receive it, and the same result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) { //获取当前获得焦点的View
            View view = this.getCurrentFocus();
            if (view == null) {
                return super.dispatchTouchEvent(ev);
            }
            // Focus is read before and after dispatch so a tap that moves focus can be told apart
            // from one that only lands somewhere else.
            boolean flag = super.dispatchTouchEvent(ev);
            View v = this.getCurrentFocus(); // 获取事件分发之后当前获得焦点的View

            if (v == null) { //焦点丢失时沿用原先获得焦点的View
                v = view;
            }

            if (v.equals(view)) { //若获得焦点的View前后一致 则需要判断落点坐标是否在view区域之内
                Rect rect = new Rect();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Bounds are built from the view's on-screen position and size and then tested
                // against the touch point.
                rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {  //若落点坐标在view区域之内
                    return flag;
                }
            } else if (v instanceof EditText || v instanceof EditText) { //若不一致且为输入框控件（EditText在此处为特殊控件） 则默认焦点对象切换
                return flag;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            v.clearFocus();

            return flag;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends the user to the home screen instead of closing, so this activity stays in the task.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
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

    @Override
    protected void networkConnect() {
        super.networkConnect();
        this.isNetworkConnect = true;
        ToastUtils.showToast(this, "网络已经连接");
    }

    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();
        this.isNetworkConnect = false;
        showNetWorkToast();
    }

    public void showNetWorkToast() {
        ToastUtils.showToast(LoginActivity.this, "网络不可用");
    }

    /**
     * Returns true only when the user is flagged for the new app, after opening WebActs with the
     * download page and isUpdate set. The page is chosen by the NetworkUrl debug or release flag
     * together with tire category 2 or 1; any other combination passes an empty url.
     */
    public static boolean isForceUpdate(User user, Context context) {
        if (user.isGoNewApp) {
            int category = user.getTireCategory();
            String url = "";
            if (NetworkUrl.isDebug && category == 2) {
                url = "https://tbr-h5-test.example/app-download";
            } else if (NetworkUrl.isDebug && category == 1) {
                url = "https://pcr-h5-test.example/app-download";
            } else if (NetworkUrl.isFormat && category == 2) {
                url = "https://tbr-h5.example/app-download";
            } else if (NetworkUrl.isFormat && category == 1) {
                url = "https://pcr-h5.example/app-download ";
            }
            context.startActivity(new Intent(context, WebActs.class)
                    .putExtra("url", url)
                    .putExtra("isUpdate", true));
            return true;
        } else {
            return false;
        }
    }
}
