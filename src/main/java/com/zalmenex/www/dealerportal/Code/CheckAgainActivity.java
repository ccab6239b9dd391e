/*
 * Screen for filing a second-check claim on an electronic warranty card. It looks the card up over
 * SOAP, shows the details that come back, collects a return-or-exchange choice, a fault reason, a
 * remark and tyre photos, and uploads them all in one multipart request. Startup runs initView,
 * which starts the lookup, then initData, which seeds five fixed photo slots in the static
 * Bimp.tempSelectBitmap list, then initEvent. The lookup answers through loadCrmResult, which
 * stores the card fields and posts messages 2 and 1 to the main-thread handler to adjust and fill
 * the form. Photos arrive from the camera or album through permission checks and onActivityResult.
 * Submission succeeds, with result code 9, only when the server returns Data true.
 */
package com.zalmenex.www.dealerportal.Code;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Code.utils.Bimp;
import com.zalmenex.www.dealerportal.Code.utils.FileUtils;
import com.zalmenex.www.dealerportal.Code.utils.ImageItem;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.BitmapCompress;
import com.zalmenex.www.dealerportal.Utils.DateConvert;
import com.zalmenex.www.dealerportal.Utils.MultipartRequest;
import com.zalmenex.www.dealerportal.Utils.NetWorkkCheckUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * 再检测界面
 */
public class CheckAgainActivity extends BaseActivity implements OnCRMLoding, View.OnClickListener {

    //电子质保卡编码
    private String cardCode;
    /**
     * A non-empty text here is the sign that card details have loaded. The reason popup in onClick
     * and the first check in submitData both depend on it.
     */
    private TextView cardCode_tv;
    private TextView serialnumber_tv;
    private TextView spec_tv;
    private TextView pattern_tv;
    /**
     * Filled from OldBarcode in loadCrmResult and sent as the SerialNumber parameter. It stays
     * null if the lookup did not return that key.
     */
    private String serialnumber;
    /**
     * spec and pattern are overwritten in initView by getStringExtra, which returns null when the
     * caller passed no such extra, so these "" defaults do not survive onCreate.
     */
    private String spec = "";
    private String pattern = "";
    private String brand;
    /**
     * Read with a default of -1 when the extra is missing. A missing value therefore never meets
     * the axle >= 15 test in getChangeReason.
     */
    private int axle;
    private TextView validays_tv;
    private TextView usercode_tv;
    /**
     * The two boxes act as one exclusive choice. The exchange box sets checkType 1 and the return
     * box sets checkType 0; see the listeners in initEvent.
     */
    private CheckBox changeCheck;
    private CheckBox backCheck;
    private TextView changeReason_tv;
    private Button btn_backReason;
    private RelativeLayout backReason_Rl;
    private Button submit_Btn;
    private LinearLayout title_back;
    private TextView otherMessage;
    /**
     * Shown at startup and again before upload. It is dismissed by the handler, by showToast and
     * by every failure branch, and it is not cancelable, so one of those paths must run to release
     * the screen.
     */
    private ProgressDialog mDialog;
    private InputMethodManager imm;
    private ListView reasonListview;
    private PopupWindow popReasons;
    /**
     * popPhoto offers camera or album for the tapped grid slot. popReasons lists the fault reasons
     * built by getChangeReason.
     */
    private PopupWindow popPhoto;
    /**
     * Created anew on each startCheckSize call. Its result comes back through loadCrmResult or
     * loadCrmFailed, because this activity is passed in as the callback.
     */
    private HttpThread head;
    //静态常量
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both request codes ask for the same three permissions. The code only tells
     * onRequestPermissionsResult whether to continue with takePicture (33) or selectPicture (44).
     */
    public static int REQUEST_PERMISSION_CODE_CAMERA = 33;
    public static int REQUEST_PERMISSION_CODE_READWRITE = 44;

    private User user;
    private String usercode;
    private RelativeLayout parentCode;
    /**
     * Grid driven by GridAdapter over the shared Bimp.tempSelectBitmap list. Tapping a cell
     * records its index in currentSelectPosition before the photo popup opens.
     */
    private GridViewForScrollView uploadGridView;
    private LinearLayout patternLin;
    private Button upload_fromLocal;
    private Button upload_fromCamara;

    /**
     * Request code for the camera intent. The album flow uses 0x003, and onActivityResult switches
     * on these two values.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Static placeholder bitmap decoded in initData. Being static, it outlives this activity
     * instance.
     */
    public static Bitmap bimap;
    /**
     * Camera output target. It is set in takePicture and must still hold the same file when
     * onActivityResult handles TAKE_PICTURE; null there shows a failure toast.
     */
    private File tempFile;
    private GridAdapter adapter; //自定义的适配器
    /**
     * Kept so the height can be rewritten after each photo is added. gridViewLayoutParamsex does
     * the same for the extended grid.
     */
    private ViewGroup.LayoutParams gridViewLayoutParams;
    private ViewGroup.LayoutParams gridViewLayoutParamsex;
    /**
     * StatusCodeValue from the lookup. 1 enables the return box, shows the pattern row and picks
     * the _PC coupon; 2 disables return, hides the pattern, picks the _TB coupon and skips the
     * free-replacement reason.
     */
    private int typeSize;
    /**
     * A single Toast is reused so that a new message replaces the old one. Message 101 cancels it
     * after the delay given to showToast.
     */
    private Toast mToast;
    /**
     * Validdays text from the lookup. getChangeReason needs at least 10 characters here before it
     * tests the free-replacement window.
     */
    private String mValidays = "";
    private String storeCode = "";
    private String remark;
    /**
     * Text of the chosen fault reason, sent as Reason. getChangeReason resets it to "", so a
     * reason must be picked again after the card data reloads.
     */
    private String reasonError;

