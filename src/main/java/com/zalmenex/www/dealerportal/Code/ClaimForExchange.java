/*
 * Sends an exchange claim in two network steps. onCreate shows the card, clears the shared Bimp
 * slots and wires the photo and submit buttons. onActivityResult appends each picture from
 * AlbumActivity both to Bimp.tempSelectBitmap and to the photo strip. submit validates the form,
 * compresses the photos and posts them with the claim fields through Volley; only a successful
 * upload leads on to writeOff. writeOff calls the SOAP service through HttpThread, whose answer
 * comes back to loadCrmResult or loadCrmFailed. The single ProgressDialog stays up across both
 * steps until failed or the success path dismisses it.
 */
package com.zalmenex.www.dealerportal.Code;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Code.utils.Bimp;
import com.zalmenex.www.dealerportal.Code.utils.FileUtils;
import com.zalmenex.www.dealerportal.Code.utils.ImageItem;
import com.zalmenex.www.dealerportal.Model.Code.ClaimEntity;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DateConvert;
import com.zalmenex.www.dealerportal.Utils.MultipartRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 我要置换: an exchange claim for the tire of extra "claimEntity". Like the return claim
 * (ClaimForRetreat): the reason, mileage, remark and the photos picked into Bimp are uploaded
 * first, then the warranty card is written off over SOAP with the exchange reason code, and
 * ClaimEnd shows the result.
 */
public class ClaimForExchange extends BaseActivity implements OnCRMLoding {

    /**
     * The request codes differ, so the permission answer and the album result are not confused
     * with each other.
     */
    private static final int CHOOSE_PICTURE = 2;
    private static final int REQUEST_CODE_PERMISSION_SDCARD = 4;
    /** Write-off reason code of an exchange (a return is 100000003). */
    private static final String REASON_EXCHANGE = "100000000";
    /**
     * This is the SOAP method name that writeOff passes to HttpThread.
     */
    private static final String METHODNAMEADD = "VerificationWarranty";
    /**
     * Both strings are sent as they stand, as the UserName and PassWord children of the
     * MySoapHeader element built in writeOff.
     */
    private static final String UserName = "nyAHPLeJVtQioXk22SEkDA==";
    private static final String PassWord = "G7OJmI0fHzF+fXsiKdyoqS==";

