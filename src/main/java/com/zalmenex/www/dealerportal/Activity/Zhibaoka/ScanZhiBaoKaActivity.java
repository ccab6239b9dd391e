/*
 * Handles tire-barcode intake: camera frames decoded by CaptureActivityHandler, scan-gun keys and
 * typed entries all reach getZhibaokaInfo, which looks the barcode up on the server. Each accepted
 * tire becomes a row in infoLayout, kept in itemInfoViewList with its ZhibaokaInfo as view tag,
 * and the rows go on to GitiPostUserInfoActivity. Startup chains camera permission, a server check
 * on whether location is required, a Baidu location fix and a store-distance check that enables or
 * blocks scanning. Tips types 2 and 3 add a photo step that compresses and uploads the image, type
 * 3 ending in commitFeedback. Permission denials go through mHandler dialogs.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Camera.CameraManager;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Decode.CaptureActivityHandler;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Decode.InactivityTimer;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.View.QrCodeFinderView;
import com.zalmenex.www.dealerportal.Adapter.FeedbackTypeAdapter;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.ListViewForScrollView;
import com.zalmenex.www.dealerportal.CustomView.PermissionDialog;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Event.BrightnessChangeEvent;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.AlertType;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CreateZhibaoka;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.FeedbackType;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaInfo;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.A2bigA;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ScanGunKeyEventHelper;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the camera opens only once the preview surface exists,
 * View.OnClickListener for the ids switched in onClick, and OnScanSuccessListener so complete
 * scan-gun codes arrive through onScanSuccess.
 */
public class ScanZhiBaoKaActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, ScanGunKeyEventHelper.OnScanSuccessListener {
    /**
     * Created in initCamera after the driver opens and set back to null by stopCapture; every stop
     * or restart of the preview checks it for null, so calls made before the camera is up do
     * nothing.
     */
    private CaptureActivityHandler mCaptureActivityHandler;
    /**
     * True once the preview surface exists; initCamera(boolean) then opens the camera at once,
     * otherwise it registers for surfaceCreated. surfaceDestroyed and stopCapture clear it, while
     * a screen-off broadcast and onBackPressed set it.
     */
    private boolean mHasSurface;
    /**
     * Created in initData, told about each decode in handleDecode and shut down in onDestroy.
     */
    private InactivityTimer mInactivityTimer;
    private boolean mInit;
    /**
     * Blocking, non-cancelable dialog shown while a barcode lookup or a feedback submit is in
     * flight.
     */
    private ProgressDialog mDialog;

    private ViewStub mSurfaceViewStub;
    private SurfaceView mSurfaceView;

    /**
     * Request code for the feedback photo, used for tips type 3 and for a tap on the barcode in
     * the feedback prompt; its result opens the feedback photo panel.
     */
    private final int REQUEST_CODE_CAMERA = 10000;
    /**
     * Request code for the tips type 2 photo; its result adds the row and uploads the image
     * without opening the feedback panel.
     */
    private final int REQUEST_CODE_EDIT_CAMERA = 10001;
    /**
     * Passed when dialog 7 sends the user to app settings after a camera denial; onActivityResult
     * calls openScan again on return.
     */
    private final int REQUEST_CODE_CAMERA_OPEN = 16065;
    public static final int REQUEST_CODE_INTERNET_CODE = 16066;
    /**
     * Each settings code below is passed to startActivityForResult; on return
     * SETTINGS_LOCATION_CODE re-requests location permission, the GPS code reruns getGps, the
     * external code reruns showGlideImage and the external-camera code reruns openCamera.
     */
    public static final int SETTINGS_LOCATION_CODE = 16060;
    public static final int SETTINGS_LOCATION_GPS_CODE = 16061;
    public static final int SETTINGS_CAMERA_CODE = 16062;
    public static final int SETTINGS_EXTERNAL_CODE = 16063;
    public static final int SETTINGS_EXTERNAL_CAMERA_CODE = 16064;
    /**
     * Photo view on the feedback panel.
     */
    ImageView mPhotoImage;

    /**
     * Holds the compressed local file path while the upload runs, then the server URL that
     * UpLoadImage reads from "data"; commitFeedback sends this value as the tire image.
     */
    String mPhotoPath;
    // local photos (the camera saves under external storage) start with this; uploaded ones are URLs
    private static final String PhonePhotoPath = android.os.Environment.getExternalStorageDirectory().getPath();
    /**
     * Raw path of the photo GalleryFinal returned; compression reads it, and it is uploaded as is
     * when compression fails.
     */
    String mResultPath;
    /**
     * Chooses the photo flow: true when the photo belongs to a feedback, false when it only
     * completes a new row. Saved in onSaveInstanceState and restored in onCreate.
     */
    boolean isFeedback;
    private TextView mNumberText;
    private TextView mReasonText;
    private TextView mMessageText;
    /**
     * Passed to GalleryFinal.openCamera; the result callback compares it with REQUEST_CODE_CAMERA
     * and REQUEST_CODE_EDIT_CAMERA to pick the branch.
     */
    private int mCameraCode;
    private LinearLayout mResultLayout;
    private RelativeLayout mMessageLayout;
    private RelativeLayout mFeedLayout;
    private LinearLayout mFeedbackLayout;
    private TextView mFeedbackText;
    private TextView mFeedbackClose;
    private TextView mFeedbackNumber;
    private EditText mDescripeEdit;
    private TextView mFeedbackCommitText;
    /**
     * The most recent lookup result; the photo, upload, row refresh and feedback steps all read or
     * update this one object.
     */
    private ZhibaokaInfo mZhibaokaInfo;
    private FeedbackType mFeedbackType;
    private ImageView mReasonImage;
    private RelativeLayout mReasonLayout;
    private ListViewForScrollView mListView;
    private FeedbackTypeAdapter mAdapter;
    private LinearLayout mBottomLayout;
    private LinearLayout mMiddleLayout;
    private TextView mWarrantyText;
    private TextView mNotWarrantyText;
    private ImageView mLeftText;
    private ImageView mRightText;
    /**
     * Set when the storage-permission callback arrives; message 8 reads it 500 ms after
     * openCamera. Cleared at each successful lookup and kept across recreation.
     */
    private boolean isStoragePermission;
    private RxPermissions rxPermissions;
    private LinearLayout mBack;
    /**
     * Model key of the rows already added, from getTypeStr; a lookup of another model is refused
     * unless IS2PS. Set to null when the last row is removed or a photo fails.
     */
    private String typeStr;
    /**
     * Barcode of the latest accepted lookup, used when showGlideImage adds the row after a type 2
     * photo.
     */
    private String number;
    /**
     * Edit field of the most recent typed row; getGps and the location listener read it to resume
     * a parked typed lookup.
     */
    private EditText mSaveText;
    /**
     * Cancel control of the newest row, or null for a scanned tire that went to feedback; clicking
     * it removes that row.
     */
    private View mLastCancelView;
    /**
     * Feedback reasons loaded by getReasons; the adapter shows this same list and a list tap picks
     * from it.
     */
    private ArrayList<FeedbackType> mResults = new ArrayList<>();
    private LocationClient mLocationClient;
    private MyLocationListener mLocationListener;
    /**
     * True when the next permission dialog should send the user to app settings instead of asking
     * again.
     */
    private boolean isAsk = false;
    /**
     * The server's answer in getGpsEnable on whether lookups need a location; while true no lookup
     * starts until mLocation is set.
     */
    private boolean isLocation = false;

    /**
     * Both fields hold the same converted fix; mLocation feeds request parameters, mGCLocation is
     * sent to the next screen as JSON.
     */
    private BDLocation mLocation;
    private BDLocation mGCLocation;

    /**
     * Lookup parked while a location is fetched: -1 none, 0 typed entry, 1 camera scan, 2 scan
     * gun. It keeps its value after the lookup runs.
     */
    private int isVerify = -1;
    private MyBroadcastReceiver broadcastReceiver;
    private PermissionDialog mPermissionDialog;
    /**
     * True while a lookup request is in flight; see getZhibaokaInfo.
     */
    private boolean mIsCheckingScanCode = false;
    private TextView mSwitchText;
    private ImageView mSwitchImageView;
    private PauseDialog mPauseDialog;
    /**
     * Value of the last brightness event; decides whether a flash tap switches the light on or
     * off.
     */
    private boolean mIsDark = false;
    /**
     * Whether the flash is on, changed only when CameraManager reports that the switch worked.
     */
    private boolean mLightOpen = false;
    private LinearLayout mSwitchLayout;
    private LocationManager mLocationManager;
    /**
     * Scanned text kept for a lookup parked while the location is fetched.
     */
    private String mResultString;

    /**
     * False while a row's reward description marks a non-official channel under current category
     * 2; the cancel handler then keeps the warranty button off.
     */
    boolean isAllowConfirm = true;
    /**
     * Trimmed text before the latest edit, so the watcher checks only newly typed characters.
     */
    private String oldTireText = "";

    private TextView historyRecords;
    private ImageView img_qrcode_back;
    private LinearLayout title_backRl;
    private TextView title_label;