    /**
     * UserName and PassWord go into the SOAP header built by startCheckSize, as text children of
     * MySoapHeader.
     */
    private final String UserName = "nyAHPLeJVtQioXk22SEkDA==";
    private final String PassWord = "G7OJmI0fHzF+fXsiKdyoqS==";
    private final String METHODNAME = "CheckWarrantyByCode";
    /**
     * Upper limit on grid cells. At this size GridAdapter stops adding the extra add tile.
     */
    private int mCount = 9;
    //扩展的图片选择器
    private GridViewForScrollView uploadImgGridEx;
    /**
     * Adapter for the extended grid. It is built in initData over imgItemsErrot, not over the
     * shared list.
     */
    private GridViewExAdapter gridViewExAdapter;
    //展示的提示图
    private int[] imgs = {
            R.drawable.error_1, R.drawable.error_2, R.drawable.error_spec,
            R.drawable.error_pattern, R.drawable.error_typecode
    };
    /**
     * Parallel to imgs: index i of each array describes slot i. The three titles with "*" match
     * the slots 0 to 2 that submitData requires.
     */
    private String[] titles = {
            "*故障外观图", "*故障胎内图", "*规格图", "花纹图", "胎号图"
    };
    /**
     * The five slot items built in initData. The same objects are also copied into
     * Bimp.tempSelectBitmap, so slot i in the list starts as element i here.
     */
    private List<ImageItem> imgItemsErrot = new ArrayList<>();
    // 控制修改同一张图片的情形
    private List<String> arrrFilePaths = new ArrayList<String>();
    /**
     * -1 until a grid cell is tapped. Values 0 to 4 replace a fixed slot; larger values append.
     * getNewFIleName also uses it to choose a file prefix.
     */
    private int currentSelectPosition = -1;
    private List<String> changeReason = new ArrayList<>();
    /**
     * Set to "100000000" by the exchange box and to "100000003" by the return box, and again to
     * "100000003" when typeSize is 1.
     */
    private String mReason = "100000000";
    private int checkType = -1;
    /**
     * Sent as the IfSecondCheck form field with every submission.
     */
    private String IfSecondCheck = "true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_again);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // user must be set before initView runs, because initView calls startCheckSize, which
        // reads user.getCurrentTireCategory(). usercode stays null when no user or code is stored.
        user = UserManager.getInstance(this).getUser();
        if (user != null && user.getCode() != null) {
            usercode = user.getCode();
        }
        // Order matters: initData and initEvent use views, popups and popup buttons that initView
        // looks up, and initData then refills the shared photo list.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Card code, spec, pattern, brand and axle come only from the launching Intent. The lookup
        // itself returns only type, validity, store code and serial number.
        cardCode = getIntent().getStringExtra("cardCode");
        spec = getIntent().getStringExtra("spec");
        pattern = getIntent().getStringExtra("pattern");
        brand = getIntent().getStringExtra("brand");
        axle = getIntent().getIntExtra("axle", -1);
        parentCode = (RelativeLayout) findViewById(R.id.activity_check_again);
        // Both popup layouts are inflated with no parent. Their buttons and list are then found
        // through these views, not through the activity layout.
        View contentView = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        View contentRes = getLayoutInflater().inflate(R.layout.item_reason_popupwindows, null);
        title_back = (LinearLayout) findViewById(R.id.title_back);
        uploadGridView = (GridViewForScrollView) findViewById(R.id.uploadImgGrid);
        uploadImgGridEx = (GridViewForScrollView) findViewById(R.id.uploadImgGridEx);
        patternLin = (LinearLayout) findViewById(R.id.patternLin);
        cardCode_tv = (TextView) findViewById(R.id.cardCode_tv);
        serialnumber_tv = (TextView) findViewById(R.id.serialnumber_tv);
        spec_tv = (TextView) findViewById(R.id.spec_tv);
        pattern_tv = (TextView) findViewById(R.id.pattern_tv);
        validays_tv = (TextView) findViewById(R.id.validays_tv);
        usercode_tv = (TextView) findViewById(R.id.usercode_tv);
        changeCheck = (CheckBox) findViewById(R.id.changeCheck);
        backCheck = (CheckBox) findViewById(R.id.backCheck);
        btn_backReason = (Button) findViewById(R.id.btn_backReason);
        backReason_Rl = (RelativeLayout) findViewById(R.id.backReason_Rl);
        submit_Btn = (Button) findViewById(R.id.submit_Btn);
        changeReason_tv = (TextView) findViewById(R.id.changeReason_tv);
        otherMessage = (TextView) findViewById(R.id.otherMessage);
        popReasons = new PopupWindow(this);
        popPhoto = new PopupWindow(this);
        popPhoto.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Heights are fixed at 600 and 800 pixels. A non-null background drawable plus
        // outside-touchable lets a touch outside close the popup on older platform versions.
        popPhoto.setHeight(600);
        popPhoto.setBackgroundDrawable(new BitmapDrawable());
        popPhoto.setFocusable(true);
        popPhoto.setOutsideTouchable(true);
        popPhoto.setContentView(contentView);
        popReasons.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popReasons.setHeight(800);
        popReasons.setBackgroundDrawable(new BitmapDrawable());
        popReasons.setFocusable(true);
        popReasons.setOutsideTouchable(true);
        popReasons.setContentView(contentRes);
        upload_fromLocal = (Button) contentView.findViewById(R.id.upload_fromLocal);
        upload_fromCamara = (Button) contentView.findViewById(R.id.upload_fromCamara);
        reasonListview = (ListView) contentRes.findViewById(R.id.reasonListview);
        //拿到GridView的属性
        gridViewLayoutParams = uploadGridView.getLayoutParams();
        gridViewLayoutParamsex = uploadImgGridEx.getLayoutParams();
        //控制gridview的高度的方法
        gridViewLayoutParamsex.height = (Bimp.tempSelectBitmap.size() / 3) * 160;
        uploadImgGridEx.setLayoutParams(gridViewLayoutParamsex);
        cardCode_tv.requestFocus();
        cardCode_tv.requestFocusFromTouch();
        //实例化等待提示子框
        mDialog = new ProgressDialog(CheckAgainActivity.this);
        mDialog.setCancelable(false);
        mDialog.setMessage("加载中...");
        // The dialog is shown before the network check. showToast dismisses it, so with no network
        // the lookup never starts and the card fields stay empty, which blocks the reason popup
        // and submission.
        mDialog.show();
        if (!isNetworkAvailable(this)) {
            showToast(CheckAgainActivity.this, "网络未连接！", 2000);
            return;
        }
        startCheckSize(cardCode);

    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Placeholder bitmap shared through the static field.
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.upload_img);
        imgItemsErrot.clear();
        // The list is static and shared with other classes, so it is cleared here to drop photos
        // left over from an earlier screen before the five empty slots are added.
        Bimp.tempSelectBitmap.clear();
        for (int i = 0; i < imgs.length; i++) {
            ImageItem item = new ImageItem();
            item.setDrawableId(imgs[i]);
            item.setTitle(titles[i]);
            item.setImagePath(null);
            imgItemsErrot.add(item);
        }
        // After this the shared list holds exactly five slot items at positions 0 to 4.
        // getNewFIleName, onActivityResult and the delete button all rely on that fixed layout.
        Bimp.tempSelectBitmap.addAll(imgItemsErrot);
        adapter = new GridAdapter(this);
        gridViewExAdapter = new GridViewExAdapter(this, imgItemsErrot);
        uploadImgGridEx.setAdapter(gridViewExAdapter);
        uploadGridView.setAdapter(adapter);
        // update() ends in notifyDataSetChanged through the adapter's own handler, so the grid
        // draws the five slots and the add tile.
        adapter.update();
    }

    /**
     * 所有的事件绑定
     */
    private void initEvent() {
        submit_Btn.setOnClickListener(this);
        title_back.setOnClickListener(this);
        // Checking a box unchecks the other one. Unchecking a box re-checks the other one when it
        // is clickable, so normally exactly one stays checked.
        changeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mReason = "100000000";
                    backCheck.setChecked(false);
                    checkType = 1;
                } else {
                    // When typeSize is 2, backCheck is made unclickable, so unchecking changeCheck
                    // leaves both boxes unchecked. submitData then refuses with "请选择退还是换".
                    if (backCheck.isClickable()) {
                        backCheck.setChecked(true);
                    }
                }
            }
        });
        backCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mReason = "100000003";
                    changeCheck.setChecked(false);
                    checkType = 0;
                } else {
                    if (changeCheck.isClickable()) {
                        changeCheck.setChecked(true);
                    }
                }
            }
        });
        uploadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The slot index must be stored before the popup opens. Camera and album results
                // arrive later and use it to decide which slot to fill.
                currentSelectPosition = position;
                popPhoto.showAtLocation(parentCode, Gravity.BOTTOM, 0, 0);
            }
        });
        backReason_Rl.setOnClickListener(this);

        reasonListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Blank entries are ignored and leave the popup open. A real entry becomes
                // reasonError, is shown in the text view, and closes the popup.
                if (changeReason.get(position) == null || "".equals(changeReason.get(position))) {
                    return;
                }
                if (changeReason.get(position) != null) {
                    reasonError = changeReason.get(position);
                    changeReason_tv.setText(changeReason.get(position));
                }

                popReasons.dismiss();
            }
        });
        upload_fromCamara.setOnClickListener(this);
        upload_fromLocal.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backReason_Rl:
                // Reasons come from getChangeReason, which runs only after card data has loaded.
                // Until then the list is empty, so the popup is refused.
                if (!CodeUtils.isStrNotNull(cardCode_tv.getText().toString())) {
                    Toast.makeText(this, "请先获取质保卡信息！", Toast.LENGTH_LONG).show();
                    return;
                }
                popReasons.showAtLocation(parentCode, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.upload_fromCamara:
                // photo() and choosePicFromLocal() only start permission checks or activities. The
                // chooser popup is closed right away, and the image arrives later in
                // onActivityResult.
                photo();
                if (popPhoto.isShowing()) {
                    popPhoto.dismiss();
                }
                break;
            case R.id.upload_fromLocal:
                choosePicFromLocal();
                if (popPhoto.isShowing()) {
                    popPhoto.dismiss();
                }
                break;
            case R.id.submit_Btn:
                // The network is checked before validation, so with no connection no form errors
                // are reported.
                if (!isNetworkAvailable(this)) {
                    showToast(CheckAgainActivity.this, "网络未连接！", 2000);
                    return;
                }
                submitData();
                break;
        }
    }

    private void submitData() {
        List<Integer> types = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();
        List<File> file = new ArrayList<File>();
        types.clear();
        if (file.size() > 0) {
            file.clear();
        }
        // Tire category 1 sends to the second upload endpoint; every other value uses the first.
        String uploadBuffer = NetworkUrl.uploadErrorPicAndReason;
        if (user.getCurrentTireCategory() == 1) {
            uploadBuffer = NetworkUrl.uploadErrorPicAndReason2;
        }


        remark = otherMessage.getText().toString().trim();
        String CouponActivityName = "";
        String CouponActivityNumber = "";
        // The coupon name and number depend only on typeSize. Any value other than 1 or 2 sends
        // both as empty strings.
        if (typeSize == 2) {
            CouponActivityName = "电子质保卡优惠券_TB";
            CouponActivityNumber = "{62F85C6D-771E-E711-811D-0017FA0041D9}";
        } else if (typeSize == 1) {
            CouponActivityName = "电子质保卡优惠券_PC";
            CouponActivityNumber = "{891C2B76-891F-E711-811D-0017FA0041D9}";
        }
        // One message with what 100 is reused by every validation failure below. The handler
        // dismisses the dialog and shows its text as a toast.
        Message msg = new Message();
        msg.what = 100;
        if (!CodeUtils.isStrNotNull(cardCode_tv.getText().toString())) {
            msg.obj = "质保卡信息获取失败无法提交";
            handler.sendMessage(msg);
            return;
        }
        if (!changeCheck.isChecked() && !backCheck.isChecked()) {
            msg.obj = "请选择退还是换";
            handler.sendMessage(msg);
            return;
        }
        // The literal string "null" is treated as missing too, as well as null and "".
        if (reasonError == null || reasonError.equals("null") || reasonError.equals("")) {
            msg.obj = "故障原因为必填项";
            handler.sendMessage(msg);
            return;
        }

        // Only this one reason makes the remark mandatory. remark is already trimmed, so a remark
        // of spaces counts as empty.
        if (reasonError.equals("15天无理由退换")) {
            if (remark == null || remark.equals("") || remark.equals("null")) {
                msg.obj = "原因为“15天无理由退换”时备注为必填项";
                handler.sendMessage(msg);
                return;
            }
        }


        if (Bimp.tempSelectBitmap.size() < 0) {
            msg.obj = "请选择上传图片";
            handler.sendMessage(msg);
            return;
        }
        // types collects the indices whose item carries a decoded bitmap. For example, photos in
        // slots 0, 2 and 5 give types [0, 2, 5], which fails the next check because slot 1 is
        // missing.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            try {
                if (Bimp.tempSelectBitmap.get(i) != null) {
                    ImageItem item = Bimp.tempSelectBitmap.get(i);
                    if (item != null && item.getBitmap() != null) {
                        types.add(new Integer(i));
                    }
                }
            } catch (NullPointerException exception) {
                exception.printStackTrace();
                mDialog.dismiss();
            }

        }
        // 前三张图片为必选
        if (!(types.contains(1) && types.contains(2) && types.contains(0))) {
            msg.obj = "必选图片还未选中";
            handler.sendMessage(msg);
            return;
        }
        // Every item with a file path is compressed at quality 30 into a copy under the app's
        // upload folder and attached. If any one compressed file is missing, the whole submission
        // stops, so a partial set is never sent.
        File uploadDir = new File(FileUtils.createRootPath(this), "upload");
        uploadDir.mkdirs();
        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
            if (imageItem != null && imageItem.getImagePath() != null) {
                String destPath = new File(uploadDir, new File(imageItem.getImagePath()).getName()).getAbsolutePath();
                String imgPath = Bimp.compressImage(imageItem.getImagePath(), destPath, 30);
                File mFile = new File(imgPath);
                if (mFile.exists()) {
                    file.add(mFile);
                    Log.i("yqy", "图片压缩上传");
                } else {
                    msg.obj = "上传图片失败";
                    handler.sendMessage(msg);
                    return;
                }
            }
        }

        // The title is set only if the dialog is not already showing. When it is, the current
        // dialog is left as it is.
        if (!mDialog.isShowing()) {
            mDialog.setTitle("上传图片,请稍后...");
            mDialog.show();
        }
        // CouponNumber carries the card code. Status is always "3" for this screen, and Code is
        // the signed-in user's code, which may be null.
        params.put("CouponActivityName", CouponActivityName);
        params.put("CouponActivityNumber", CouponActivityNumber);
        params.put("CouponNumber", cardCode);
        params.put("SerialNumber", serialnumber);
        params.put("Reason", reasonError);
        params.put("Remark", remark);
        params.put("Code", usercode);
        params.put("IfSecondCheck", IfSecondCheck);
        params.put("Status", "3");
        MultipartRequest multipartRequest = new MultipartRequest(uploadBuffer, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject results = new JSONObject(s);
                    // Success needs Status "success" and a Boolean Data of true. Every other
                    // shape, including a non-Boolean Data, is reported as an upload failure.
                    if (results.has("Status") && results.get("Status").equals("success")) {
                        Log.i("yqy", "图片上传最后结果" + s);
                        if (results.has("Data") && results.get("Data") != null) {
                            if (results.get("Data") instanceof Boolean) {

                                if (results.get("Data").equals(true)) {
                                    showToast(CheckAgainActivity.this, "提交成功", 1000);
                                    // Result code 9 with no data lets the calling screen tell a
                                    // completed submission apart from a plain back press.
                                    setResult(9, null);
                                    finish();
                                } else {
                                    if (mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    // The server's ErrorMsg is shown when it is non-empty;
                                    // otherwise a generic upload failure text is used.
                                    if (results.has("ErrorMsg") && CodeUtils.isStrNotNull(results.getString("ErrorMsg"))) {
                                        showToast(CheckAgainActivity.this, "提示：" + results.getString("ErrorMsg"), 1500);
                                    } else showToast(CheckAgainActivity.this, "提示：上传图片失败", 1500);
                                }
                            } else {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                showToast(CheckAgainActivity.this, "提示：上传图片失败", 1500);
                            }
                        } else {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            showToast(CheckAgainActivity.this, "提示：上传图片失败", 1500);
                        }
                    } else {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        showToast(CheckAgainActivity.this, "提示：上传图片失败", 1500);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    showToast(CheckAgainActivity.this, "提示：上传图片失败", 1500);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors, including a timeout after the last retry, end here
                // with a toast asking the user to check the network.
                volleyError.printStackTrace();
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                showToast(CheckAgainActivity.this, "提示：上传图片失败，请检查网络", 2000);

            }
        }, usercode, file, params);
        RequestQueue mQueue = Volley.newRequestQueue(this);
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry. The 600000 ms
        // starting timeout therefore doubles per attempt, over up to 5 retries.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 5, 1.0f));//提交十分钟
        mQueue.add(multipartRequest);
    }

    /**
     * 获取故障原因列表
     */
    public void getChangeReason() {
        // The list is rebuilt from scratch on every load, so an earlier card's options never
        // linger.
        changeReason.clear();
        reasonError = "";
        // For typeSize 2 the free-replacement option is never offered; only the fixed reasons
        // follow.
        if (typeSize != 2) {
            if (mValidays != "") {
                if (mValidays.length() >= 10) {
                    String mTime = DateConvert.getCurrentDatePoint();
                    // The first 10 characters of Validdays are read as a yyyy.MM.dd date, and tt
                    // is the number of days from that date to today. A shorter Validdays skips
                    // the free option.
                    long tt = DateConvert.dateDiff(mValidays.substring(0, 10), mTime, "yyyy.MM.dd");
                    // The window is the length of the year taken from Validdays' first four
                    // characters. In a leap year the limit is 366, so tt = 366 still qualifies and
                    // tt = 367 does not.
                    int days = DateConvert.isLeapYear(Integer.parseInt(mValidays.substring(0, 4))) ? 366 : 365;
                    if (tt <= days) {
                        // The first two brand values qualify only with axle at least 15. The third
                        // qualifies for any axle, and other brands never get the option.
                        if (brand.equals("Giti") || brand.equals("GT RADIAL")) {
                            if (axle >= 15) {
                                changeReason.add("一年鼓包免费更换");
                            }

                        } else if (brand.equals("PRIMEWELL")) {
                            changeReason.add("一年鼓包免费更换");
                        }

                    }
                }
            }
        }
        // These six reasons are always added, after the optional one, so when it is present it
        // sits at position 0.
        changeReason.add("胎冠花纹损伤或掉块");
        changeReason.add("胎冠爆破");
        changeReason.add("胎冠花纹异常磨损");
        changeReason.add("胎侧损伤/鼓包");
        changeReason.add("胎圈损伤/鼓包");
        changeReason.add("其他");
        // A new ArrayAdapter is set each time, so the popup always shows the freshly built list.
        reasonListview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, changeReason));
    }

    @Override
    public void loadCrmResult(String result, String type) {
        Log.i("yqy", "success:" + result);
        Message msg = new Message();
        if (type != null && result != null) {
            try {
                // Only results tagged "Qua" are handled; that is the tag startCheckSize passes to
                // doStart.
                if (type.equals("Qua")) {
                    msg.what = 99;
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.has("Status")) {
                        if (jsonObject.getString("Status").equals("success")) {
                            if (jsonObject.has("Data") && jsonObject.get("Data") instanceof JSONObject) {
                                JSONObject jsonObjects = (JSONObject) jsonObject.get("Data");

                                if (jsonObjects.has("StatusCodeValue")) {
                                    // Message 2 is queued before the remaining fields are read,
                                    // but handlers run in queue order. Form toggling therefore
                                    // happens before message 1 fills the fields, by which point
                                    // every field below is assigned.
                                    typeSize = jsonObjects.getInt("StatusCodeValue");
                                    handler.sendEmptyMessage(2);
                                }
                                if (jsonObjects.has("Validdays")) {
                                    mValidays = jsonObjects.getString("Validdays");
                                }
                                if (jsonObjects.has("StoreCode")) {
                                    storeCode = jsonObjects.getString("StoreCode");
                                    // The service may send the text "null". It is shown as "暂无"
                                    // instead.
                                    if (storeCode == null || storeCode.equals("null")) {
                                        storeCode = "暂无";
                                    }

                                }

                                if (jsonObjects.has("OldBarcode")) {
                                    serialnumber = jsonObjects.getString("OldBarcode");
                                }

                                // Posted only when Data is a JSON object. showCarData then runs on
                                // the main thread through the handler.
                                handler.sendEmptyMessage(1);
                            } else {
                                // When Data is missing or not an object, the dialog is dismissed
                                // here and the form stays empty.
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                msg.obj = "请求数据失败";
                            }

                        } else if (jsonObject.getString("Status").equals("failed") || jsonObject.getString("Status").equals("false")) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            if (jsonObject.has("ErrorMsg")) {
                                Log.i("yqy", "ErrorMsgE:" + jsonObject.getString("ErrorMsg"));
                                msg.obj = jsonObject.getString("ErrorMsg");
                            } else {
                                msg.obj = "请求数据失败";
                            }
                            handler.sendMessage(msg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors are reported through message 99, like server failures, so the
                // dialog closes and a toast appears.
                msg.what = 99;
                msg.obj = "请求数据失败";
                handler.sendMessage(msg);
            }
        }
    }


    @Override
    public void loadCrmFailed(String errorMsg) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void showCarData() {
        // pattern_tv is set only for typeSize 1. For typeSize 2 message 2 has already hidden the
        // whole pattern row.
        if (typeSize == 1) {
            //轮胎有花纹等级
            pattern_tv.setText(pattern);
        }

        cardCode_tv.setText(cardCode);
        serialnumber_tv.setText(serialnumber);
        spec_tv.setText(spec);
        validays_tv.setText(mValidays);
        usercode_tv.setText(storeCode);
        // The reason list is built after the fields are filled, because it depends on typeSize,
        // mValidays, brand and axle.
        getChangeReason();
    }

    private void choosePicFromLocal() {
        getReadAndWritePermission();
    }

    // 检查内存读写权限
    public void getReadAndWritePermission() {
        // Runtime permission checks run only above API 21. Only WRITE_EXTERNAL_STORAGE is tested,
        // but all three permissions in PERMISSIONS_STORAGE are requested together.
        if (Build.VERSION.SDK_INT > 21) {
            int permissionResultWriteStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionResultWriteStorage != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE_READWRITE);
            } else {
                // 已经拥有权限，选择本地图片
                selectPicture();
            }
        } else {
            selectPicture();
        }
    }

    /**
     * 跳转到本地相册选取
     */
    public void selectPicture() {
        // AlbumActivity is expected to return the chosen ImageItem under the "data" extra, which
        // onActivityResult reads for request 0x003.
        Intent resultIntent = new Intent(this, AlbumActivity.class);
        startActivityForResult(resultIntent, 0x003);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A request counts as granted only when every entry in grantResults is PERMISSION_GRANTED.
        // A single denial shows a toast instead of continuing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_CODE_CAMERA) {//相机
            boolean isGrantStorage = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGrantStorage = false;
                }
            }
            if (isGrantStorage) {
                takePicture();
            } else {
                Toast.makeText(this, "获取拍照权限失败", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == REQUEST_PERMISSION_CODE_READWRITE) {//内存读写
            boolean isGrantStorage = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGrantStorage = false;
                }
            }
            if (isGrantStorage) {
                //选择本地图片
                selectPicture();
            } else {
                Toast.makeText(this, "获取读写文件权限失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 拍照获取图片
     */
    public void photo() {
        // 检查相机权限
        getReadAndWritePermissionForCamera();
    }

    /**
     * 检查相机权限
     */
    public void getReadAndWritePermissionForCamera() {
        // Same check as for the album, but request code 33 sends the result back into takePicture.
        if (Build.VERSION.SDK_INT > 21) {
            int permissionResultWriteStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionResultWriteStorage != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE_CAMERA);
            } else {
                // 已经拥有权限，执行拍照操作
                takePicture();
            }
        } else {
            takePicture();
        }

    }

    /**
     * 跳转到相机拍照
     */
    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle image capture. In that case no file
        // is created and a toast is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            Log.i("yqy", "开始进行拍照！！！");
            // The file lives under the app root path and takes its prefix from the tapped slot. It
            // is not written here; the camera app writes it through the URI below.
            tempFile = new File(FileUtils.createRootPath(this) + "/" + getNewFIleName());
            Log.i("yqy", tempFile.getAbsolutePath() + "=====" + tempFile.length());
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile));
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            Toast.makeText(this, "打开相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按所选位置的前缀加随机UUID给取得的图片命名
     *
     * @return imageName
     */
    private String getNewFIleName() {
        String fileName = "";
        // The prefix follows the slot order of titles and imgs. -1 (no cell tapped) and indices of
        // 5 or more fall to "other_".
        switch (currentSelectPosition) {
            case 0:
                fileName = "otter_";
                break;
            case 1:
                fileName = "inner_";
                break;
            case 2:
                fileName = "spec_";
                break;
            case 3:
                fileName = "pattern_";
                break;
            case 4:
                fileName = "tyrenum_";
                break;
            default:
                fileName = "other_";
                break;
        }
        // A random UUID keeps names unique across repeated picks of the same slot. For example
        // slot 2 gives "spec_" plus the UUID plus ".jpg".
        fileName += UUID.randomUUID() + ".jpg";
        return fileName;
    }


    /**
     * 验证质保卡信息
     *
     * @param cardCode 电子质保卡编码
     */
    private void startCheckSize(String cardCode) {
        // Builds a one-argument SOAP call: WarrantyCode carries the card code, and a MySoapHeader
        // element holds UserName and PassWord children in NetworkUrl.nameSpace.
        List<PropertyInfo> info = new ArrayList<>();
        try {
            head = new HttpThread(this, this);
            //传递参数的实体类储存
            PropertyInfo mp = new PropertyInfo();
            mp.setName("WarrantyCode");
            mp.setValue(cardCode);
            info.add(mp);
            Element[] headers = new Element[1];
            headers[0] = new Element().createElement(NetworkUrl.nameSpace, "MySoapHeader");
            Element username = new Element().createElement(NetworkUrl.nameSpace, "UserName");
            username.addChild(Node.TEXT, UserName);
            headers[0].addChild(Node.ELEMENT, username);
            Element password = new Element().createElement(NetworkUrl.nameSpace, "PassWord");
            password.addChild(Node.TEXT, PassWord);
            headers[0].addChild(Node.ELEMENT, password);
            // Tire category 1 queries dpUrllocal; every other value queries endPointCheck. Both
            // use the same method, action and "Qua" tag.
            if (user.getCurrentTireCategory() == 1) {
                head.doStart(NetworkUrl.dpUrllocal, NetworkUrl.nameSpace,
                        "CheckWarrantyByCode", NetworkUrl.soapActionCheck, info, headers, "Qua");
            } else {
                head.doStart(NetworkUrl.endPointCheck, NetworkUrl.nameSpace,
                        "CheckWarrantyByCode", NetworkUrl.soapActionCheck, info, headers, "Qua");
            }

        } catch (Exception e) {
            // Failures while building or starting the call are only logged here, and no message is
            // posted to the handler.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, so the slot keeps its previous content.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE: //拍照选择图片
                    if (resultCode == -1) {
                        if (tempFile != null) {
                            try {
                                Log.i("yqy", "path" + tempFile.getAbsolutePath() + "====" + tempFile.length());
                                // The photo is read from tempFile at a reduced size and compressed
                                // again before it is stored. The item keeps the full-size file
                                // path, which submitData later compresses for upload.
                                Bitmap compressimage = Bimp.revitionImageSize(tempFile.getAbsolutePath());
                                compressimage = BitmapCompress.compressImage(compressimage);
                                Log.i("yqy", "照片大小" + compressimage.getByteCount() + "====" + tempFile.length());
                                ImageItem takePhoto = new ImageItem();
                                takePhoto.setBitmap(compressimage);
                                takePhoto.setImagePath(tempFile.getAbsolutePath());
                                // Removing and then inserting at the same index keeps the list
                                // length, so slots 0 to 4 stay in place. Taps beyond them append a
                                // new photo.
                                if (currentSelectPosition < imgs.length) {
                                    Bimp.tempSelectBitmap.remove(currentSelectPosition);
                                    Bimp.tempSelectBitmap.add(currentSelectPosition, takePhoto);
                                } else {
                                    Bimp.tempSelectBitmap.add(takePhoto);
                                }
                                // With one photo appended to the five slots the list holds 6,
                                // giving (6/3)*160 = 320 pixels.
                                gridViewLayoutParams.height = (Bimp.tempSelectBitmap.size() / 3) * 160;
                                uploadGridView.setLayoutParams(gridViewLayoutParams);
                                adapter.update();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(CheckAgainActivity.this, "获取图片失败", 2000);
                        }
                    }
                    break;
                case 0x003: //本地选取图片
                    if (intent != null) {
                        ImageItem item = (ImageItem) intent.getExtras().get("data");
                        if (item != null) {
                            // Saves the bitmap under a fresh slot-based name. The grid item still
                            // keeps the path AlbumActivity reported.
                            FileUtils.saveBitmap(item.getBitmap(), getNewFIleName());
                            if (item.getImagePath() != null) {
                                // Returns before the slot is replaced, so picking an image already
                                // in the grid leaves everything unchanged.
                                if (arrrFilePaths.contains(item.getImagePath())) {
                                    showToast(CheckAgainActivity.this, "同一张图片", 2000);
                                    return;
                                }
                                if (currentSelectPosition < imgs.length) {
                                    Bimp.tempSelectBitmap.remove(currentSelectPosition);
                                    Bimp.tempSelectBitmap.add(currentSelectPosition, item);
                                } else {
                                    Bimp.tempSelectBitmap.add(item);
                                }
                                arrrFilePaths.add(item.getImagePath());
                            } else {
                                showToast(CheckAgainActivity.this, "选择本地图片失败", 2000);
                            }
                            // Runs even when the path was null and nothing was placed, so the grid
                            // is still resized and refreshed.
                            gridViewLayoutParams.height = (Bimp.tempSelectBitmap.size() / 3) * 160;
                            uploadGridView.setLayoutParams(gridViewLayoutParams);
                            adapter.update();
                        } else {
                            showToast(CheckAgainActivity.this, "选择本地图片失败", 2000);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Built on the main thread with the default constructor, so it uses the main looper. Messages
     * posted from the lookup callbacks are therefore handled on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Fills the fields and reason list, then closes the loading dialog and returns
                    // focus to the card code view.
                    showCarData();
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    cardCode_tv.requestFocus();
                    break;
                case 2:
                    // For typeSize 2 the return box is unchecked and made unclickable. Other
                    // values besides 1 leave the boxes and the pattern row as they are.
                    if (typeSize == 2) {
                        backCheck.setChecked(false);
                        backCheck.setClickable(false);
                        patternLin.setVisibility(View.GONE);
                    } else if (typeSize == 1) {
                        backCheck.setClickable(true);
                        mReason = "100000003";
                        patternLin.setVisibility(View.VISIBLE);
                    }
                    break;
                case 99:
                    // Lookup errors (99) and validation errors (100) both close the dialog and
                    // show msg.obj behind a "提示：" prefix.
                    String str = (String) msg.obj;
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    showToast(CheckAgainActivity.this, "提示：" + str, 2000);
                    break;
                case 100:
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    str = (String) msg.obj;
                    showToast(CheckAgainActivity.this, "提示：" + str, 2000);
                    break;
                case 101:
                    // Sent with a delay by showToast to cut the toast short after the requested
                    // time.
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    break;
            }
        }
    };


    /**
     * Shows each item of the shared list plus one add tile. Slots 0 to 4 keep their positions even
     * when empty, by holding null or a placeholder item.
     */
    class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        /**
         * Normally one cell more than the list holds, for the add tile. At exactly mCount (9)
         * items the add tile is dropped, so the grid shows 9 cells.
         */
        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == mCount) {
                return mCount;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }


        /**
         * ListView Item设置
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are recycled through a ViewHolder stored as the view's tag, so findViewById
            // runs only when a cell is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.delete = (ImageView) convertView.
                        findViewById(R.id.item_grida_image_close);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 相当于最后一张，应该加号去添加
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.delete.setVisibility(View.GONE);
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.upload_img));
                // Hides the add tile's image when its index reaches mCount.
                if (position == mCount) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Fixed slots show a bitmap with a delete button when one is present. A slot
                // emptied by delete (null) shows the upload placeholder.
                if (position < imgs.length) {
                    ImageItem item = Bimp.tempSelectBitmap.get(position);
                    if (item != null) {
                        if (item.bitmap != null) {
                            holder.delete.setVisibility(View.VISIBLE);
                            holder.image.setImageBitmap(item.bitmap);
                        }
                    } else {
                        holder.delete.setVisibility(View.GONE);
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.upload_img));
                    }
                } else {
                    // Appended photos beyond the fixed slots show their bitmap with a delete
                    // button, or hide the button when no bitmap or item is present.
                    if (Bimp.tempSelectBitmap.get(position) != null) {
                        if (Bimp.tempSelectBitmap.get(position).getBitmap() != null) {
                            holder.delete.setVisibility(View.VISIBLE);
                            holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
                        } else {
                            holder.delete.setVisibility(View.GONE);
                        }
                    } else {
                        holder.delete.setVisibility(View.GONE);
                    }
                }
            }

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is released from arrrFilePaths first, so the same album file can be
                    // picked again after deletion.
                    if (Bimp.tempSelectBitmap.get(position).getImagePath() != null) {
                        arrrFilePaths.remove(Bimp.tempSelectBitmap.get(position).getImagePath());
                    }
                    // Fixed slots are set to null in place to keep later slots at their indices.
                    // Appended photos are removed outright, which shifts the ones after them down
                    // by one.
                    if (position < imgs.length) {
                        Bimp.tempSelectBitmap.remove(position);
                        Bimp.tempSelectBitmap.add(position, null);
                    } else {
                        Bimp.tempSelectBitmap.remove(position);
                    }
                    GridAdapter.this.notifyDataSetChanged();

                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView delete;
        }

        /**
         * Refreshes the outer adapter field through a posted message, so the grid redraws on the
         * next loop turn, not inside update().
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public void loading() {
            // Both branches post the same refresh. The else branch also raises Bimp.max by one
            // whenever it differs from the list size.
            if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } else {
                Bimp.max += 1;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 自定义toast方法
     *
     * @param context
     * @param text    内容
     * @param times   显示时间
     */
    public void showToast(Context context, String text, int times) {
        // The loading dialog is closed first, because any toast marks the end of a pending
        // operation.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Any earlier pending cancel is dropped so it cannot hide the new text early. The new
        // cancel is scheduled for this message's own delay.
        handler.removeMessages(101);
        if (mToast != null) {
            mToast.setText(text);
        } else {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        // For example times 1000 cancels the toast after one second, which is shorter than its
        // LENGTH_SHORT display.
        handler.sendEmptyMessageDelayed(101, times);
        mToast.show();
    }

    /**
     * 调用判断网络链接
     *  用于在执行网络链接前判别一下链接是否处于可用状态
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Delegates to the shared NetWorkkCheckUtils instance. It is static, so other code can
        // call it without this activity.
        NetWorkkCheckUtils checkNet = NetWorkkCheckUtils.getInstance();
        return checkNet.isNetworkAvailable(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        changeReason.clear();
        handler.removeCallbacks(null);
        // The static photo list is cleared so the next screen that uses Bimp starts with no photos
        // from this claim.
        Bimp.tempSelectBitmap.clear();
    }
}
