/*
 * Shows the user's personal center: a vertical RecyclerView driven by UserProfileStarAdapter,
 * whose rows are rebuilt from state held in the UserManager singleton. Each time the page becomes
 * visible, onSupportVisible fires four independent requests (business analysis, store coupons,
 * point count, star benefits), and each success writes its result into UserManager and calls
 * notifyDataSetChanged, so data reaches the adapter through shared state rather than by direct
 * hand-off. Row taps come back through the adapter's onItemInterface callbacks and are dispatched
 * by function number in onFuncClick to activities, web pages, dialogs or further requests. A
 * version check made at view creation fills an update popup that function 10030 later shows over a
 * dimmed window.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.ChangePwdActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.Main.TodoActivity;
import com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.CheckTransferRecordActivity;
import com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.OnlineBankTransferActivity;
import com.zalmenex.www.dealerportal.Activity.Order.PointOrderActivity;
import com.zalmenex.www.dealerportal.Activity.StarBenefit.StarBenefitActivity;
import com.zalmenex.www.dealerportal.Activity.Technician.TechnicianManagerActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Activity.WebviewForClaim;
import com.zalmenex.www.dealerportal.Adapter.UserProfileStarAdapter;
import com.zalmenex.www.dealerportal.Application.Application;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.BankTransfer.TransferRecord;
import com.zalmenex.www.dealerportal.Model.Coupons.StoreCouponInfo;
import com.zalmenex.www.dealerportal.Model.Point.PointCount;
import com.zalmenex.www.dealerportal.Model.Star.Business;
import com.zalmenex.www.dealerportal.Model.Star.StarBenefit;
import com.zalmenex.www.dealerportal.Model.Star.UserStarBenefit;
import com.zalmenex.www.dealerportal.Model.User.AppTheme;
import com.zalmenex.www.dealerportal.Model.User.AuthorizedBrand;
import com.zalmenex.www.dealerportal.Model.User.CenterFuncModel;
import com.zalmenex.www.dealerportal.Model.User.CenterGroupModel;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonPopupWindow;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.zalmenex.www.dealerportal.Utils.RSAUtils;
import com.zalmenex.www.dealerportal.Utils.SystemSettingUtil;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.zalmenex.www.dealerportal.Utils.UploadUtil;
import com.zalmenex.www.dealerportal.adinnet.WebAct;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the Fragmentation library's SupportFragment, which supplies onSupportVisible; that
 * callback, not onCreateView, is where this page reloads its data.
 */
public class PersonalCenterFragment extends SupportFragment {


    /**
     * Root view inflated in onCreateView; initUI and setAndroidNativeLightStatusBar read it, so
     * they must run after inflation.
     */
    private View mContentView;
    /**
     * Taken from the inflater; several callbacks cast it to MainActivity or Activity, so those
     * paths assume the fragment is hosted by such an activity.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Filled by loadUserStarBenefit and serialized with Gson when a benefit row is tapped; until
     * that request succeeds it is null, and Gson then writes the JSON null literal into the extra.
     */
    public UserStarBenefit mStarBenefit;
    private Boolean isTransferOpen= false;
    /**
     * One non-cancelable progress dialog shared by the QR code, transfer-order and theme requests;
     * each of those paths dismisses it on success, error and exception, since the user cannot
     * close it by hand.
     */
    private ProgressDialog mDialog;
    /**
     * Produces a 14-digit year-to-second stamp with no separators; the QR request sends it as
     * DateText and also appends it to the user code before the RSAUtils step, so both must use the
     * same string.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private UserProfileStarAdapter mAdapter;
    /**
     * Update popup; its child views are assigned inside its own initView, so checkUpdate's
     * callback can only fill them because initUI creates the popup before starting the check.
     */
    private CommonPopupWindow window;
    private Button btnDownload;
    private TextView versionTxt;
    private TextView updateTxt;
    private RelativeLayout layout_out;
    /**
     * Set by checkUpdate's comparison; case 10030 returns without showing the popup while it is
     * false, including when the check failed.
     */
    public boolean isNeedUpdate = false;
    /**
     * Server-supplied download link, replaced on every successful check and opened by the popup's
     * download button.
     */
    public String downloadUrl = "";
    private static BottomBar mBottomBar;

    private Application application;

    /**
     * Arguments bundle is left empty; the bottom bar goes into a static field, so the most recent
     * call sets it for every instance of this class.
     */
    public static PersonalCenterFragment newInstance(BottomBar bottomBar) {

        Bundle args = new Bundle();
        mBottomBar = bottomBar;
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_personal_center, container, false);
        mContext = inflater.getContext();

