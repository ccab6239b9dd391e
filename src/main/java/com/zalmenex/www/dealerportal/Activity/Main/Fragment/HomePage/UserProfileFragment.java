/*
 * Builds and drives the signed-in user's profile page: shop photo, name, app version, a horizontal
 * row and a bottom list of theme-supplied function entries, and a set of fixed shortcut rows, each
 * shown or hidden by flags on the User held in UserManager. onCreateView may first fetch the
 * on/off status of the transfer module, and only then calls onInit, which starts the point and
 * message count requests and builds the UI. Almost every click handler applies the same gates in
 * turn (K1ReplaceK2 retailer gets a no-privilege dialog, K0-type gets a refusal dialog, unchecked
 * users get nothing) before opening another screen. All network calls use OkGo with CustomCallBack
 * and share the single non-cancelable ProgressDialog mDialog. The tire-category radios write the
 * chosen category to the User and to cookies and reload the theme, which MainActivity then
 * redraws.
 */
package com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.DealerReplaceOrder.ReplaceRetailerOrderActivity;
import com.zalmenex.www.dealerportal.Activity.DiscountCoupon.CouponsPageActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.Main.TodoActivity;
import com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.CheckTransferRecordActivity;
import com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.OnlineBankTransferActivity;
import com.zalmenex.www.dealerportal.Activity.Order.PointOrderActivity;
import com.zalmenex.www.dealerportal.Activity.Order.UserOrderAcitivty;
import com.zalmenex.www.dealerportal.Activity.React.MyReactActivity;
import com.zalmenex.www.dealerportal.Activity.Technician.TechnicianManagerActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.UserFunctionItemAdapter;
import com.zalmenex.www.dealerportal.Adapter.UserItemAdapter;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.TabSelectedEvent;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.ListViewForScrollView;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.BankTransfer.TransferRecord;
import com.zalmenex.www.dealerportal.Model.Point.PointCount;
import com.zalmenex.www.dealerportal.Model.User.AppFunction;
import com.zalmenex.www.dealerportal.Model.User.AppTheme;
import com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.LoadUrlImage;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.zalmenex.www.dealerportal.Utils.RSAUtils;
import com.zalmenex.www.dealerportal.Utils.UploadUtil;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class UserProfileFragment extends SupportFragment implements  NetworkInterface {

    /**
     * Static, so the latest no-privilege or QR-failure dialog is shared by every instance of this
     * fragment; each show replaces the reference.
     */
    static PauseDialog mPauseDialog;
    private Context mContext;
    private View mContentView;
    private ErrorHandlerTool mHandlerTool;
    private TextView mVersion;
    private RadioButton mCYCategoryRadio;
    private RadioButton mSYCategoryRadio;
    private ImageView shopImage;
    /**
     * Written by getTransferFunctionStatus before onInit runs; initUI reads it once to decide
     * whether profile_MSG stays visible for tire category 2.
     */
    private Boolean isTransferOpen = false;
    /**
     * Notice shown in place of the shop photo for K2-type users when the photo cannot be loaded;
     * mOnImageLoad makes it open the profile web page when tapped.
     */
    private View mNotSopImage_Notice;

    /**
     * The BottomBar goes into a static field, so every instance sees the last bar passed here; the
     * argument Bundle stays empty.
     */
    public static UserProfileFragment newInstance(BottomBar bottomBar) {
        final Bundle args = new Bundle();
        mBottomBar = bottomBar;
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bottom list entries taken from the current AppTheme; the list click handler indexes this by
     * position, so its order must match what UserFunctionItemAdapter draws.
     */
    private List<AppFunction> mAppFunctions;
    private RecyclerView mRecyclerView;
    private UserItemAdapter mUserItemAdapter;
    private ListViewForScrollView mListView;
    /**
     * Entries for the horizontal row; the same list instance is handed to UserItemAdapter and
     * indexed by position in its click handler, so the two stay in step.
     */
    private List<AppFunction> mMidAppFunctions;
    private RadioGroup mCategoryRadios;
    /**
     * Made non-cancelable in onCreateView, so every path that shows it has to dismiss it itself on
     * success, error and exception, or the screen stays blocked.
     */
    private ProgressDialog mDialog;
    /**
     * Gives a 14-digit local-time stamp, year down to second with no separators, used as the
     * DateText of the QR request and appended to the user code for EncryptionText.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Set by newInstance and shared across instances because it is static.
     */
    private static BottomBar mBottomBar;

    /**
     * Inflates the view and sets up the shared tools before branching, because
     * getTransferFunctionStatus already needs mDialog. Only retailers with tire category 2 wait
     * for the transfer-module request; every other user builds the page at once with
     * isTransferOpen false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mContentView = inflater.inflate(R.layout.activity_userinfo, container, false);
            // EventBus throws if the same subscriber registers twice, so this relies on
            // onDestroyView unregistering before the view is created again.
            EventBus.getDefault().register(this);
            mContext = getContext();
            mHandlerTool = new ErrorHandlerTool(mContext, this);
            // One dialog serves the QR request, the transfer lookup, the transfer status check and
            // the theme reload.
            mDialog= new ProgressDialog(mContext);
            mDialog.setCancelable(false);

            if(UserManager.getInstance().getUser().getPartnerType().equals("retailer")){
                if(UserManager.getInstance().getUser().getTireCategory()==2){
                    // On this branch onInit is called only from the callbacks or failure paths
                    // inside getTransferFunctionStatus, so the page is built after that request
                    // settles.
                    getTransferFunctionStatus();
                }else{
                    isTransferOpen=false;
                    onInit();
                }
            }else{
                onInit();
            }
        return mContentView;
    }

    /**
     * initData comes first but only starts asynchronous requests that return at once; initUI then
     * builds the views their callbacks later update.
     */
    public void onInit(){
        initData();
        initUI();
    }

    /**
     * getPointCount stores the result in UserManager and refreshes the horizontal row;
     * getMessageCount writes the message badge. Both skip the request with a toast when
     * MainActivity reports no network.
     */
    private void initData() {
        getPointCount();
        getMessageCount();
    }

    /**
     * Shown when a K0-type user taps a gated entry; the positive button dismisses the alert and
     * the negative button takes no action.
     */
    private void showRefuseDialog() {
        SweetDialog.showAlertDialog(mContext, "温馨提示", mContext.getString(R.string.alert_no_content), "好", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
            }
        }, true);
    }

    /**
     * Shown whenever a retailer with K1ReplaceK2 taps a gated entry; the dialog is kept in the
     * static mPauseDialog and the dismiss listener takes no action.
     */
    private void showWithoutPrivilege(){
        mPauseDialog = new PauseDialog.Builder(mContext)
                .setMessage("无操作权限！")
                .create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Shown on each failure path of the QR request: non-200 code, unparsable body, network error
     * or an exception while building the request.
     */
    private void showFailedGetQRImageCode() {
        mPauseDialog = new PauseDialog.Builder(mContext)
                .setMessage("获取二维码失败")
                .create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Receives the shop photo from LoadUrlImage; every view change goes through View.post so it
     * runs on the UI thread whichever thread calls onLoad. A null bitmap for a K2-type user
     * reveals the tappable notice; any other case hides the notice and sets the bitmap, which
     * clears the image when the bitmap is null.
     */
    private LoadUrlImage.OnImageLoad mOnImageLoad=new LoadUrlImage.OnImageLoad() {
        @Override
        public void onLoad(final Bitmap target) {
            // Returns when no user is stored, as after logout sets the user to null while a load
            // is still pending.
            if (UserManager.getInstance(mContext).getUser() == null) {
                return;
            }
            // Non-K2 users with a failed load fall through to the else branch and simply get a
            // null bitmap.
            if (target == null && UserManager.getInstance(mContext).getUser().isK2Type()) {
                //获取图片失败
                mNotSopImage_Notice.post(new Runnable() {
                    @Override
                    public void run() {
                        mNotSopImage_Notice.setVisibility(View.VISIBLE);
                        mNotSopImage_Notice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same gate as the profile button, but tested before isChecked
                                // here; unchecked users get no response at all.
                                if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")) {
                                    showWithoutPrivilege();
                                    return;
                                }
                                // The web page result goes to MainActivity through
                                // kRequestUserProfile, not to this fragment's onActivityResult.
                                if (UserManager.getInstance(mContext).getUser().isChecked()) {
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    if(UserManager.getInstance(mContext).getUser().isSign()){
                                        intent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
                                    }
                                    else {
                                        intent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
                                    }
                                    intent.putExtra("kTitle", "个人信息");
                                    ((MainActivity)mContext).startActivityForResult(intent, WebViewActivity.kRequestUserProfile);
                                }
                            }
                        });
                    }
                });
            }
            else {
                // If posting the notice change throws, the catch still posts the bitmap update
                // before logging.
                try {
                    mNotSopImage_Notice.post(new Runnable() {
                        @Override
                        public void run() {
                            mNotSopImage_Notice.setVisibility(View.GONE);
                        }
                    });
                    shopImage.post(new Runnable() {
                        @Override
                        public void run() {
                            shopImage.setImageBitmap(target);
                        }
                    });
                } catch (Exception e) {
                    shopImage.post(new Runnable() {
                        @Override
                        public void run() {
                            shopImage.setImageBitmap(target);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reads the theme and user once, then fills every view and wires every listener; nothing is
     * rebuilt later except by a new call. Click handlers mostly re-read the User from UserManager
     * at click time, while the K0 checks use the final user captured below, so a User replaced
     * after setup is seen by some gates and not others.
     */
    private void initUI() {
        final UserThemeType themeType = UserManager.getInstance().getUserThemeType();
        // The theme's search icon bitmap is used as the title bar background.
        mContentView.findViewById(R.id.profile_title).setBackground(new BitmapDrawable(themeType.getSearchIcon()));
        ((TextView) mContentView.findViewById(R.id.change_user)).setTextColor(themeType.getFontColor());
        ((TextView) mContentView.findViewById(R.id.title_text)).setTextColor(themeType.getFontColor());
        //获取应用版本
        mVersion = mContentView.findViewById(R.id.version_name);
        mVersion.setTextColor(UserManager.getInstance().getUserThemeType().getFontColor());
        PackageManager packageManager = mContext.getPackageManager();
        // On any failure the version text keeps its layout default.
        try {
            PackageInfo info = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            String version = info.versionName;
            mVersion.setText("-" + version + "版本");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The category switch row stays visible only for non-K2 users whose category is switchable
        // (isCategoryFix); all others lose it.
        if (UserManager.getInstance(mContext).getUser().isK2Type() || !UserManager.getInstance(mContext).getUser().isCategoryFix()) {
            mContentView.findViewById(R.id.profile_changeCategory).setVisibility(View.GONE);
        }
        shopImage = mContentView.findViewById(R.id.profile_shopImage);
        mNotSopImage_Notice = mContentView.findViewById(R.id.no_image_notice);
        ((ImageView) mContentView.findViewById(R.id.upload_image)).setImageBitmap(themeType.getUploadIcon());
        final User user = UserManager.getInstance(mContext).getUser();
        String shopImageUrl = user.getShopImageUrl();
        // The notice starts hidden; in the shown code only mOnImageLoad and refreshShopImage
        // reveal it.
        mNotSopImage_Notice.setVisibility(View.GONE);
        //登录后获取门头照
        if (shopImageUrl != null && shopImageUrl.startsWith("/")) {
            shopImageUrl = shopImageUrl.substring(1, shopImageUrl.length());
        }

        // Asynchronous; the bitmap, or null on failure, arrives in mOnImageLoad.
        LoadUrlImage.loadUrlImage(NetworkUrl.HOST + shopImageUrl, mOnImageLoad);

        // user is a snapshot taken now; the isK0Type checks in the listeners below read this
        // snapshot rather than UserManager.
        final String userName = user.getUserName();
        TextView userNameView = (TextView) mContentView.findViewById(R.id.profile_UserName);
        userNameView.setText(userName);
        userNameView.setTextColor(UserManager.getInstance().getUserThemeType().getThemeColor());
        String shopName= user.getShopName();
        ((TextView) mContentView.findViewById(R.id.profile_UserAddress)).setText(shopName);
        ((ImageView) mContentView.findViewById(R.id.profile_nav_profile_icon)).setImageBitmap(themeType.getProfileInfoIcon());
        // Only checked users get a response; among them, retailers with K1ReplaceK2 see the
        // no-privilege dialog. The web page is started through MainActivity so its result arrives
        // there under kRequestUserProfile.
        mContentView.findViewById(R.id.profile_nav_profile_Btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance(mContext).getUser().isChecked()) {
                        if(UserManager.getInstance(mContext).getUser().getK1ReplaceK2()&&UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        if(UserManager.getInstance(mContext).getUser().isSign()){
                            intent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
                        }
                        else {
                            intent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
                        }
                        intent.putExtra("kTitle", "个人信息");
                        ((MainActivity)mContext).startActivityForResult(intent, WebViewActivity.kRequestUserProfile);
                    }
                }
            });

        ((ImageView) mContentView.findViewById(R.id.profile_nav_tireticket_icon)).setImageBitmap(themeType.getProfileCouponIcon());
        // PermissionUtil decides how the coupon wallet is opened; this handler only applies the
        // K1ReplaceK2 retailer gate.
        mContentView.findViewById(R.id.profile_nav_tireticket_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                    showWithoutPrivilege();
                    return;
                }
                PermissionUtil.StartWalletCouponIntent(mContext);
            }
        });

        // Gates in order: K1ReplaceK2 retailer, then K0-type, then isChecked; only a checked user
        // past both gates opens the points screen.
        mContentView.findViewById(R.id.profile_nav_point_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                    showWithoutPrivilege();
                    return;
                }
                if (user.isK0Type()) {
                    showRefuseDialog();
                    return;
                }

                if (UserManager.getInstance(mContext).getUser().isChecked()) {
                    Intent intent = new Intent(mContext, PointOrderActivity.class);
                    Gson gson = new Gson();
                    // Started from the fragment with request code 1000, so onActivityResult here
                    // receives it and updates the point count when the result is RESULT_POINTS.
                    startActivityForResult(intent, 1000);
                }
            }
        });

        // Horizontal row of theme-supplied entries, with over-scroll glow turned off.
        mRecyclerView = (RecyclerView)mContentView.findViewById(R.id.horizontalListView);
        mMidAppFunctions = UserManager.getInstance().getAppTheme().getPersonalMidFuncs();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(manager);
        mUserItemAdapter = new UserItemAdapter(mContext, mMidAppFunctions);
        // Dispatches on the function number the theme assigned to the tapped entry; numbers with
        // no case do nothing. The empty intent is given a target class only in the cases that
        // start an activity.
        mUserItemAdapter.setOnItemClickListener(new UserItemAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                AppFunction function = mMidAppFunctions.get(position);
                Intent intent = new Intent();
                switch (function.getFuncNo()){
                    case 10001://我的订单
                        // 10001 has no gates here; PermissionUtil handles the launch.
                        PermissionUtil.StartMyOrderTireIntent(mContext);
                        break;
                    case 10002: //我的订单
                        // In this row 10002 goes through PermissionUtil ungated, whereas the
                        // bottom list gates 10002 and opens MyReactActivity.
                        PermissionUtil.StartOrderIntegralIntent(mContext);
                        break;
                    case 10003://待办
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (user.isK0Type()) {
                            showRefuseDialog();
                            return;
                        }
                        // Unlike 10005 and 10008, this case does not require isChecked.
                        intent.setClass(mContext, TodoActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 10004://我的优惠券
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        PermissionUtil.StartWalletCouponIntent(mContext);
                        break;
                    case 10005://我的技师
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            intent.setClass(mContext, TechnicianManagerActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 10006://我的转账
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            // pushAfterGetUnfinishedTransferOrder chooses between a new transfer
                            // and the list of unfinished ones after a server lookup.
                            pushAfterGetUnfinishedTransferOrder();
                        }
                        break;
                    case 10007://二维码
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        // Sends the user code, the timestamp and RSAUtils.main applied to code
                        // plus timestamp; on code "200" the image URL is built locally under
                        // NetworkUrl.TEST from the user code and shown. The progress dialog is
                        // dismissed on every outcome, including an exception thrown while the
                        // request is built.
                        try {
                            Date currentTime = new Date(System.currentTimeMillis());
                            String stringTime = mDateFormat.format(currentTime);
                            mDialog.setMessage("正在获取二维码");
                            mDialog.show();
                            final HttpParams params = new HttpParams();
                            params.put("CreateText", UserManager.getInstance().getUser().getCode());
                            params.put("DateText", stringTime);
                            // If RSAUtils.main throws, the outer catch dismisses the dialog and
                            // shows the failure message.
                            params.put("EncryptionText", RSAUtils.main(RSAUtils.KEY, UserManager.getInstance().getUser().getCode() + stringTime));

                            OkGo.<String>get(NetworkUrl.CreatQRImageCode)
                                    .params(params)
                                    .tag(mContext)
                                    .execute(new CustomCallBack() {
                                        @Override
                                        public void onSuccess(Response<String> response) {
                                            mDialog.dismiss();
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.body());
                                                if (jsonObject.getString("code").equals("200")) {
                                                    // Only the "code" field of the response is read; the
                                                    // image path is fixed, for example code "A1" gives
                                                    // .../Resource/QRCodeGenImage/A1.jpg.
                                                    String finalUrl = NetworkUrl.TEST + "/Resource/QRCodeGenImage/" + UserManager.getInstance().getUser().getCode() + ".jpg";
                                                    Log.i("dpsmvklvm", finalUrl);
                                                    showQRImageCode(finalUrl);
                                                } else {
                                                    showFailedGetQRImageCode();
                                                }
                                            } catch (Exception e) {
                                                showFailedGetQRImageCode();
                                            }
                                        }

                                        @Override
                                        public void onError(Response<String> response) {
                                            super.onError(response);
                                            mDialog.dismiss();
                                            showFailedGetQRImageCode();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            showFailedGetQRImageCode();
                        }
                        break;
                    case 10008://我的客户经理
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            intent.setClass(mContext, WebViewActivity.class);
                            intent.putExtra("urlString", NetworkUrl.UserManagerUrl);
                            intent.putExtra("kTitle", "我的客户经理");
                            mContext.startActivity(intent);
                        }
                        break;
                    case 10020://个人信息
                        // isChecked is tested before the K1ReplaceK2 gate, so an unchecked
                        // K1ReplaceK2 retailer gets no dialog.
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            if(UserManager.getInstance(mContext).getUser().getK1ReplaceK2()&&UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                                showWithoutPrivilege();
                                return;
                            }
                            intent.setClass(mContext, WebViewActivity.class);
                            if(UserManager.getInstance(mContext).getUser().isSign()){
                                intent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
                            }
                            else {
                                intent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
                            }
                            intent.putExtra("kTitle", "个人信息");
                            ((MainActivity)mContext).startActivityForResult(intent, WebViewActivity.kRequestUserProfile);
                        }
                        break;
                    case 10022://积分
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (user.isK0Type()) {
                            showRefuseDialog();
                            return;
                        }
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {

                            // Same launch as the points button: request code 1000 routes the
                            // result back to this fragment.
                            Intent intent_l = new Intent(mContext, PointOrderActivity.class);
                            Gson gson = new Gson();
                            startActivityForResult(intent_l, 1000);
                        }
                        break;
                }
            }
        });
        // The adapter is attached after its click listener is set, so taps are handled from the
        // first draw.
        mRecyclerView.setAdapter(mUserItemAdapter);

        mListView = (ListViewForScrollView)mContentView.findViewById(R.id.listView);
        // The adapter is built from the context alone while mAppFunctions is fetched separately,
        // so the click handler's positions rely on both reading the same theme.
        mListView.setAdapter(new UserFunctionItemAdapter(mContext));
        mAppFunctions = UserManager.getInstance().getAppTheme().getPersonalBottomFuncs();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Mirrors the row handler above, differing in 10002, which is gated and opens
                // MyReactActivity at the OrderRecord screen, and 10004, which opens
                // CouponsPageActivity directly.
                AppFunction function = mAppFunctions.get(position);
                Intent intent = new Intent();
                switch (function.getFuncNo()){
                    case 10001://我的订单
                        PermissionUtil.StartMyOrderTireIntent(mContext);
                        break;
                    case 10002: //我的订单
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (user.isK0Type()) {
                            showRefuseDialog();
                            return;
                        }
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            //增加积分订单
                            intent.setClass(mContext, MyReactActivity.class);
                            // The "screen" extra names the screen MyReactActivity opens.
                            intent.putExtra("screen","OrderRecord");
                            mContext.startActivity(intent);
                        }
                        break;
                    case 10003://待办
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (user.isK0Type()) {
                            showRefuseDialog();
                            return;
                        }
                        intent.setClass(mContext, TodoActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 10004://我的优惠券
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        //增加优惠券
                        intent.setClass(mContext, CouponsPageActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 10005://我的技师
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            intent.setClass(mContext, TechnicianManagerActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 10006://我的转账
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            pushAfterGetUnfinishedTransferOrder();
                        }
                        break;
                    // Identical request and outcomes to case 10007 in the horizontal row.
                    case 10007://二维码
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        try {
                            Date currentTime = new Date(System.currentTimeMillis());
                            String stringTime = mDateFormat.format(currentTime);
                            mDialog.setMessage("正在获取二维码");
                            mDialog.show();
                            final HttpParams params = new HttpParams();
                            params.put("CreateText", UserManager.getInstance().getUser().getCode());
                            params.put("DateText", stringTime);
                            params.put("EncryptionText", RSAUtils.main(RSAUtils.KEY, UserManager.getInstance().getUser().getCode() + stringTime));

                            OkGo.<String>get(NetworkUrl.CreatQRImageCode)
                                    .params(params)
                                    .tag(mContext)
                                    .execute(new CustomCallBack() {
                                        @Override
                                        public void onSuccess(Response<String> response) {
                                            mDialog.dismiss();
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.body());
                                                if (jsonObject.getString("code").equals("200")) {
                                                    String finalUrl = NetworkUrl.TEST + "/Resource/QRCodeGenImage/" + UserManager.getInstance().getUser().getCode() + ".jpg";
                                                    Log.i("dpsmvklvm", finalUrl);
                                                    showQRImageCode(finalUrl);
                                                } else {
                                                    showFailedGetQRImageCode();
                                                }
                                            } catch (Exception e) {
                                                showFailedGetQRImageCode();
                                            }
                                        }

                                        @Override
                                        public void onError(Response<String> response) {
                                            super.onError(response);
                                            mDialog.dismiss();
                                            showFailedGetQRImageCode();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            showFailedGetQRImageCode();
                        }
                        break;
                    case 10008://我的客户经理
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            intent.setClass(mContext, WebViewActivity.class);
                            intent.putExtra("urlString", NetworkUrl.UserManagerUrl);
                            intent.putExtra("kTitle", "我的客户经理");
                            mContext.startActivity(intent);
                        }
                        break;
                    case 10020://个人信息
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            if(UserManager.getInstance(mContext).getUser().getK1ReplaceK2()&&UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                                showWithoutPrivilege();
                                return;
                            }
                            intent.setClass(mContext, WebViewActivity.class);
                            if(UserManager.getInstance(mContext).getUser().isSign()){
                                intent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
                            }
                            else {
                                intent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
                            }
                            intent.putExtra("kTitle", "个人信息");
                            ((MainActivity)mContext).startActivityForResult(intent, WebViewActivity.kRequestUserProfile);
                        }
                        break;
                    case 10022://积分
                        if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            showWithoutPrivilege();
                            return;
                        }
                        if (user.isK0Type()) {
                            showRefuseDialog();
                            return;
                        }
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            //增加积分订单
                            Intent intent_l = new Intent(mContext, PointOrderActivity.class);
                            Gson gson = new Gson();
                            startActivityForResult(intent_l, 1000);
                        }
                        break;
                }
            }
        });

        // The to-do row is set up only for K1 or K0 users; a K0 user sees it but gets the refusal
        // dialog on tap. For others its visibility is left as the layout sets it.
        if (user.isK1Type() || user.isK0Type()) {
            ((ImageView) mContentView.findViewById(R.id.pending_icon)).setImageBitmap(themeType.getPendingIcon());
            mContentView.findViewById(R.id.profile_todo).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.profile_todo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        showWithoutPrivilege();
                        return;
                    }
                    if (user.isK0Type()) {
                        showRefuseDialog();
                        return;
                    }
                    Intent intent = new Intent(mContext, TodoActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }

        // Wires the transfer entry for K2-type users, but its final visibility is decided again
        // further down by isTransferOpen and tire category.
        if (user.isK2Type()) {
            ((ImageView) mContentView.findViewById(R.id.profile_msg_icon)).setImageBitmap(themeType.getTransferIcon());
            mContentView.findViewById(R.id.profile_MSG).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.profile_MSG).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        showWithoutPrivilege();
                        return;
                    }
                    if (UserManager.getInstance(mContext).getUser().isChecked()) {
                        pushAfterGetUnfinishedTransferOrder();
                    }
                }
            });
        }
        else {
            mContentView.findViewById(R.id.profile_MSG).setVisibility(View.GONE);
        }

        // The coupon row shows only for K2-type users and applies only the K1ReplaceK2 retailer
        // gate.
        if (user.isK2Type()) {
            mContentView.findViewById(R.id.my_coupons_layout).setVisibility(View.VISIBLE);
            ((ImageView) mContentView.findViewById(R.id.my_coupons_icon)).setImageBitmap(themeType.getCouponIcon());
            mContentView.findViewById(R.id.my_coupons_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        showWithoutPrivilege();
                        return;
                    }
                    PermissionUtil.StartWalletCouponIntent(mContext);
                }
            });
        }
        else {
            mContentView.findViewById(R.id.my_coupons_layout).setVisibility(View.GONE);
        }

        // The technician row shows only for K2-type users and opens the manager screen only for
        // checked users.
        if (user.isK2Type()) {
            mContentView.findViewById(R.id.profile_technician).setVisibility(View.VISIBLE);
            ((ImageView) mContentView.findViewById(R.id.profile_technician_icon)).setImageBitmap(themeType.getTechnicianIcon());
            mContentView.findViewById(R.id.profile_technician).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        showWithoutPrivilege();
                        return;
                    }
                    if (UserManager.getInstance(mContext).getUser().isChecked()) {
                        Intent intent = new Intent(mContext, TechnicianManagerActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        else {
            mContentView.findViewById(R.id.profile_technician).setVisibility(View.GONE);
        }


        ((ImageView) mContentView.findViewById(R.id.profile_pointOrder_icon)).setImageBitmap(themeType.getIntegralOrderIcon());
        // Gates in order: K1ReplaceK2 retailer, K0-type, then isChecked.
        mContentView.findViewById(R.id.profile_pointOrder_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        showWithoutPrivilege();
                        return;
                    }
                    if (user.isK0Type()) {
                        showRefuseDialog();
                        return;
                    }
                    if (UserManager.getInstance(mContext).getUser().isChecked()) {
                        //增加积分订单
                        Intent intent = new Intent(mContext, UserOrderAcitivty.class);
                        mContext.startActivity(intent);
                    }
                }
        });

        ((ImageView) mContentView.findViewById(R.id.tire_icon)).setImageBitmap(themeType.getTireOrderIcon());
        // Tire orders have no gate here; PermissionUtil handles the launch.
        mContentView.findViewById(R.id.profile_tireOrder_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.StartMyOrderTireIntent(mContext);
            }
        });


        // Overrides the earlier visibility of profile_MSG: a K2-type user with isTransferOpen
        // false ends with it hidden even though its listener is set, and only an open transfer
        // module with tire category 2 shows it.
        if (isTransferOpen&&UserManager.getInstance(mContext).getUser().getTireCategory()==2) {
            mContentView.findViewById(R.id.profile_MSG).setVisibility(View.VISIBLE);
        } else {
            mContentView.findViewById(R.id.profile_MSG).setVisibility(View.GONE);
        }

        // The QR row is hidden for K1 and K0 users; for the rest, a MainActivity host reporting no
        // network gets a toast.
        if (user.isK1Type() || user.isK0Type()) {
            mContentView.findViewById(R.id.profile_qrcode).setVisibility(View.GONE);
        } else {
            if (mContext instanceof MainActivity) {
                if (!((MainActivity) mContext).isNetworkConnect) {
                    ((MainActivity) mContext).showNetWorkToast();
                    // When offline, only the QR entry is left without its icon and listener.
                }
            }

            // A host that is not MainActivity is treated as connected, so the icon and listener
            // are set.
            if (!(mContext instanceof MainActivity) || ((MainActivity) mContext).isNetworkConnect) {
            ((ImageView) mContentView.findViewById(R.id.profile_qrcode_icon)).setImageBitmap(themeType.getQrCodeIcon());
            mContentView.findViewById(R.id.profile_qrcode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        showWithoutPrivilege();
                        return;
                    }
                    try {
                        Date currentTime = new Date(System.currentTimeMillis());
                        String stringTime = mDateFormat.format(currentTime);
                        mDialog.setMessage("正在获取二维码");
                        mDialog.show();
                        final HttpParams params = new HttpParams();
                        params.put("CreateText", UserManager.getInstance().getUser().getCode());
                        params.put("DateText", stringTime);
                        params.put("EncryptionText", RSAUtils.main(RSAUtils.KEY, UserManager.getInstance().getUser().getCode() + stringTime));
                        OkGo.<String>get(NetworkUrl.CreatQRImageCode)
                                .params(params)
                                .tag(mContext)
                                .execute(new CustomCallBack() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        mDialog.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.body());
                                            if (jsonObject.getString("code").equals("200")) {
                                                String finalUrl = NetworkUrl.TEST + "/Resource/QRCodeGenImage/" + UserManager.getInstance().getUser().getCode() + ".jpg";
                                                Log.i("dpsmvklvm", finalUrl);
                                                showQRImageCode(finalUrl);
                                            } else {
                                                showFailedGetQRImageCode();
                                            }
                                        } catch (Exception e) {
                                            showFailedGetQRImageCode();
                                        }
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        mDialog.dismiss();
                                        showFailedGetQRImageCode();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDialog.dismiss();
                        showFailedGetQRImageCode();
                    }
                }
            });
            }
        }


        // Users whose partner type is "manager" do not get the account-manager entry; everyone
        // else opens the manager web page once checked.
        if ( "manager".equals(user.getPartnerType())) {
            mContentView.findViewById(R.id.profile_Manager).setVisibility(View.GONE);
        } else {
            ((ImageView) mContentView.findViewById(R.id.profile_Manager_icon)).setImageBitmap(themeType.getMangerIcon());
            mContentView.findViewById(R.id.profile_Manager).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        showWithoutPrivilege();
                        return;
                    }

                    if (UserManager.getInstance(mContext).getUser().isChecked()) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("urlString", NetworkUrl.UserManagerUrl);
                        intent.putExtra("kTitle", "我的客户经理");
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        // The two radios stand for tire categories 1 and 2 as written by the listener below.
        mCategoryRadios = (RadioGroup) mContentView.findViewById(R.id.profile_category_Group);
        mCYCategoryRadio = (RadioButton) mContentView.findViewById(R.id.profile_category_ChengYong);
        mSYCategoryRadio = (RadioButton) mContentView.findViewById(R.id.profile_category_ShangYong);
        // Tapping either radio reloads the theme through getAppStyle, which reads the current
        // category; the checked-change listener below updates that category.
        mCYCategoryRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppStyle();
            }
        });
        mSYCategoryRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppStyle();
            }
        });
        // What a change does depends on the user's mode. Switchable (isCategoryFix) users get the
        // chosen category, 1 or 2, written to the User and as "1" or "2" to both category cookies.
        // Business users are always forced back to 2 with "TBR", take users always to 1 with
        // "PCR". Every branch then refreshes the point count.
        mCategoryRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //此处轮胎类型可切换
                if (UserManager.getInstance(mContext).getUser().isCategoryFix()) {
                    if (checkedId == mCYCategoryRadio.getId()) {
                        mCYCategoryRadio.setChecked(true);
                        mSYCategoryRadio.setChecked(false);
                        // Marks MainActivity only on a real switch, for example current category 2
                        // and the first radio chosen; choosing the category already current leaves
                        // the flag alone.
                        if (UserManager.getInstance().getUser().getCurrentTireCategory() == 2 && mContext instanceof MainActivity) {
                            ((MainActivity)mContext).isChangeUserType = true;
                        }

                        // The checked radio gets the theme colour as background and the other
                        // loses its background, so the colour marks the selection.
                        mCYCategoryRadio.setBackgroundColor(themeType.getThemeColor());
                        mSYCategoryRadio.setBackgroundDrawable(null);
                        UserManager.getInstance(mContext).getUser().setCurrentTireCategory(1);

                        // The single-argument URLEncoder.encode uses the platform default charset;
                        // the digit values pass through unchanged.
                        HCookie.synCookies(mContext, URLEncoder.encode("1"),"DPTIRECATEGORY");//轮胎类型
                        HCookie.synCookies(mContext, URLEncoder.encode("1"),"DPCURTIRECATEGORY");//当前轮胎类型
                        getPointCount();
                    } else {
                        if (UserManager.getInstance().getUser().getCurrentTireCategory() == 1 && mContext instanceof MainActivity) {
                            ((MainActivity)mContext).isChangeUserType = true;
                        }
                        mSYCategoryRadio.setChecked(true);
                        mCYCategoryRadio.setChecked(false);
                        mSYCategoryRadio.setBackgroundColor(themeType.getThemeColor());
                        mCYCategoryRadio.setBackgroundDrawable(null);
                        UserManager.getInstance(mContext).getUser().setCurrentTireCategory(2);

                        HCookie.synCookies(mContext, URLEncoder.encode("2"),"DPTIRECATEGORY");//轮胎类型
                        HCookie.synCookies(mContext, URLEncoder.encode("2"),"DPCURTIRECATEGORY");//当前轮胎类型
                        getPointCount();
                    }
                } else if (UserManager.getInstance(mContext).getUser().isCategoryBusiness()) {
                    mSYCategoryRadio.setChecked(true);
                    mCYCategoryRadio.setChecked(false);
                    mSYCategoryRadio.setBackgroundColor(themeType.getThemeColor());
                    mCYCategoryRadio.setBackgroundDrawable(null);
                    UserManager.getInstance(mContext).getUser().setCurrentTireCategory(2);
                    // Only the current-category cookie is written here, with "TBR" rather than a
                    // digit.
                    HCookie.synCookies(mContext, URLEncoder.encode("TBR"), "DPCURTIRECATEGORY");//当前轮胎类型
                    getPointCount();
                } else if (UserManager.getInstance(mContext).getUser().isCategoryTake()) {
                    //此处为固定轮胎类型，切换类型更改不可用
                    mCYCategoryRadio.setChecked(true);
                    mSYCategoryRadio.setChecked(false);
                    mCYCategoryRadio.setBackgroundColor(themeType.getThemeColor());
                    mSYCategoryRadio.setBackgroundDrawable(null);
                    UserManager.getInstance(mContext).getUser().setCurrentTireCategory(1);
                    HCookie.synCookies(mContext, URLEncoder.encode("PCR"),"DPCURTIRECATEGORY");//当前轮胎类型
                    getPointCount();
                }
            }
        });

        // Sets the starting state after the listener is registered, so these setChecked calls can
        // also run that listener. Business users start on the second radio with category 2.
        if (UserManager.getInstance(mContext).getUser().isCategoryBusiness()) {
            mSYCategoryRadio.setChecked(true);
            mCYCategoryRadio.setChecked(false);
            mSYCategoryRadio.setBackgroundColor(themeType.getThemeColor());
            mCYCategoryRadio.setBackgroundResource(android.R.color.transparent);


            UserManager.getInstance(mContext).getUser().setCurrentTireCategory(2);
            HCookie.synCookies(mContext, URLEncoder.encode("TBR"),"DPCURTIRECATEGORY");//当前轮胎类型


        }
        // Take users start on the first radio with category 1.
        if (UserManager.getInstance(mContext).getUser().isCategoryTake()) {
            mCYCategoryRadio.setChecked(true);
            mSYCategoryRadio.setChecked(false);
            mCYCategoryRadio.setBackgroundColor(themeType.getThemeColor());
            mSYCategoryRadio.setBackgroundResource(android.R.color.transparent);


            UserManager.getInstance(mContext).getUser().setCurrentTireCategory(1);
            HCookie.synCookies(mContext, URLEncoder.encode("PCR"),"DPCURTIRECATEGORY");//当前轮胎类型
        }
        // Switchable users are restored from the stored current category; a value other than 1 or
        // 2 leaves both radios as the layout set them. This path writes "TBR" or "PCR" to the
        // cookie, while the listener writes "1" or "2".
        if (UserManager.getInstance(mContext).getUser().isCategoryFix()) {
            if (UserManager.getInstance(mContext).getUser().getCurrentTireCategory() == 2) {
                mSYCategoryRadio.setChecked(true);
                mCYCategoryRadio.setChecked(false);
                mSYCategoryRadio.setBackgroundColor(themeType.getThemeColor());
                mCYCategoryRadio.setBackgroundDrawable(null);
                UserManager.getInstance(mContext).getUser().setCurrentTireCategory(2);
                HCookie.synCookies(mContext, URLEncoder.encode("TBR"),"DPCURTIRECATEGORY");//当前轮胎类型
            }
            if (UserManager.getInstance(mContext).getUser().getCurrentTireCategory() == 1) {
                mCYCategoryRadio.setChecked(true);
                mSYCategoryRadio.setChecked(false);
                mCYCategoryRadio.setBackgroundColor(themeType.getThemeColor());
                mSYCategoryRadio.setBackgroundDrawable(null);
                UserManager.getInstance(mContext).getUser().setCurrentTireCategory(1);
                HCookie.synCookies(mContext, URLEncoder.encode("PCR"),"DPCURTIRECATEGORY");//当前轮胎类型
            }
        }

        ((ImageButton) mContentView.findViewById(R.id.profile_loginout_Btn)).setImageBitmap(UserManager.getInstance().getUserThemeType().getLogoutIcon());
        // After confirmation the stored user is cleared, LoginActivity starts in a new task that
        // replaces the old one, and a MainActivity host is finished.
        mContentView.findViewById(R.id.profile_loginout_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetDialog.showAlertDialog(mContext, "", "确认退出吗？", "确认", "取消", new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        UserManager.getInstance(mContext).setUser(null, false);
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).finish();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }, true);
            }
        });

        //以下为零售商更换大客户操作

        mContentView.findViewById(R.id.change_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap acts only for K1ReplaceK2 users, who are also the only ones shown this
                // layout below.
                if(UserManager.getInstance(mContext).getUser().getK1ReplaceK2()) {
                    Intent intent = new Intent(mContext, ReplaceRetailerOrderActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        // K1ReplaceK2 users get the change layout in place of the logout button; everyone else
        // gets logout and no change layout.
        if(UserManager.getInstance(mContext).getUser().getK1ReplaceK2()){
            mContentView.findViewById(R.id.change_layout).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.profile_loginout_Btn).setVisibility(View.GONE);
        }
        else {
            mContentView.findViewById(R.id.change_layout).setVisibility(View.GONE);
            mContentView.findViewById(R.id.profile_loginout_Btn).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up unfinished transfer orders and routes by the result: an empty list opens a new
     * online bank transfer, a non-empty one opens the record list with the orders passed as JSON.
     * Non-retailers return silently after the dialog is dismissed. Every outcome dismisses the
     * loading dialog, and failures show a message dialog.
     */
    private void pushAfterGetUnfinishedTransferOrder() {
        try {
            mDialog.setMessage("加载中");
            mDialog.show();
            final User user = UserManager.getInstance(mContext).getUser();
            HttpParams params = new HttpParams();
            String istransferUrl=NetworkUrl.getTransferRecord;
            // Checked after the dialog is shown, so this early return must dismiss it.
            if(!user.getPartnerType().equals("retailer")){
                mDialog.dismiss();
                return;
            }
            params.put("K1CRMId", user.getK1CRMID());
            params.put("K2CRMId", user.getK2CRMID());
            // Queries orders in state "13" with an empty order number; the same "13" is passed on
            // as RequestStatus to the list screen.
            params.put("PayOrderState", "13");
            params.put("PayOrderNo", "");

            OkGo.<String>get(NetworkUrl.getTransferRecord)
                    .params(params)
                    .tag(UserProfileFragment.this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                mDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getString("code").equals("200")) {
                                    Gson gson = new Gson();
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    List<TransferRecord>  mRecords = new ArrayList<>();
                                    // Each element of the "data" array is mapped to a
                                    // TransferRecord through Gson; a missing or non-array "data"
                                    // throws and lands in the catch below.
                                    for (int i=0;i<data.length();i++){
                                        TransferRecord record = gson.fromJson(data.getJSONObject(i).toString(), TransferRecord.class);
                                        mRecords.add(record);
                                    }
                                    // For example "data": [] opens OnlineBankTransferActivity,
                                    // while two records open CheckTransferRecordActivity with a
                                    // JSON array of two.
                                    if (mRecords.size() == 0) {
                                        Intent intent = new Intent(mContext, OnlineBankTransferActivity.class);
                                        mContext.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext, CheckTransferRecordActivity.class);
                                        Gson gson1 = new Gson();
                                        intent.putExtra("RequestStatus", "13");
                                        intent.putExtra("AutoRefresh", false);
                                        intent.putExtra("Title", "未完成支付订单");
                                        intent.putExtra("TransferOrders", gson1.toJson(mRecords));
                                        // Request code 1000 is shared with the points screen;
                                        // onActivityResult acts only when the result code is
                                        // RESULT_POINTS.
                                        startActivityForResult(intent, 1000);
                                    }
                                } else {
                                    showFailResultMessage("请求失败，请稍后重试！");
                                }
                            } catch (Exception e) {
                                mDialog.dismiss();
                                showFailResultMessage("请求失败，请稍后重试！");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            mDialog.dismiss();
                            showFailResultMessage("获取数据失败，请稍后重试！");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mDialog.dismiss();
            showFailResultMessage("获取数据失败，请稍后重试！");
        }
    }

    /**
     * Unlike the other dialogs, this one is kept in a local and never stored in mPauseDialog.
     */
    private void showFailResultMessage(String message) {
        PauseDialog pauseDialog = new PauseDialog.Builder(mContext)
                .setMessage(message)
                .create();
        pauseDialog.show();
        pauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Handles only request code 1000 with result RESULT_POINTS: the "NowOwnPoint" extra is parsed
     * as a PointCount, the count is stored in UserManager, and the horizontal row is redrawn if it
     * exists. The catch clause covers Error subclasses only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode:{0} " , "" + requestCode);
        Log.i("resultCode:{0} " , "" + resultCode);
        if(requestCode == 1000 && resultCode == PointOrderActivity.RESULT_POINTS) {
            try {
                String mNowPoint=data.getStringExtra("NowOwnPoint");
                Gson gson = new Gson();
                PointCount mPointCount = gson.fromJson(mNowPoint,new TypeToken<PointCount>(){}.getType());
                UserManager.getInstance().setPointCount(mPointCount.getPointCount(getContext()));
                if(mUserItemAdapter != null)
                    mUserItemAdapter.notifyDataSetChanged();
            }catch (Error error){

            }
        }
    }

    /**
     * Shows the QR image at finalUrl with save and close buttons. Saving runs on a new thread
     * because Picasso's synchronous get() may not be called on the main thread. The dialog is
     * dismissed at once, before the save finishes, and the outcome arrives later as a toast.
     */
    public void showQRImageCode(final String finalUrl) {
        SweetDialog.showImageDialog(mContext, "店铺二维码", finalUrl, "保存", "关闭", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface alertDialog) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean success;
                        try {
                            Bitmap bitmap = Picasso.with(mContext).load(finalUrl).get();
                            // Inserts the bitmap into the system image store titled with the user
                            // name.
                            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, UserManager.getInstance().getUser().getUserName(), "description");
                            // 最后通知图库更新
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                File file = UploadUtil.saveFile(bitmap, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), UserManager.getInstance().getUser().getUserName() + ".jpg");
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                scanIntent.setData(Uri.fromFile(file));
                                mContext.sendBroadcast(scanIntent);
                            } else {
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            }
                            success = true;
                        } catch (IOException e) {
                            success = false;
                        }
                        final boolean finalSuccess = success;
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, finalSuccess ? "二维码已经成功保存到系统相册中" : "保存图片失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
                alertDialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface alertDialog) {
                alertDialog.dismiss();
            }
        }, true);
    }


    /**
     * Skips the request with a toast when a MainActivity host reports no network. Otherwise the
     * whole response body is mapped to a PointCount without checking a "code" field, and its value
     * is stored in UserManager, which the horizontal row shows after notifyDataSetChanged.
     */
    public void getPointCount() {
        if (mContext instanceof MainActivity) {
            if (!((MainActivity) mContext).isNetworkConnect) {
                ((MainActivity) mContext).showNetWorkToast();
                return;
            }
        }
        String paramsString = "code=" + UserManager.getInstance(mContext).getUser().getCode();
        String url = NetworkUrl.GetPointCountURL + "?" +  paramsString;
        HttpParams params = new HttpParams();
        params.put("code", UserManager.getInstance(mContext).getUser().getCode());
        OkGo.<String>get(NetworkUrl.GetPointCountURL)
                .params(params)
                .tag(mContext)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            Gson gson = new Gson();
                            PointCount mPointCount = gson.fromJson(jsonObject.toString(), PointCount.class);
                            UserManager.getInstance().setPointCount(mPointCount.getPointCount(getContext()));
                            // Guards against the row not having been built yet when the response
                            // comes in.
                            if(mUserItemAdapter != null)
                                mUserItemAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks the server for the theme matching the user's brands, current tire category, partner
     * role and app version. On code "200" with data, the theme key goes into the THEMEKEY cookie,
     * the new AppTheme and UserThemeType are stored, and MainActivity redraws with refreshUI(2). A
     * non-200 code offers a retry through RequestError.
     */
    private void getAppStyle(){
        mDialog.show();
        HttpParams params = new HttpParams();
        List<AuthorizedBrand> authorizedBrands = UserManager.getInstance().getUser().getAuthorizedBrands();
        for(AuthorizedBrand brand:authorizedBrands){
            // indexOf supplies each brand's position, so the second brand becomes
            // AuthorizedBrands[1].Brand and AuthorizedBrands[1].Type.
            params.put("AuthorizedBrands[" + authorizedBrands.indexOf(brand) +"].Brand", brand.getBrand());
            params.put("AuthorizedBrands[" + authorizedBrands.indexOf(brand) +"].Type", brand.getType());
        }
        // Category 1 sends "pcr"; any other value, such as 2, sends "tbr".
        params.put("TireCategory", UserManager.getInstance().getUser().getCurrentTireCategory()==1?"pcr":"tbr");
        String partnerType=UserManager.getInstance().getUser().getPartnerType();
        String K1Code="";
        String K2Code="";
        // "dealer" is sent as K1 with its own code as K1Code; "retailer" as K2 with its K1 account
        // code and its own code; any other type as K0 with both codes empty.
        if(partnerType.equals("dealer")){
            K1Code=""+UserManager.getInstance().getUser().getCode();
            partnerType="K1";
        }
        else if(partnerType.equals("retailer")){
            K1Code=""+UserManager.getInstance().getUser().getK1AccountCode();
            K2Code=""+UserManager.getInstance().getUser().getCode();
            partnerType="K2";
        }
        else {
            partnerType="K0";
        }
        params.put("PartnerType", partnerType);
        params.put("K1Code", K1Code);
        params.put("K2Code", K2Code);
        PackageManager packageManager = mContext.getPackageManager();
        // Used when the package info cannot be read.
        String version="1.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version=packageInfo.versionName;
        } catch (Exception ignored) {

        }
        params.put("AppVersion", ""+version);
        OkGo.<String>post(NetworkUrl.GetThemeStytle)
                .params(params)
                .tag(mContext)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            mDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("code").equals("200")) {
                               Gson gson = new Gson();
                                AppTheme appTheme = gson.fromJson(jsonObject.getJSONObject("data").toString(), AppTheme.class);
                                if (appTheme != null) {

                                    HCookie.synCookies(mContext, URLEncoder.encode(appTheme.getThemeKey()),"THEMEKEY");

                                    UserManager.getInstance().setAppTheme(appTheme);
                                    UserManager.getInstance().setUserThemeType(new UserThemeType(mContext,""));

                                    ((MainActivity) mContext).refreshUI(2);
                                } else {
                                    mDialog.dismiss();
                                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                               RequestError(msg);
                            }
                        } catch (Exception e) {
                            mDialog.dismiss();
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Error dialog with the server message; the retry button dismisses it and calls getAppStyle
     * again, which shows the progress dialog once more.
     */
    private void RequestError(String msg){
        SweetDialog.showAlertDialog(mContext, "", msg, "重试", "取消", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                getAppStyle();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * Fetches the address for the current user name, URL-encoded as UTF-8, and writes its
     * "Address" field into profile_UserAddress; a parse failure leaves the text unchanged.
     */
    private void getUserAddress() {
        try {
            String userName = UserManager.getInstance(mContext).getUser().getUserName();
            String paramsString = "currentUserName=" + URLEncoder.encode(userName, "utf-8");
            String url = NetworkUrl.GetUserAddressUrl + "?" + paramsString;

            HttpParams params = new HttpParams();
            params.put("currentUserName", URLEncoder.encode(userName,"utf-8"));
            OkGo.<String>get(NetworkUrl.GetUserAddressUrl)
                    .params(params)
                    .tag(mContext)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                String address = jsonObject.getString("Address");
                                ((TextView) mContentView.findViewById(R.id.profile_UserAddress)).setText(address);
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the request with a toast when a MainActivity host reports no network. The "MsgCount"
     * field sets the badge, capped in display so 9 shows "9" and 12 shows "9+"; parse failures are
     * only logged.
     */
    public void getMessageCount() {
        try {
            if (mContext instanceof MainActivity) {
                if (!((MainActivity) mContext).isNetworkConnect) {
                    ((MainActivity) mContext).showNetWorkToast();
                    return;
                }
            }

            HttpParams params = new HttpParams();
            // UTF-8 encoding of the user name can throw, which the outer catch swallows without
            // any message.
            params.put("username", URLEncoder.encode(UserManager.getInstance(mContext).getUser().getUserName(),"utf-8"));
            OkGo.<String>get(NetworkUrl.GetMessageCountUrl)
                    .params(params)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                int msgCount = jsonObject.getInt("MsgCount");
                                String countStr = "" + msgCount;
                                if (msgCount > 9) {
                                    countStr = "9+";
                                }
                                ((TextView) mContentView.findViewById(R.id.profile_msgCount)).setText(countStr);
                            } catch (Exception e) {
                                Log.e("MSGCount", e.toString());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ignored) {

        }

    }

    /**
     * Settles the transfer-module switch and then always calls onInit, on the offline path,
     * success, non-200 code, parse failure, network error and any exception, so the page is built
     * once per call. The progress dialog is dismissed on each path before onInit.
     */
    private void getTransferFunctionStatus() {
        mDialog.setMessage("加载中");
        mDialog.show();

        try {
            if (mContext instanceof MainActivity) {
                if (!((MainActivity) mContext).isNetworkConnect) {
                    ((MainActivity) mContext).showNetWorkToast();
                    isTransferOpen=false;
                    mDialog.dismiss();
                    onInit();
                    return;
                }
            }

            // The module name is sent as a plain query parameter.
            OkGo.<String>get(NetworkUrl.getFunctionStatus)
                    .params("ModuleName","转账")
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            mDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getString("code").equals("200")) {
                                    // getBoolean also accepts the strings "true" and "false"; any
                                    // other value throws and lands in the catch, which sets false.
                                    Boolean  data=jsonObject.getBoolean("data");
                                    isTransferOpen = data;
                                } else {
                                    isTransferOpen=false;
                                }
                            } catch (Exception e) {
                                isTransferOpen=false;
                            }
                            onInit();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On a network error isTransferOpen is not written, so it keeps its
                            // prior value, false unless set before.
                            super.onError(response);
                            mDialog.dismiss();
                            onInit();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            isTransferOpen=false;
            mDialog.dismiss();
            onInit();
        }

    }

    /**
     * Asks the server whether the user now has a shop photo and stores the returned path on the
     * User in every case. When one exists it is reloaded through mOnImageLoad after the
     * leading-slash trim; otherwise K2-type users see the notice.
     */
    public void refreshShopImage() {
        try {
            String userName = UserManager.getInstance(mContext).getUser().getUserName();
            int userType = UserManager.getInstance(mContext).getUser().getUserType();
            String usernameParam = "Username=" + URLEncoder.encode(userName, "utf-8");
            String UsertypeParam = "Usertype=" + userType;
            String url = NetworkUrl.RefreshShopImageUrl + "?" + usernameParam + "&" + UsertypeParam;

            HttpParams params = new HttpParams();
            params.put("Username", URLEncoder.encode(userName, "utf-8"));
            params.put("Usertype", userType);
            OkGo.<String>get(NetworkUrl.RefreshShopImageUrl)
                    .params(params)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject result = new JSONObject(response.body());
                                // Both "haveimg" and "shopImg" must be present or the catch below
                                // skips all updates.
                                boolean haveImg = result.getBoolean("haveimg");
                                String shopImageUrl = result.getString("shopImg");
                                UserManager.getInstance(mContext).getUser().setShopImageUrl(shopImageUrl);

                                if (haveImg) {
                                    String url = UserManager.getInstance(mContext).getUser().getShopImageUrl();
                                    mNotSopImage_Notice.setVisibility(View.GONE);
                                    //登录后获取门头照
                                    if (url != null && url.startsWith("/")) {
                                        url = url.substring(1, url.length());
                                    }
                                    LoadUrlImage.loadUrlImage(NetworkUrl.HOST + url, mOnImageLoad);
                                } else {
                                    // Only visibility is set here; the notice's click listener is
                                    // attached solely inside mOnImageLoad.
                                    if (UserManager.getInstance(mContext).getUser().isK2Type()) {
                                        mNotSopImage_Notice.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes straight to the fragmentation library; the page is not refreshed on visibility
     * changes.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    /**
     * EventBus delivers TabSelectedEvent here while registered; position 0 currently triggers no
     * action.
     */
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        if (event.position == 0) {
        }
    }

    /**
     * Unregisters before the view goes away, so a later onCreateView can register again without
     * EventBus refusing.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * ErrorHandlerTool is given this fragment as its NetworkInterface; this and the next two
     * callbacks take no action.
     */
    @Override
    public void timeoutError() {

    }

    @Override
    public void connectionError() {

    }

    @Override
    public void showErrorMessage() {

    }
}
