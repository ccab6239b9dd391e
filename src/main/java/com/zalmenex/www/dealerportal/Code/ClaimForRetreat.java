/*
 * Collects a tire return claim and submits it in two network stages. The form holds a reason
 * picked from a popup list, mileage, tread depth, a remark and photo slots. Photo slots live in
 * the static list Bimp.tempSelectBitmap, which is shared by the image adapter, the camera and
 * gallery results and the delete buttons. The clicked row index in currentSelectPosition tells
 * those callbacks which slot to fill. On submit, checkFirst validates the input and compresses the
 * photos, and insertReasonAndRemark posts them with the form fields through a Volley multipart
 * request. Only when that upload reports success does insertMessageToCRM send the SOAP
 * verification call, whose result reaches loadCrmResult and then the main-thread handler.
 */
package com.zalmenex.www.dealerportal.Code;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.zalmenex.www.dealerportal.Adapter.ClaimReasonAdapter;
import com.zalmenex.www.dealerportal.Code.resultJson.ResponseData;
import com.zalmenex.www.dealerportal.Code.utils.Bimp;
import com.zalmenex.www.dealerportal.Code.utils.FileUtils;
import com.zalmenex.www.dealerportal.Code.utils.ImageItem;
import com.zalmenex.www.dealerportal.CustomView.ListViewForScrollView;
import com.zalmenex.www.dealerportal.Model.Code.ClaimEntity;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DateConvert;
import com.zalmenex.www.dealerportal.Utils.MultipartRequest;
import com.zalmenex.www.dealerportal.Utils.NetWorkkCheckUtils;
import com.google.gson.Gson;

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
 * Also implements OnCRMLoding, so the HttpThread started in insertMessageToCRM reports back to
 * this activity through loadCrmResult and loadCrmFailed.
 */
public class ClaimForRetreat extends BaseActivity implements View.OnClickListener,OnCRMLoding {
    private File cameraSavePath;//相机照片
    private PopupWindow popPhoto;
    private PopupWindow popReasons;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the camera result from the
     * gallery result with these values.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int CHOOSE_PICTURE = 2;
    /**
     * Permission request codes. onRequestPermissionsResult matches them to resume the camera or
     * gallery action that was waiting for the grant.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;
    private static final int REQUEST_CODE_PERMISSION_SDCARD = 4;  //存储权限6.0以上
    private ListViewForScrollView listview;
    private TextView changeReason_tv;
    private ListView reasonListview;
    private EditText mileage;
    private EditText pattern;
    private EditText remark;
    private Button btnSubmit;
    /**
     * Stays -1 until initData parses it from the claim entity. The reason popup refuses to open
     * while it is -1. A value of 2 drops the free-replacement reason and, like 1, picks the coupon
     * activity fields sent with the upload.
     */
    private int StatusCodeValue = -1;
    private LinearLayout claimExange_back;
    private boolean isCrmCheckSuccess;
    private boolean isLoadPicSuccess;
    private boolean isInsertReasonSuccess;
    private LinearLayout claim_linear_changeReason;
    /**
     * Backs the reason popup's adapter. getChangeReason appends to it, and a tapped entry is
     * copied into reasonError.
     */
    private List<String> changeReason = new ArrayList<>();
    /**
     * Created anew for each verification call in insertMessageToCRM, with this activity as its
     * listener.
     */
    private HttpThread head;
    ClaimEntity entity;

    private ProgressDialog mDialog;
    private Context mContext;
    private Uri fileUri;
    private String path;
    /**
     * Parallel to titles: index i gives the sample image and caption of default slot i. Both
     * arrays must stay the same length, because initData walks imgs and reads titles at the same
     * index.
     */
    private int[] imgs = {R.drawable.error_1, R.drawable.error_2, R.drawable.error_spec, R.drawable.error_pattern, R.drawable.error_typecode, R.drawable.error_3};
    /**
     * Entries 0 to 2 carry a leading asterisk, and checkFirst requires bitmaps at exactly those
     * indexes. The empty last title is shown as "其他" by the adapter.
     */
    private String[] titles = {"*故障外观图", "*故障胎内图", "*规格图", "花纹图", "胎号图", ""};
    private ClaimImgAdapter imgAdapter;
    /**
     * Template slots built once in initData. onActivityResult copies their title and drawable into
     * new photos, and the delete button puts them back for positions 0 to 4.
     */
    private List<ImageItem> imgItemsErrot = new ArrayList<>();//故障图片的 图片的信息  资源，位置，图片名称
    //大小必须为6
    private List<File> files = new ArrayList<>();
    /**
     * Reused across submits. Each call to insertReasonAndRemark overwrites the same keys, so no
     * stale key survives between attempts.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Cleared at the start of checkFirst. indexList records the slots holding a bitmap, and piList
     * holds the SOAP properties sent after a successful upload.
     */
    List<Integer> indexList = new ArrayList<>();
    List<PropertyInfo> piList = new ArrayList<>();
    /**
     * Upper bound on list size for adding a new empty "other" slot after a photo lands at position
     * 5 or later.
     */
    private int mCount = 9;
    //定义当前操作的position
    private int currentSelectPosition = -1;
    private String driveLine;
    private Button upload_fromCamara, upload_fromLocal;
    private RelativeLayout uploadimg_Rl;
    private LinearLayout parentCode;
    private int deleteIndex = -1;
    private String reasonError; //退换原因
    /**
     * Fixed value sent as the SOAP property "Reason". The reason text the user picked travels
     * separately in the upload params as reasonError.
     */
    private String mReason = "100000003";
    private String k2Name = "";
    /**
     * Sent as the "Status" upload parameter.
     */
    private String status = "3";//状态值为3，表示退货
    private String mPatterndepth; // 花纹深度
    private final String METHODNAME = "CheckWarrantyByCode";
    /**
     * SOAP method name used by insertMessageToCRM together with NetworkUrl.soapActionAdd.
     */
    private final String METHODNAMEADD = "VerificationWarranty";
    private final String VerifyQaCard="api/Coupon/VerifyQaCard";
    /**
     * Used as the text of the UserName element in the SOAP header built by insertMessageToCRM.
     * PassWord fills the PassWord element the same way.
     */
    private final String UserName = "nyAHPLeJVtQioXk22SEkDA==";
    private final String PassWord = "G7OJmI0fHzF+fXsiKdyoqS==";