    /**
     * Row limit, 4 unless getMaxCount reads GTMaxScanCodeLimit for IS2PS.
     */
    private int maxCount = 4;
    /**
     * Set from IsSecondWholesaler in getMaxCount; turns on the rule that more than 4 rows or more
     * than one model disables the warranty button, and lifts the same-model refusal.
     */
    private boolean IS2PS = false;
    private LinearLayout infoLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        // Restores the two flags written by onSaveInstanceState, so a photo result after
        // recreation still takes the right flow.
        if (savedInstanceState != null) {
            isFeedback = savedInstanceState.getBoolean("isFeedBack");
            isStoragePermission = savedInstanceState.getBoolean("isStoragePermission");
        }
        rxPermissions = new RxPermissions(this);
        mInit = true;
        // initView creates the location client and binds every view that initData and the later
        // callbacks use, so it runs first.
        initView();
        initData();
        // EventBus throws when a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts the startup chain: camera permission, then getGpsEnable.
        openScan();
    }

    /**
     * Binds the views, applies the PW theme colours and disables both apply buttons, so nothing
     * can be submitted or scanned before the store check enables it.
     */
    private void initView() {
        setContentView(R.layout.activity_qr_code);
        // The location client must exist before any permission callback reaches getGps.
        initLocationOption();
        mQrCodeFinderView = findViewById(R.id.qr_code_view_finder);
        mNextView = (findViewById(R.id.qr_code_next));
        mSurfaceViewStub = (ViewStub) findViewById(R.id.qr_code_view_stub);
        infoLayout = findViewById(R.id.qr_code_info_layout);
        manualInput = findViewById(R.id.qr_manual_input_layout);
        mSwitchLayout = findViewById(R.id.scan_flash_layout);
        mSwitchImageView = findViewById(R.id.scan_flash_btn);
        mSwitchText = findViewById(R.id.scan_flash_text);
        mSwitchLayout.setOnClickListener(this);

        title_backRl =findViewById(R.id.title_backRl);
        img_qrcode_back =findViewById(R.id.img_qrcode_back);
        historyRecords =findViewById(R.id.historyRecords);
        title_label =findViewById(R.id.title_label);

        // The PW theme recolours the title bar and its back icon.
        if(UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
            title_backRl.setBackgroundColor(getResources().getColor(R.color.jiaan));
            img_qrcode_back.setImageDrawable(getResources().getDrawable(R.drawable.back_left_white));
            historyRecords.setTextColor(getResources().getColor(R.color.white));
            title_label.setTextColor(getResources().getColor(R.color.white));
        }

        // The camera stays closed until surfaceCreated or a later initCamera finds the surface.
        mHasSurface = false;
        // Needs at least one row and a saved last row, then sends the rows' ZhibaokaInfo objects,
        // the model key and the row count to GitiPostUserInfoActivity; rows without a tag are
        // skipped.
        mNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemInfoViewList.size()==0){
                    ToastUtils.showToast(v.getContext(),"您还没有扫描或输入胎号信息",2000);
                }else {
                    View view = itemInfoViewList.get(itemInfoViewList.size() - 1);
                    if (view.findViewById(R.id.edit_qr_info).getVisibility() == View.VISIBLE) {
                        ToastUtils.showToast(v.getContext(),"最后一条数据还没有保存",2000);
                    }else {
                        ArrayList<ZhibaokaInfo> infoslist = new ArrayList<>();
                        Iterator iter = itemInfoViewList.iterator();
                        while (iter.hasNext()) {
                            View iteminfo = (View) iter.next();
                            Object info = iteminfo.getTag();
                            if (info != null) {
                                if (info instanceof ZhibaokaInfo) {
                                    infoslist.add(((ZhibaokaInfo) info));
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(ScanZhiBaoKaActivity.this, GitiPostUserInfoActivity.class);
                        intent.putExtra("name", typeStr);
                        // addManualInputView refuses a new row while the last is unsaved, so only
                        // the last row can be in edit mode and the count matches the list once it
                        // is saved.
                        intent.putExtra("number", itemInfoViewList.size());
                        intent.putExtra("modellist", infoslist);
                        startActivity(intent);
                    }
                }
            }
        });

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.historyRecords).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent =new Intent(ScanZhiBaoKaActivity.this,ZhibaokaHistoryActivity.class);
                startActivity(intent);
            }
        });

        mWarrantyText = (TextView) findViewById(R.id.warranty_apply_text);
        mNotWarrantyText = (TextView) findViewById(R.id.not_warranty_apply_text);
        mResultLayout = (LinearLayout) findViewById(R.id.qr_code_info_layout1);
        mMessageLayout = (RelativeLayout) findViewById(R.id.message_layout);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mMessageText = (TextView) findViewById(R.id.warranty_message_text);
        mLeftText = (ImageView) findViewById(R.id.left_text);
        mRightText = (ImageView) findViewById(R.id.right_text);
        mMiddleLayout = (LinearLayout) findViewById(R.id.middle_layout);
        mLeftText.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mFeedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
        mFeedbackText = (TextView) findViewById(R.id.feedback_text);
        mFeedbackClose = (TextView) findViewById(R.id.feedback_close);
        mFeedbackNumber = (TextView) findViewById(R.id.feedback_number);
        mFeedbackClose.setOnClickListener(this);
        mFeedbackNumber.setOnClickListener(this);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mPermissionDialog = new PermissionDialog();
        mPermissionDialog.setCancelable(false);
        // Starts disabled: both buttons inactive, decoding stopped and manual entry switched off
        // until getDistanceStoreScope or setWarrantyMessage decides.
        isApplyEnable(false);
        // Current category 1 shows both buttons, the second labelled for shipping without a card;
        // any other category hides the warranty button and labels the other one as tires sold.
        if (UserManager.getInstance().getUser().getCurrentTireCategory() == 1){
            mNotWarrantyText.setText("无质保卡出货");
            mWarrantyText.setVisibility(View.VISIBLE);
            mMiddleLayout.setVisibility(View.VISIBLE);
        }else {
            mNotWarrantyText.setText("以上轮胎售出");
            mWarrantyText.setVisibility(View.GONE);
            mMiddleLayout.setVisibility(View.GONE);
            mNotWarrantyText.setVisibility(View.VISIBLE);
        }

        // Under PW only the warranty button is shown, widened to 80% of the screen, e.g. 864 px on
        // a 1080 px wide display.
        if(UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
            mMiddleLayout.setVisibility(View.GONE);
            mNotWarrantyText.setVisibility(View.GONE);
            mWarrantyText.setBackground(getResources().getDrawable(R.drawable.warranty_enable_bg_blue));
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            double sdcWidth = dm.widthPixels;
            sdcWidth = sdcWidth* 0.8;
            ViewGroup.LayoutParams linearParams = mWarrantyText.getLayoutParams();

            linearParams.width = (int) sdcWidth;// 宽度设为屏幕宽度的80%

            mWarrantyText.setLayoutParams(linearParams);

            mWarrantyText.setTextColor(getResources().getColor(R.color.white));
        }

        // The feedback panel views must be bound here because the row and photo callbacks use
        // them.
        initFeedLayout();
    }

    /**
     * 初始化反馈界面
     */
    private void initFeedLayout() {
        // setOnClickListener makes the view clickable even with a null listener, so taps on the
        // panel are consumed instead of reaching the scanner views beneath it.
        mFeedLayout = (RelativeLayout) findViewById(R.id.feedback_photo_layout);
        mFeedLayout.setOnClickListener(null);
        mBack = (LinearLayout) findViewById(R.id.title_photo_back);
        mBack.setOnClickListener(this);
        mPhotoImage = (ImageView) findViewById(R.id.photo_image);
        mNumberText = (TextView) findViewById(R.id.number_text);
        mReasonText = (TextView) findViewById(R.id.reason_text);
        mReasonImage = (ImageView) findViewById(R.id.reason_image);
        mReasonLayout = (RelativeLayout) findViewById(R.id.reason_layout);
        mListView = (ListViewForScrollView) findViewById(R.id.reason_list);
        mReasonLayout.setOnClickListener(this);
        mDescripeEdit = (EditText) findViewById(R.id.describe_edit);
        mFeedbackCommitText = (TextView) findViewById(R.id.feedback_commit_text);
        mFeedbackCommitText.setOnClickListener(this);
        // The reason list is fetched once for the life of the screen.
        getReasons();
    }

    @SuppressLint("SetTextI18n")
    private void updateFeedLayout() {
        mNumberText.setText("" + mZhibaokaInfo.getBarcode());
    }

    /**
     * Preselects the first reason so commitFeedback has a type even if the user never opens the
     * list; with an empty list mFeedbackType keeps its previous value.
     */
    private void initAdapter() {
        if (mResults != null && mResults.size() > 0) {
            mFeedbackType = mResults.get(0);
            mReasonText.setText(mResults.get(0).getText());
        }
        mAdapter = new FeedbackTypeAdapter(this, mResults);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               mFeedbackType = mResults.get(position);
               mReasonText.setText(mResults.get(position).getText());
               mListView.setVisibility(View.GONE);
               mReasonImage.setImageDrawable(getResources().getDrawable(R.drawable.feedback_down_bg));
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * One switch for all input: enabling makes both buttons active, restarts decoding after 500 ms
     * and turns manual entry on; disabling stops decoding and removes the manual-entry listener.
     */
    private void isApplyEnable(boolean enable) {
        isWarrantyEnable(enable);
        isNotWarrantyEnable(enable);
        if (enable) {
            restartPreview();
            manualInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addManualInputView();
                }
            });
        } else {
            if (mCaptureActivityHandler != null) {
                mCaptureActivityHandler.stopPreviewAndDecode();
            }
            manualInput.setOnClickListener(null);
        }
    }

    /**
     * Enabled means clickable with the active style; under PW the blue background and 80% width
     * are applied on top of it.
     */
    private void isWarrantyEnable(boolean enable) {
        if (enable) {
            mWarrantyText.setOnClickListener(this);
            mWarrantyText.setTextColor(getResources().getColor(R.color.search_adapter));
            mWarrantyText.setBackground(getResources().getDrawable(R.drawable.warranty_enable_bg));
      if(UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
          mWarrantyText.setBackground(getResources().getDrawable(R.drawable.warranty_enable_bg_blue));
          DisplayMetrics dm = new DisplayMetrics();
          getWindowManager().getDefaultDisplay().getMetrics(dm);
          double sdcWidth = dm.widthPixels;
          sdcWidth = sdcWidth* 0.8;
          ViewGroup.LayoutParams linearParams = mWarrantyText.getLayoutParams();

          linearParams.width = (int) sdcWidth;// 宽度设为屏幕宽度的80%

          mWarrantyText.setLayoutParams(linearParams);

          mWarrantyText.setTextColor(getResources().getColor(R.color.white));
      }
        } else {
            mWarrantyText.setOnClickListener(null);
            mWarrantyText.setTextColor(getResources().getColor(R.color.warranty_text_gray));
            mWarrantyText.setBackground(getResources().getDrawable(R.drawable.warranty_unable_bg));
        }
    }

    /**
     * Under PW this button stays hidden in both states, so only its clickability changes.
     */
    private void isNotWarrantyEnable(boolean enable) {
        if (enable) {
            mNotWarrantyText.setOnClickListener(this);
            mNotWarrantyText.setTextColor(getResources().getColor(R.color.search_adapter));
            mNotWarrantyText.setBackground(getResources().getDrawable(R.drawable.warranty_enable_bg));
            if(UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
                mNotWarrantyText.setVisibility(View.GONE);
            }
        } else {
            mNotWarrantyText.setOnClickListener(null);
            mNotWarrantyText.setTextColor(getResources().getColor(R.color.warranty_text_gray));
            mNotWarrantyText.setBackground(getResources().getDrawable(R.drawable.warranty_unable_bg));
            if(UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
                mNotWarrantyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the centre panel: 1 shows the results list, 2 the alert message, 3 the feedback
     * prompt; any other value leaves all three as they are.
     */
    private void showLayoutType(int type) {
        Log.i("lkmvlkv",type+"");
        switch (type) {
            case 1:
                Log.i("lkmvlkv",type+"进来了");
                mMessageLayout.setVisibility(View.GONE);
                mFeedbackLayout.setVisibility(View.GONE);
                mResultLayout.setVisibility(View.VISIBLE);
                break;
            case 2: {
                Log.i("lkmvlkv",type+"进来了");
                mMessageLayout.setVisibility(View.VISIBLE);
                mFeedbackLayout.setVisibility(View.GONE);
                mResultLayout.setVisibility(View.GONE);
            }
            break;
            case 3: {
                Log.i("lkmvlkv",type+"进来了");
                mMessageLayout.setVisibility(View.GONE);
                mResultLayout.setVisibility(View.GONE);
                mFeedbackLayout.setVisibility(View.VISIBLE);
            }
            break;
        }
    }


    @Override
    public void onClick(View v) {
        Gson gson = new Gson();
        switch (v.getId()) {
            case R.id.left_text:
                // Alert type 3 sends the user to the store info screen instead of closing the
                // message.
                if (mAlertType != null && mAlertType.getAlertType() == 3) {
                    PermissionUtil.StartStoreInfoIntent(ScanZhiBaoKaActivity.this);
                    return;
                }
                // Any other alert returns to the results and applies its allow-continue flag to
                // buttons, decoding and manual entry.
                showLayoutType(1);
                isApplyEnable(mAlertType.isAllowContinue());
                break;
            case R.id.right_text:
                // The right alert button leaves the screen.
                finish();
                break;
            case R.id.not_warranty_apply_text: {
                intent(false);
            }
            break;
            case R.id.warranty_apply_text: {
                intent(true);
            }
            break;
            case R.id.feedback_close: {
                showLayoutType(1);
            }
            break;
            // Toggles the reason list and flips the arrow icon to match.
            case R.id.reason_layout:
                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                    mReasonImage.setImageDrawable(getResources().getDrawable(R.drawable.feedback_up_bg));
                }else{
                    mListView.setVisibility(View.GONE);
                    mReasonImage.setImageDrawable(getResources().getDrawable(R.drawable.feedback_down_bg));
                }
                break;
            // Closing the photo panel also clears the typed description so it is not reused for
            // the next feedback.
            case R.id.title_photo_back:
                if (mFeedLayout.getVisibility() == View.VISIBLE){
                    mFeedLayout.setVisibility(View.GONE);
                    mDescripeEdit.setText("");
                }
                break;
            case R.id.feedback_commit_text:
                commitFeedback();
                break;
            // Tapping the barcode on the feedback prompt takes the feedback photo, with the
            // request code that opens the photo panel afterwards.
            case R.id.feedback_number:
                isFeedback = true;
                mCameraCode = REQUEST_CODE_CAMERA;
                openCamera();
                break;
            // The action follows mIsDark, not mLightOpen: after a dark event a tap turns the flash
            // on, otherwise it turns it off, and mLightOpen changes only when CameraManager
            // reports success.
            case R.id.scan_flash_layout:{
                if (mIsDark){
                    mSwitchImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrcode_scan_btn_flash_down));
                    mSwitchText.setText("轻触关闭");
                    if(CameraManager.get().setFlashLight(true)){
                        mLightOpen = true;
                    }
                }
                else
                {
                    mSwitchImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrcode_scan_btn_flash_nor));
                    mSwitchText.setText("轻触照亮");
                    if(CameraManager.get().setFlashLight(false)){
                        mLightOpen = false;
                    }
                }
            }
            break;
        }
    }

    /**
     * Asks for storage, then opens the GalleryFinal camera with mCameraCode; the shared result
     * callback routes the photo by that code.
     */
    private void openCamera() {
            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission ->
            {
                // Set before the result checks so message 8 can tell that an answer arrived.
                isStoragePermission = true;
                if (permission.granted) {
                    // 用户已经同意该权限
                    if (mPermissionDialog.isShowing()) {
                        mPermissionDialog.dismiss();
                    }
                    Log.i("mlkbf","进来了1");
                    if(isFeedback){
                        // Only the feedback photo gets a hint to shoot the tire number clearly.
                        ToastUtils.showToast(this, "请拍摄清晰的轮胎胎号照片", 2000);
                    }
                    GalleryFinal.openCamera(mCameraCode, mOnHanlderResultCallback);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    Log.i("mlkbf","进来了2");
                    isAsk = false;
                    // Message 6 shows the storage dialog; isAsk decides whether its right button
                    // opens settings or asks again.
                    mHandler.sendEmptyMessageDelayed(6, 0);
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    Log.i("mlkbf","进来了3");
                    isAsk = true;
                    mHandler.sendEmptyMessageDelayed(6, 0);
                }
            });
            // Runs right after subscribing. If the permission is already granted the callback has
            // run, isStoragePermission is true and message 8 does nothing; if no answer arrives
            // within 500 ms, message 8 shows dialog 6 offering settings.
            isAsk = true;
            mHandler.sendEmptyMessageDelayed(8, 500);
    }

    /**
     * Camera permission gates the whole screen: on grant the preview starts and the location
     * checks begin through getGpsEnable; a denial shows dialog 7, whose left button closes the
     * activity.
     */
    private void openScan(){
            rxPermissions.requestEachCombined(Manifest.permission.CAMERA).subscribe(permission ->
            {
                if (permission.granted) {
                    // 用户已经同意该权限
                    if (mPermissionDialog.isShowing()) {
                        mPermissionDialog.dismiss();
                    }
                    initCamera(true);
                    getGpsEnable();
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    isAsk = false;
                    mHandler.sendEmptyMessageDelayed(7, 0);
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    isAsk = true;
                    mHandler.sendEmptyMessageDelayed(7, 0);
                }
            });

    }

    /**
     * Same row checks and collection as the next button, plus the chosen warranty flag and, when
     * location is required and held, the converted fix as JSON.
     */
    private void intent(boolean isWarranty)
    {
        if (itemInfoViewList.size() == 0) {
            ToastUtils.showToast(this, "您还没有扫描或输入胎号信息", 2000);
            return;
        }
        // Only the last row can still be in edit mode, since a new typed row is refused while one
        // is open.
        View view = itemInfoViewList.get(itemInfoViewList.size() - 1);
        if (view.findViewById(R.id.edit_qr_info).getVisibility() == View.VISIBLE) {
            ToastUtils.showToast(this, "最后一条数据还没有保存", 2000);
            return;
        }

        ArrayList<ZhibaokaInfo> infoslist = new ArrayList<>();
        Iterator iter = itemInfoViewList.iterator();
        while (iter.hasNext()) {
            View iteminfo = (View) iter.next();
            Object info = iteminfo.getTag();
            if (info != null) {
                if (info instanceof ZhibaokaInfo) {
                    infoslist.add(((ZhibaokaInfo) info));
                }
            }
        }


        Gson gson = new Gson();
        Intent intent = new Intent();
        intent.setClass(ScanZhiBaoKaActivity.this, GitiPostUserInfoActivity.class);
        intent.putExtra("name", typeStr);
        intent.putExtra("number", itemInfoViewList.size());
        intent.putExtra("modellist",infoslist);
        intent.putExtra("isWarranty",isWarranty);
        // The location extra is added only when the server asked for location and a fix was
        // converted.
        if(mGCLocation != null && isLocation){
            intent.putExtra("location", gson.toJson(mGCLocation));
        }
        startActivity(intent);
    }


    //悬浮框
    private void setWarrantyMessage() {
        showLayoutType(2);
        mMessageText.setText(mAlertType.getMessage());
        switch (mAlertType.getAlertType()) {
            case 1:
                mBottomLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                mBottomLayout.setVisibility(View.GONE);
                isApplyEnable(mAlertType.isAllowContinue());
                break;
            case 3:
                mBottomLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    private void setBottom(ZhibaokaInfo zhibaokaInfo) {
        if (UserManager.getInstance().getUser().getCurrentTireCategory() == 1){
            mNotWarrantyText.setText("无质保卡出货");
            if (zhibaokaInfo.isOutSaleTire()){
                if (zhibaokaInfo.isApplyWarrantyCard()) {
                    isNotWarrantyEnable(true);
                    isWarrantyEnable(true);
                } else {
                    isNotWarrantyEnable(true);
                    isWarrantyEnable(false);
                }
            }else {
                if (zhibaokaInfo.isApplyWarrantyCard()) {
                    isNotWarrantyEnable(false);
                    isWarrantyEnable(true);
                } else {
                    isNotWarrantyEnable(false);
                    isWarrantyEnable(false);
                }
            }
        }else {
            mNotWarrantyText.setText("以上轮胎售出");
            mWarrantyText.setVisibility(View.GONE);
            mMiddleLayout.setVisibility(View.GONE);
            if (zhibaokaInfo.isOutSaleTire()){
                mNotWarrantyText.setVisibility(View.VISIBLE);
            }else {
                mNotWarrantyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests location permission; on grant a fix is fetched only when the server requires
     * location and none is held yet. A denial shows dialog 1.
     */
    private void getPermission() {
        rxPermissions.requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(permission ->
        {
            if (permission.granted) {
                // 用户已经同意该权限
                Log.d("smdlrgedavv", "" + rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION));
                if (mPermissionDialog.isShowing()) {
                    mPermissionDialog.dismiss();
                }
                // When the permission comes back but a fix already exists, nothing else happens
                // here; parked lookups run from getGps or the listener.
                if (isLocation && mLocation == null) {
                    getGps();
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                isAsk = false;
                mHandler.sendEmptyMessageDelayed(1, 0);
            } else {
                // 用户拒绝了该权限，并且选中『不再询问』
                isAsk = true;
                mHandler.sendEmptyMessageDelayed(1, 0);
            }
        });
    }

    /**
     * Needs storage to read and compress the photo. For a type 2 photo the row is added here,
     * before the upload, from the model key, barcode and info saved by the lookup.
     */
    private void showGlideImage() {
        rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission ->
        {
            if (permission.granted) {
                // 用户已经同意该权限
                if (!isFeedback) {
                    refreshInfoView(typeStr, number, mZhibaokaInfo, false);
                }
                if(mPermissionDialog.isShowing()){
                    mPermissionDialog.dismiss();
                }
                // The HUD covers compression; the callback dismisses it and UpLoadImage shows it
                // again for the upload.
                mProgressHUD.show();
                // Default compression options; if compression fails the original photo path is
                // uploaded instead, so a failure never stops the flow.
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                Tiny.getInstance().source(mResultPath).asFile().withOptions(options).compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        mProgressHUD.dismiss();
                        if (isSuccess) {
                            if (isFeedback) {
                                mPhotoPath = outfile;
                                UpLoadImage();
                            } else {
                                mPhotoPath = outfile;
                                UpLoadImage();
                            }
                        } else {
                            mPhotoPath = mResultPath;
                            if (isFeedback) {
                                UpLoadImage();
                            } else {
                                UpLoadImage();
                            }
                        }
                    }
                });
            } else if (permission.shouldShowRequestPermissionRationale) {
                // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                isAsk = false;
                mHandler.sendEmptyMessageDelayed(4, 0);
            } else {
                // 用户拒绝了该权限，并且选中『不再询问』
                isAsk = true;
                mHandler.sendEmptyMessageDelayed(4, 0);
            }
        });
    }

    /**
     * 获取定位
     */
    private void getGps() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!mProgressHUD.isShowing()) {
                mProgressHUD.show();
            }
            // isVerify picks the parked source: 0 rereads the typed field, 1 and 2 use the saved
            // scan text.
            if (isVerify != -1 && mLocation != null) {
                mProgressHUD.dismiss();
                if (isVerify == 0) {
                    getZhibaokaInfo(false, false, mSaveText.getText().toString());
                } else if (isVerify == 1) {
                    getZhibaokaInfo(true, false, mResultString);
                } else if (isVerify == 2) {
                    getZhibaokaInfo(false, true, mResultString);
                }
            } else {
                if (mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                } else {
                    mLocationClient.start();
                }
            }
        } else {
            mProgressHUD.dismiss();
            mHandler.sendEmptyMessageDelayed(2, 0);
        }
    }


    /**
     * Clickable only while scanning is enabled; isApplyEnable sets or clears its listener.
     */
    private LinearLayout manualInput;

    /**
     * Adds a confirmed row: the barcode is written into the info object, which becomes the view
     * tag that duplicate checks, model counts and the next screen read.
     */
    private void addGenerateInfoView(final String name, final String number, ZhibaokaInfo zhibaokaInfo, final boolean isScan) {
        View view = View.inflate(this, R.layout.item_qr_info, null);
        zhibaokaInfo.setBarcode(number);
        view.setTag(zhibaokaInfo);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dipToPix(4), 0, 0);
        infoLayout.addView(view, params);
        itemInfoViewList.add(view);
        // Under IS2PS a fifth row or a second model disables the warranty button, e.g. rows of two
        // models make getTyreTypeNum return a set of size 2.
        if(IS2PS){
            Set<String> typeNos = getTyreTypeNum();
            if(itemInfoViewList.size() > 4 || typeNos.size() > 1){
                isWarrantyEnable(false);
            }
        }
        View showView = view.findViewById(R.id.show_qr_info);
        View editView = view.findViewById(R.id.edit_qr_info);
        showView.setVisibility(View.VISIBLE);
        editView.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.infoText1)).setText(name);
        ((TextView) view.findViewById(R.id.infoText2)).setText(number);
        // A non-empty reward description is shown as a third line on the row.
        if(zhibaokaInfo.getRewardDescribe() != null && zhibaokaInfo.getRewardDescribe().length() > 0){
            ((TextView) view.findViewById(R.id.infoText3)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.infoText3)).setText(zhibaokaInfo.getRewardDescribe());
        }else{
            ((TextView) view.findViewById(R.id.infoText3)).setVisibility(View.GONE);
        }

        // The edit icon shows for tips type 3 only when the current info's image URL is set and
        // does not lie under local external storage, i.e. once it is a server URL.
        if(3 == zhibaokaInfo.getTipsType() && mZhibaokaInfo.getTireImageURL() != null && !mZhibaokaInfo.getTireImageURL().startsWith(PhonePhotoPath)){
            ((ImageView) view.findViewById(R.id.edit_image)).setVisibility(View.VISIBLE);
        }else{
            ((ImageView) view.findViewById(R.id.edit_image)).setVisibility(View.GONE);
        }

        // mLastCancelView points at the newest row's cancel control, or is null while a scanned
        // tire that got no row is in feedback. The upload error path and a successful feedback
        // submit click it to drop that row.
        mLastCancelView = view.findViewById(R.id.show_qr_info_cancel);
        // The row's hashCode is stored on the cancel control so the handler can find its own row
        // among the list entries.
        mLastCancelView.setTag(view.hashCode());
        mLastCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // After removing the row it rebuilds the model set and the channel flag from the
                 // remaining rows, then sets the warranty button: off under IS2PS for several
                 // models or more than 4 rows, off while a non-official row remains, otherwise on.
                 isAllowConfirm = true;
                for (int i = 0; i < itemInfoViewList.size(); i++) {
                    View view = itemInfoViewList.get(i);
                    if (view.hashCode() == (int) v.getTag()) {
                        infoLayout.removeView(view);
                        itemInfoViewList.remove(view);
                        // With no rows left any model is accepted again.
                        if(itemInfoViewList.size() == 0){
                            typeStr = null;
                        }
                        break;
                    }
                }
                Set<String> typeNos = new HashSet<>();
                for (int i = 0; i < itemInfoViewList.size(); i++) {
                    ZhibaokaInfo info = (ZhibaokaInfo) itemInfoViewList.get(i).getTag();
                    typeNos.add(getTypeStr(info));

                    Object zinfo = itemInfoViewList.get(i).getTag();
                    if (zinfo != null) {
                        if (zinfo instanceof ZhibaokaInfo) {
                            if(((ZhibaokaInfo)zinfo).getRewardDescribe() != null && ((ZhibaokaInfo)zinfo).getRewardDescribe().indexOf("非正规渠道") != -1 && UserManager.getInstance().getUser().getCurrentTireCategory() == 2){
                                 isAllowConfirm = false;
                            }
                        }
                    }


                }
                if(IS2PS && (typeNos.size() > 1 || itemInfoViewList.size() > 4)){
                    isWarrantyEnable(false);
                }else if(!isAllowConfirm){
                    isWarrantyEnable(false);
                }else{
                    isWarrantyEnable(true);
                }
            }
        });

        // A reward description containing 非正规渠道 under current category 2 warns that the sale
        // cannot be submitted, disables the no-card button and sets isAllowConfirm, which the
        // cancel handler recomputes.
        if(zhibaokaInfo.getRewardDescribe() != null && zhibaokaInfo.getRewardDescribe().indexOf("非正规渠道") != -1 && UserManager.getInstance().getUser().getCurrentTireCategory() == 2){
            ToastUtils.showToast(this, "非正规渠道销售，无法提交",2000);
            isNotWarrantyEnable(false);
             isAllowConfirm = false;
        }
        // Decoding resumes 500 ms after the row is added.
        restartPreview();
    }


    /**
     * Model key used to compare tires. Tire category 1 joins size and pattern, e.g. 205/55R16 and
     * P1 give "205/55R16 P1"; otherwise brand, pattern, size and level are joined by spaces.
     */
    private String getTypeStr(ZhibaokaInfo info){
        String typeStr = "";
        if (UserManager.getInstance().getUser().getTireCategory() == 1)
            typeStr = info.getTireSize() + " " + info.getTirePatten();
        else
            typeStr = info.getBrandNameEN() + " " + info.getTirePatten() + " " + info.getTireSize() + " " + info.getLevel();
        return typeStr;
    }

    /**
     * Called after a non-feedback upload; shows the edit icon on the newest row for tips type 2
     * once the stored URL is a server one. Does nothing with no rows.
     */
    private void updateGenerateInfoView(ZhibaokaInfo zhibaokaInfo) {
        if(itemInfoViewList == null || itemInfoViewList.size() == 0){
            return;
        }
        View view = itemInfoViewList.get(itemInfoViewList.size() - 1);
        if (view == null){
            return;
        }
        if (2 == zhibaokaInfo.getTipsType() && mZhibaokaInfo.getTireImageURL() != null && !mZhibaokaInfo.getTireImageURL().startsWith(PhonePhotoPath)) {
            ((ImageView) view.findViewById(R.id.edit_image)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) view.findViewById(R.id.edit_image)).setVisibility(View.GONE);
        }
    }

    /**
     * Adds an edit row for typing a barcode. It is refused at the row limit or while the last row
     * is unsaved, and decoding stops while it is open.
     */
    private void addManualInputView() {
        if(IS2PS && itemInfoViewList != null && itemInfoViewList.size() > 4){
            isWarrantyEnable(false);
        }
        // e.g. with maxCount 4 and four rows the limit dialog shows and no row is added.
        if (itemInfoViewList.size() >= maxCount) {
            SweetDialog.showAlertDialog(this, "提示", "最多同时只能提交" + maxCount + "条数据", "确定", new SweetDialog.OnClickListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }, false, true);
            if(IS2PS){
                isWarrantyEnable(false);
            }
            return;
        }

        if (itemInfoViewList.size() > 0) {
            View view = itemInfoViewList.get(itemInfoViewList.size() - 1);
            if (view.findViewById(R.id.edit_qr_info).getVisibility() == View.VISIBLE) {
                ToastUtils.showToast(this, "最后一条数据还没有保存", 2000);
                return;
            }
        }
        // Decoding stops so a scan cannot add a row while one is being typed.
        if (mCaptureActivityHandler != null) {
            mCaptureActivityHandler.stopPreviewAndDecode();
        }
        // The edit row has no tag, so duplicate checks, model counts and the next screen skip it
        // until refreshInfoView replaces it with a confirmed row.
        View view = View.inflate(this, R.layout.item_qr_info, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dipToPix(4), 0, 0);
        infoLayout.addView(view, params);
        itemInfoViewList.add(view);
        View showView = view.findViewById(R.id.show_qr_info);
        View editView = view.findViewById(R.id.edit_qr_info);
        showView.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
        final View cancle = view.findViewById(R.id.edit_qr_info_cancel);
        cancle.setTag(view.hashCode());
        // Removing the unsaved row restarts decoding, and clears the model key when no rows
        // remain.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < itemInfoViewList.size(); i++) {
                    View view = itemInfoViewList.get(i);
                    if (view.hashCode() == (int) v.getTag()) {
                        restartPreview();
                        infoLayout.removeView(view);
                        itemInfoViewList.remove(view);
                        if(itemInfoViewList.size() == 0){
                            typeStr = null;
                        }
                        break;
                    }
                }
            }
        });
        // Points mLastCancelView at this row, so an upload error or a feedback submit removes it.
        mLastCancelView = cancle;
        final View save = view.findViewById(R.id.edit_qr_info_save);
        save.setTag(view.hashCode());
        mSaveText = (EditText) view.findViewById(R.id.edit_qr_info_text);
        // Warns as soon as a typed character is neither a digit nor an ASCII letter.
        mSaveText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (CommonUtils.isNotNull(s.toString())) {
                    save.setVisibility(View.VISIBLE);
                    // Only growth is checked: typing "AB1#" after "AB1" fails on "#" and shows the
                    // error toast, while deleting characters skips the check and just records the
                    // new text.
                    if(oldTireText.trim().length() < s.toString().trim().length()) {
                        oldTireText = mSaveText.getText().toString().trim();
                        String lastChar = oldTireText.substring(oldTireText.length() - 1, oldTireText.length());
                        Matcher numberMatcher = Pattern.compile("[0-9]*").matcher(lastChar);
                        Matcher charMatcher = Pattern.compile("[a-zA-Z]").matcher(lastChar);
                        if (!numberMatcher.matches() && !charMatcher.matches()) {
                            ToastUtils.showToast(ScanZhiBaoKaActivity.this, "胎号输入有误，请检查后再操作");
                            return;
                        }
                    }
                    oldTireText = mSaveText.getText().toString().trim();
                }
                else save.setVisibility(View.GONE);
            }
        });
        // A2bigA changes only how the text is displayed; getText(), used for validation, duplicate
        // checks and the lookup, keeps what was typed.
        mSaveText.setTransformationMethod(new A2bigA());

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < itemInfoViewList.size(); i++) {
                    View view = itemInfoViewList.get(i);
                    if (view.hashCode() == (int) v.getTag()) {

                        // Validation: non-empty, exactly 10 characters before trimming, each
                        // character a digit or an ASCII letter; e.g. "12345ABCDE" passes,
                        // "12345-ABCD" fails on "-".
                        if (TextUtils.isEmpty(mSaveText.getText().toString())) {
                            ToastUtils.showToast(v.getContext(), "您还没有输入内容", 2000);
                            return;
                        }
                        if (mSaveText.getText().toString().length() != 10){
                            ToastUtils.showToast(ScanZhiBaoKaActivity.this,"胎号输入有误，请检查后再操作");
                            return;
                        }

                        String text = mSaveText.getText().toString().trim();
                        for (int index = 0; index < text.length(); index++) {

                            String lastChar = text.substring(index,index+1);
                            Matcher numberMatcher = Pattern.compile("[0-9]*").matcher(lastChar);
                            Matcher charMatcher = Pattern.compile("[a-zA-Z]").matcher(lastChar);
                            if (!numberMatcher.matches() && !charMatcher.matches()) {
                                ToastUtils.showToast(ScanZhiBaoKaActivity.this, "胎号输入有误，请检查后再操作");
                                return;
                            }
                        }

                        // Compares against confirmed rows only, with exact case-sensitive
                        // equality; a duplicate is refused and decoding restarts after 1000 ms
                        // plus the 500 ms inside restartPreview.
                        Iterator iter = itemInfoViewList.iterator();
                        while (iter.hasNext()) {
                            View iteminfo = (View) iter.next();
                            Object info = iteminfo.getTag();
                            if (info != null) {
                                if (info instanceof ZhibaokaInfo) {
                                    if (((ZhibaokaInfo) info).getBarcode().equals(mSaveText.getText().toString())) {
                                        ToastUtils.showToast(ScanZhiBaoKaActivity.this, "该胎号已经添加过了");
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                restartPreview();
                                            }
                                        }, 1000);

                                        return;
                                    }
                                }
                            }
                        }


                        // No lookup starts while an alert message is showing.
                        if (mMessageLayout.getVisibility() == View.VISIBLE)
                            return;
                        // With location required but not yet held, the lookup is parked as
                        // isVerify 0 and resumes from getGps or the location listener.
                        if (isLocation) {
                            if (mLocation == null) {

                                isVerify = 0;
                                getPermission();
                            } else {
                                getZhibaokaInfo(false, false, mSaveText.getText().toString());
                            }
                        } else {
                            // Without required location the store check must allow continuing
                            // before a typed lookup runs.
                            if (mAlertType.isAllowContinue())
                                getZhibaokaInfo(false, false, mSaveText.getText().toString());
                        }

                        break;
                    }
                }
            }
        });
    }

    /**
     * Distinct model keys over tagged rows; edit rows without a tag are skipped, and an empty list
     * gives an empty set.
     */
    public Set<String> getTyreTypeNum(){
        Set<String> typStrs = new HashSet<>();
        for(int index = 0 ; index < itemInfoViewList.size(); index ++){
            ZhibaokaInfo info = (ZhibaokaInfo) itemInfoViewList.get(index).getTag();
            if(info != null){
                typStrs.add(getTypeStr(info));
            }
        }
        return typStrs;
    }

    /**
     * Looks up one barcode: isSacn marks a camera or scan-gun scan, isScanner a scan gun, neither
     * a typed entry. It returns early while a lookup runs, while location is required but missing,
     * when the alert forbids continuing, or while the message or feedback panel is open.
     */
    private void getZhibaokaInfo(final boolean isSacn, final boolean isScanner, String barcode) {
        // mIsCheckingScanCode is cleared in onSuccess, either after the body is parsed or in its
        // catch, and in onError. A second lookup started while one is running only restarts the preview.
        if (mIsCheckingScanCode) {
            restartPreview();
            return;
        }

        if (isLocation && mLocation == null)
            return;

        if (mAlertType != null && !mAlertType.isAllowContinue())
            return;
        if (mMessageLayout.getVisibility() == View.VISIBLE)
            return;
        if (mFeedLayout.getVisibility() == View.VISIBLE)
            return;
        mDialog.setMessage("正在识别");
        mDialog.show();
        // The market is "pcr" for current category 1 and "tbr" for any other.
        String tireCategory = UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? "pcr" : "tbr";
        HttpParams params = new HttpParams();
        // Coordinates are sent only when a fix exists.
        if (mLocation != null) {
            params.put("longitude", mLocation.getLongitude());
            params.put("latitude", mLocation.getLatitude());
        }
        // operationType: 4 for a scan gun, 2 for a camera scan, 1 for typed entry; the scanner
        // flag wins when both flags are set.
        if (isScanner) {
            params.put("operationType", 4);
        } else if(isSacn) {
            params.put("operationType", 2);
        } else {
            params.put("operationType", 1);
        }
        // systemEntryId: under PW, 6 for current category 1 and 0 otherwise; in other themes 1 and
        // 3, e.g. a non-PW category 2 user sends 3.
        int entryId = 0;
        if(UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
            entryId = UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? 6 : 0;
        }else{
            entryId = UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? 1 : 3;
        }
        params.put("apiversion", "1.1");
        mIsCheckingScanCode = true;
        OkGo.<String>get(NetworkUrl.CheckLuntaiNumberUrl)
                .params("partnerCode", UserManager.getInstance().getUser().getCode())
                .params("SerialNumber",barcode)
                .params("Market", tireCategory)
                .params("systemEntryId",entryId)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("jfmvlkfv", response.getRawCall().request().url().toString());
                        mDialog.dismiss();
                        try {
                            // Each completed lookup lets message 8 check storage permission again
                            // for the next photo.
                            isStoragePermission = false;
                            String strCode = new JSONObject(response.body().toString()).getString("data");
                            mIsCheckingScanCode = false;

                            Gson gson = new Gson();
                            ZhibaokaInfo info = gson.fromJson(strCode, ZhibaokaInfo.class);
                            // isScan is true for both camera and scan-gun lookups, since
                            // handleResult always passes true; commitFeedback reads it.
                            info.setScan(isSacn);
                            mZhibaokaInfo = info;

                            Log.i("mlkbf111","进来了0"+info.getTipsType());
                            Log.i("mlkbf111","进来了0"+info.isUserType());
                            // A reply that is not a user type adds no row: tips type 3 opens the
                            // feedback prompt with the server message, any other type shows the
                            // message or a default.
                            if (info == null || !info.isUserType()) {

                                String message = "识别失败，请稍后再试！";
                                if (info != null && !info.isUserType() && info.getUserTypeMessage() != null) {
                                    message = info.getUserTypeMessage();
                                }

                                if (3 == info.getTipsType()) {
                                    showLayoutType(3);
                                    mFeedbackText.setText(info.getUserTypeMessage());
                                    // A scanned tire gets no row; the newest row is another tire's.
                                    if (isSacn || isScanner) {
                                        mLastCancelView = null;
                                    }
                                } else {
                                    ScanZhiBaoKaActivity.this.showToast(message);
                                }
                                ScanZhiBaoKaActivity.this.restartPreview();
                                return;
                            }

                            // The model key decides whether this tire may join the rows already
                            // listed.
                            String newType = getTypeStr(info);

                            // Accepted when IS2PS allows mixing models, when no row exists yet, or
                            // when the model matches the existing rows.
                            if(IS2PS || typeStr == null || typeStr.equals(newType)){
                                setBottom(info);
                                if(IS2PS){
                                    // Counted before this tire's row is added, so only existing
                                    // rows decide here.
                                    if (getTyreTypeNum().size() > 1){
                                        isWarrantyEnable(false);
                                    }
                                }
                                showLayoutType(1);
                                typeStr = newType;
                                number = barcode;
                                // Scanned tires have their image URL replaced by an empty string;
                                // typed entries keep the one from the reply.
                                if (isScanner) {
                                    info.setOperationType(4);
                                    info.setTireImageURL("");
                                    mZhibaokaInfo.setOperationType(4);
                                } else if(isSacn) {
                                    info.setOperationType(2);
                                    info.setTireImageURL("");
                                    mZhibaokaInfo.setOperationType(2);
                                } else {
                                    isFeedback = false;
                                    info.setOperationType(1);
                                    mZhibaokaInfo.setOperationType(1);
                                }

                                // Rows are added only through these branches: type 1 adds the row
                                // at once, type 2 after its photo in showGlideImage, type 3 goes
                                // to the feedback photo.
                                if(info.getUserTypeMessage() != null){
                                    switch (info.getTipsType()){
                                        case 1:
                                            ToastUtils.showToast(ScanZhiBaoKaActivity.this, info.getUserTypeMessage(), 2000);
                                            refreshInfoView(typeStr, barcode, info, isSacn);
                                            break;
                                        case 2:
                                            ToastUtils.showLongToast(ScanZhiBaoKaActivity.this, info.getUserTypeMessage());
                                             // Type 2's photo completes the row, so it is not a
                                             // feedback.
                                             isFeedback = false;
                                            mCameraCode = REQUEST_CODE_EDIT_CAMERA;
                                            openCamera();
                                            break;
                                        case 3:
                                            ToastUtils.showLongToast(ScanZhiBaoKaActivity.this, info.getUserTypeMessage());
                                            isFeedback = true;
                                            // A scanned tire sent to feedback gets no row, so the
                                            // cancel control of another tire's row must not be
                                            // clicked later.
                                            if (isSacn || isScanner) {
                                                mLastCancelView = null;
                                            }
                                            mCameraCode = REQUEST_CODE_CAMERA;
                                            openCamera();
                                            break;
                                    }
                                }
                                // Type 3 leaves decoding stopped for the photo; other types
                                // restart after 1000 ms plus the 500 ms inside restartPreview, 1.5
                                // s in all.
                                if(3 != info.getTipsType()){
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            restartPreview();
                                        }
                                    }, 1000);
                                }
                            }else{
                                // A different model is refused; either dialog button restarts
                                // decoding.
                                SweetDialog.showAlertDialog(ScanZhiBaoKaActivity.this, "提示", "同时只能识别同一型号的轮胎", "确定", new SweetDialog.OnClickListener() {
                                    @Override
                                    public void onPositiveButtonClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                        ScanZhiBaoKaActivity.this.restartPreview();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                        ScanZhiBaoKaActivity.this.restartPreview();
                                    }
                                }, false, true);
                                return;
                            }
                        } catch (Exception e) {
                            mDialog.dismiss();
                            mIsCheckingScanCode = false;
                            restartPreview();
                            showToast("识别失败！");
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        mIsCheckingScanCode = false;
                        restartPreview();
                        showToast("数据请求失败，请稍后再试！");
                    }
                });
    }


    /**
     * Asks the server whether lookups need a location. True requests location permission, false
     * goes straight to the store-distance check, and a non-200 code only shows the code and
     * message.
     */
    private void getGpsEnable() {
        if (!mProgressHUD.isShowing()) {
            mProgressHUD.show();
        }
        String tireCategory = UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? "pcr" : "tbr";
        OkGo.<String>get(NetworkUrl.RequestGpsEnableUrl)
                .params("partnerCode", UserManager.getInstance().getUser().getCode())
                .params("marketing", tireCategory)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body().toString());
                            String code = json.getString("code");
                            if (code.equals("200")) {
                                // The HUD shown above stays up; the store check or the location
                                // path dismisses it.
                                isLocation = json.getBoolean("data");
                                if (isLocation) {
                                    getPermission();
                                } else {
                                    getDistanceStoreScope();
                                }
                            } else {
                                String message = json.getString("msg");
                                ToastUtils.showToast(ScanZhiBaoKaActivity.this, code + message, 2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mProgressHUD.dismiss();
                        ToastUtils.showToast(ScanZhiBaoKaActivity.this, response.code() + response.message(), 2000);
                    }
                });
    }

    /**
     * Receives fixes from the LocationClient configured in initLocationOption and continues
     * whatever step was waiting for a location.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Once a fix is held under required location, later callbacks are ignored.
            if (isLocation && mLocation != null) {
                return;
            }
            if (isLocation && mLocation != null) {
                return;
            }
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float radius = location.getRadius();
            String coorType = location.getCoorType();
            int errorCode = location.getLocType();
            // The client is stopped after each callback; getGps starts it again when a fix is
            // needed.
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
            switch (errorCode) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation:
                    Log.d("lkdmvklv", latitude + "");
                    Log.d("lkdmvklv", longitude + "");
                    // The client reports bd09ll; the fix is converted with the bd09ll2gcj type and
                    // kept in both location fields.
                    mGCLocation = LocationClient.getBDLocationInCoorType(location, "bd09ll2gcj");
                    Log.d("lkdmvklv1111", mGCLocation.getLatitude() + "");
                    Log.d("lkdmvklv1111", mGCLocation.getLongitude() + "");
                    mLocation = mGCLocation;

                    // A parked lookup resumes now; without one the store-distance check runs with
                    // the new coordinates.
                    if (isVerify == 0) {
                        getZhibaokaInfo(false, false, mSaveText.getText().toString());
                    } else if (isVerify == 1) {
                        getZhibaokaInfo(true, false, mResultString);
                    } else if (isVerify == 2) {
                        getZhibaokaInfo(false, true, mResultString);
                    } else {
                        getDistanceStoreScope();
                    }
                    break;
                // A criteria exception shows dialog 3 only when location is required.
                case BDLocation.TypeCriteriaException: {
                    if (isLocation) {
                        mProgressHUD.dismiss();
                        mHandler.sendEmptyMessage(3);
                    }
                }
                break;
                // Any other result shows a failure toast and disables scanning and both buttons.
                default:
                    mProgressHUD.dismiss();
                    ToastUtils.showToast(ScanZhiBaoKaActivity.this, "定位失败", 2000);
                    isApplyEnable(false);
                    break;
            }
        }

    }


    /**
     * Shows the permission and settings dialogs by message code: 1 location permission, 2 GPS off,
     * 3 failed fix, 4 storage for the photo, 5 start photo processing, 6 storage for the camera, 7
     * camera, 8 delayed storage check. Every dialog's left button closes the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                    mPermissionDialog.setTitle("售出扫码需要位置权限，请设置赢在一起APP允许使用定位功能");
                    mPermissionDialog.setLeftText("取消");
                    // isAsk true means the system will not ask again, so the right button opens
                    // app settings and onActivityResult re-requests on return; otherwise it asks
                    // again at once.
                    mPermissionDialog.setRightText(isAsk == true ? "前往设置" : "允许");
                    mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                        @Override
                        public void onLeftClick() {
                            mPermissionDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onRightClick() {
                            mPermissionDialog.dismiss();
                            if (isAsk) {
                                Intent localIntent = new Intent(
                                        "android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package",
                                        getPackageName(), null));
                                startActivityForResult(localIntent, SETTINGS_LOCATION_CODE);
                            } else {
                                getPermission();
                            }
                        }
                    });
                    mPermissionDialog.show(getFragmentManager(), "PermissionDialogFragment");
                }
                break;
                case 2: {
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                    // Opens the system location settings; returning reruns getGps.
                    mPermissionDialog.setTitle("请打开手机设置中APP的【位置信息】");
                    mPermissionDialog.setLeftText("取消");
                    mPermissionDialog.setRightText("前往设置");
                    mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                        @Override
                        public void onLeftClick() {
                            mPermissionDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onRightClick() {
                            mPermissionDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, SETTINGS_LOCATION_GPS_CODE);
                        }
                    });
                    mPermissionDialog.show(getFragmentManager(), "PermissionDialogFragment");
                }
                break;
                case 3: {
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                    // A failed fix leads to the app settings page; returning re-requests location
                    // permission.
                    mPermissionDialog.setTitle("无法获取有效定位依据，定位失败，请检查定位权限是否正常开启，并尝试重新请求定位");
                    mPermissionDialog.setLeftText("取消");
                    mPermissionDialog.setRightText("前往设置");
                    mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                        @Override
                        public void onLeftClick() {
                            mPermissionDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onRightClick() {
                            mPermissionDialog.dismiss();
                            Intent localIntent = new Intent(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package",
                                    getPackageName(), null));
                            startActivityForResult(localIntent, SETTINGS_LOCATION_CODE);
                        }
                    });
                    mPermissionDialog.show(getFragmentManager(), "PermissionDialogFragment");
                }
                break;
                case 4: {
                    mPermissionDialog.setTitle("显示图片需要存储权限，请设置赢在一起APP允许使用存储权限");
                    mPermissionDialog.setLeftText("取消");
                    mPermissionDialog.setRightText(isAsk == true ? "前往设置" : "允许");
                    mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                        @Override
                        public void onLeftClick() {
                            mPermissionDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onRightClick() {
                            mPermissionDialog.dismiss();
                            if (isAsk) {
                                Intent localIntent = new Intent(
                                        "android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package",
                                        getPackageName(), null));
                                startActivityForResult(localIntent, SETTINGS_EXTERNAL_CODE);
                            } else {
                                showGlideImage();
                            }
                        }
                    });
                    mPermissionDialog.show(getFragmentManager(), "PermissionDialogFragment");
                }
                break;
                case 5: {
                    // Posted 100 ms after the camera result to start compression and upload.
                    showGlideImage();
                }
                break;
                case 6: {
                    // Marks an answer so a pending message 8 does not show this dialog again.
                    isStoragePermission = true;
                    mPermissionDialog.setTitle("打开相机需要存储权限，请设置赢在一起APP允许使用存储权限");
                    mPermissionDialog.setLeftText("取消");
                    mPermissionDialog.setRightText(isAsk == true ? "前往设置" : "允许");
                    mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                        @Override
                        public void onLeftClick() {
                            mPermissionDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onRightClick() {
                            mPermissionDialog.dismiss();
                            if (isAsk) {
                                Intent localIntent = new Intent(
                                        "android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package",
                                        getPackageName(), null));
                                startActivityForResult(localIntent, SETTINGS_EXTERNAL_CAMERA_CODE);
                            } else {
                                openCamera();
                            }
                        }
                    });
                    mPermissionDialog.show(getFragmentManager(), "PermissionDialogFragment");
                }
                break;
                case 7: {
                    mPermissionDialog.setTitle("扫描胎号需要相机权限，请设置赢在一起APP允许使用相机权限");
                    mPermissionDialog.setLeftText("取消");
                    mPermissionDialog.setRightText(isAsk == true ? "前往设置" : "允许");
                    mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                        @Override
                        public void onLeftClick() {
                            mPermissionDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onRightClick() {
                            mPermissionDialog.dismiss();
                            if (isAsk) {
                                Intent localIntent = new Intent(
                                        "android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package",
                                        getPackageName(), null));
                                startActivityForResult(localIntent, REQUEST_CODE_CAMERA_OPEN);
                            } else {
                                openScan();
                            }
                        }
                    });
                    mPermissionDialog.show(getFragmentManager(), "PermissionDialogFragment");
                }
                break;
                case 8: {
                    // Shows the storage dialog only if no permission answer arrived within the 500
                    // ms after openCamera.
                    if (!isStoragePermission) {
                        mHandler.sendEmptyMessage(6);
                    }
                }
                break;
            }
        }
    };

    /**
     * Checks the store scope with the partner, market and, when held, coordinates, and stores the
     * reply in mAlertType. An alert shows the message panel; otherwise the allow-continue flag
     * directly enables or disables scanning and the buttons.
     */
    private void getDistanceStoreScope() {
        if (!mProgressHUD.isShowing()) {
            mProgressHUD.show();
        }
        String tireCategory = UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? "pcr" : "tbr";
        HttpParams params = new HttpParams();
        params.put("partnerCode", UserManager.getInstance().getUser().getCode());
        params.put("marketing", tireCategory);
        if (mLocation != null) {
            params.put("latitude", mLocation.getLatitude());
            params.put("longitude", mLocation.getLongitude());
        }
        params.put("apiversion", "2.0");
        OkGo.<String>get(NetworkUrl.GetDistanceStoreScope)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mProgressHUD.dismiss();
                        try {
                            Gson gson = new Gson();
                            JSONObject json = new JSONObject(response.body().toString());
                            String code = json.getString("code");
                            if (code.equals("200")) {
                                mAlertType = gson.fromJson(json.getJSONObject("data").toString(), AlertType.class);
                                if (mAlertType.isAlert()) {
                                    setWarrantyMessage();
                                } else {
                                    isApplyEnable(mAlertType.isAllowContinue());
                                    if (mAlertType.isAllowContinue()) {
                                        // The results list is shown only when continuing is
                                        // allowed.
                                        mResultLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                String message = json.getString("msg");
                                ToastUtils.showToast(ScanZhiBaoKaActivity.this, code + message, 2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mProgressHUD.dismiss();
                        ToastUtils.showToast(ScanZhiBaoKaActivity.this, response.code() + response.message(), 2000);
                    }
                });
    }


    /**
     * On success, mPhotoPath is replaced by the server URL returned in "data" and stored on
     * mZhibaokaInfo. On a network error, the newest row is removed through mLastCancelView, unless
     * it is null because the tire was scanned and got no row.
     */
    final void UpLoadImage() {
        if (!mProgressHUD.isShowing()) {
            mProgressHUD.show();
        }
        OkGo.<String>post(NetworkUrl.UploadZhibaokaFeedBackImage)
                .params("tireImage", new File(mPhotoPath))
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String code = json.getString("code");
                            if ("200".equals(code)) {
                                mPhotoPath = json.getString("data");
                                mProgressHUD.dismiss();
                                showLayoutType(1);
                                // For a type 2 photo the row already exists, so
                                // updateGenerateInfoView refreshes its icon; for feedback the URL
                                // waits for commitFeedback.
                                mZhibaokaInfo.setTireImageURL(mPhotoPath);
                                if (!isFeedback) {
                                    updateGenerateInfoView(mZhibaokaInfo);
                                }
                            } else {
                                mProgressHUD.dismiss();
                                // A non-200 code leaves mPhotoPath on the local file and keeps the
                                // rows as they are.
                                String message = json.getString("msg") == null ? "上传图片失败" : json.getString("msg");
                                ToastUtils.showToast(ScanZhiBaoKaActivity.this, message, 2000);
                            }
                        } catch (JSONException e) {
                            mProgressHUD.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mProgressHUD.dismiss();
                        super.onError(response);
                        String message = TextUtils.isEmpty(response.message()) ? "上传图片失败" : "上传图片失败" + response.message();
                        ToastUtils.showToast(ScanZhiBaoKaActivity.this, message, 2000);
                        if (mLastCancelView != null) {
                            mLastCancelView.performClick();
                        }
                    }
                });
    }


    /**
     * Replaces mResults with the server's feedback types and rebuilds the adapter; on a failed
     * request the list keeps its previous content.
     */
    private void getReasons() {
        OkGo.<String>get(NetworkUrl.GetZhibaokaFeedBackTypes)
                .params("dictType", "feedback")
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String code = json.getString("code");
                            if ("200".equals(code)) {
                                mResults.clear();
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    FeedbackType item = gson.fromJson(jsonArray.getJSONObject(index).toString(), FeedbackType.class);
                                    mResults.add(item);
                                }

                                initAdapter();

                            } else {
                                String message = json.getString("msg") == null ? "获取反馈类型失败" : json.getString("msg");
                                ToastUtils.showToast(ScanZhiBaoKaActivity.this, message, 2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(ScanZhiBaoKaActivity.this, response.message(), 2000);
                    }
                });
    }

    /**
     * Posts one feedback item in WarrantyCardOrderItemViewModels[0] form with the latest lookup's
     * barcode, the uploaded image URL, the chosen reason and the description. It relies on
     * mPhotoPath holding the upload's URL and on mFeedbackType set by initAdapter or a list tap.
     */
    private void commitFeedback() {

        mDialog.setMessage("正在提交");
        mDialog.show();
        HttpParams params = new HttpParams();
        params.put("Regformat", 10002);
        params.put("ScanType", 1);
        params.put("IsFeedback", true);
        User user = UserManager.getInstance(this).getUser();
        params.put("PartnerCode", user.getCode());
        params.put("Marketing", user.getCurrentTireCategory() == 1 ? "pcr" : "tbr");
        params.put("IsRewardRefGsp", true);
        // Same systemEntryId mapping as getZhibaokaInfo: PW gives 6 or 0, other themes 1 or 3, by
        // current category 1 or not.
        params.put("systemEntryId", UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")?(UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? 6 : 0):(UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? 1 : 3));
        if(mLocation != null){
            params.put("Longitude", mLocation.getLongitude());
            params.put("Latitude", mLocation.getLatitude());
        }
        // Scanned tires send 2 and typed ones 1; the scan-gun value 4 is not used here.
        if(mZhibaokaInfo.isScan()){
            params.put("WarrantyCardOrderItemViewModels[0].operationType", 2);
        }else{
            params.put("WarrantyCardOrderItemViewModels[0].operationType", 1);
        }

        params.put("WarrantyCardOrderItemViewModels[0].TireImageURL", mPhotoPath);
        // An empty description is sent as an empty string rather than left out.
        if (mDescripeEdit.getText() != null && mDescripeEdit.getText().length() > 0){
            params.put("WarrantyCardOrderItemViewModels[0].FeedbackContent", mDescripeEdit.getText().toString());
        }else {
            params.put("WarrantyCardOrderItemViewModels[0].FeedbackContent", "");
        }
        params.put("FeedbackDictValue", mFeedbackType.getValue().intValue());
        params.put("FeedbackDictText", mFeedbackType.getText());
        params.put("WarrantyCardOrderItemViewModels[0].Barcode", mZhibaokaInfo.getBarcode());

        OkGo.<String>post(NetworkUrl.ApplyZhibaokaUrl)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mDialog.dismiss();
                        mDescripeEdit.setText("");
                        try {
                            String strCode = new JSONObject(response.body().toString()).getString("data");

                            Gson gson = new Gson();
                            CreateZhibaoka info = gson.fromJson(strCode, CreateZhibaoka.class);
                            // Success requires a model and TypeCode 1. The newest row is dropped
                            // (none for a scanned tire), and the feedback panel hides when the
                            // dialog closes.
                            if (info.getModel() != null && info.getTypeCode() == 1) {
                                if(mLastCancelView != null){
                                    mLastCancelView.performClick();
                                }
                                final String message = info.getMessage();
                                mPauseDialog = new PauseDialog.Builder(ScanZhiBaoKaActivity.this).setMessage(message).create();
                                mPauseDialog.show();
                                mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mFeedLayout.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                // A TypeCode other than 1 shows the server message when present; a
                                // null model with TypeCode 1 falls back to the default text.
                                String message = info.getTypeCode() != 1 && info.getMessage() != null ? info.getMessage() : "创建失败，请稍后再试！";
                                ToastUtils.showToast(ScanZhiBaoKaActivity.this, message, 2000);
                            }
                        } catch (Exception e) {
                            mDialog.dismiss();
                            ToastUtils.showToast(ScanZhiBaoKaActivity.this, "创建失败！", 2000);
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        ToastUtils.showToast(ScanZhiBaoKaActivity.this, "创建失败！" + response.code() + response.message(), 2000);
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * High-accuracy mode with GPS on, reporting bd09ll; a scan span of 0 means a fix is produced
     * only on start or requestLocation, not periodically.
     */
    private void initLocationOption() {
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption myLocationOption = new LocationClientOption();
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        myLocationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        myLocationOption.setCoorType("bd09ll");
        myLocationOption.setScanSpan(0);
        myLocationOption.setIsNeedAddress(true);
        myLocationOption.setIsNeedLocationDescribe(true);
        myLocationOption.setNeedDeviceDirect(false);
        myLocationOption.setLocationNotify(true);
        myLocationOption.setIgnoreKillProcess(false);
        myLocationOption.setIsNeedLocationDescribe(true);
        myLocationOption.setIsNeedLocationPoiList(true);
        myLocationOption.SetIgnoreCacheException(false);
        myLocationOption.setOpenGps(true);
        myLocationOption.setIsNeedAltitude(false);
        mLocationClient.setLocOption(myLocationOption);
    }


    private void showToast(String text) {
        ToastUtils.showToast(ScanZhiBaoKaActivity.this, text, 2000);
    }

    /**
     * An edit row still open at the end is the typed entry being confirmed, so it is replaced by
     * the generated row; a scanned tire simply adds a row.
     */
    private void refreshInfoView(String name, String barcode, ZhibaokaInfo zhibaokaInfo, boolean isScan){
        if(itemInfoViewList.size() > 0){
            View view = itemInfoViewList.get(itemInfoViewList.size() - 1);
            if(view.findViewById(R.id.edit_qr_info).getVisibility() == View.VISIBLE){
                infoLayout.removeView(view);
                itemInfoViewList.remove(view);
            }
        }
        addGenerateInfoView(name, barcode, zhibaokaInfo, isScan);
    }


    /**
     * Reads the IS2PS flag and, for IS2PS, the row limit; any failure leaves the defaults of false
     * and 4.
     */
    private void getMaxCount() {
        OkGo.<String>post(NetworkUrl.get2PSData).tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Log.i("get2PSData ::", response.body());
                            String body = new JSONObject(response.body()).getString("data");
                            JSONObject jsonObject =  new JSONObject(body);
                            IS2PS = jsonObject.getBoolean("IsSecondWholesaler");
                            if (IS2PS){
                                maxCount = jsonObject.getInt("GTMaxScanCodeLimit");
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }



    /**
     * CameraManager.init must run before initCamera calls CameraManager.get(); the scan-gun helper
     * must exist before onResume and dispatchKeyEvent use it.
     */
    private void initData() {

        getMaxCount();

        mInactivityTimer = new InactivityTimer(this);
        CameraManager.init();

        broadcastReceiver = new MyBroadcastReceiver(this);
        broadcastReceiver.startObserver(new MyBroadcastReceiver.ScreenStateListener() {
            @Override
            public void onUserPresent() {

            }

            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                // Marks the surface as present so the next initCamera opens the camera directly
                // instead of waiting for surfaceCreated.
                mHasSurface = true;
            }

            @Override
            public void onHomePressed() {
            }
        });

        // 扫码枪按键监听
        mScanGunKeyEventHelper = new ScanGunKeyEventHelper(this);

    }

    /**
     * Reopens the camera released in onPause, then restarts decoding after 500 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initCamera(true);
        restartPreview();
        mScanGunKeyEventHelper.hasScanGun();
    }

    /**
     * Inflates the surface stub on first use only, since a ViewStub can be inflated once; later
     * calls reuse the same SurfaceView.
     */
    private void initCamera(boolean flag) {
        if (mSurfaceView == null) {
            mSurfaceViewStub.setLayoutResource(R.layout.layout_surface_view);
            SurfaceView view = (SurfaceView) mSurfaceViewStub.inflate();
            mSurfaceView = view;
        }
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        Log.i("fkbmlfkbmf111",mHasSurface+"");
        if (mHasSurface) {
            initCamera(surfaceHolder, flag);
        } else {
            Log.i("fkbmlfkbmf111","进来了1");
            // Without a surface the camera opens later from surfaceCreated.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Releases the camera: quits the decode handler, drops it, detaches the surface callback and
     * closes the driver, so the next initCamera starts afresh. A failure closes the activity;
     * without a handler nothing happens.
     */
    private void stopCapture() {
        if (mCaptureActivityHandler != null) {
            try {
                mCaptureActivityHandler.quitSynchronously();
                mCaptureActivityHandler = null;
                mHasSurface = false;

                if (mSurfaceView != null)
                    mSurfaceView.getHolder().removeCallback(this);
                CameraManager.get().closeDriver();
            } catch (Exception e) {
                finish();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCapture();
    }


    /**
     * EventBus delivers brightness changes here, which decide whether the flash toggle is shown.
     */
    @Subscribe
    public void BrightnessChangeEvent(BrightnessChangeEvent event) {
        onLightBack(event.isDark());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Back first closes the feedback photo panel and clears its description; only when it is
     * hidden does the activity leave.
     */
    @Override
    public void onBackPressed() {
        if (mFeedLayout.getVisibility() == View.VISIBLE){
            mFeedLayout.setVisibility(View.GONE);
            mDescripeEdit.setText("");
            return;
        }
        super.onBackPressed();
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(true);
        }
        finish();
    }

    /**
     * Shown when opening the camera throws a runtime exception; hides the finder and offers the
     * app settings page or closing the screen.
     */
    private void showPermissionDeniedDialog() {
        mQrCodeFinderView.setVisibility(View.GONE);
        SweetDialog.showAlertDialog(this, "提示", "您的相机功能好像没有打开哦~去\\\"设置>隐私>相机\\\"设置一下吧", "确定", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                Intent localIntent = new Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package",
                        getPackageName(), null));
                startActivityForResult(localIntent, SETTINGS_CAMERA_CODE);
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        }, false, true);
    }

    /**
     * Finishes this screen when another screen posts EVENT_BUS_KEY_ON_RESULT_FINISH.
     */
    @Subscribe
    public void eventBusHandler(EventBusHandler handler){
        if (handler == null) {
            return;
        }
        if (handler.key.equals("EVENT_BUS_KEY_ON_RESULT_FINISH"))
        {
            finish();
        }
    }


    /**
     * Routes camera results by request code; only the first photo is used, and an empty result
     * changes nothing.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // The preview camera is released first; onResume opens it again.
            stopCapture();
            if (reqeustCode == REQUEST_CODE_CAMERA) {
                if (resultList != null && resultList.size() > 0) {
                    isFeedback = true;
                    mResultPath = resultList.get(0).getPhotoPath();
                    mFeedLayout.setVisibility(View.VISIBLE);
                    // The panel shows the barcode of the lookup that asked for feedback.
                    updateFeedLayout();
                    mHandler.sendEmptyMessageDelayed(5, 100);
                }
            }
            if (reqeustCode == REQUEST_CODE_EDIT_CAMERA) {
                if (resultList != null && resultList.size() > 0) {
                    isFeedback = false;
                    mResultPath = resultList.get(0).getPhotoPath();
                    mFeedLayout.setVisibility(View.GONE);
                    mHandler.sendEmptyMessageDelayed(5, 100);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A failed photo resets the model key, so the next lookup may be of any model.
            typeStr = null;
            ToastUtils.showToast(ScanZhiBaoKaActivity.this,errorMsg,2000);
        }
    };

    /**
     * The flash toggle shows in the dark, and stays visible while the light is on so it can still
     * be switched off.
     */
    private void onLightBack(boolean isDark) {
        mIsDark = isDark;
        if(isDark){
            mSwitchLayout.setVisibility(View.VISIBLE);
        }else{
            if(mLightOpen){
                mSwitchLayout.setVisibility(View.VISIBLE);
            }else{
                mSwitchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the shared post-user info, stops the screen observer and inactivity timer, drops the
     * rows, releases the camera and the location client, and unregisters from EventBus before the
     * base class tears down.
     */
    @Override
    protected void onDestroy() {
        GitiPostUserInfoManager.clearUserInfo(this);
        if (broadcastReceiver != null)
            broadcastReceiver.endObserver();
        if(mInactivityTimer != null){
            mInactivityTimer.shutdown();
        }
        if(itemInfoViewList != null){
            itemInfoViewList.clear();
        }

        stopCapture();
        mLocation = null;
        mGCLocation = null;
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient = null;
        }
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        mScanGunKeyEventHelper.onDestroy();

        super.onDestroy();
    }


    private QrCodeFinderView mQrCodeFinderView;
    private View mNextView;


    /**
     * Rows in display order, matching the children added to infoLayout; confirmed rows carry their
     * ZhibaokaInfo as tag, typed rows in edit mode carry none.
     */
    private ArrayList<View> itemInfoViewList = new ArrayList<>();
    /**
     * Result of the store-distance check; null until the reply arrives, and its allow-continue
     * flag gates lookups.
     */
    private AlertType mAlertType;

    /**
     * Called with the decoded camera result; a null result shows the no-camera dialog, otherwise
     * the text goes to handleResult as a camera scan.
     */
    public void handleDecode(Result rawResult) {
        mInactivityTimer.onActivity();
        if (rawResult == null) {
            SweetDialog.showAlertDialog(this, "提示", "未检测到相机", "确定", new SweetDialog.OnClickListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                    restartPreview();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }, false, true);
        } else {
            String result = rawResult.getText();
            Log.i("bfbvfsmdvl","识别成功");

            handleResult(result, false);
        }
    }


    /**
     * Opens the camera on the given surface. An IOException means no camera and closes the
     * activity; a runtime exception is treated as denied access. The handler is created once, and
     * with flag set and the last row still being typed, decoding stays stopped.
     */
    private void initCamera(SurfaceHolder surfaceHolder, boolean flag) {
        try {
            CameraManager.get().openDriver(surfaceHolder, this);
        } catch (IOException ioe) {
            ToastUtils.showToast(this,"未检测到相机",2000);
            finish();

            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.i("dvsfmvldv","错误2"+e.getMessage());
            showPermissionDeniedDialog();
            return;
        }
        mQrCodeFinderView.setVisibility(View.VISIBLE);
        if (mCaptureActivityHandler == null) {
            mCaptureActivityHandler = new CaptureActivityHandler(this);
        }
        if(flag)
        {
            if(itemInfoViewList.size() > 0){
                View view = itemInfoViewList.get(itemInfoViewList.size() - 1);
                if (view.findViewById(R.id.edit_qr_info).getVisibility() == View.VISIBLE) {
                    mCaptureActivityHandler.stopPreviewAndDecode();
                }
            }
        }
    }

    /**
     * Restarts decoding 500 ms later on the calling thread's looper, skips when no handler exists
     * and swallows errors from the restart.
     */
    private void restartPreview() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mCaptureActivityHandler != null) {
                    try{
                        mCaptureActivityHandler.restartPreviewAndDecode();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }, 500);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("fkbmlfkbmf111","进来了2");
    }

    /**
     * Opens the camera on the first surface only; mHasSurface blocks a second open until
     * surfaceDestroyed clears it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("fkbmlfkbmf111","进来了3");
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(surfaceHolder, true);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
         Log.i("fkbmlfkbmf111","进来了4");
        mHasSurface = false;
    }


    public Handler getCaptureActivityHandler() {
        return mCaptureActivityHandler;
    }

    /**
     * Shared entry for camera and scan-gun text. Rejects when the alert forbids it, the message
     * panel is open, location is needed but missing, the row limit is reached, the text is empty,
     * or the barcode is already a row; then starts the lookup.
     */
    private void handleResult(String result,boolean isScanner) {
        if (mAlertType != null && !mAlertType.isAllowContinue())
            return;
        if (mMessageLayout.getVisibility() == View.VISIBLE)
            return;

        if(isLocation && mLocation == null){
            return;
        }

        // e.g. with maxCount 4 and four rows the limit dialog shows; its positive button restarts
        // decoding.
        if(itemInfoViewList.size() >= maxCount){
            SweetDialog.showAlertDialog(this, "提示", "最多同时只能提交" + maxCount + "条数据", "确定", new SweetDialog.OnClickListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                    restartPreview();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }, false, true);
            if(IS2PS){
                isWarrantyEnable(false);
            }
            return;
        }

        if(TextUtils.isEmpty(result)){
            SweetDialog.showAlertDialog(this, "提示", "识别失败", "确定", new SweetDialog.OnClickListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                    restartPreview();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }, false, true);
            return;
        }

        // Exact comparison with confirmed rows; a duplicate restarts decoding after 1000 ms plus
        // 500 ms.
        Iterator iter = itemInfoViewList.iterator();
        while (iter.hasNext()) {
            View iteminfo = (View) iter.next();
            Object info = iteminfo.getTag();
            if (info != null) {
                if (info instanceof ZhibaokaInfo) {
                    Log.i("bfbvfsmdvl", ((ZhibaokaInfo) info).getBarcode());
                    if (((ZhibaokaInfo) info).getBarcode().equals(result)) {
                        ToastUtils.showToast(ScanZhiBaoKaActivity.this, "该胎号已经添加过了");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                restartPreview();
                            }
                        }, 1000);

                        return;
                    }
                }
            }
        }

        // Under required location a missing fix parks the scan as isVerify 1 or 2 with its text
        // kept in mResultString.
        if (isLocation){
            if (mLocation == null) {
                if(isScanner){
                    isVerify = 2;
                }else{
                    isVerify = 1;
                }
                mResultString = result;
                getPermission();
            } else {
                getZhibaokaInfo(true, isScanner, result);
            }
        } else {
            // mAlertType is null until the store-distance reply arrives; until then no lookup starts.
            if (mAlertType != null && mAlertType.isAllowContinue())
                getZhibaokaInfo(true, isScanner, result);
        }
    }

    private ScanGunKeyEventHelper mScanGunKeyEventHelper;

    @Override
    public void onScanSuccess(String result) {
        Log.i("dvmlkdv进来了3",result);
        handleResult(result, true);
    }

    /**
     * Scan-gun key events are consumed here and assembled by the helper, which calls onScanSuccess
     * with the full code; other keys pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("dvmlkdv","进来了1");
        if (mScanGunKeyEventHelper.isScanGunEvent(event)) {
            Log.i("dvmlkdv","进来了2");
            //处理扫码枪扫描结果
            mScanGunKeyEventHelper.analysisKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Each settings request code resumes the step that needed it: location permission, GPS check,
     * photo processing, camera for photos, or camera for scanning.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_LOCATION_CODE) {
            getPermission();
        }
        if(requestCode == SETTINGS_LOCATION_GPS_CODE){
            getGps();
        }
        if (requestCode == SETTINGS_EXTERNAL_CODE) {
            showGlideImage();
        }
        if (requestCode == SETTINGS_EXTERNAL_CAMERA_CODE) {
            openCamera();
        }

        if (requestCode == REQUEST_CODE_CAMERA_OPEN) {
            openScan();
        }

    }

    /**
     * Only the two photo-flow flags survive recreation; the rows and lookup state are built afresh
     * in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("fkbmlfkbmf",mHasSurface+"");
        outState.putBoolean("isFeedBack", isFeedback);
        outState.putBoolean("isStoragePermission", isStoragePermission);

    }
}
