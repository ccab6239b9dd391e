/*
 * Lets the user pick one of two tire categories, then loads the app theme for that choice before
 * opening the main screen. Each tile writes its category to the shared user from UserManager and
 * to two cookies, then calls getAppStyle. getAppStyle reads that stored category along with the
 * user's brands, partner type and codes and the app version, and posts them as form fields. A
 * reply coded "200" stores the theme and its key cookie, starts MainActivity and closes this
 * screen. Any other code opens a retry/cancel dialog that either repeats the request or clears the
 * user.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.User.AppTheme;
import com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SelectCategoryActivity extends  Activity implements NetworkInterface {
    /**
     * Progress dialog for the theme request; every callback path (success, non-200, parse
     * exception, network error) dismisses it.
     */
    private ProgressDialog mDialog;
    private ErrorHandlerTool mHandlerTool;
    /*****************************
     * interface of httpreqeust
     *******************************/
    public void connectionError() {
    }
    public void timeoutError() {
    }
    public void showErrorMessage() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if this call
        // comes after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_selectcategory);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_selectcategory);
        /**********************************
         *
         * initialise dialog
         *
         * ********************************/
        mHandlerTool = new ErrorHandlerTool(this, this);
        mDialog = new ProgressDialog(this);
        // Not cancelable, so back presses cannot hide it while the request runs; only the
        // callbacks close it.
        mDialog.setCancelable(false);
        initUI();
    }

    private void initUI() {
        // Declared final so the anonymous listener can capture it; tapping the notice hides it and
        // nothing shows it again on this screen.
        final RelativeLayout mNotice = (RelativeLayout) findViewById(R.id.page_notice);
        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNotice.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.page_type_ShangYong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category 2 is sent as "tbr" by getAppStyle; both cookies get the same value, and
                // encoding a bare digit leaves it unchanged.
                UserManager.getInstance(SelectCategoryActivity.this).getUser().setCurrentTireCategory(2);
                HCookie.synCookies(SelectCategoryActivity.this, URLEncoder.encode("2"), "DPTIRECATEGORY");
                HCookie.synCookies(SelectCategoryActivity.this, URLEncoder.encode("2"), "DPCURTIRECATEGORY");
                getAppStyle();
            }
        });
        findViewById(R.id.page_type_ChengYong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category 1 is the only value that getAppStyle maps to "pcr".
                UserManager.getInstance(SelectCategoryActivity.this).getUser().setCurrentTireCategory(1);
                HCookie.synCookies(SelectCategoryActivity.this, URLEncoder.encode("1"), "DPTIRECATEGORY");
                HCookie.synCookies(SelectCategoryActivity.this, URLEncoder.encode("1"), "DPCURTIRECATEGORY");
                getAppStyle();

            }
        });
    }
    /**
     * Safe to call again, as the retry button does: it rebuilds every parameter from the user's
     * current state on each call.
     */
    private void getAppStyle() {
        mDialog.setMessage("加载中");
        mDialog.show();
        HttpParams params = new HttpParams();
        // The list must be non-null; an empty list adds no brand fields. With two brands the
        // fields are AuthorizedBrands[0].Brand, AuthorizedBrands[0].Type,
        // AuthorizedBrands[1].Brand and AuthorizedBrands[1].Type.
        final List<AuthorizedBrand> authorizedBrands = UserManager.getInstance().getUser().getAuthorizedBrands();
        for (AuthorizedBrand brand:authorizedBrands){
            params.put("AuthorizedBrands[" + authorizedBrands.indexOf(brand) + "].Brand", brand.getBrand());
            params.put("AuthorizedBrands[" + authorizedBrands.indexOf(brand) + "].Type", brand.getType());
        }
        // Any category other than 1 falls to "tbr", so the value set by the tile handler must be
        // present before this runs.
        params.put("TireCategory", UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? "pcr" : "tbr");

        // Partner types other than "dealer" and "retailer" keep K0 with both codes empty. A dealer
        // sends K1 with its account code in K1Code and an empty K2Code. A retailer sends K2 with
        // the master code in K1Code and its own code in K2Code. getPartnerType() must not be null,
        // or equals throws.
        String partnerType = "K0";
        String k1k2code = "";
        String k2Code = "";
        if (UserManager.getInstance().getUser().getPartnerType().equals("dealer")) {
            partnerType = "K1";
            k1k2code += UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getAccountCode();
        } else if (UserManager.getInstance().getUser().getPartnerType().equals("retailer")) {
            partnerType = "K2";
            k1k2code = UserManager.getInstance().getUser().getCustomerInfoAndMasterK1().getK2MasterCode(); //K1
            k2Code += UserManager.getInstance().getUser().getCode();
        }

        params.put("PartnerType", partnerType);
        params.put("K1Code", k1k2code);
        params.put("K2Code", k2Code);

        // If the package lookup throws, the exception is dropped and "1.0.0" is sent.
        PackageManager manager = getPackageManager();
        String version = "1.0.0";
        try {
            android.content.pm.PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        }catch (Exception e){

        }
        // Concatenating with "" turns a null versionName into the text "null" instead of throwing.
        params.put("AppVersion", "" + version);

        // Tagging with this activity lets OkGo cancel the request by tag.
        OkGo.<String>post(NetworkUrl.GetThemeStytle).params(params).tag(this).execute(new CustomCallBack() {

            @Override
            public void onSuccess(Response<String> response) {
                 try {
                     // Dismissing first means every branch below starts with the dialog closed.
                     mDialog.dismiss();
                     JSONObject jsonObject = new JSONObject(response.body());
                     // The code is compared as a string; a missing "code" or "data" key throws
                     // JSONException, and the catch only dismisses and logs.
                     String statusCode = jsonObject.getString("code");
                     if (statusCode.equals("200")) {
                         String dataStr = jsonObject.getJSONObject("data").toString();
                         Gson gson = new Gson();
                         AppTheme appTheme = gson.fromJson(dataStr, AppTheme.class);
                         if (appTheme != null) {
                             HCookie.synCookies(SelectCategoryActivity.this, URLEncoder.encode(appTheme.getThemeKey()),"THEMEKEY");
                             // The theme and theme type are stored before MainActivity starts.
                             // finish() after startActivity drops this screen from the back stack.
                             UserManager.getInstance().setAppTheme(appTheme);
                             /// set user theme type
                             UserManager.getInstance().setUserThemeType(new UserThemeType(SelectCategoryActivity.this, ""));
                             Intent intent = new Intent(SelectCategoryActivity.this, MainActivity.class);
                             startActivity(intent);
                             //set push tags
                             UserManager.getInstance().setPushTags(SelectCategoryActivity.this);
                             SelectCategoryActivity.this.finish();
                         } else {
                             mDialog.dismiss();
                             Toast.makeText(SelectCategoryActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                         }

                     } else {
                         String message = jsonObject.getString("msg");
                         // A non-200 reply shows the server's "msg" in the retry dialog; a reply
                         // without "msg" lands in the catch instead.
                         RequestError(message);
                     }
                 }catch (Exception e){
                     mDialog.dismiss();

                     Log.e("MSGCount",e.toString());
                 }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mDialog.dismiss();
                // Shows the failed response's message, with no retry offered.
                Toast.makeText(SelectCategoryActivity.this, response.message(), Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Retry runs getAppStyle again with the category already on the user. Cancel clears the user
     * through setUser(null, false) and leaves this screen open.
     */
    private void RequestError(String message) {
        SweetDialog.showAlertDialog(this, "", message,
                "重试", "取消", new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                        getAppStyle();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                        UserManager.getInstance(SelectCategoryActivity.this).setUser(null,false);

                    }
                },false);
    }
}