    private User user;
    private Toast mToast;

    /**
     * Set to true by each upload or verification callback, whether it succeeded or failed.
     */
    private boolean isStartCheck = false;//请求是否已返回


    /**
     * Views and data are bound only when a user with a non-null code exists. Otherwise no
     * listeners are set and the form stays inert.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_for_retreat);
        mContext = this;
        user = UserManager.getInstance(this).getUser();
        if (user != null && user.getCode() != null) {
            // Stored in k2Name, which is sent as "Code" in the upload params, as the SOAP
            // "Storecode" and as an argument to MultipartRequest.
            k2Name = user.getCode();
            Log.i("dbg", "此时的用户code值：" + k2Name);
            // initView must run first, because initData and getChangeReason set adapters on views
            // that initView looks up.
            initView();
            initData();
        }

    }

    private void initView() {
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        listview = (ListViewForScrollView) findViewById(R.id.claimRetreat_list);
        // popPhoto is created further down in this method. The listener only fires after onCreate
        // returns, so the popup exists by the time it is shown.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard before the popup opens, so the popup is not covered.
                closeInputMethod();
                currentSelectPosition = position;//寄存点击的position
                //底部显示
                popPhoto.showAtLocation(parentCode, Gravity.BOTTOM, 0, 0);
            }
        });
        parentCode = (LinearLayout) findViewById(R.id.retreat_parentCode);
        changeReason_tv = (TextView) findViewById(R.id.retreat_reason);
        mileage = (EditText) findViewById(R.id.retreat_mileage);
        pattern = (EditText) findViewById(R.id.retreat_pattern);
        remark = (EditText) findViewById(R.id.retreat_remark);
        btnSubmit = (Button) findViewById(R.id.retreat_SureQuaCode);
        claimExange_back = (LinearLayout) findViewById(R.id.retreat_back);
        claim_linear_changeReason = (LinearLayout) findViewById(R.id.retreat_linear_changeReason);

        claim_linear_changeReason.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        claimExange_back.setOnClickListener(this);

        //设置拍照pop框的参数
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        upload_fromLocal = (Button) view.findViewById(R.id.upload_fromLocal);
        upload_fromCamara = (Button) view.findViewById(R.id.upload_fromCamara);
        uploadimg_Rl = (RelativeLayout)view.findViewById(R.id.uploadimg_Rl);
        upload_fromCamara.setOnClickListener(this);
        upload_fromLocal.setOnClickListener(this);
        //设置菜单pop框参数
        popPhoto = new PopupWindow(this);
        popPhoto.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed height of 600 pixels rather than wrap_content. The reason popup below uses 800.
        popPhoto.setHeight(600);
        popPhoto.setBackgroundDrawable(new BitmapDrawable());
        // 设置可以获取焦点
        popPhoto.setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        popPhoto.setOutsideTouchable(true);
        // 更新popupwindow的状态
        popPhoto.setContentView(view);
        //设置原因pop框参数
        popReasons = new PopupWindow(this);
        View view2 = getLayoutInflater().inflate(R.layout.item_reason_popupwindows, null);
        reasonListview = (ListView) view2.findViewById(R.id.reasonListview);
        //设置菜单pop框参数
        popReasons.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popReasons.setHeight(800);
        popReasons.setBackgroundDrawable(new BitmapDrawable());
        // 设置可以获取焦点
        popReasons.setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        popReasons.setOutsideTouchable(true);
        // 更新popupwindow的状态
        popReasons.setContentView(view2);
        // A tapped reason is stored in reasonError, which checkFirst requires to be non-empty.
        // Null or empty entries are ignored and leave the popup open.
        reasonListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                closeInputMethod();
                if (changeReason.get(position) == null || "".equals(changeReason.get(position))) {
                    return;
                } else {
                    if (changeReason.get(position) != null) {
                        reasonError = changeReason.get(position); //退货原因配置变量
                        changeReason_tv.setText(changeReason.get(position));
                    }
                    popReasons.dismiss();
                }
            }
        });
    }

    private void initData() {
        Intent i = getIntent();
        // The entity comes from the intent extra "claimEntity". Integer.parseInt throws if its
        // status value is not numeric.
        entity = (ClaimEntity) i.getSerializableExtra("claimEntity");
        // Must be parsed before getChangeReason, which reads StatusCodeValue to decide whether to
        // offer the free-replacement reason.
        StatusCodeValue = Integer.parseInt(entity.getStatusCodeValue());
        getChangeReason();
        /**
         * 处理imgadapter
         */
        imgItemsErrot.clear();
        // The list is static and outlives this activity, so it is emptied first to drop photos
        // left from an earlier screen.
        Bimp.tempSelectBitmap.clear();//每次打开界面前先清空
        // Builds one placeholder per default slot: a sample drawable, a title and a null path.
        // Placeholders have no bitmap, which is how the adapter and checkFirst tell them from real
        // photos.
        for (int i1 = 0; i1 < imgs.length; i1++) {
            ImageItem imageItem = new ImageItem();
            imageItem.setDrawableId(imgs[i1]);
            imageItem.setTitle(titles[i1]);
            imageItem.setImagePath(null);
            imgItemsErrot.add(imageItem);
        }
        Bimp.tempSelectBitmap.addAll(imgItemsErrot);
        // The adapter receives the same list object, so later in-place edits to
        // Bimp.tempSelectBitmap appear after a notify.
        imgAdapter = new ClaimImgAdapter(ClaimForRetreat.this, Bimp.tempSelectBitmap);
        listview.setAdapter(imgAdapter);
    }
    public void getChangeReason() {
        // Clears any earlier selection, so the user has to pick a reason again after the list is
        // rebuilt.
        reasonError ="";//每次退换原因重新加载时，退货原因都置为空
        changeReason_tv.setText("请选择");
        // The free-replacement option is considered only when the status value is not 2. The
        // shared options below are appended in every case.
        if (StatusCodeValue != 2) {
            //在一年以内，一年以外去掉一年免费更换的选项
            if (entity.getValidays() != "" && entity.getValidays().length() >= 10) {
                // The validity string holds at least 10 characters in yyyy.MM.dd form; a shorter
                // one skips the free option. The year is read from its first 4 characters.
                String validate = entity.getValidays().substring(0, 10);
                // Day count from the validity date to today, both in the dotted year.month.day
                // pattern.
                long daysbetw = DateConvert.dateDiff(validate, DateConvert.getCurrentDatePoint(), "yyyy.MM.dd");
                // The length of a year is chosen by whether the validity year is a leap year.
                // Example: 366 days pass the check with a leap validity year (366 ≤ 366) but fail
                // with a common one (366 > 365).
                boolean isLeapYear = DateConvert.isLeapYear(Integer.parseInt(entity.getValidays().substring(0, 4)));
                int denominator = 365;//闰年参数设置
                if (isLeapYear) {
                    denominator = 366;
                }
                if (daysbetw <= denominator) {//只有在一年以内
                    // For the first two listed brands the option also needs an axle value of at
                    // least 15. The third brand gets it with no axle condition, and other brands
                    // never get it.
                    if (entity.getBrand().equals("Giti")||entity.getBrand().equals("GT RADIAL")) {
                        if (entity.getAxle() >= 15) {
                            changeReason.add("一年鼓包免费更换");
                        }
                    } else if (entity.getBrand().equals("PRIMEWELL")) {
                        changeReason.add("一年鼓包免费更换");
                    }
                }
            }
        }
        //公用的选项

        changeReason.add("胎冠花纹损伤或掉块");
        changeReason.add("胎冠爆破");
        changeReason.add("胎冠花纹异常磨损");
        changeReason.add("胎侧损伤/鼓包");
        changeReason.add("胎圈损伤/鼓包");

        changeReason.add("其他");//所有的轮胎类型都有退货原因，直接添加
        // The adapter is set only after every option has been appended, so the popup shows the
        // full list.
        reasonListview.setAdapter(new ClaimReasonAdapter(ClaimForRetreat.this, changeReason));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_fromCamara://打开相机拍照
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // When permission is missing, only the request is made. photo() runs later
                    // from onRequestPermissionsResult if the grant arrives.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
                } else {
                    photo();
                }
                // The source popup is dismissed in both branches, so it never stays over the
                // camera app or the permission dialog.
                if (popPhoto.isShowing()) {
                    popPhoto.dismiss();
                }
                break;
            case R.id.upload_fromLocal://从相册中选择
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //申请READ_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_SDCARD);
                } else {
                    //跳转到调用系统相册
                    choosePicFromLocal();
                }
                if (popPhoto.isShowing()) {
                    popPhoto.dismiss();
                }
                break;

            // The reason list depends on StatusCodeValue, so the popup is blocked while that value
            // is still unset.
            case R.id.retreat_linear_changeReason:
                //弹出修改退换原因的pop框；(先勾选验证质保卡)
                if(StatusCodeValue==-1){
                    Toast.makeText(this,"请先验证质保卡",Toast.LENGTH_LONG).show();
                }else{
                    popReasons.showAtLocation(parentCode, Gravity.BOTTOM, 0, 0);
                }

                break;

            case R.id.retreat_SureQuaCode://退换货的提交事件
                // Taps that CodeUtils.isFastClick(4000) reports as fast are dropped, so quick
                // repeat taps do not start a second upload while one is running.
                if (CodeUtils.isFastClick(4000)) {
                    return;
                } else {
                    // Checks the network before validation. insertReasonAndRemark checks it again
                    // just before uploading.
                    if (NetWorkkCheckUtils.getInstance().isNetworkAvailable(this)) {
                        checkFirst();
                    } else {
                        Toast.makeText(this, "请检测网络连接状态", Toast.LENGTH_LONG).show();
                    }
                }

                break;

            case R.id.retreat_back:
                finish();
                break;
        }
    }

    /**
     * 打开本地相册选择照片
     */
    private void choosePicFromLocal() {
        // AlbumActivity returns the pick as an ImageItem in the "data" extra, read in
        // onActivityResult under CHOOSE_PICTURE.
        Intent intent = new Intent(this, AlbumActivity.class);
        startActivityForResult(intent, CHOOSE_PICTURE);

    }

    /**
     * 拍照
     */
    private void photo() {
        // The target path is kept in the field path, because onActivityResult reads EXIF rotation
        // from that file after the camera writes it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //照片保存路径
        path = this.getExternalCacheDir().getAbsolutePath() + "/" + getNewFIleName();
        File file = new File(path);
        // The camera app gets a content URI from FileProvider, with authority set to the package
        // name plus ".fileprovider", rather than a file path.
        fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Wrapped in a chooser so the user can pick which camera app handles the capture.
        startActivityForResult(Intent.createChooser(intent, "拍摄照片"), TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so neither action is resumed.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        // Only the first result is checked, because each request asks for exactly one permission.
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photo();
            } else {
                return;
            }
        }
        //数组大于0 并且第一个对应的是PERMISSION_GRANTED
        if (requestCode == REQUEST_CODE_PERMISSION_SDCARD) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePicFromLocal();
            }
        }
    }

    private String getNewFIleName() {
        String str = "";
        // The prefix follows the clicked slot. Example: position 3 gives "pattern_<random
        // UUID>.jpg". Position 5 and above, and the unset -1, fall to "other_".
        switch (currentSelectPosition) {
            case 0:
                str = "otter_";
                break;
            case 1:
                str = "inner_";
                break;
            case 2:
                str = "spec_";
                break;
            case 3:
                str = "pattern_";
                break;
            case 4:
                str = "tyrenum_";
                break;
            default:
                str = "other_";
                break;
        }
        // A random UUID keeps names unique, so repeated shots for the same slot do not overwrite
        // each other.
        str = str + UUID.randomUUID() + ".jpg";
        return str;
    }

    /**
     * Validation runs in a fixed order: a warranty code exists, a reason is chosen, mileage is
     * filled, and slots 0, 1 and 2 hold bitmaps. The first check that fails shows its own toast
     * and stops the submit.
     */
    private void checkFirst() {
        piList.clear();
        indexList.clear();
        // String.valueOf of the Editable yields its text. An empty field gives an empty string,
        // which the mileage check rejects but tread depth accepts.
        mPatterndepth = String.valueOf(pattern.getEditableText());
        driveLine = String.valueOf(mileage.getEditableText());
        if (files.size() > 0) {
            files.clear();
        }

        if (CodeUtils.isStrNotNull(entity.getCode())) {//验证条码号码
            if ((reasonError != null) && (!reasonError.equals("null")) && (!reasonError.equals(""))) {
                if (!CodeUtils.isStrNotNull(driveLine)) {
                    Toast.makeText(mContext, "行驶里程为必填项", Toast.LENGTH_LONG).show();
                    return;
                }

                if (Bimp.tempSelectBitmap.size() < 0) {
                    Toast.makeText(mContext, "请选择上传图片", Toast.LENGTH_LONG).show();
                    return;
                }
                //判断必选的图片是否上传
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    // Collects the index of each slot whose item holds a bitmap, since
                    // placeholders have none. Example: photos in slots 0, 2 and 6 give indexList
                    // [0, 2, 6]; slot 1 is missing, so the submit stops with "必选图片还未选中".
                    try{
                        if (Bimp.tempSelectBitmap.get(i) != null) {

                            ImageItem li = Bimp.tempSelectBitmap.get(i);
                            if (li != null) {
                                if (li.getBitmap() != null) {//加入图片非空判断
                                    indexList.add(new Integer(i));
                                }
                            }
                        }
                    }catch(NullPointerException e){
                        e.printStackTrace();
                        mDialog.dismiss();
                    }

                }
                //必选的图片是否减少判断
                if (indexList.contains(1) && indexList.contains(2) && indexList.contains(0)) {
                    //开始压缩图片

                    for (ImageItem i:Bimp.tempSelectBitmap) {
                        if(i.getImagePath()!=null){
                            // Each photo is compressed at quality 30 into a copy in the app's
                            // folder. If any resulting file is missing, the whole submission stops
                            // before anything is sent.
                            String path = Bimp.compressImage(i.getImagePath(), FileUtils.createRootPath(ClaimForRetreat.this) + "/retreat_" + UUID.randomUUID() + ".jpg", 30);
                            File file = new File(path);
                            if (file.exists()) {
                                files.add(file);
                            } else {
                                Toast.makeText(mContext, "20190619-上传图片失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    //二次核销调用存储过程，参数处理piList
                    PropertyInfo p;
                    // These properties are only assembled here. They are sent later by
                    // insertMessageToCRM, once the upload callback confirms success.
                    p = new PropertyInfo();
                    p.setName("WarrantyCode");
                    p.setValue(entity.getCode());
                    piList.add(p);
                    PropertyInfo p6 = new PropertyInfo();
                    p6.setName("Pcortb");
                    // The property Pcortb carries the numeric status value parsed in initData.
                    p6.setValue(StatusCodeValue);
                    piList.add(p6);
                    PropertyInfo p7 = new PropertyInfo();
                    p7.setName("Storecode");
                    p7.setValue(k2Name);
                    piList.add(p7);

                    PropertyInfo p8 = new PropertyInfo();
                    p8.setName("Reason");
                    p8.setValue(mReason);
                    piList.add(p8);

                    // Starts the upload stage. The verification call depends on piList, which is
                    // fully built before this point.
                    insertReasonAndRemark();

                } else {
                    Toast.makeText(mContext, "必选图片还未选中", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "故障原因为必填项", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, "请先验证质保卡号", Toast.LENGTH_LONG).show();
        }
    }
    private void insertReasonAndRemark(){

        Message msg = new Message();
        msg.what = 100;
        // A second network check, since compression above may take time and the connection can
        // drop meanwhile.
        if (!NetWorkkCheckUtils.getInstance().isNetworkAvailable(this)) {
            showToast(mContext, "请检查网络状态", 2000);
            return;
        }
        String couponActivityName = "";
        String couponActivityNumber = "";
        // Coupon activity fields depend on the status value. Status 2 and status 1 each pick their
        // own pair, and any other value sends two empty strings.
        if (StatusCodeValue == 2) {
            //替换
            couponActivityName = "电子质保卡优惠券_TB";
            couponActivityNumber = "{62F85C6D-771E-E711-811D-0017FA0041D9}";
        } else if (StatusCodeValue == 1) {
            //轿车替换
            couponActivityName = "电子质保卡优惠券_PC";
            couponActivityNumber = "{891C2B76-891F-E711-811D-0017FA0041D9}";
        }
        // The warranty code doubles as the coupon number, and the tyre code is sent as the serial
        // number.
        String couponNumber = entity.getCode();  // 优惠券号----条码号码
        String serialNumber = entity.getTyreCode(); // 胎号
        String remarks = remark.getText().toString().trim(); // 备注

        params.put("CouponActivityName", couponActivityName);
        params.put("CouponActivityNumber", couponActivityNumber);
        params.put("CouponNumber", couponNumber);
        params.put("SerialNumber", serialNumber);
        params.put("Reason", reasonError);  // 退换原因
        // Concatenating with an empty string keeps the params map free of null values.
        params.put("Remark", remarks + ""); // 备注

        params.put("Status", status + "");//3---退换
        params.put("Code", k2Name);
        //轮胎里程和花纹深度
        params.put("Mile", driveLine);
        params.put("Patterndepth", mPatterndepth);
        // Tire category 1 selects the second upload URL. insertMessageToCRM and loadCrmResult
        // split on the same category to choose the endpoint and the response format.
        if(user.getCurrentTireCategory()==1){
            uploadImg(NetworkUrl.uploadErrorPicAndReason2);
        }else{
            uploadImg(NetworkUrl.uploadErrorPicAndReason);
        }

    }
    private void insertMessageToCRM(List<PropertyInfo> pi) {
        // A new HttpThread is made per call. The flag "check" passed to doStart comes back in
        // loadCrmResult to identify this call.
        head = new HttpThread(ClaimForRetreat.this, this);
        mDialog.setTitle("核销提交中，请稍后");
        mDialog.show();

        // Builds a one-element SOAP header array holding a MySoapHeader element in
        // NetworkUrl.nameSpace, with UserName and PassWord child elements carrying text nodes.
        org.kxml2.kdom.Element[] header = new org.kxml2.kdom.Element[1];
        header[0] = new Element().createElement(NetworkUrl.nameSpace, "MySoapHeader");
        org.kxml2.kdom.Element uName = new Element().createElement(NetworkUrl.nameSpace, "UserName");// 用户名
        uName.addChild(Node.TEXT, UserName);
        header[0].addChild(Node.ELEMENT, uName);
        org.kxml2.kdom.Element pWord = new Element().createElement(NetworkUrl.nameSpace, "PassWord");// 密码
        pWord.addChild(Node.TEXT, PassWord);
        header[0].addChild(Node.ELEMENT, pWord);
        // Category 1 posts to dpUrllocal and other categories post to endPointCheck. Both use the
        // same method, SOAP action, properties and header.
        if(user.getCurrentTireCategory()==1){
            head.doStart(NetworkUrl.dpUrllocal, NetworkUrl.nameSpace, METHODNAMEADD, NetworkUrl.soapActionAdd, pi, header, "check");
        }else{
            head.doStart(NetworkUrl.endPointCheck, NetworkUrl.nameSpace, METHODNAMEADD, NetworkUrl.soapActionAdd, pi, header, "check");
        }
    }

    private void uploadImg(final String url) {//上传图片和参数集合
        // The dialog may already be up from an earlier step, so it is shown only if hidden,
        // leaving its current title in that case.
        if (!mDialog.isShowing()) {
            mDialog.setTitle("上传图片,请稍后...");
            mDialog.show();
        }

        Log.i("dbg-uploud-url",url);
        // Sends k2Name, the compressed files and the params map in one multipart request. The
        // listener below chains into the verification call only on full success.
        MultipartRequest multipartRequest = new MultipartRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            isStartCheck = true;
                            JSONObject jsonObject = new JSONObject(s);
                            // Success needs "Status" equal to "success" and a Boolean "Data" of
                            // true. Every other shape dismisses the dialog and shows a failure
                            // toast.
                            if (jsonObject.has("Status") && jsonObject.get("Status").equals("success")) {
                                //执行核销调用
                                Log.i("dbg","图片上传最后结果"+s);
                                if (jsonObject.has("Data") && jsonObject.get("Data") != null) {
                                    // A non-Boolean Data, such as the string "true", is treated as
                                    // failure, because only a Boolean instance is accepted.
                                    if (jsonObject.get("Data") instanceof Boolean) {
                                        if (jsonObject.get("Data").equals(true)) {
                                            insertMessageToCRM(piList);//图片上传成功后再提交核销数据
                                            return;
                                        } else {
                                            if (mDialog.isShowing()) {
                                                mDialog.dismiss();
                                            }
                                            // A false Data with a non-empty ErrorMsg shows that
                                            // message. Example:
                                            // {"Status":"success","Data":false,"ErrorMsg":"x"}
                                            // shows "提示：x".
                                            if (jsonObject.has("ErrorMsg") && CodeUtils.isStrNotNull(jsonObject.getString("ErrorMsg"))) {
                                                showToast(ClaimForRetreat.this, "提示：" + jsonObject.getString("ErrorMsg"), 1500);
                                                return;
                                            }
                                            showToast(ClaimForRetreat.this, "提示：上传图片失败", 1500);
                                            return;
                                        }
                                    } else {
                                        if (mDialog.isShowing()) {
                                            mDialog.dismiss();
                                        }
                                        showToast(ClaimForRetreat.this, "提示：上传图片失败", 1500);
                                        return;
                                    }
                                } else {
                                    if (mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    showToast(ClaimForRetreat.this, "提示：上传图片失败", 1500);
                                    return;
                                }
                            } else {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                showToast(ClaimForRetreat.this, "提示：上传图片失败", 1500);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON ends the same way as a reported failure: the dialog
                            // closes and the generic upload toast is shown.
                            e.printStackTrace();
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            showToast(ClaimForRetreat.this, "提示：上传图片失败", 1500);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors, including the last timed-out retry, end here with a network
                // hint in the toast.
                volleyError.printStackTrace();
                isStartCheck = true;
                Log.i("dbg-volleyError",volleyError.toString());
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                isLoadPicSuccess = false;
                showToast(ClaimForRetreat.this, "提示：上传图片失败，请检查网络", 2000);
            }
        }, k2Name, files, params);
        // A fresh request queue is created for each upload.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Volley's DefaultRetryPolicy adds timeout × multiplier after each retry, so with 1.0 the
        // 600000 ms timeout doubles on each attempt, and the POST can be sent up to 5 more times.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 5, 1.0f));
        requestQueue.add(multipartRequest);
    }

    public void showToast(Context context, String content, int time) {
        Toast.makeText(context, content, time).show();

    }

    /**
     * Created on the main thread during activity construction, so these messages are handled on
     * the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // loadCrmResult posts messages with what 999 (show a message and close the dialog) and
            // what 1 (success). Case 101 cancels mToast when it is set.
            switch (msg.what) {
                case 101:
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    break;
                // msg.obj must be a String here, holding the server's ErrorMsg or a fixed fallback
                // text.
                case 999:
                    String message = (String) msg.obj;
                    showToast(ClaimForRetreat.this, "提示：" + message, 2000);
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
                // On success it opens ClaimEnd with the current date and the warranty code. This
                // activity stays on the back stack.
                case 1:
                    Intent i = new Intent(ClaimForRetreat.this, ClaimEnd.class);
                    i.putExtra("time", DateConvert.getCurrentDate());
                    i.putExtra("code", entity.getCode());
                    startActivity(i);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("dbg", "(onActivityResult结果返回---)" + resultCode + "=====:" + resultCode + "==requestCode:" + requestCode);
        // Switches on resultCode, so a cancelled camera or gallery result changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == TAKE_PICTURE) {
                    //获取 Uri 数据源
                    if(fileUri!= null){

                        // Any exception while decoding or rotating is caught and printed, and the
                        // slot list stays as it was.
                        try {
                            //解析 uri 获取图片数据
                            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(getContentResolver().openAssetFileDescriptor(fileUri, "r")
                                    .getFileDescriptor(),null,null);
                            // The decoded bitmap is rotated by the EXIF angle read from path,
                            // which photo() stored before launching the camera.
                            bitmap = rotaingImageView(readPictureDegree(path),bitmap);
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setBitmap(bitmap);//bitmap的数据
                            //path值，获取图片路径
                            takePhoto.setImagePath(path);//图片路径

                            // Positions below 6 replace their default slot in place, taking the
                            // template's title and drawable. Example: a shot for position 1
                            // replaces index 1 and keeps its inner-tire caption.
                            if (currentSelectPosition < 6) {
                                takePhoto.setTitle(imgItemsErrot.get(currentSelectPosition).title);
                                takePhoto.setDrawableId(imgItemsErrot.get(currentSelectPosition).drawableId);
                                //必须判断是否为空
                                if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                                    Bimp.tempSelectBitmap.remove(currentSelectPosition);
                                }
                                Bimp.tempSelectBitmap.add(currentSelectPosition, takePhoto);
                            } else {
                                // Positions 6 and above become untitled "other" photos. The last
                                // entry is replaced in place, and any other position appends a new
                                // entry.
                                takePhoto.setTitle("");
                                takePhoto.setDrawableId(R.drawable.error_3);
                                if (Bimp.tempSelectBitmap.size() - 1 == currentSelectPosition) {
                                    Bimp.tempSelectBitmap.remove(currentSelectPosition);
                                    Bimp.tempSelectBitmap.add(currentSelectPosition, takePhoto);
                                } else {
                                    Bimp.tempSelectBitmap.add(takePhoto);
                                }
                            }
                            // Picking at position 5 or later grows the list with a new empty slot
                            // while it holds fewer than mCount items. Example: size 6, pick at 5,
                            // replace, then add to size 7; size 8, pick at 8, replace, size 9, no
                            // add.
                            if (currentSelectPosition >= 5) {
                                if (Bimp.tempSelectBitmap.size() < mCount) {
                                    ImageItem demo = new ImageItem();
                                    demo.setTitle("");
                                    demo.setDrawableId(R.drawable.error_3);
                                    demo.setImagePath(null);
                                    Bimp.tempSelectBitmap.add(demo);
                                }
                            }
                            imgAdapter.update();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } else if (requestCode == CHOOSE_PICTURE) {
                    // A null intent means the album screen returned nothing, so no slot is
                    // touched.
                    if (data == null) {
                        return;
                    }
                    ImageItem cupImage = (ImageItem) data.getExtras().get("data");
                    if (cupImage != null) {
                        // The bitmap is written out under a slot-prefixed name before the image
                        // path is checked.
                        FileUtils.saveBitmap(cupImage.getBitmap(), getNewFIleName());//先将图片保存一次后才能获取
                        if (cupImage.getImagePath() != null) {
                            // Slot placement and the extra empty slot follow the same rules as the
                            // camera branch above.
                            if (currentSelectPosition < 6) {
                                //取出imgItem对应的位置
                                cupImage.setTitle(imgItemsErrot.get(currentSelectPosition).title);
                                cupImage.setDrawableId(imgItemsErrot.get(currentSelectPosition).drawableId);
                                //必须判断是否为空
                                if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                                    Bimp.tempSelectBitmap.remove(currentSelectPosition);
                                }
                                Bimp.tempSelectBitmap.add(currentSelectPosition, cupImage);
                            } else {
                                cupImage.setTitle("");
                                cupImage.setDrawableId(R.drawable.error_3);
                                if (Bimp.tempSelectBitmap.size() - 1 == currentSelectPosition) {
                                    Bimp.tempSelectBitmap.remove(currentSelectPosition);
                                    Bimp.tempSelectBitmap.add(currentSelectPosition, cupImage);
                                } else {
                                    Bimp.tempSelectBitmap.add(cupImage);
                                }
                            }
                            if (currentSelectPosition >= 5) {
                                if (Bimp.tempSelectBitmap.size() < mCount) {
                                    ImageItem demo = new ImageItem();
                                    demo.setTitle("");
                                    demo.setDrawableId(R.drawable.error_3);
                                    demo.setImagePath(null);
                                    Bimp.tempSelectBitmap.add(demo);
                                }
                            }

                            imgAdapter.update();

                        } else {
                            // A pick with no image path is rejected, and no slot changes.
                            Toast.makeText(this, "选择本地图片失败", 1).show();
                        }
                    } else {
                        Toast.makeText(this, "选择本地图片失败", 1).show();
                    }

                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    @Override
    public void loadCrmResult(String soapObject, String flag) {
        // Every verification response passes through here. Outcomes reach the UI only through
        // handler messages 1 and 999, never by touching views directly, apart from dismissing the
        // dialog.
        isStartCheck = true;
        Message msg = new Message();
        try {
            // A null flag or payload is reported as "接口请求失败". A non-null flag other than "check"
            // is ignored.
            if (flag != null && soapObject != null) {
                if (flag.equals("check")) {
                    //处理核销结果
                    Log.i("dbg","核销返回结果"+soapObject);
                    // Category 1 returns a JSON object whose "Status" and "ErrorMsg" keys are read
                    // directly. A failure with a null or absent ErrorMsg falls back to "核销失败".
                    if (user.getCurrentTireCategory()==1){
                        JSONObject jsonObject = new JSONObject(soapObject);

                        if(jsonObject.has("Status")){
                            if(jsonObject.getString("Status").equals("success")){
                                isCrmCheckSuccess = true;
                                mDialog.dismiss();
                                msg.what = 1;
                            }else{
                                msg.what = 999;
                                isCrmCheckSuccess = false;
                                if(jsonObject.has("ErrorMsg") && !jsonObject.isNull("ErrorMsg")){
                                    msg.obj=jsonObject.getString("ErrorMsg");
                                }else{
                                    msg.obj="核销失败";
                                }
                            }
                            handler.sendMessage(msg);
                        }
                    }else{
                        // Other categories are parsed with Gson into ResponseData. A null parse
                        // result is reported as "核销失败".
                        Gson gson = new Gson();
                        ResponseData responseData = gson.fromJson(soapObject.toString(), ResponseData.class);
                        if(responseData!=null){
                            msg.what = 999;
                            if(responseData.getStatus()!= null && responseData.getStatus().equals("success")){
                                Log.i("dbg","提交前=====核销成功"+(String)responseData.getData());
                                isCrmCheckSuccess = true;
                                mDialog.dismiss();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }else{
                                Log.i("dbg","提交前=====核销失败 status :failed");
                                isCrmCheckSuccess = false;
                                if(responseData.getErrorMsg() != null ){
                                    msg.obj=responseData.getErrorMsg();
                                }else{
                                    msg.obj="核销失败";
                                }
                            }
                            handler.sendMessage(msg);
                        }else{
                            isCrmCheckSuccess = false;
                            msg.what = 999;
                            msg.obj="核销失败";
                            handler.sendMessage(msg);
                        }
                    }
                }
            } else {
                msg.what = 999;
                msg.obj = "接口请求失败";
                handler.sendMessage(msg);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCrmFailed(String exception) {
        // Called when the HttpThread fails outright. It closes the dialog and shows the exception
        // text, without going through the handler.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        Toast.makeText(this, "提示" + exception, 1).show();
    }

    /**
     * Renders each photo slot as a row with a preview or an add icon, a caption, a sample image
     * and a delete button. Its list is the shared Bimp.tempSelectBitmap, so slot edits elsewhere
     * show after a notify.
     */
    public class ClaimImgAdapter extends BaseAdapter {
        //刷新列表
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    imgAdapter.notifyDataSetChanged();
                }
                super.handleMessage(msg);
            }
        };
        /**
         * The holder field v is overwritten on every getView call, so it only holds the most
         * recently bound row.
         */
        private LayoutInflater mInflater;
        private List<ImageItem> mList;
        private ViewHolder v;

        /**
         * Keeps the list by reference rather than copying it. refreshData swaps the reference.
         */
        public ClaimImgAdapter(Context context, List<ImageItem> list) {
            mList = list;
            mInflater = LayoutInflater.from(context);
        }


        /**
         * Updates the counter and refreshes through the inner handler, rather than calling
         * notifyDataSetChanged directly.
         */
        public void update() {
            loading();
        }

        /**
         * Bimp.max is raised by one when it differs from the list size. In both branches a what=1
         * message is posted, and the inner handler turns it into notifyDataSetChanged.
         */
        public void loading() {
            Log.i("Bimp.max", String.valueOf(Bimp.max));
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

        /**
         * The row count is the live size of the shared list, which changes as "other" slots are
         * added or removed.
         */
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Reuses convertView through the ViewHolder tag, so rows keep their child lookups when
         * scrolled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.claim_uploud, null);
                v = new ViewHolder();
                v.imgData = (ImageView) convertView.findViewById(R.id.uploud_img);
                v.title = (TextView) convertView.findViewById(R.id.uploud_title);
                v.imgDelete = (ImageView) convertView.findViewById(R.id.uploud_delete);
                v.imgDemo = (ImageView) convertView.findViewById(R.id.uploud_demo);
                convertView.setTag(v);
            } else {
                v = (ViewHolder) convertView.getTag();
            }
            ImageItem item = mList.get(position);
            if (item != null) {
                // A row with a bitmap shows the delete icon and its preview. A placeholder hides
                // the icon and shows the add image.
                if (item.bitmap != null) {
                    v.imgDelete.setVisibility(View.VISIBLE);
                    v.imgData.setImageBitmap(item.bitmap);
                    v.imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Positions above 4 are removed outright, which shifts later entries
                            // up. Positions 0 to 4 get their template back, so the fixed slots
                            // stay in place. Example: deleting slot 2 restores the spec
                            // placeholder; deleting slot 6 shrinks the list.
                            if (position > 4) {
                                Bimp.tempSelectBitmap.remove(position);
                            } else {
                                Bimp.tempSelectBitmap.remove(position);
                                Bimp.tempSelectBitmap.add(position, imgItemsErrot.get(position));

                            }
                            imgAdapter.refreshData(Bimp.tempSelectBitmap);
                        }
                    });
                } else {
                    v.imgDelete.setVisibility(View.GONE);
                    v.imgData.setImageResource(R.drawable.claim_addimg);
                }
                // An empty title is shown as "其他", which covers the last default slot and every
                // added "other" photo.
                if (item.title.equals("") || item.title.length() == 0) {
                    v.title.setText("其他");
                } else {
                    v.title.setText(item.title);
                }
                // The sample image comes from the item's drawable ID, which onActivityResult
                // copies from the slot template.
                v.imgDemo.setImageResource(item.drawableId);
                v.imgData.setTag(position);
            }

            return convertView;
        }

        /**
         * Points the adapter at the given list and redraws. The delete handler passes the same
         * shared list.
         */
        public void refreshData(List<ImageItem> list) {
            this.mList = list;
            notifyDataSetChanged();
        }


        public class ViewHolder {
            public ImageView imgData;
            public TextView title;
            public ImageView imgDelete;
            public ImageView imgDemo;
        }
    }

    /**
     * Hides the soft keyboard using the remark field's window token. The token belongs to the
     * whole window, so this works whichever field has focus.
     */
    private void closeInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view in this window is active for the
        // input method.
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen){
            //没有考虑到condInputView已经隐藏，但是输入法还在显示的情况
            imm.hideSoftInputFromWindow(remark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 读取照片某些手机端拍照时会自动旋转角度
     * @param path
     * @return
     */
    public int readPictureDegree(String path){
        // Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other tag value, or a
        // failure to read the file, yields 0.
        int degree = 0;
        try{
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing orientation tag reads as ORIENTATION_NORMAL, which falls through the
            // switch to 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return degree;
    }
    /**
     * Returns a new bitmap rotated by the given angle, with filtering on. Example: a 4000×3000
     * image rotated 90 degrees comes back as 3000×4000.
     */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap){
        //旋转图片动作
        Matrix matrix = new Matrix();
        // postRotate turns the image about the origin. Bitmap.createBitmap then fits the result
        // into new bounds, so no part is cut off.
        matrix.postRotate(angle);
        //创建新的图片
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        // The input bitmap is left unchanged. The caller replaces its reference with this result.
        return resizeBitmap;
    }
}