    private ClaimEntity entity;
    private User user;
    private EditText mReason;
    private EditText mMileage;
    private EditText mRemark;
    private LinearLayout mPhotos;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_for_exchange);
        // entity is dereferenced below with no null check, so the caller must supply the
        // "claimEntity" extra.
        entity = (ClaimEntity) getIntent().getSerializableExtra("claimEntity");
        user = UserManager.getInstance(this).getUser();
        ((TextView) findViewById(R.id.title_label)).setText("我要置换");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.exchange_tire)).setText("质保卡号：" + entity.getCode() + "\n胎号：" + entity.getTyreCode()
                + "\n" + entity.getBrand() + "  " + entity.getSpec() + "  " + entity.getPattern());
        mReason = (EditText) findViewById(R.id.exchange_reason);
        mMileage = (EditText) findViewById(R.id.exchange_mileage);
        mRemark = (EditText) findViewById(R.id.exchange_remark);
        mPhotos = (LinearLayout) findViewById(R.id.exchange_photos);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        // Bimp.tempSelectBitmap is static. Clearing it keeps pictures left by another screen out
        // of this upload, and keeps the list in step with mPhotos, which starts empty.
        Bimp.tempSelectBitmap.clear();
        findViewById(R.id.exchange_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album needs read access to storage. If the permission is missing, it is
                // requested first, and onRequestPermissionsResult opens the album once it is
                // granted.
                if (ActivityCompat.checkSelfPermission(ClaimForExchange.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ClaimForExchange.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_SDCARD);
                } else {
                    choosePicture();
                }
            }
        });
        findViewById(R.id.exchange_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit runs only when CodeUtils.isFastClick(4000) returns false. This keeps
                // repeated taps from starting the upload more than once.
                if (!CodeUtils.isFastClick(4000)) {
                    submit();
                }
            }
        });
    }

    private void choosePicture() {
        startActivityForResult(new Intent(this, AlbumActivity.class), CHOOSE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission opens the album. A refusal does nothing
        // and shows no message.
        if (requestCode == REQUEST_CODE_PERMISSION_SDCARD && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            choosePicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request code, is ignored.
        if (requestCode != CHOOSE_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ImageItem item = (ImageItem) data.getSerializableExtra("data");
        // The item needs a path, which submit compresses, and a bitmap, which the preview shows.
        // Without both, nothing is added and a toast explains the failure.
        if (item == null || item.getImagePath() == null || item.getBitmap() == null) {
            Toast.makeText(this, "选择本地图片失败", Toast.LENGTH_LONG).show();
            return;
        }
        // The list and the strip grow together, in the same order. Neither has any way to remove a
        // photo.
        Bimp.tempSelectBitmap.add(item);
        ImageView photo = new ImageView(this);
        // The side is 80 dp converted to pixels. For example, a density of 2.0 gives 160 px tiles
        // with a 16 px right margin.
        int side = (int) (80 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
        params.rightMargin = side / 10;
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setImageBitmap(item.getBitmap());
        mPhotos.addView(photo, params);
    }

    /**
     * The checks run in order: card code, reason, mileage, at least one photo. The first check
     * that fails shows its toast and stops. The remark is optional.
     */
    private void submit() {
        String reason = mReason.getText().toString().trim();
        String mileage = mMileage.getText().toString().trim();
        if (!CodeUtils.isStrNotNull(entity.getCode())) {
            Toast.makeText(this, "请先验证质保卡号", Toast.LENGTH_LONG).show();
            return;
        }
        if (reason.isEmpty()) {
            Toast.makeText(this, "置换原因为必填项", Toast.LENGTH_LONG).show();
            return;
        }
        if (mileage.isEmpty()) {
            Toast.makeText(this, "行驶里程为必填项", Toast.LENGTH_LONG).show();
            return;
        }
        if (Bimp.tempSelectBitmap.isEmpty()) {
            Toast.makeText(this, "请选择上传图片", Toast.LENGTH_LONG).show();
            return;
        }
        // Photos are sent as reduced copies, so the originals stay as they are.
        List<File> files = new ArrayList<>();
        String folder = FileUtils.createRootPath(this);
        for (ImageItem item : Bimp.tempSelectBitmap) {
            // Each photo is written at JPEG quality 30 to a new uniquely named file. compressImage
            // returns the target path even when it fails, so only the exists() check detects
            // failure. Any single failure stops the whole submit.
            File file = new File(Bimp.compressImage(item.getImagePath(), folder + "/exchange_" + UUID.randomUUID() + ".jpg", 30));
            if (!file.exists()) {
                Toast.makeText(this, "上传图片失败", Toast.LENGTH_LONG).show();
                return;
            }
            files.add(file);
        }
        // A status value that is not a number becomes -1, so both coupon fields are sent as empty
        // strings. Only 2 and 1 select a fixed activity name and number pair.
        int statusCodeValue = parseInt(entity.getStatusCodeValue());
        Map<String, String> params = new HashMap<>();
        params.put("CouponActivityName", statusCodeValue == 2 ? "电子质保卡优惠券_TB" : statusCodeValue == 1 ? "电子质保卡优惠券_PC" : "");
        params.put("CouponActivityNumber", statusCodeValue == 2 ? "{62F85C6D-771E-E711-811D-0017FA0041D9}"
                : statusCodeValue == 1 ? "{891C2B76-891F-E711-811D-0017FA0041D9}" : "");
        params.put("CouponNumber", entity.getCode());
        params.put("SerialNumber", entity.getTyreCode());
        params.put("Reason", reason);
        params.put("Remark", mRemark.getText().toString().trim());
        params.put("Status", "3");
        params.put("Code", user.getCode());
        params.put("Mile", mileage);
        // Category 1 selects the second upload URL. writeOff chooses its SOAP endpoint by the same
        // test.
        String url = user.getCurrentTireCategory() == 1 ? NetworkUrl.uploadErrorPicAndReason2 : NetworkUrl.uploadErrorPicAndReason;
        mDialog.setTitle("上传图片,请稍后...");
        // The dialog cannot be cancelled. It stays up until failed or loadCrmResult dismisses it.
        mDialog.show();
        MultipartRequest request = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // The claim moves on to writeOff only when Status is "success" and Data is the
                    // JSON boolean true. A string "true" in Data does not count.
                    if ("success".equals(result.optString("Status")) && Boolean.TRUE.equals(result.opt("Data"))) {
                        writeOff();
                        return;
                    }
                    // The server's ErrorMsg is shown when there is one. Otherwise a generic upload
                    // failure message is used.
                    failed(CodeUtils.isStrNotNull(result.optString("ErrorMsg")) ? result.optString("ErrorMsg") : "上传图片失败");
                } catch (JSONException e) {
                    failed("上传图片失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failed("上传图片失败，请检查网络");
            }
        }, user.getCode(), files, params);
        // The timeout is 600000 ms with no retries, so a slow upload of several photos is waited
        // for and never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Returns -1 when value is null or not a decimal integer. For example, "2" gives 2 and ""
     * gives -1.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Writes the warranty card off (SOAP VerificationWarranty); the answer comes to loadCrmResult.
     */
    private void writeOff() {
        // The dialog is already showing from submit; only its title changes here.
        mDialog.setTitle("核销提交中，请稍后");
        List<PropertyInfo> pi = new ArrayList<>();
        pi.add(property("WarrantyCode", entity.getCode()));
        // Pcortb carries the same parsed status value as the coupon choice in submit, so it is -1
        // if that value is not numeric.
        pi.add(property("Pcortb", parseInt(entity.getStatusCodeValue())));
        pi.add(property("Storecode", user.getCode()));
        pi.add(property("Reason", REASON_EXCHANGE));
        // The SOAP header is a single MySoapHeader element with UserName and PassWord text
        // children, all in NetworkUrl.nameSpace.
        Element[] header = new Element[1];
        header[0] = new Element().createElement(NetworkUrl.nameSpace, "MySoapHeader");
        Element name = new Element().createElement(NetworkUrl.nameSpace, "UserName");
        name.addChild(Node.TEXT, UserName);
        header[0].addChild(Node.ELEMENT, name);
        Element password = new Element().createElement(NetworkUrl.nameSpace, "PassWord");
        password.addChild(Node.TEXT, PassWord);
        header[0].addChild(Node.ELEMENT, password);
        String endPoint = user.getCurrentTireCategory() == 1 ? NetworkUrl.dpUrllocal : NetworkUrl.endPointCheck;
        // The activity is passed as the OnCRMLoding listener, together with the type "check". The
        // answer arrives in loadCrmResult or loadCrmFailed.
        new HttpThread(this, this).doStart(endPoint, NetworkUrl.nameSpace, METHODNAMEADD, NetworkUrl.soapActionAdd, pi, header, "check");
    }

    private static PropertyInfo property(String name, Object value) {
        PropertyInfo p = new PropertyInfo();
        p.setName(name);
        p.setValue(value);
        return p;
    }

    /**
     * The work is posted through runOnUiThread, so failed can be called from network callbacks on
     * any thread.
     */
    private void failed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
                Toast.makeText(ClaimForExchange.this, "提示：" + message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void loadCrmResult(String result, String type) {
        try {
            JSONObject json = new JSONObject(result);
            if (!"success".equals(json.optString("Status"))) {
                // When Status is not "success", the server's ErrorMsg is shown, with "核销失败" as the
                // fallback if that key is missing.
                failed(json.optString("ErrorMsg", "核销失败"));
                return;
            }
        } catch (JSONException e) {
            failed("核销失败");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
                Intent intent = new Intent(ClaimForExchange.this, ClaimEnd.class);
                // ClaimEnd receives the current date and the card code to display.
                intent.putExtra("time", DateConvert.getCurrentDate());
                intent.putExtra("code", entity.getCode());
                startActivity(intent);
                // The form is finished, so going back from ClaimEnd does not reopen a claim that
                // was already sent.
                finish();
            }
        });
    }

    @Override
    public void loadCrmFailed(String result) {
        // The failure text from the service call is shown as it is.
        failed(result);
    }
}
