/*
 * Drives a stock-in screen where codes come from three sources: the ZBarView camera, a hardware
 * scan gun read through key events, or text typed into etCode. Each code goes to the presenter's
 * checkCode with the current coordinates and the shared scanCodeListBeans list, and the presenter
 * answers through the StockInView callbacks such as checkResult, updateAdapter, setAlertType and
 * submitOk. On start, initEvent shows the loading HUD and asks getCustomerVerifyGps, and isNeedGps
 * then either starts location, whose result triggers a store-distance check, or opens the camera
 * straight away. startLocate and startCamera do not run their bodies directly: each hands a
 * closure and its @Permission to SysPermissionAspect, and the body runs only if the aspect
 * proceeds. The camera is stopped while a code is being checked or typed and is restarted by the
 * result callbacks, by onRestart and by the cancel button.
 */
package com.zalmenex.www.dealerportal.adinnet;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ScanGunKeyEventHelper;
import com.zalmenex.www.dealerportal.adinnet.adapter.Adapters;
import com.zalmenex.www.dealerportal.adinnet.aspect.Permission;
import com.zalmenex.www.dealerportal.adinnet.aspect.SysPermissionAspect;
import com.zalmenex.www.dealerportal.adinnet.base.BaseGuideAdapter;
import com.zalmenex.www.dealerportal.adinnet.base.BaseMvpAct;
import com.zalmenex.www.dealerportal.adinnet.bean.ScanCodeBean;
import com.zalmenex.www.dealerportal.adinnet.bean.ScanCodeListBean;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;
import com.zalmenex.www.dealerportal.adinnet.locate.Location;
import com.zalmenex.www.dealerportal.adinnet.utils.InputMethodUtils;
import com.zalmenex.www.dealerportal.adinnet.widget.RxToast;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StockInActivity extends BaseMvpAct<StockInView, StockInPresenter> implements StockInView, QRCodeView.Delegate,
        Location.LocationResult, ScanGunKeyEventHelper.OnScanSuccessListener {

    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * Static join-point descriptions for startLocate and startCamera, filled once by
     * ajc$preClinit; every call to those methods builds its join point from them with
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    @BindView(R.id.zbarview)
    ZBarView zBarView;
    @BindView(R.id.ivLight)
    ImageView ivLight;
    @BindView(R.id.tvLight)
    TextView tvLight;
    @BindView(R.id.llLight)
    LinearLayout llLight;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.llCode)
    LinearLayout llCode;
    @BindView(R.id.rlMessage)
    RelativeLayout rlMessage;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.llEt)
    LinearLayout llEt;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.rvCode)
    RecyclerView rvCode;

    /**
     * True while the flashlight is on; it also stops onCameraAmbientBrightnessChanged from hiding
     * llLight, and stopCamera resets it to false.
     */
    private boolean isOpenLight;
    /**
     * Codes accepted so far; the adapter displays this list, and the same list is passed to the
     * presenter on every checkCode, composeAdapterData and submitData call.
     */
    private List<ScanCodeListBean> scanCodeListBeans = new ArrayList<>();
    private BaseGuideAdapter<ScanCodeListBean, BaseViewHolder> adapter;
    private Location location;
    /**
     * Stays null until onLocationResult runs; checkCode and submitData calls read it through
     * currentLongitude and currentLatitude, which give 0 while no fix has arrived.
     */
    private BDLocation currentLocation;
    /**
     * Set when any location result arrives, even one with latitude 0; onRestart asks for location
     * again only while it is still false.
     */
    public boolean isLocation = false;
    private LinearLayoutManager layoutManager;
    public KProgressHUD mProgressHUD;
    /**
     * Last type from setAlertType: 2 disables the submit button, and 3 makes the ivLeft button
     * open store info instead of closing the message and reopening the camera.
     */
    private int mAlertType;
    private ScanGunKeyEventHelper mScanGunKeyEventHelper;

    static {
        // Must run before any instance exists, because startLocate and startCamera pass ajc$tjp_0
        // and ajc$tjp_1 to Factory.makeJP.
        ajc$preClinit();
    }

    // join point descriptors for the methods guarded by @Permission
    private static void ajc$preClinit() {
        Factory factory = new Factory("StockInActivity.java", StockInActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startLocate", "com.zalmenex.www.dealerportal.adinnet.StockInActivity", "", "",
                        "", "void"), 244);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startCamera", "com.zalmenex.www.dealerportal.adinnet.StockInActivity", "", "",
                        "", "void"), 312);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events the helper recognises as scan-gun input are consumed here and never reach
        // focused views such as etCode; the activity was registered as the helper's listener in
        // initEvent.
        if (mScanGunKeyEventHelper.isScanGunEvent(event)) {
            mScanGunKeyEventHelper.analysisKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the helper's hasScanGun on every resume; its return value is not used here.
        mScanGunKeyEventHelper.hasScanGun();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_stock_in;
    }

    @Override
    protected void initEvent() {
        // Created first in setup, since dispatchKeyEvent, onResume and onDestroy all call this
        // helper.
        mScanGunKeyEventHelper=new ScanGunKeyEventHelper(this);
        // The HUD cannot be cancelled by the user, so it stays until cancelLoading dismisses it.
        mProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        zBarView.setDelegate(this);
        // The presenter's answer comes back through isNeedGps, which chooses between starting
        // location and opening the camera.
        showLoading();
        getPresenter().getCustomerVerifyGps();
        initAdapter();
        ImmersionBar.with(this)
                .statusBarDarkFont(mersiveStatusBarColor(), 0.3f)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        // Submit is hidden while the soft keyboard is up and shown again when it
                        // closes.
                        tvSubmit.setVisibility(isPopup ? View.GONE : View.VISIBLE);
                    }
                })
                .init();
    }

    private void initAdapter() {
        layoutManager = new LinearLayoutManager(this);
        rvCode.setLayoutManager(layoutManager);
        // The adapter is given the activity's list; updateAdapter later redraws it with
        // notifyDataSetChanged after the presenter has changed that list.
        adapter = Adapters.getScanAdapter(this);
        adapter.setDatas(scanCodeListBeans);
        rvCode.setAdapter(adapter);
    }

    @OnClick({R.id.llLight, R.id.tvConfirm, R.id.tvHistory, R.id.ivLeft,R.id.ivCancel,
            R.id.tvUnrecognized, R.id.tvSubmit, R.id.ivRight,R.id.title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLight:
                // While the light is on, llLight stays visible so the user can switch it off
                // again; when it is off, llLight is hidden until a dark-scene callback shows it.
                isOpenLight = !isOpenLight;
                if (isOpenLight) {
                    llLight.setVisibility(View.VISIBLE);
                    zBarView.openFlashlight();
                } else {
                    llLight.setVisibility(View.GONE);
                    zBarView.closeFlashlight();
                }
                String status = isOpenLight ? "轻触关闭" : "轻触照亮";
                tvLight.setText(status);
                ivLight.setImageResource(isOpenLight ? R.drawable.qrcode_scan_btn_flash_down : R.drawable.qrcode_scan_btn_flash_nor);
                break;
            case R.id.tvHistory:
                String url = Constants.STOCK_HISTORY;
                startActivity(new Intent(StockInActivity.this, WebAct.class).putExtra("url", url));
                // Clearing isAppear lets onRestart restart the camera and location when the user
                // comes back from the history page.
                isAppear = false;
                break;
            case R.id.tvSubmit:
                // Sends 0 coordinates if no location has been received yet, since currentLocation
                // is still null.
                getPresenter().submitData(currentLongitude(), currentLatitude(), scanCodeListBeans);
                break;
            case R.id.tvConfirm:
                InputMethodUtils.hideSoftInput(this);
                // Typed codes go to checkCode with 1, while camera and scan-gun codes use 2.
                String code = etCode.getText().toString();
                getPresenter().checkCode(code, 1, currentLongitude(), currentLatitude(), scanCodeListBeans);
                break;
            case R.id.title_back:
            case R.id.ivRight:
                finish();
                break;
            case R.id.ivLeft:
                // With alert type 3 the message panel and camera are left as they are and store
                // info opens; any other type closes the message and resumes scanning.
                if (mAlertType == 3) {
                    PermissionUtil.StartStoreInfoIntent(this);
                    return;
                }
                setRlMessage(View.GONE);
                setLlCodeVisible(View.VISIBLE);
                startCamera();
                break;
            case R.id.tvUnrecognized:
                // Only one typed entry can be open at a time; while llEt is visible this button
                // only shows a toast.
                if (llEt.getVisibility() == View.VISIBLE) {
                    RxToast.showToast("最后一条数据还没有保存");
                    return;
                }
                llEt.setVisibility(View.VISIBLE);
                scrollScrollviewDown();
                // The camera stays off while the typed-entry field is open, and onRestart also
                // leaves it off in that state.
                stopCamera();
                break;
            case R.id.ivCancel:
                InputMethodUtils.hideSoftInput(this);
                // Cancel throws away the typed text, hides the field and resumes scanning.
                etCode.setText("");
                llEt.setVisibility(View.GONE);
                startCamera();
                break;
        }
    }

    @Override
    public void isNeedGps(boolean isNeed) {
        // When GPS is needed, the camera is not opened here; location is set up first and
        // startLocate goes through the location-permission check.
        if (isNeed) {//需要GPS
            location = new Location(this);
            location.initParam(this);
            startLocate();
        } else {
            startCamera();
        }
    }

    // runs startLocateBody through SysPermissionAspect with this method's @Permission
    @Permission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    private void startLocate() {
        try {
            // Each call builds a new join point and a closure holding this activity;
            // startLocateBody runs only if the aspect proceeds with that closure.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StockInActivity$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The reflective lookup of the annotation happens only on the first call; later calls
            // reuse ajc$anno$0.
            if (annotation == null) {
                annotation = StockInActivity.class.getDeclaredMethod("startLocate").getAnnotation(Permission.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any throwable from the aspect, checked or not, leaves unchanged through rethrow$,
            // even though startLocate declares none.
            throw rethrow$(throwable);
        }
    }

    static final void startLocateBody(StockInActivity activity, JoinPoint joinPoint) {
        // Relies on location having been created in isNeedGps; onRestart checks location for null
        // before it calls startLocate.
        activity.location.startLocate();
    }

    @Override
    public void setLlCodeVisible(int visible) {
        llCode.setVisibility(visible);
    }

    @Override
    public void setRlMessage(int visible) {
        rlMessage.setVisibility(visible);
    }

    @Override
    public void setLlBottom(int visible) {
        llBottom.setVisibility(visible);
    }

    @Override
    public void setMessageText(String message) {
        tvMessage.setText(message);
    }

    @Override
    public void setAlertType(int type) {
        // Type 2 greys out and disables submit, and nothing in this class enables it again.
        mAlertType = type;
        if (mAlertType == 2) {
            tvSubmit.setEnabled(false);
            tvSubmit.setBackgroundResource(R.drawable.bg_gray_8dp);
        }
    }

    @Override
    public void onLocationResult(BDLocation location) {
        isLocation = true;
        // The result is converted with the bd09ll2gcj coordinate type before it is stored, so the
        // coordinates sent later are the converted ones.
        currentLocation = LocationClient.getBDLocationInCoorType(location, "bd09ll2gcj");
        // A latitude of exactly 0 is treated as no fix: the location is still stored and
        // isLocation set, but no loading HUD or store-distance check follows.
        if (currentLocation.getLatitude() != 0) {
            showLoading();
            getPresenter().getDistanceStoreScope(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The camera stops before the check so that no second code is read while this one is
        // pending; checkResult and updateAdapter start it again.
        stopCamera();
        getPresenter().checkCode(result, 2, currentLongitude(), currentLatitude(), scanCodeListBeans);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onScanSuccess(String result) {
        Log.i("barcode",result);
        stopCamera();
        getPresenter().checkCode(result, 2, currentLongitude(), currentLatitude(), scanCodeListBeans);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // While the light is on, llLight must stay visible so it can be turned off, so brightness
        // changes are ignored.
        if (isOpenLight) return;
        llLight.setVisibility(isDark ? View.VISIBLE : View.GONE);
    }

    static final void startCameraBody(StockInActivity activity, JoinPoint joinPoint) {
        // Shows the scan frame, opens the camera and starts recognition, then shows the view that
        // stopCamera hid.
        activity.zBarView.showScanRect();
        activity.zBarView.startCamera();
        activity.zBarView.startSpot();
        activity.zBarView.setVisibility(View.VISIBLE);
    }

    // runs startCameraBody through SysPermissionAspect with this method's @Permission
    @Permission(android.Manifest.permission.CAMERA)
    @Override
    public void startCamera() {
        try {
            // Follows the same permission path as startLocate, using ajc$tjp_1 and ajc$anno$1;
            // startCameraBody runs only if the aspect proceeds.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StockInActivity$AjcClosure3(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = StockInActivity.class.getDeclaredMethod("startCamera").getAnnotation(Permission.class);
                ajc$anno$1 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public void checkResult(ScanCodeBean scanCodeBean) {
        // A null result closes and clears the typed-entry field and resumes scanning.
        if (scanCodeBean == null) {
            etCode.setText("");
            llEt.setVisibility(View.GONE);
            startCamera();
            return;
        }
        // For an appeal, isAppear is set so that onRestart leaves camera and location alone while
        // the appeal is open; setAppealPath clears it again.
        if (scanCodeBean.isValid) {

            if (scanCodeBean.isAppeal) {//申诉
                getPresenter().openCamera(scanCodeBean);
                isAppear = true;
                RxToast.showToast(scanCodeBean.displayErrMsg);
            } else {
                // A normal valid code closes the typed-entry field and has the presenter merge the
                // code into scanCodeListBeans; this branch does not restart the camera, but
                // updateAdapter does.
                etCode.setText("");
                llEt.setVisibility(View.GONE);
                getPresenter().composeAdapterData(scanCodeListBeans, scanCodeBean);
                RxToast.showToast("识别成功\n\n" + scanCodeBean.spec + " " + scanCodeBean.pattern);
            }
        } else {
            // An invalid code shows its error and scanning resumes at once.
            RxToast.showToast(scanCodeBean.displayErrMsg);
            startCamera();
        }
    }

    /**
     * Also turns isOpenLight off and hides llLight, so after a restart the flash button shows the
     * light-off state; onStop and every code source call this.
     */
    public void stopCamera() {
        zBarView.stopCamera();
        zBarView.setVisibility(View.GONE);
        isOpenLight = false;
        llLight.setVisibility(View.GONE);
    }

    @Override
    public void updateAdapter(int position) {
        // Restarts scanning, redraws the whole list, then scrolls the row at position into view.
        startCamera();
        adapter.notifyDataSetChanged();
        scrollToSee(position);
    }

    @Override
    public void setAppealPath(ScanCodeBean scanCodeBean) {
        // isAppear is cleared first so the next onRestart resumes normally; a null result only
        // restarts the camera, and any other result is added to the list like a normal valid scan.
        isAppear = false;
        if (scanCodeBean == null) {
            startCamera();
            return;
        }
        etCode.setText("");
        llEt.setVisibility(View.GONE);
        getPresenter().composeAdapterData(scanCodeListBeans, scanCodeBean);
    }

    @Override
    public void submitOk(Map<String, String> map) {
        if (map != null) {
            String type = map.get("type");
            String purchaseOrderId = map.get("purchaseOrderID");
            // For example, type "1" and purchaseOrderID "A7" give STOCK_DETAIL followed by
            // "&type=1&purchaseOrderID=A7"; a null map leaves this screen open.
            String s = "&type=" + type + "&purchaseOrderID=" + purchaseOrderId;
            String url = Constants.STOCK_DETAIL + s;
            startActivity(new Intent(StockInActivity.this, WebAct.class).putExtra("url", url));
            // This screen closes after opening the detail page, so going back from the detail page
            // does not return here.
            finish();
        }
    }

    @Override
    public void showLoading() {
        // Guards against showing an already visible HUD, since both initEvent and onLocationResult
        // ask for it.
        if (!mProgressHUD.isShowing()) {
            mProgressHUD.show();
        }
    }

    @Override
    public void cancelLoading() {
        mProgressHUD.dismiss();
    }

    private void scrollToSee(int position) {
        // Posted so the scroll runs after the RecyclerView has laid out the changed data.
        nestedScrollView.post(() -> {
            View view = layoutManager.findViewByPosition(position);
            nestedScrollView.scrollTo(0, view.getTop());
        });
    }

    private void scrollScrollviewDown() {
        // Posted so the scroll to the bottom happens after llEt has been made visible and laid
        // out.
        nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * True while an appeal started in checkResult is still open; checkResult sets it, and
     * setAppealPath and the history button clear it.
     */
    private boolean isAppear;

    @Override
    protected void onRestart() {
        super.onRestart();
        // The camera restarts only if the typed-entry field is closed, and location is asked for
        // again only if GPS was needed and no result has arrived yet.
        if (!isAppear) {
            if (llEt.getVisibility() != View.VISIBLE) {
                startCamera();
            }
            if (!isLocation && location != null) {
                startLocate();
            }
        }
    }

    @Override
    protected void onStop() {
        // The camera is released every time the screen leaves view, before super.onStop; onRestart
        // brings it back.
        stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view, stops location only if isNeedGps set it up, and releases the
        // scan-gun helper.
        zBarView.onDestroy();
        if (location != null)
            location.stopLocate();
        mScanGunKeyEventHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public StockInPresenter createPresenter() {
        return new StockInPresenter();
    }

    private double currentLongitude() {
        return currentLocation == null ? 0 : currentLocation.getLongitude();
    }

    private double currentLatitude() {
        return currentLocation == null ? 0 : currentLocation.getLatitude();
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so callers need no throws clause;
        // the declared return value is never reached, and callers write throw only to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
