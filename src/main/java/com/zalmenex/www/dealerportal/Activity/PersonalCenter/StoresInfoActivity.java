/*
 * Shows the signed-in user's store details on a themed screen and lets the user save the store's
 * QR code image to the gallery. On creation, initUI styles the title bar and icons from the user's
 * theme. It then calls loadStoreInfo, which shows a modal progress dialog and requests the store
 * record. Only after that record parses does loadStoreLocationInfo request the location record,
 * and only when that succeeds does updateUIWithStoreInfo fill the fields, so mStoreInfo and
 * mStoreLocationInfo are both set before rendering. Coming back from the location screen with a
 * modified flag repeats the location request and renders again.
 */
package com.zalmenex.www.dealerportal.Activity.PersonalCenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.PersonalCenter.StoreInfo;
import com.zalmenex.www.dealerportal.Model.PersonalCenter.StoreLocationInfo;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.zalmenex.www.dealerportal.Utils.UploadUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Handles clicks for the title back area and the relocate button, telling them apart by view id in
 * onClick.
 */
public class StoresInfoActivity extends BaseActivity implements View.OnClickListener {
    private GestureDetector mGesture;
    private LinearLayout mTitleBack;
    /**
     * Request code for the location screen; onActivityResult only reacts to results carrying this
     * code.
     */
    public static final int INTENT_LOCATION_CODE = 16063;
    private ImageView mStoreNameImage;
    private TextView mStoreNameValue;
    private ImageView mStoreCodeImage;
    private TextView mStoreCodeValue;
    private ImageView mStoreSigntypeImage;
    private TextView mStoreSigntypeValue;
    private ImageView mStorePhoneImage;
    private TextView mStorePhoneValue;
    private ImageView mStoreAddressImage;
    private TextView mStoreAddressValue;
    private ImageView mStoreBelongImage;
    private TextView mStoreBelongValue;
    private ImageView mStoreLocationImage;
    private TextView mStoreLocationText;
    private Button mStoreLocationRightImage;
    /**
     * Stays null until the store request succeeds; the QR click handler checks it and returns
     * early while it is null.
     */
    private StoreInfo mStoreInfo;
    /**
     * Set only by a successful location request, which is the only path that calls
     * updateUIWithStoreInfo, so rendering never reads it before it is assigned.
     */
    private StoreLocationInfo mStoreLocationInfo;
    /**
     * Shared by both load requests: it is shown once before the store request and dismissed by
     * whichever response ends the chain, so it stays up across both calls.
     */
    private ProgressDialog mDialog;
    private ImageView mStoreQRImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores_info);

        mDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it with back while the load chain is running.
        mDialog.setCancelable(false);

        initUI();
    }

    /**
     * Binds views, applies theme images, wires the QR click and then starts loading; the relocate
     * button gets its listener later, in updateUIWithStoreInfo.
     */
    private void initUI(){
        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();
        // The title bar background, title text color and back arrow all come from the current
        // user's theme.
        findViewById(R.id.title_layout).setBackground(new BitmapDrawable(userThemeType.getSearchIcon()));
        TextView title = (TextView) findViewById(R.id.title_label);
        title.setTextColor(userThemeType.getFontColor());
        ((ImageView) findViewById(R.id.back_left)).setImageBitmap(userThemeType.getBackIcon());
        mTitleBack = (LinearLayout) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);

        mStoreNameImage = (ImageView) findViewById(R.id.store_name_image);
        mStoreNameValue = (TextView) findViewById(R.id.store_name_value);
        mStoreCodeImage = (ImageView) findViewById(R.id.store_code_image);
        mStoreCodeValue = (TextView) findViewById(R.id.store_code_value);
        mStoreSigntypeImage= (ImageView) findViewById(R.id.store_signtype_image);
        mStoreSigntypeValue = (TextView) findViewById(R.id.store_signtype_value);
        mStorePhoneImage = (ImageView) findViewById(R.id.store_phone_image);
        mStorePhoneValue = (TextView) findViewById(R.id.store_phone_value);
        mStoreAddressImage = (ImageView) findViewById(R.id.store_address_image);
        mStoreAddressValue = (TextView) findViewById(R.id.store_address_value);
        mStoreBelongImage = (ImageView) findViewById(R.id.store_belong_image);
        mStoreBelongValue = (TextView) findViewById(R.id.store_belong_value);
        mStoreQRImage=(ImageView)findViewById(R.id.qr_image);
        mStoreLocationText=(TextView)findViewById(R.id.store_location_key);
        mStoreLocationImage = (ImageView) findViewById(R.id.store_location_image);
        mStoreLocationRightImage = (Button) findViewById(R.id.store_location_right);
        UserManager.getInstance().getUser().getAuthorizedBrands();
        // Only for the "PW" theme key does the relocate button get a different background and
        // white text; other themes keep the layout defaults.
        if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
            mStoreLocationRightImage.setBackground(getResources().getDrawable(R.drawable.bg_location_again_blue));
            mStoreLocationRightImage.setTextColor(getResources().getColor(R.color.white));
        }

        mStoreAddressImage.setImageBitmap(userThemeType.getStoreInfoAddressIcon());
        mStoreBelongImage.setImageBitmap(userThemeType.getStoreInfoBelongk1Icon());
        mStoreNameImage.setImageBitmap(userThemeType.getStoreInfoNameIcon());
        mStorePhoneImage.setImageBitmap(userThemeType.getStoreInfoPhoneIcon());
        mStoreSigntypeImage.setImageBitmap(userThemeType.getStoreInfoSigntypeIcon());
        mStoreCodeImage.setImageBitmap(userThemeType.getStoreInfoUsercodeIcon());
        mStoreLocationImage.setImageBitmap(userThemeType.getStoreInfoLocationIcon());

        mStoreQRImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the store record has loaded, since the URL needs its QR code
                // value.
                if (mStoreInfo == null) {
                    return;
                }
                // The URL is the base address plus the store's QR code value with a .jpg suffix,
                // the same URL that updateUIWithStoreInfo loads into the view.
                String url=NetworkUrl.TEST+"/Resource/QRCodeGenImage/"+mStoreInfo.getQRCode()+".jpg";
                saveQRImageCode(url);
            }
        });

        loadStoreInfo();
    }

    /**
     * Asks for confirmation first; only the positive button starts the download, and both buttons
     * dismiss the dialog.
     */
    public void saveQRImageCode(final String finalUrl) {

        SweetDialog.showAlertDialog(this, "保存图片", "是否允许将二维码保存到相册？", "保存", "取消", new SweetDialog.OnClickListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {

                // The download runs on a new thread because Picasso's get() loads synchronously
                // and may not be called on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Stays false unless every step up to the broadcast completes; an
                        // IOException skips straight to the result toast with it still false.
                        boolean finalSuccess = false;
                        try {
                            // 获取网络图片
                            Bitmap qrBitMap = Picasso.with(StoresInfoActivity.this).load(finalUrl).get();

                            // 插入系统相册
                            MediaStore.Images.Media.insertImage(getContentResolver(), qrBitMap,
                                    UserManager.getInstance().getUser().getUserName(),"description");

                            // 通知系统相册刷新
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // On KitKat and later the bitmap is also written as a file named
                                // after the user in the public DCIM folder, so the scan request
                                // can point at that single file.
                                File file = UploadUtil.saveFile(qrBitMap, Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DCIM).getAbsolutePath(), UserManager.getInstance().getUser().getUserName()+ ".jpg");
                                Intent NTintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                NTintent.setData(Uri.fromFile(file));
                                sendBroadcast(NTintent);
                            } else {
                                // Older versions instead announce the whole external storage as
                                // mounted to trigger a rescan.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            }
                            finalSuccess = true;
                        }catch (IOException e1) {
                            //保存失败...
                        }

                        // Copied into a final local so the UI-thread runnable can capture it.
                        final boolean finalSuccess1 = finalSuccess;
                        // Toasts must be shown on the main thread, so the result is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StoresInfoActivity.this, finalSuccess1 ? "二维码已经成功保存到系统相册中" : "保存图片失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();

                // Dismisses at once; the download carries on after the dialog has closed.
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Fills every text field from the store record and the location text from mStoreLocationInfo,
     * so it must only run after both requests have succeeded.
     */
    private void updateUIWithStoreInfo(StoreInfo storeInfo){
        // Prefixing with an empty string turns each getter's result into text whatever its type.
        mStoreNameValue.setText(""+storeInfo.getName());
        mStoreCodeValue.setText(""+storeInfo.getCode());
        mStoreSigntypeValue.setText(""+storeInfo.getShopType());
        mStorePhoneValue.setText(""+storeInfo.getMobile());
        mStoreAddressValue.setText(""+storeInfo.getAddress());
        mStoreBelongValue.setText(""+storeInfo.getDealerCode());
        mStoreLocationText.setText(""+mStoreLocationInfo.getLocationText());

        String qrUrl=NetworkUrl.TEST+"/Resource/QRCodeGenImage/"+storeInfo.getQRCode()+".jpg";
        Log.i("getLocationText",""+mStoreLocationInfo.getLocationText());
        // The location record decides whether relocating is allowed. When it is, the button is
        // shown and wired to this activity; otherwise it is hidden and its listener cleared, so a
        // later render can switch it either way.
        if (mStoreLocationInfo.isUpdateAddress()){
            mStoreLocationRightImage.setVisibility(View.VISIBLE);
            mStoreLocationRightImage.setOnClickListener(this);
        }else {
            mStoreLocationRightImage.setVisibility(View.GONE);
            mStoreLocationRightImage.setOnClickListener(null);
        }

        // Glide loads the QR image asynchronously into the view, bound to this activity's
        // lifecycle.
        Glide.with(this)
                .load(qrUrl)
                .into(mStoreQRImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // Reachable only after updateUIWithStoreInfo has attached the listener, which means
            // mStoreInfo is already set when getMobile is read.
            case R.id.store_location_right:
                Intent intent = new Intent(this, StoreLocationActivity.class);
                intent.putExtra("phone", mStoreInfo.getMobile());
                // The outcome comes back through onActivityResult with INTENT_LOCATION_CODE.
                startActivityForResult(intent, INTENT_LOCATION_CODE);
                break;
        }
    }

    /**
     * First step of the load chain; on success it stores the parsed record and hands over to
     * loadStoreLocationInfo without closing the dialog.
     */
    private void loadStoreInfo() {
        mDialog.setMessage("加载中，请稍后……");
        mDialog.show();

        // Looks up the store by the current user's name, with the request tagged by this activity.
        OkGo.<String>get(NetworkUrl.GetStoreInfo)
                .tag(this)
                .params("Username", "" + UserManager.getInstance().getUser().getUserName())
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body().toString());

                            // Only a code field equal to "200" counts as success; any other value
                            // shows the server's msg text.
                            if (json.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                JSONObject joData = json.getJSONObject("data");
                                mStoreInfo = gson.fromJson(joData.toString(), StoreInfo.class);
                                loadStoreLocationInfo();

                            } else {
                                mDialog.dismiss();
                                String msg = json.getString("msg");
                                // An empty message falls back to the default failure text.
                                if (msg == null || msg.length() == 0) {
                                    msg = "获取门店信息失败，请返回重试！";
                                }

                                ToastUtils.showToast(StoresInfoActivity.this, msg);
                            }
                        } catch (Exception ex) {
                            mDialog.dismiss();

                            ToastUtils.showToast(StoresInfoActivity.this, "获取门店信息失败，请返回重试！");
                        }

                    }

                    // Network or server errors also close the dialog, so the screen does not stay
                    // blocked.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();

                        ToastUtils.showToast(StoresInfoActivity.this, "获取门店信息失败，请返回重试！");
                    }
                });
    }

    /**
     * Second step, also run again from onActivityResult; it queries by the user's code rather than
     * the user name and renders the whole screen only on success.
     */
    private void loadStoreLocationInfo() {

        OkGo.<String>get(NetworkUrl.getStoreLocationMsg)
                .tag(this)
                .params("PartnerCode", "" + UserManager.getInstance().getUser().getCode())
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Dismissed before parsing, so the dialog closes on every outcome of
                            // this response.
                            mDialog.dismiss();

                            JSONObject json = new JSONObject(response.body().toString());

                            if (json.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                JSONObject joData = json.getJSONObject("data");
                                mStoreLocationInfo = gson.fromJson(joData.toString(), StoreLocationInfo.class);

                                // Renders from the stored store record, so a repeat call after
                                // relocating refreshes the location text and button without
                                // fetching the store again.
                                updateUIWithStoreInfo(mStoreInfo);

                            } else {
                                // On a non-200 code the fields keep whatever they showed before.
                                String msg = json.getString("msg");
                                if (msg == null || msg.length() == 0) {
                                    msg = "获取门店信息定位失败，请返回重试！";
                                }

                                ToastUtils.showToast(StoresInfoActivity.this, msg);
                            }
                        } catch (Exception ex) {
                            // Catches failures from parsing and from updateUIWithStoreInfo alike
                            // and shows the location failure text.
                            mDialog.dismiss();

                            ToastUtils.showToast(StoresInfoActivity.this, "获取门店信息定位失败，请返回重试！");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();

                        ToastUtils.showToast(StoresInfoActivity.this, "获取门店信息定位失败，请返回重试！");
                    }
                });
    }

    /**
     * Only a result for INTENT_LOCATION_CODE whose data carries a true isModify extra triggers a
     * reload; a result without data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case INTENT_LOCATION_CODE:
                if (data!=null){
                    boolean isModify=data.getBooleanExtra("isModify",false);
                    if (isModify){
                        Log.d("sdvlvdv","修改了");
                        // Only the location request is repeated; the store record loaded earlier
                        // is reused.
                        loadStoreLocationInfo();
                    }
                }
                break;
        }
    }
}