        // Created before any row tap or request callback can show it, and made non-cancelable so
        // it stays up until code dismisses it.
        mDialog = new ProgressDialog(this.mContext);
        mDialog.setCancelable(false);

        // Needs mContentView and mContext set above; it also starts the version request.
        initUI();
        // Casts to this project's Application class, so the manifest must declare that class or
        // this throws ClassCastException.
        application = (Application) getActivity().getApplication();
        return mContentView;
    }


    /**
     * 初始化
     * */
    public void initUI(){

        // true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which makes the status bar draw dark icons
        // over the light page.
        setAndroidNativeLightStatusBar(true);
        mRecyclerView = mContentView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        layout_out = mContentView.findViewById(R.id.layout_out);

        // Order matters: the adapter and the popup must exist before checkUpdate, whose success
        // callback writes into the popup's TextViews and notifies the adapter.
        initAdapter();
        initPopupWindow();
        checkUpdate();
    }

    /**
     * 获取APP版本信息
     * */
    private void checkUpdate() {
        try {
            // Read before the request so the callback can capture it; a failed package lookup
            // throws here and the outer catch skips the whole check.
            String versionName = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionName;
            String urlString = NetworkUrl.GetAPPVersionAndTxtUrl + "?type=android";
            OkGo.<String>get(urlString).tag(this).execute(new CustomCallBack(){
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    try {
                        String newVer = "";
                        // Expects a body shaped like
                        // {"data":{"Major","Minor","Build","Url","UpdateContent"}}; a missing key
                        // or a non-numeric part throws, the catch below swallows it and
                        // isNeedUpdate keeps its previous value.
                        JSONObject jsonObject = new JSONObject(response.body()).getJSONObject("data");
                        String major = jsonObject.getString("Major");
                        String minor = jsonObject.getString("Minor");
                        String build = jsonObject.getString("Build");
                        newVer = major +"."+ minor +"."+ build;
                        // Local version must have at least three dot-separated numeric parts,
                        // because the comparison below reads indexes 0, 1 and 2.
                        String [] versionBits = versionName.split("\\.");
                        downloadUrl = jsonObject.getString("Url");
                        Integer currentVerInt = Integer.parseInt(versionName.replace(".",""));
                        Integer serverVerInt = Integer.parseInt(newVer.replace(".",""));
                        // Compares part by part as numbers, major first. Server 2.3.10 against
                        // local 2.3.9: majors equal, minors equal, 10 > 9, so an update is needed.
                        // Server 2.2.15 against local 2.3.0: minor 2 < 3, so none. Server 3.0.0
                        // against local 2.9.9: major 3 > 2, so needed. Equal versions reach the
                        // build else-branch and give false.
                        if (Integer.parseInt(major)<Integer.parseInt(versionBits[0])) {
                            isNeedUpdate = false;
                        }else if (Integer.parseInt(major) == Integer.parseInt(versionBits[0])){
                            if (Integer.parseInt(minor)<Integer.parseInt(versionBits[1])){
                                isNeedUpdate = false;
                            }else if (Integer.parseInt(minor) == Integer.parseInt(versionBits[1])){
                                if (Integer.parseInt(build)>Integer.parseInt(versionBits[2])){
                                    isNeedUpdate = true;
                                }else {
                                    isNeedUpdate = false;
                                }
                            }else {
                                isNeedUpdate = true;
                            }
                        }else {
                            isNeedUpdate = true;
                        }
                        // Popup text and the UserManager flag are written only when an update is
                        // needed; a later false result does not clear a flag set earlier.
                        if (isNeedUpdate){
                            String content = jsonObject.getString("UpdateContent");

                            updateTxt.setText(content);
                            versionTxt.setText(major +"."+ minor +"."+ build);
                            // The flag is handed over through UserManager followed by a redraw,
                            // the same route the other requests use to reach the adapter.
                            if (mAdapter != null) {
                                UserManager.getInstance().setNeedUpdate(true);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);

                    // 获取数据失败后的回调
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initPopupWindow() {
        // Popup width is three quarters of the screen width, e.g. a 1080 px wide display gives
        // (int)(1080*0.75) = 810 px; height wraps its content.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度
        window = new CommonPopupWindow(getActivity(), R.layout.popup_list,
                (int)(width*0.75), ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initView() {
                // Views are kept in fields rather than local variables so checkUpdate, which
                // finishes later, can fill them.
                View view = getContentView();
                btnDownload = view.findViewById(R.id.pop_btnDownload);
                versionTxt = view.findViewById(R.id.pop_version);
                updateTxt = view.findViewById(R.id.pop_text);
                // Lets long update notes scroll inside the fixed-size TextView instead of being
                // cut off.
                updateTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            @Override
            protected void initEvent() {
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW hands the server URL to whichever installed app handles it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                        startActivity(intent);
                    }
                });
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // Undoes the dimming that case 10030 applies before showing the popup, restoring
                // window alpha to 1.0 and clearing FLAG_DIM_BEHIND whenever the popup closes.
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getActivity().getWindow().setAttributes(lp);
                    }
                });
            }
        };
    }

    /**
     * The four requests run independently and their responses can arrive in any order;
     * loadUserStarBenefit reads the AppTheme from UserManager while building its request, so it
     * uses whatever theme is stored at that moment.
     */
    private void initData() {

        GetBusiness();
        GetStoreCoupon();
        getPointCount();
        loadUserStarBenefit();
    }


    // 设置浅色的状态栏, 深色字体
    private void setAndroidNativeLightStatusBar(boolean dark) {

        // true: lay out under the status bar and request dark status bar icons; false: still lay
        // out under it but with stable insets and no light-bar flag.
        if (dark) {
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Creates a fresh adapter and installs it on the RecyclerView, replacing any previous one;
     * loadUserStarBenefit calls this again after merging benefit data, so the callbacks below are
     * registered anew each time.
     */
    private void initAdapter(){

        mAdapter = new UserProfileStarAdapter(mContext);
        mAdapter.setOnItemInterface(new UserProfileStarAdapter.onItemInterface() {
            @Override
            public void onFuncItemClick(View view, CenterFuncModel funcModel) {
                onFuncClick(funcModel);
            }

            @Override
            public void onMessageShow(View view, String msg) {

                onShowMessage(msg);
            }

            @Override
            public void onInterestItemClick(View view, CenterFuncModel model) {

                // Same permission rule as onFuncClick: when the user's getK1ReplaceK2 is true,
                // only functions marked isDealerInstead may be used; otherwise the no-privilege
                // dialog shows.
                if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && !model.isDealerInstead()){
                    showWithoutPrivilege();
                }else {
                    Intent intent = new Intent(mContext, StarBenefitActivity.class);
                    // The whole benefit object travels as a JSON string together with the tapped
                    // function number, so the target screen can pick out that benefit.
                    intent.putExtra("StarBenefit", new Gson().toJson(mStarBenefit));
                    intent.putExtra("FuncNO", model.getFuncNO());
                    mContext.startActivity(intent);
                }
            }

            // Adapter-initiated requests are routed back to the fragment's own network methods,
            // which refresh UserManager and then the adapter.
            @Override
            public void getAppStyle() {
                PersonalCenterFragment.this.getAppStyle();
            }

            @Override
            public void getPoint() {
                PersonalCenterFragment.this.getPointCount();
            }

            @Override
            public void showDialog() {
                showWithoutPrivilege();
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds a new dialog on every call and stores it in the static mPauseDialog, replacing the
     * reference to any earlier one; the dismiss listener does nothing.
     */
    private void onShowMessage(String msg) {
        mPauseDialog = new PauseDialog.Builder(mContext)
                .setMessage(msg)
                .create();
        mPauseDialog.show();

        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss 的操作
            }
        });
    }

    /**
     * Non-interactive functions only show their alert text; interactive ones must pass the
     * K1ReplaceK2 rule, then the switch picks an action by function number, and numbers not listed
     * fall to default and do nothing.
     */
    private void onFuncClick(CenterFuncModel funcModel){
        //判断权限
        if (funcModel.isUserInteraction()) {
            if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2() && !funcModel.isDealerInstead()){
                showWithoutPrivilege();
            }else {
                // User fetched once for the cases below; the shared intent is reused by some cases
                // and replaced by others.
                User user = UserManager.getInstance(mContext).getUser();
                Intent intent = new Intent();
                int funcNo = funcModel.getFuncNO();
                switch (funcNo) {
                    case 10001:

                        PermissionUtil.StartMyOrderTireIntent(mContext);

                        break;
                    case 10002:

                        PermissionUtil.StartOrderIntegralIntent(mContext);
                        break;
                    case 10023:

                        // Tire category 1 opens the BONUS page in WebAct, category 2 opens the
                        // wallet reward screen, any other value does nothing.
                        int current = UserManager.getInstance().getUser().getCurrentTireCategory();
                        if (current == 1) {
                            String url = Constants.BONUS;
                            startActivity(new Intent(getContext(), WebAct.class).putExtra("url", url));
                        } else if (current == 2) {
                            PermissionUtil.StartWalletRewardIntent(mContext);
                        }
                        break;
                    case 10003:

                        if (user.isK0Type()) {
                            showRefuseDialog();
                            break;
                        }
                        intent.setClass(mContext, TodoActivity.class);
                        mContext.startActivity(intent);
                        break;

                    case 10035:
                    case 10040:

                        PermissionUtil.StartWalletPrizeIntent(mContext);

                        break;

                    // Four manager functions share one entry point, which receives the function
                    // number to tell them apart.
                    case 10031:
                    case 10032:
                    case 10033:
                    case 10034:

                        PermissionUtil.StartManagerIntent(mContext, funcModel.getFuncNO());
                        break;
                    case 10020:

                        PermissionUtil.StartStoreInfoIntent(mContext);
                        break;
                    case 10004:

                        PermissionUtil.StartWalletCouponIntent(mContext);
                        break;
                    case 10007:

                        // Sends the user code, the timestamp and an EncryptionText computed by
                        // RSAUtils.main from RSAUtils.KEY and code+timestamp; on a "200" reply the
                        // image is then loaded from a fixed path built on the client.
                        try {
                            Date date = new Date(System.currentTimeMillis());
                            String dateString = mDateFormat.format(date);

                            mDialog.setMessage("正在获取二维码");
                            mDialog.show();

                            HttpParams params = new HttpParams();
                            params.put("CreateText", UserManager.getInstance().getUser().getCode());
                            params.put("DateText", dateString);
                            params.put("EncryptionText", RSAUtils.main(RSAUtils.KEY,
                                    UserManager.getInstance().getUser().getCode() + dateString));

                            OkGo.<String>get(NetworkUrl.CreatQRImageCode).params(params).tag(mContext).execute(new CustomCallBack() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    // Dismissed before parsing so the progress dialog closes
                                    // whatever the response holds.
                                    mDialog.dismiss();
                                    try {
                                        JSONObject responseJSONObject = new JSONObject(response.body());
                                        String code = responseJSONObject.getString("code");
                                        if (code.equals("200")) {
                                            // The image URL is derived from NetworkUrl.TEST and
                                            // the user code, e.g. code K123 gives
                                            // .../Resource/QRCodeGenImage/K123.jpg; the response
                                            // only signals success through its code.
                                            String url = NetworkUrl.TEST + "/Resource/QRCodeGenImage/" +
                                                    UserManager.getInstance().getUser().getCode() + ".jpg";
                                            Log.i("dpsmvklvm", url);

                                            showQRImageCode(url);
                                            // Return skips the failure dialog; any other code, or
                                            // a parse exception, falls through to it.
                                            return;
                                        }
                                        showFailedGetQRImageCode();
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
                    case 10008:

                        // Opens the client manager page only for checked users; others get no
                        // feedback.
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            intent.setClass(mContext, WebViewActivity.class);
                            intent.putExtra("urlString", NetworkUrl.UserManagerUrl);
                            intent.putExtra("kTitle", "我的客户经理");
                            mContext.startActivity(intent);
                        }
                        break;
                    case 10037:

                        PermissionUtil.StartShopAssistantIntent(mContext);
                        break;
                    case 10036:

                        // Login token is appended directly to feedBackUrl, so that URL must end
                        // where a token value is expected; kHEAD false is passed to
                        // WebViewActivity with the title.
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("urlString", NetworkUrl.feedBackUrl + user.getLoginToken());
                        intent.putExtra("kTitle", "意见反馈");
                        intent.putExtra("kHEAD", false);
                        startActivity(intent);
                        break;
                    case 10006:

                        // Checked users go through the unfinished-transfer lookup, which decides
                        // between starting a new transfer and listing pending ones.
                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            pushAfterGetUnfinishedTransferOrder();
                        }
                        break;
                    case 10024:

                        // Passes the stored user name, the password read through getPassword with
                        // this context, and the user type.
                        ChangePwdActivity.startChangePwdActivity(mContext, user.getUserName(),
                                user.getPassword(mContext), user.getUserType());
                        break;
                    case 10005:

                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            intent.setClass(mContext, TechnicianManagerActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 10025:

                        PermissionUtil.StartContactIntent(mContext);
                        break;
                    case 10022:

                        // Three gates in order: K0 users get the refusal dialog, users without
                        // PERMISSION_INTEGRAL get the no-permission notice, and unchecked users
                        // get nothing.
                        if (user.isK0Type()) {
                            showRefuseDialog();
                            break;
                        }

                        if (!UserManager.getInstance().getUser().getPermission()
                                .contains(PermissionUtil.PERMISSION_INTEGRAL)) {
                            PermissionUtil.showNoPermission(mContext);

                            break;
                        }

                        if (UserManager.getInstance(mContext).getUser().isChecked()) {
                            intent = new Intent(mContext, PointOrderActivity.class);
                            // Uses the fragment's startActivityForResult so request code 1000
                            // returns to this fragment's onActivityResult, where new points are
                            // applied.
                            startActivityForResult(intent, 1000);
                        }
                        break;
                    case 10039:
                        String url = Constants.STOCK;
                        startActivity(new Intent(getContext(), WebAct.class)
                                .putExtra("url", url));
                        break;
                    case 10038:
                        // URL is afterSaleUrl + user code + "&token=" + login token, so
                        // afterSaleUrl must end where the code value goes.
                        intent = new Intent(mContext, WebviewForClaim.class);
                        intent.putExtra("urlString", NetworkUrl.afterSaleUrl + UserManager.getInstance().getUser().getCode()
                                + "&token=" + UserManager.getInstance().getUser().getLoginToken());
                        intent.putExtra("kHEAD", false);
                        intent.putExtra("kTitle", "");
                        mContext.startActivity(intent);
                        break;
                    case 10030:
                        // Without a pending update the tap is ignored and the popup never opens.
                        if (!isNeedUpdate){
                            return;
                        }
                        window.getPopupWindow().setAnimationStyle(R.style.animAlpha);
                        // Shown centered over layout_out, shifted 50 px upward, with the alpha
                        // animation style.
                        window.showAtLocation(layout_out, Gravity.CENTER, 0, -50);
                        // Dims the activity window to 0.3 alpha behind the popup; the popup's
                        // dismiss listener restores it.
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 0.3f;
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getActivity().getWindow().setAttributes(lp);
                        break;

                    default:
                        break;
                }
            }
        } else {
            // Null or empty alert text means the tap on a non-interactive function shows nothing.
            if (funcModel.getAlertMsg() != null && !funcModel.getAlertMsg().equals("")) {
                onShowMessage(funcModel.getAlertMsg());
            }
        }
    }

    /**
     * Single-button alert whose text comes from R.string.alert_no_content; the positive button
     * closes it and the negative handler is empty.
     */
    private void showRefuseDialog() {
        SweetDialog.showAlertDialog(mContext, "温馨提示", mContext.getString(R.string.alert_no_content), "好",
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

    /**
     * Same dialog pattern as onShowMessage with a fixed message, also stored in the static
     * mPauseDialog.
     */
    private void showWithoutPrivilege() {

        mPauseDialog = new PauseDialog.Builder(mContext)
                .setMessage("无操作权限！")
                .create();
        mPauseDialog.show();

        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss 的操作
            }
        });
    }

    /**
     * Asks for business analysis with the user code as PartnerCode; on "200" the data object
     * becomes a Business stored in UserManager, while other codes and JSON errors change nothing
     * and show nothing.
     */
    private void GetBusiness() {

        OkGo.<String>get(NetworkUrl.GetBusinessAnalysis)
                .params("PartnerCode", UserManager.getInstance().getUser().getCode())
                .tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject responseJSONObject = new JSONObject(response.body());
                    String code = responseJSONObject.getString("code");
                    if ("200".equals(code)) {
                        Gson gson = new Gson();
                        JSONObject dataJSONObject = responseJSONObject.getJSONObject("data");
                        Business result = gson.fromJson(dataJSONObject.toString(), Business.class);
                        if (result != null && mAdapter != null) {
                            UserManager.getInstance().setBusiness(result);
                            mAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network errors show the response message only when CommonUtils.isNotNull accepts
                // it.
                if (CommonUtils.isNotNull(response.message())) {
                    ToastUtils.showToast(mContext, response.message());
                }
            }
        });
    }

    /**
     * Same flow as GetBusiness, keyed by the account id of getCustomerInfoAndMasterK1, storing a
     * StoreCouponInfo in UserManager for the adapter.
     */
    private void GetStoreCoupon() {

        OkGo.<String>get(NetworkUrl.GetStoreCouponAndPrizeCount)
                .params("StoreCrmId", UserManager.getInstance().getUser()
                        .getCustomerInfoAndMasterK1().getAccountId())
                .tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject responseJSONObject = new JSONObject(response.body());
                    String code = responseJSONObject.getString("code");
                    if ("200".equals(code)) {
                        Gson gson = new Gson();
                        JSONObject dataJSONObject = responseJSONObject.getJSONObject("data");
                        StoreCouponInfo result = gson.fromJson(dataJSONObject.toString(), StoreCouponInfo.class);
                        if (result != null && mAdapter != null) {
                            UserManager.getInstance().setStoreCouponInfo(result);
                            mAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (CommonUtils.isNotNull(response.message())) {
                    ToastUtils.showToast(mContext, response.message());
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then returns at once for any partner type other than retailer, so
     * only retailers query for transfers in state "13" with an empty order number.
     */
    private void pushAfterGetUnfinishedTransferOrder() {
        try {
            mDialog.setMessage("加载中");
            mDialog.show();

            User user = UserManager.getInstance(mContext).getUser();
            HttpParams params = new HttpParams();
            if (!user.getPartnerType().equals("retailer")) {
                mDialog.dismiss();
                return;
            }

            params.put("K1CRMId", user.getK1CRMID());
            params.put("K2CRMId", user.getK2CRMID());
            params.put("PayOrderState", "13");
            params.put("PayOrderNo", "");

            OkGo.<String>get(NetworkUrl.getTransferRecord).params(params).tag(this).execute(new CustomCallBack() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        mDialog.dismiss();

                        JSONObject responseJSONObject = new JSONObject(response.body());
                        String code = responseJSONObject.getString("code");
                        if (code.equals("200")) {
                            Gson gson = new Gson();
                            JSONArray dataArray = responseJSONObject.getJSONArray("data");
                            // Each array element is converted separately with Gson; an empty array
                            // leaves the list empty and selects the new-transfer branch.
                            ArrayList<TransferRecord> mData = new ArrayList<>();

                            for (int i = 0; i < dataArray.length(); i++) {
                                TransferRecord record = gson.fromJson(dataArray.getJSONObject(i).toString(), TransferRecord.class);
                                mData.add(record);
                            }

                            // Zero pending records opens a new bank transfer; one or more opens
                            // the record list, passing state "13", no auto refresh and the records
                            // as JSON, under request code 1000.
                            if (mData.size() == 0) {
                                Intent intent = new Intent(mContext, OnlineBankTransferActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, CheckTransferRecordActivity.class);
                                Gson gson2 = new Gson();

                                intent.putExtra("RequestStatus", "13");
                                intent.putExtra("AutoRefresh", false);
                                intent.putExtra("Title", "未完成支付订单");
                                intent.putExtra("TransferOrders", gson2.toJson(mData));
                                startActivityForResult(intent, 1000);

                            }
                            return;
                        }
                        // A non-"200" code shows the failure message; the progress dialog was
                        // already dismissed above.
                        showFailResultMessage("请求失败，请稍后重试！");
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
     * Unlike the other message helpers, keeps its dialog in a local variable and leaves
     * mPauseDialog untouched.
     */
    private void showFailResultMessage(String message) {

        PauseDialog pauseDialog;
        pauseDialog = new PauseDialog.Builder(mContext)
                .setMessage(message)
                .create();
        pauseDialog.show();

        pauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss 的操作
            }
        });
    }

    /**
     * Static, so it is shared by every instance and holds whichever dialog the helpers above
     * created last.
     */
    static PauseDialog mPauseDialog;

    private void showFailedGetQRImageCode() {

        mPauseDialog = new PauseDialog.Builder(mContext)
                .setMessage("获取二维码失败")
                .create();
        mPauseDialog.show();

        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss 的操作
            }
        });
    }

    /**
     * Shows the QR image with save and close buttons; saving runs on a background thread because
     * Picasso's get() loads the bitmap synchronously and refuses to run on the main thread.
     */
    public void showQRImageCode(String finalUrl) {
        SweetDialog.showImageDialog(mContext, "店铺二维码", finalUrl,
                "保存", "关闭", new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        // The image is written twice: inserted into MediaStore, then on KitKat and
                        // later also saved under DCIM as username.jpg and announced with a media
                        // scan broadcast; older versions broadcast MEDIA_MOUNTED for external
                        // storage.
                        Thread t = new Thread(() -> {
                            boolean success = false;
                            try {
                                Bitmap bitmap = Picasso.with(PersonalCenterFragment.this.mContext).load(finalUrl).get();
                                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
                                        UserManager.getInstance().getUser().getUserName(), "description");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    File file = UploadUtil.saveFile(bitmap,
                                            Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DCIM).getAbsolutePath(),
                                            UserManager.getInstance().getUser().getUserName() + ".jpg");

                                    Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(file);
                                    intent2.setData(uri);
                                    mContext.sendBroadcast(intent2);
                                } else {
                                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                            Uri.parse("file://" + android.os.Environment.getExternalStorageDirectory())));
                                }

                                // Reached only when no IOException was thrown above, so the toast
                                // reports success only after both writes.
                                success = true;
                            } catch (IOException e) {
                            }

                            final boolean finalSuccess = success;
                            ((Activity) PersonalCenterFragment.this.mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PersonalCenterFragment.this.mContext,
                                            finalSuccess ? "二维码已经成功保存到系统相册中" : "保存图片失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });

                        });
                        t.start();
                        // The dialog closes immediately; the save finishes in the background and
                        // reports through the toast.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * Request code 1000 is used by both PointOrderActivity and CheckTransferRecordActivity; only
     * the result code RESULT_POINTS, together with 1000, triggers the point update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode:{0} ", requestCode + "");
        Log.i("resultCode:{0} ", resultCode + "");
        if (requestCode == 1000 && resultCode == PointOrderActivity.RESULT_POINTS) {
            // Data是返回人在当前页面的intent内容
            try {
                // NowOwnPoint carries a PointCount as JSON; its value is stored in UserManager and
                // the list redrawn, avoiding a new point request.
                String nowOwnPoint = data.getStringExtra("NowOwnPoint");
                Gson gson = new Gson();
                PointCount pointCount = gson.fromJson(nowOwnPoint, new TypeToken<PointCount>() {
                }.getType());

                UserManager.getInstance().setPointCount(pointCount.getPointCount(getContext()));
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Error e) {
                //DO nothing
            }

        }
    }

    /**
     * When hosted in MainActivity and its isNetworkConnect is false, shows that activity's network
     * toast and sends nothing; other hosts skip this check.
     */
    public void getPointCount() {

        if (mContext instanceof MainActivity) {
            if (!((MainActivity) mContext).isNetworkConnect) {
                ((MainActivity) mContext).showNetWorkToast();
                return;
            }
        }

        // User code is concatenated into the query string as is, with no URL encoding.
        String params = "code="
                + UserManager.getInstance(mContext).getUser().getCode();
        String urlString = NetworkUrl.GetPointCountURL + "?" + params;

        OkGo.<String>get(urlString).tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                try {
                    // The whole body, not a data field, maps to PointCount; parsing through
                    // JSONObject first turns malformed text into a JSONException caught below.
                    PointCount pointCount = gson.fromJson(new JSONObject(response.body()).
                            toString(), PointCount.class);
                    UserManager.getInstance().setPointCount(pointCount.getPointCount(getContext()));
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                // 获取数据失败后的回调
            }
        });
    }

    /**
     * POSTs the user's brands, tire category, partner role and app version to get the theme, then
     * stores it and asks MainActivity to redraw.
     */
    private void getAppStyle() {
        mDialog.show();
        HttpParams params = new HttpParams();
        List<AuthorizedBrand> list = UserManager.getInstance().getUser().getAuthorizedBrands();
        for (AuthorizedBrand brand : list) {
            // Keys are indexed by indexOf, e.g. brands A and B give AuthorizedBrands[0].Brand=A
            // and AuthorizedBrands[1].Brand=B; two equal brands would both be written under the
            // first one's index.
            params.put("AuthorizedBrands[" + list.indexOf(brand) + "].Brand", brand.getBrand());
            params.put("AuthorizedBrands[" + list.indexOf(brand) + "].Type", brand.getType());
        }
        // Category 1 sends "pcr"; every other value sends "tbr".
        params.put("TireCategory", UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ?
                "pcr" : "tbr");
        String codeK1 = "", codeK2 = "";
        String partnerType = "";
        // dealer maps to K1 with its own code as K1Code; retailer maps to K2 with K1AccountCode as
        // K1Code and its own code as K2Code; anything else maps to K0 with both empty. The "" +
        // prefix turns a null code into the text "null".
        if (UserManager.getInstance().getUser().getPartnerType().equals("dealer")) {
            codeK1 = "" + UserManager.getInstance().getUser().getCode();
            partnerType = "K1";
        } else if (UserManager.getInstance().getUser().getPartnerType().equals("retailer")) {
            codeK1 = "" + UserManager.getInstance().getUser().getK1AccountCode();
            codeK2 = "" + UserManager.getInstance().getUser().getCode();
            partnerType = "K2";
        } else {
            partnerType = "K0";
        }
        params.put("PartnerType", partnerType);
        params.put("K1Code", codeK1);
        params.put("K2Code", codeK2);
        PackageManager packageManager = mContext.getPackageManager();
        // Fallback sent when the package lookup fails.
        String versionName = "1.0.0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
        }
        params.put("AppVersion", "" + versionName);

        OkGo.<String>post(NetworkUrl.GetThemeStytle).params(params).tag(mContext).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    mDialog.dismiss();
                    JSONObject responseJSONObject = new JSONObject(response.body());
                    String code = responseJSONObject.getString("code");
                    if (code.equals("200")) {
                        // On "200" the theme key is URL-encoded and synced into a cookie named
                        // THEMEKEY through HCookie, then the theme and a fresh UserThemeType go
                        // into UserManager before the redraw.
                        AppTheme theme = new Gson().fromJson(responseJSONObject.getJSONObject("data").toString(), AppTheme.class);
                        if (theme != null) {
                            HCookie.synCookies(mContext, URLEncoder.encode(theme.getThemeKey()), "THEMEKEY");
                            UserManager.getInstance().setAppTheme(theme);
                            UserManager.getInstance().setUserThemeType(new UserThemeType(mContext, ""));
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            ((MainActivity) mContext).refreshUI(2);
                        } else {
                            mDialog.dismiss();
                            Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Non-"200" replies show the server's msg field.
                        String msg = responseJSONObject.getString("msg");
                        ToastUtils.showToast(mContext, msg);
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
                // 获取数据失败后的回调

            }
        });
    }

    /**
     * StarLevelID is read through AppTheme, PersonalSetting, StarInfo and StarLevelDetail; a null
     * anywhere in that chain throws before the request and the outer catch logs it.
     */
    private void loadUserStarBenefit() {

        try {
            String urlString = NetworkUrl.GetUserStarBenefit;
            HttpParams params = new HttpParams();
            params.put("StarLevelID", UserManager.getInstance().getAppTheme()
                    .getPersonalSetting().getStarInfo().getStarLevelDetail().getStarLevelID().intValue());

            OkGo.<String>get(NetworkUrl.GetUserStarBenefit).params(params).tag(this).execute(new CustomCallBack() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject rootResponseJSON = new JSONObject(response.body());
                        String code = rootResponseJSON.getString("code");
                        if (code.equals("200")) {
                            Gson gson = new Gson();
                            ((MainActivity) getContext()).mBooleans.clear();
                            //星值权益集合
                            JSONObject dataJSON = rootResponseJSON.getJSONObject("data");
                            mStarBenefit = gson.fromJson(dataJSON.toString(), UserStarBenefit.class);
                            List<CenterGroupModel> list = UserManager.getInstance().getAppTheme().getPersonalSetting().getGroups();
                            for (int i = 0; i < list.size(); i++) {
                                CenterGroupModel model = list.get(i);
                                for (int j = 0; j < model.getFuncs().size(); j++) {
                                    CenterFuncModel model1 = (CenterFuncModel) model.getFuncs().get(j);
                                    // Only functions 10026 to 10029 are benefit rows; for each,
                                    // every interest whose value equals the function number copies
                                    // its description and owned flag, e.g. function 10027 takes
                                    // the data of the interest with value 10027.
                                    if (model1.getFuncNO() == 10026 || model1.getFuncNO() == 10027
                                            || model1.getFuncNO() == 10028 || model1.getFuncNO() == 10029) {
                                        for (int k = 0; k < mStarBenefit.getInterestsList().size(); k++) {
                                            StarBenefit model2 = (StarBenefit) mStarBenefit.getInterestsList().get(k);
                                            if (model2.getValue().equals(model1.getFuncNO())) {
                                                // + "" turns a null description into the text
                                                // "null".
                                                model1.setDepict(model2.getDepict() + "");
                                                model1.setOwnedInterests(model2.isOwnedInterests());
                                                if (model2.isOwnedInterests()) {
                                                    ((MainActivity) getContext()).mBooleans.add(true);
                                                }
                                                Log.i("sldnvkv0", model1.isOwnedInterests() ? "true" : "false----" + model1.getDepict());
                                            }
                                        }
                                    }
                                }
                            }
                            // Rebuilds the adapter instead of notifying the old one, so the list
                            // is recreated from the updated function models.
                            initAdapter();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);

                    // 获取数据失败后的回调
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        initData();
        SystemSettingUtil.showPushNotificationSettingAlert(mContext);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
