/*
 * Lets the user record a store's position and submit it with a verification code. onCreate builds
 * the views and the Baidu location client, then getPermission asks for fine location; once
 * granted, getGps starts the client, and each fix reaching MyLocationListener is stored and drawn
 * by initMap. Denial or disabled GPS goes through mHandler to a PermissionDialog whose buttons
 * either finish the screen or open a settings page, and returning from there re-enters the checks
 * in onActivityResult. The send button requests a code under a countdown, and the commit button
 * posts the converted fix with that code, finishing with an "isModify" result.
 */
package com.zalmenex.www.dealerportal.Activity.PersonalCenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.CustomView.PermissionDialog;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreLocationActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    private LinearLayout mBack;
    private EditText mEditText;
    private TextView mSendText;
    private TextView mCancellText;
    private TextView mCommitText;
    private LocationManager mLocationManager;
    private PermissionDialog mPermissionDialog;
    private ImageView mReLocateImage;
    private RelativeLayout title_layout;
    private ImageView backImg;
    private TextView title_label;
    /**
     * Built in initLocationOption but only started by getGps, so no fixes arrive until permission
     * and GPS checks pass.
     */
    private LocationClient mLocationClient;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Last successful fix in the bd09ll system set in initLocationOption; initMap reads it for the
     * marker and camera.
     */
    private BDLocation mLocation;
    /**
     * Same fix converted for "bd09ll2gcj"; it is what modifyLocationInfo submits, and its being
     * null blocks submission.
     */
    private BDLocation mGCLocation;
    /**
     * Number from the "phone" intent extra; null or empty makes getVerificationCode return without
     * doing anything.
     */
    private String mPhoneNumber;
    /**
     * Request code for the app-details settings page opened when the permission can no longer be
     * requested in-app.
     */
    public static final int SETTINGS_LOCATION_CODE = 16060;//打开设置定位code

    /**
     * Holds the same value, 16060, as SETTINGS_LOCATION_CODE, so onActivityResult cannot tell the
     * two settings pages apart.
     */
    public static final int SETTINGS_LOCATION_GPS_CODE = 16060;//打开设置gps弹窗
    GeoCoder mSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_location);
        // Non-cancelable, so the user has to pick a dialog button, and each button either finishes
        // or moves the flow on.
        mPermissionDialog = new PermissionDialog();
        mPermissionDialog.setCancelable(false);
        mPhoneNumber = getIntent().getStringExtra("phone");
        // initUI, then initLocationOption, then getPermission: the permission callback can reach
        // getGps, which calls mLocationClient.start() and would throw if the client were not built
        // yet.
        initUI();
        initLocationOption();
        getPermission();
    }

    private CountDownTimer mCountdown;

    private void initUI() {
        title_layout = findViewById(R.id.title_layout);
        mBack = findViewById(R.id.title_back);
        mEditText = findViewById(R.id.edit_msg);
        mSendText = findViewById(R.id.send_text);
        mCancellText = findViewById(R.id.cancel_btn);
        mCommitText = findViewById(R.id.commit_btn);
        mBack.setOnClickListener(this);
        mSendText.setOnClickListener(this);
        mCancellText.setOnClickListener(this);
        mCommitText.setOnClickListener(this);

        mReLocateImage = (ImageView) findViewById(R.id.re_locate);
        mReLocateImage.setOnClickListener(this);

        backImg = (ImageView) findViewById(R.id.back_left);
        title_label = findViewById(R.id.title_label);
        // Under the "PW" theme key the title bar, commit button and back arrow are recoloured;
        // other themes keep the layout's styling.
        if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")) {
            title_layout.setBackgroundColor(getResources().getColor(R.color.jiaan));
            mCommitText.setBackground(getResources().getDrawable(R.drawable.location_bg_blue));
            backImg.setImageDrawable(getResources().getDrawable(R.drawable.back_left_white));

            title_label.setTextColor(getResources().getColor(R.color.white));
            mCommitText.setTextColor(getResources().getColor(R.color.white));
        }
        mMapView = findViewById(R.id.mapView);
        // The geocoder is created here and released in onDestroy; its reverse-geocode callback is
        // this activity.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Runs on every successful fix, so the map object, location layer and camera are set up
        // again each time rather than once.
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);//是否显示缩放控件
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置地图类型
        mBaiduMap.setMyLocationEnabled(true);
        //设置当前定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(mLocation.getRadius())
                .direction(0)
                .latitude(mLocation.getLatitude())
                .longitude(mLocation.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(locData);

        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,//定位图标的显示方式
                true,//是否允许显示方向信息
                null//自定义定位图标，设为null则使用默认定位图标
        );
        mBaiduMap.setMyLocationConfiguration(config);

        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 19 centres tightly on the fix so the marker shows street-level detail.
        builder.target(latLng).zoom(19.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // Clearing first keeps exactly one marker; without it each repeated fix would add another
        // pin.
        mBaiduMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .icon(bitmap)
                .position(latLng)
                .draggable(false);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        Log.e("GeoCodeDemo", "ReverseGeoCodeResult = " + mLocation.getLocationDescribe());

        Log.e("GeoCodeDemo", "ReverseGeoCodeResult = " + mLocation.getCountry());
        Log.e("GeoCodeDemo", "ReverseGeoCodeResult = " + mLocation.getProvince());
        Log.e("GeoCodeDemo", "ReverseGeoCodeResult = " + mLocation.getCity());
        Log.e("GeoCodeDemo", "ReverseGeoCodeResult = " + mLocation.getDistrict());
        Log.e("GeoCodeDemo", "ReverseGeoCodeResult = " + mLocation.getStreet());
    }

    /**
     * 请求定位权限，获得后检查GPS
     */
    private void getPermission() {
        // Three outcomes: granted moves to the GPS check; denied but still askable sets isAsk
        // false so the dialog's right button re-requests; denied with no rationale allowed sets
        // isAsk true so that button opens app settings instead.
        rxPermissions.requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(permission -> {
            if (permission.granted) {
                if (mPermissionDialog.isShowing()) {
                    mPermissionDialog.dismiss();
                }
                getGps();
            } else if (permission.shouldShowRequestPermissionRationale) {
                isAsk = false;
                // The dialog is shown from mHandler's message rather than inline; NO_PERMISSION
                // builds it from the current isAsk value.
                mHandler.sendEmptyMessageDelayed(NO_PERMISSION, 0);
            } else {
                isAsk = true;
                mHandler.sendEmptyMessageDelayed(NO_PERMISSION, 0);
            }
        });
    }

    /**
     * 获取GPS
     */
    private void getGps() {
        //获取 LocationManager 服务
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //判断GPS是否正常启动
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The progress indicator stays up until MyLocationListener receives a fix, which
            // dismisses it.
            if (!mProgressHUD.isShowing()) {
                mProgressHUD.show();
            }
            mLocationClient.start();
            // Set here and cleared by any callback in onReceiveLocation, success or not; onClick
            // uses it to block overlapping relocate requests.
            isLocating = true;
        } else {//弹窗提示打开
            // Dismissed here because this path can be reached from onActivityResult while the
            // indicator is still visible.
            mProgressHUD.dismiss();
            mHandler.sendEmptyMessageDelayed(NO_GPS, 0);
        }
    }

    /**
     * Message codes for mHandler; each selects which prompt the shared mPermissionDialog shows.
     */
    private final int NO_PERMISSION = 1;
    private final int NO_GPS = 2;

    /**
     * Chooses the NO_PERMISSION dialog's right button: false re-requests in-app, true sends the
     * user to app settings.
     */
    private boolean isAsk = false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_PERMISSION:
                    // One dialog instance serves both prompts, so title, button texts and click
                    // handler are reset on every message before showing.
                    mPermissionDialog.setTitle("请打开「位置信息」");
                    mPermissionDialog.setLeftText("取消");
                    mPermissionDialog.setRightText(isAsk ? "前往设置" : "允许");
                    mPermissionDialog.setClickInterface(new PermissionDialog.onTextClickInterface() {
                        @Override
                        public void onLeftClick() {
                            mPermissionDialog.dismiss();
                            // Cancelling either prompt finishes the activity, since without
                            // location permission or GPS no store position can be captured.
                            finish();
                        }

                        @Override
                        public void onRightClick() {
                            mPermissionDialog.dismiss();
                            if (isAsk) {
                                /**
                                 * 打开设置
                                 */
                                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                i.setData(uri);
                                startActivityForResult(i, SETTINGS_LOCATION_CODE);
                            } else {
                                // Re-running getPermission repeats the whole cycle, so a later
                                // grant still reaches getGps.
                                getPermission();
                            }
                        }
                    });
                    mPermissionDialog.show(getFragmentManager(), "PermissionDialogFragment");
                    break;
                case NO_GPS:
                    mPermissionDialog.setTitle("请打开「GPS」");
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
                            // The user returns through onActivityResult, which re-runs the checks.
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_LOCATION_GPS_CODE);
                        }
                    });
                    mPermissionDialog.show(getFragmentManager(), "PermissionDialogFragment");
                    break;
            }
        }
    };

    /**
     * 初始化定位配置
     */
    private void initLocationOption() {
        // The application context keeps the long-lived client from holding a reference to this
        // activity.
        mLocationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        MyLocationListener myListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 1000;
        // Asks for a fix roughly every 1000 ms while started, so onReceiveLocation and initMap
        // fire repeatedly rather than once.
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setIsNeedLocationDescribe(true);//设置需要地址描述
        option.setNeedDeviceDirect(false);//设置不需要设备方向结果
        option.setLocationNotify(true);//设置gps有效时输出GPS结果
        option.setIgnoreKillProcess(false);//设置stop时是否忽略杀死定位进程
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);//设置开启Gps定位
        option.setIsNeedAltitude(false);//设置定位时不需要海拔信息
        option.setOpenAutoNotifyMode();//开启自动回调模式
        option.setOpenAutoNotifyMode(3000, 1, 1);
        mLocationClient.setLocOption(option);
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Dismissed on every callback, whether or not the fix is usable, so a failed fix still
            // clears the indicator.
            mProgressHUD.dismiss();
            isLocating = false;
            final double latitude = location.getLatitude();    //获取纬度信息
            final double longitude = location.getLongitude();   //获取经度信息
            final float radius = location.getRadius();    //获取定位精度
            String coorType = location.getCoorType();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            int errorCode = location.getLocType();

            Log.d("lkdmvklv", location.getLocationDescribe() + "");
            /**
             * 定位成功时转换为国测局坐标并刷新地图
             */
            if (errorCode == 61 || errorCode == 161) {
                Log.d("lkdmvklv", latitude + "");
                Log.d("lkdmvklv", longitude + "");
                // The map is drawn from the unconverted bd09ll fix, while the converted copy is
                // the one sent to the server.
                mGCLocation = LocationClient.getBDLocationInCoorType(location, "bd09ll2gcj");
                Log.d("lkdmvklv1111", mGCLocation.getLatitude() + "");
                Log.d("lkdmvklv1111", mGCLocation.getLongitude() + "");
                mLocation = location;
                // Both fields are set before initMap, which reads mLocation directly and would
                // fail on the very first fix if called earlier.
                initMap();
            } else {
                ToastUtils.showToast(StoreLocationActivity.this, "定位失败");
            }
        }
    }


    private boolean isLocating = false;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.re_locate:
                // Rejects a second request while one is pending; the flag is cleared only when
                // onReceiveLocation runs.
                if (isLocating) {
                    ToastUtils.showToast(this, "正在定位中，请勿重复点击");
                    return;
                }
                isLocating = true;
                mLocationClient.requestLocation();
                break;
            case R.id.send_text:
                getVerificationCode();
                break;
            case R.id.commit_btn:
                modifyLocationInfo();
                break;
        }
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //没有找到检索结果
        }
    }

    /**
     * 倒计时，停止可点
     */
    private void getVerificationCode() {
        if (mPhoneNumber == null) {
            return;
        }
        if (mPhoneNumber.length() == 0) {
            return;
        }
        mSendText.setClickable(false);
        // Cancelling any earlier timer stops two countdowns from writing to the same label.
        if (mCountdown != null)
            mCountdown.cancel();
        // 120500 ms with 1000 ms ticks: the first tick sees about 120500 ms left and shows "120秒";
        // the extra 500 ms keeps the first label from dropping to 119.
        mCountdown = new CountDownTimer(120500L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendText.setText((millisUntilFinished / 1000) + "秒");
                mSendText.setClickable(false);
            }

            @Override
            public void onFinish() {
                mSendText.setText("发送");
                mSendText.setClickable(true);
            }
        };
        // The countdown starts before the request is sent, so the button is locked at once;
        // failures unlock it through resetEditText.
        mCountdown.start();
        HttpParams paramsK = new HttpParams();
        paramsK.put("PhoneNumber", mPhoneNumber);
        paramsK.put("Code", "YOUR_APP_CODE");
        OkGo.<String>get(NetworkUrl.GetStoreLocationVerificationCode)    // 请求方式和请求url
                .params(paramsK).tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String code = jsonObject.getString("code");
                            // A "200" code with data false still counts as failure and resets the
                            // button; a non-"200" code shows the server's "msg".
                            if (code.equals("200")) {
                                boolean isTrue = jsonObject.getBoolean("data");
                                if (isTrue) {
                                    ToastUtils.showToast(StoreLocationActivity.this, "发送成功");

                                } else {
                                    ToastUtils.showToast(StoreLocationActivity.this, "发送失败");
                                    resetEditText();
                                }
                            } else {
                                resetEditText();
                                String message = jsonObject.getString("msg");
                                if (message != null) {
                                    ToastUtils.showToast(StoreLocationActivity.this, message);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON also resets the button so the user can request
                            // another code.
                            resetEditText();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(StoreLocationActivity.this, response.code() + response.message());
                        resetEditText();
                    }

                });
    }

    /**
     * 重置发送验证码按钮
     */
    private void resetEditText() {
        if (mCountdown != null)
            mCountdown.cancel();
        // The label after a failure is "发送验证码", while a countdown that runs out shows "发送".
        mSendText.setText("发送验证码");
        mSendText.setClickable(true);
    }

    /**
     * 验证码不为空并且定位信息不为空时可提交门店地址信息
     */
    private void modifyLocationInfo() {
        // Empty input shows the "cannot be empty" toast; only a non-empty code and an existing
        // converted fix let the request go out.
        String verificationCode = mEditText.getText().toString();
        if (verificationCode == null) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (verificationCode.length() == 0) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mGCLocation == null) {
            Toast.makeText(this, "请先获取定位信息", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpParams params = new HttpParams();
        // Concatenating with "" sends the user's code as a string.
        params.put("PartnerCode", UserManager.getInstance().getUser().getCode() + "");
        params.put("Longitude", mGCLocation.getLongitude());
        params.put("Latitude", mGCLocation.getLatitude());
        params.put("Country", mGCLocation.getCountry());
        params.put("Province", mGCLocation.getProvince());
        params.put("City", mGCLocation.getCity());
        params.put("District", mGCLocation.getDistrict());
        params.put("Street", mGCLocation.getStreet());
        // Address fields come from the converted fix; coordinates are posted in the form body,
        // while the code and phone number ride in the URL query.
        params.put("Version", "2.0");

        // Disabled for the duration of the request and re-enabled at the start of both callbacks,
        // so a parse failure still leaves it usable.
        mCommitText.setEnabled(false);
        OkGo.<String>post(NetworkUrl.ModifyStoreLocationInfo + "?validateCode=" + mEditText.getText().toString() + "&phoneNum=" + mPhoneNumber)    // 请求方式和请求url
                .params(params).tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mCommitText.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                ToastUtils.showToast(StoreLocationActivity.this, "修改成功");
                                Intent intent = new Intent();
                                intent.putExtra("isModify", true);
                                // Result code 16060 + 3 = 16063 with "isModify" true, which the
                                // calling screen can check before refreshing.
                                setResult(StoreLocationActivity.SETTINGS_LOCATION_GPS_CODE + 3,intent);
                                finish();
                            } else {
                                String message = jsonObject.getString("msg");
                                if (message != null) {
                                    ToastUtils.showToast(StoreLocationActivity.this, message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mCommitText.setEnabled(true);
                        super.onError(response);
                        ToastUtils.showToast(StoreLocationActivity.this, response.code() + response.message());
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes are compared through else-if; the permission check leads on to the
        // GPS check once granted.
        if (requestCode == SETTINGS_LOCATION_CODE) {
            // Because both constants equal 16060, a return from either settings page matches this
            // first test and re-runs getPermission, which reaches getGps only after a grant.
            getPermission();
        } else if (requestCode == SETTINGS_LOCATION_GPS_CODE) {
            getGps();
        }
    }

    @Override
    protected void onPause() {
        // The map view is told about pause and resume so its rendering follows the activity's
        // visibility.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the client first ends callbacks that would otherwise call initMap on a
        // destroyed map view.
        mLocationClient.stop();
        // 地图只在首次定位成功后才初始化
        if (mBaiduMap != null)
            mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mSearch.destroy();
        mMapView = null;
        // Cancelling prevents ticks from updating the send label after the activity is gone.
        if (mCountdown != null)
            mCountdown.cancel();
        super.onDestroy();
    }
}
