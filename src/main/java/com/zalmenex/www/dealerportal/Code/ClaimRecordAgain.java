/*
 * Drives a screen for resubmitting a warranty claim whose details arrive as a serialized extra.
 * Loading is a chain: initData starts a SOAP check through HttpThread, loadCrmResult keeps the
 * card status and validity data and calls getHistoryDetail, and that GET fills the form, marks
 * fields to rewrite and builds the reason list. Photos are picked per slot from a popup;
 * onActivityResult writes them into the static Bimp.tempSelectBitmap list, which ClaimImgAdapter
 * displays. On submit, checkFirst validates and compresses the images, and insertReasonAndRemark
 * and uploadImg post them with form fields as one multipart request. currentSelectPosition carries
 * the tapped slot from the list click through to the returned picture.
 */
package com.zalmenex.www.dealerportal.Code;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.ClaimReasonAdapter;
import com.zalmenex.www.dealerportal.Code.utils.Bimp;
import com.zalmenex.www.dealerportal.Code.utils.FileUtils;
import com.zalmenex.www.dealerportal.Code.utils.ImageItem;
import com.zalmenex.www.dealerportal.CustomView.ListViewForScrollView;
import com.zalmenex.www.dealerportal.Model.Code.ClaimDetailEntity;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.HeaderStringRequest;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DateConvert;
import com.zalmenex.www.dealerportal.Utils.MultipartRequest;
import com.zalmenex.www.dealerportal.Utils.NetWorkkCheckUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Popup contents and adapter rows are inflated with a null parent, which this annotation silences.
 */
@SuppressLint("InflateParams")
public class ClaimRecordAgain extends BaseActivity implements OnClickListener,OnCRMLoding {

    Intent intent;

    /**
     * Set by photo() before the camera starts and read back in onActivityResult: fileUri is the
     * FileProvider URI the camera writes to, and path is the same file's plain path, used for EXIF
     * orientation and stored as the item's image path.
     */
    private Uri fileUri;
    private String path;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int CHOOSE_PICTURE = 2;

    /**
     * Permission request codes, routed back to photo() or choosePicFromLocal() in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;
    private static final int REQUEST_CODE_PERMISSION_SDCARD = 4;

    private RelativeLayout uploadimg_Rl;
    /**
     * Marker icons, hidden until the history detail reports NeedRewrite for the matching field.
     */
    private ImageView mark_reason, mark_remark, mark_millage, mark_pattern;
    private ListViewForScrollView listview;
    private LinearLayout parentLinear, linear_Tips,back;
    private Button upload_fromCamara, upload_fromLocal,claimAgain_submit;
    private PopupWindow popPhoto;
    private ListView reasonListview;
    private PopupWindow popReasons;
    private EditText remark, mileage, pattern;
    private LinearLayout claimAgain_changeReason;
    private TextView changeReason_tv;
    private ImageButton btn_tips;
    /**
     * Backing list for the reason popup; getChangeReason appends to it and the popup click handler
     * reads entries by position.
     */
    private List<String> changeReason = new ArrayList<String>();
    /**
     * Index of the image slot last tapped, or -1 before any tap; it picks the file name prefix and
     * the slot a returned picture replaces.
     */
    private int currentSelectPosition = -1;
    private Context mContext;
    private boolean isLoadPicSuccess, isInsertReasonSuccess, isCrmCheckSuccess;
    private File cameraSavePath;
    private ClaimImgAdapter imgAdapter;

    /**
     * Read from the "claimdetail" extra in initData and dereferenced right away, so the launching
     * intent must carry it.
     */
    private ClaimDetailEntity claimEntity;
    private User user;
    private String usercode;
    /**
     * Reason text sent as the Reason form field; it starts from the claim entity and is replaced
     * when the user picks from the popup.
     */
    private String reasonError;
    /**
     * Filled from the SOAP check response in loadCrmResult; mValidays decides whether
     * getChangeReason offers the free-replacement reason.
     */
    private String storeCode,serialnumber,mValidays;

    /**
     * History detail parts from getHistoryDetail; the three objects each carry a NeedRewrite
     * boolean read by showCarData.
     */
    private JSONObject reasonJson,mileageJson,patternJson;
    private JSONArray imageJson;

    /**
     * Sent as the UserName and PassWord children of the SOAP header built in startCheckSize.
     */
    private final String UserName = "nyAHPLeJVtQioXk22SEkDA==";
    private final String PassWord = "G7OJmI0fHzF+fXsiKdyoqS==";
    private final String METHODNAME = "CheckWarrantyByCode";
    private HttpThread head;
    /**
     * StatusCodeValue from the check response, -1 until it arrives; 2 hides the free option and,
     * with 1, chooses the coupon name and id in insertReasonAndRemark; it is also set as the
     * Pcortb property.
     */
    private int typeSize = -1;

    /**
     * Placeholder items for the six fixed slots; they supply titles and sample drawables to picked
     * images and are put back into a slot when its image is deleted.
     */
    private List<ImageItem> imgItemsErrot = new ArrayList<ImageItem>();
    /**
     * Parallel arrays of six: index j pairs a sample drawable with a slot title. The titles at 0
     * to 2 begin with "*", and checkFirst requires images in exactly those slots; the empty last
     * title is shown with a fallback label by the adapter.
     */
    private int[] imgs = new int[]{R.drawable.error_1, R.drawable.error_2, R.drawable.error_spec, R.drawable.error_pattern, R.drawable.error_typecode, R.drawable.error_3};
    private String[] titles = new String[]{"*故障外观图", "*故障胎内图", "*规格图", "花纹图", "胎号图", ""};
    /**
     * Upper bound on the slot list size; onActivityResult adds a new empty extra slot only while
     * the list is below it.
     */
    private int mCount = 9;

    //图片校验参数
    private ProgressDialog mDialog;
    /**
     * Rebuilt on each submit: indexList holds the slot positions that have a bitmap, and piList
     * collects SOAP properties for the claim.
     */
    List<Integer> indexList = new ArrayList<Integer>();
    List<PropertyInfo> piList = new ArrayList<PropertyInfo>();
    /**
     * Pattern depth and mileage text, captured from the fields when submit starts and sent as
     * Patterndepth and Mile.
     */
    private String mPatterndepth = "";
    private String driveLine = "";

    /**
     * files holds the compressed copies for the multipart body and is cleared at the start of each
     * submit; params is reused, so each submit overwrites the same keys.
     */
    private List<File> files = new ArrayList<>();
    private Map<String, String> params = new HashMap<>();
    /**
     * Set true when the upload returns, whether it succeeded or failed.
     */
    private boolean isStartCheck = false;

    /**
     * initView must run before initData: initData writes into the views, and the loading dialog
     * shown in initView stays up until the request chain dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_record_again);
        mContext = this;
        initView();
        initData();
    }

    /**
     * usercode stays null when no user is stored. Offline, showToast dismisses the loading dialog
     * and no request is sent; online, the image slots are reset and the SOAP check begins.
     */
    private void initData() {
        user = UserManager.getInstance(this).getUser();
        if(user != null && user.getCode() != null){
            usercode = user.getCode();
        }

        intent = getIntent();
        claimEntity = (ClaimDetailEntity) intent.getSerializableExtra("claimdetail");
        reasonError = claimEntity.getReason();
        changeReason_tv.setText(claimEntity.getReason());
        remark.setText(claimEntity.getRemark());

        if (!isNetworkAvailable(this)) {
            showToast("网络未连接！");
            return;
        } else {
            initUploudImage();
            startCheckSize();
        }
    }

    //第一步 获取新卡号以及其他信息
    private void startCheckSize() {
        // Sends the card code as WarrantyCode with a MySoapHeader holding the two credential
        // elements. HttpThread reports back through loadCrmResult or loadCrmFailed, and the "Qua"
        // tag passed here is what loadCrmResult checks before parsing. Tire category 1 uses the
        // local endpoint and any other value uses the check endpoint.
        List<PropertyInfo> list = new ArrayList<PropertyInfo>();
        try {
            head = new HttpThread(this, this);
            PropertyInfo pcodePi = new PropertyInfo();
            pcodePi.setName("WarrantyCode");
            pcodePi.setValue(claimEntity.getCardCode());
            list.add(pcodePi);

            // The header is an array of one element with two text children, UserName and PassWord,
            // in that order.
            Element[] header = new Element[1];
            header[0] = new Element().createElement(NetworkUrl.nameSpace, "MySoapHeader");
            Element elementUser = new Element()
                    .createElement(NetworkUrl.nameSpace, "UserName");
            elementUser.addChild(Node.TEXT, UserName);
            header[0].addChild(Node.ELEMENT, elementUser);
            Element elementPass = new Element().createElement(NetworkUrl.nameSpace,
                    "PassWord");
            elementPass.addChild(Node.TEXT, PassWord);
            header[0].addChild(Node.ELEMENT, elementPass);
            if(user.getCurrentTireCategory()== 1){
                head.doStart(NetworkUrl.dpUrllocal, NetworkUrl.nameSpace, METHODNAME, NetworkUrl.soapActionCheck, list, header,"Qua");
            }else {
                head.doStart(NetworkUrl.endPointCheck, NetworkUrl.nameSpace, METHODNAME, NetworkUrl.soapActionCheck, list, header,"Qua");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Second step of loading, called from loadCrmResult. On success it keeps the Reason, Mileage
     * and PatternDepth objects and the Images array, resets the image slots and fills the form. A
     * missing key throws JSONException inside the try, which only prints it; the dialog has
     * already been dismissed at that point.
     */
    public void getHistoryDetail(){
        String url = NetworkUrl.claimCheckAgain+"?id="+claimEntity.getCardCode();
        HeaderStringRequest stringRequest = new HeaderStringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mDialog.isShowing()){
                    mDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.has("Status") && json.getString("Status").equals("success")){
                        if(json.has("Data")&& json.get("Data")instanceof JSONObject){
                            JSONObject json_data = (JSONObject)json.get("Data");
                            Log.i("fyx-initdata2",json_data.toString());
                            reasonJson = json_data.getJSONObject("Reason");
                            mileageJson = json_data.getJSONObject("Mileage");
                            patternJson = json_data.getJSONObject("PatternDepth");
                            imageJson = json_data.getJSONArray("Images");
                            initUploudImage();
                            showCarData();
                        }else {
                            showToast("获取历史详情为空");
                        }
                    }else {
                        showToast("获取历史详情失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(mDialog.isShowing()){
                    mDialog.dismiss();
                }
                Log.i("fyx-volleyError",volleyError.toString());
                showToast("获取历史详情失败");
            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        // 60000 ms timeout with 0 retries, so the GET is tried once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /**
     * Clears the placeholders and the shared static list, rebuilds six placeholders with no image
     * path, and binds a new adapter to the shared list itself, so later edits to
     * Bimp.tempSelectBitmap show after a notify. It runs from initData and again after the history
     * detail arrives, and the second run discards any images picked in between.
     */
    public void initUploudImage() {
        imgItemsErrot.clear();
        Bimp.tempSelectBitmap.clear();
        //提示图片数据 ，有路径提示展示，无路径展示提示默认图片
        for (int j = 0; j < imgs.length; j++) {
            ImageItem ImageData = new ImageItem();
            ImageData.setDrawableId(imgs[j]);
            ImageData.setTitle(titles[j]);
            ImageData.setImagePath(null);
            imgItemsErrot.add(ImageData);
        }
        Bimp.tempSelectBitmap.addAll(imgItemsErrot);

        imgAdapter = new ClaimImgAdapter(ClaimRecordAgain.this, Bimp.tempSelectBitmap);
        listview.setAdapter(imgAdapter);
    }

    public void getChangeReason() {
        try {
            reasonError = claimEntity.getReason();
            // Validdays starts with a date in yyyy.MM.dd form. Its first 10 characters are
            // compared with today, allowing 366 days if the start year is a leap year and 365
            // otherwise (for example, a start in 2020 allows 366). The substring calls require at
            // least 10 characters, so a missing or shorter value skips the free option. The != ""
            // check compares references, so the length check is the one that filters empty values.
            if (typeSize != 2 && mValidays != null && mValidays != "" && mValidays.length()>=10 && DateConvert.dateDiff(mValidays.substring(0,10), DateConvert.getCurrentDatePoint(),"yyyy.MM.dd")<= (DateConvert.isLeapYear(Integer.parseInt(mValidays.substring(0, 4)))?366:365)) {
                //在保修期内
                if (claimEntity.getBrand().equals("Giti") || claimEntity.getBrand().equals("GT RADIAL")) {
                    // The first two brand names also need getAxle() of at least 15 for the free
                    // option; the third brand needs nothing more.
                    if (claimEntity.getAxle() >= 15) {
                        changeReason.add("一年鼓包免费更换");
                    }
                } else if (claimEntity.getBrand().equals("PRIMEWELL")) {
                    changeReason.add("一年鼓包免费更换");
                }
            }
            // The six fixed reasons always follow the optional one, so the free option, when
            // offered, is at position 0.
            changeReason.add("胎冠花纹损伤或掉块");
            changeReason.add("胎冠爆破");
            changeReason.add("胎冠花纹异常磨损");
            changeReason.add("胎侧损伤/鼓包");
            changeReason.add("胎圈损伤/鼓包");
            changeReason.add("其他");
            reasonListview.setAdapter(new ClaimReasonAdapter(ClaimRecordAgain.this, changeReason));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the non-cancelable loading dialog first; it stays up until a response handler or
     * showToast dismisses it.
     */
    private void initView() {
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setTitle("正在加载，请稍后...");
        mDialog.show();

        listview = (ListViewForScrollView) findViewById(R.id.claimAgain_list);
        // Stores the tapped slot and opens the photo source popup; the slot is read later when the
        // camera or album result returns.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                currentSelectPosition = position;
                popPhoto.showAtLocation(parentLinear, Gravity.BOTTOM, 0, 0);
            }
        });

        mark_reason = (ImageView) findViewById(R.id.claimAgain_point1);
        mark_remark = (ImageView) findViewById(R.id.claimAgain_point2);
        mark_millage = (ImageView) findViewById(R.id.claimAgain_point3);
        mark_pattern = (ImageView) findViewById(R.id.claimAgain_point4);

        claimAgain_submit = (Button)findViewById(R.id.claimAgain_submit);
        claimAgain_submit.setOnClickListener(this);
        parentLinear = (LinearLayout) findViewById(R.id.claimAgain_parentCode);
        linear_Tips = (LinearLayout) findViewById(R.id.linear_Tips);
        btn_tips = (ImageButton) findViewById(R.id.btn_tips);
        back = (LinearLayout)findViewById(R.id.claimagain_back);
        remark = (EditText) findViewById(R.id.claimAgain_remark);
        mileage = (EditText) findViewById(R.id.claimAgain_mileage);
        pattern = (EditText) findViewById(R.id.claimAgain_pattern);
        changeReason_tv = (TextView) findViewById(R.id.claimAgain_reason);

        claimAgain_changeReason = (LinearLayout) findViewById(R.id.claimAgain_changeReason);
        claimAgain_changeReason.setOnClickListener(this);

        btn_tips.setOnClickListener(this);
        back.setOnClickListener(this);


        View popPhotoView = getLayoutInflater().inflate(
                R.layout.item_popupwindows, null);
        upload_fromLocal = (Button) popPhotoView.findViewById(R.id.upload_fromLocal);
        upload_fromCamara = (Button) popPhotoView.findViewById(R.id.upload_fromCamara);
        uploadimg_Rl = (RelativeLayout) popPhotoView.findViewById(R.id.uploadimg_Rl);

        upload_fromCamara.setOnClickListener(this);
        upload_fromLocal.setOnClickListener(this);


        // Full width and 600 px high; a background drawable together with focusable and
        // outside-touchable lets a tap outside close the popup.
        popPhoto = new PopupWindow(this);
        popPhoto.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popPhoto.setHeight(600);
        popPhoto.setBackgroundDrawable(new BitmapDrawable());
        popPhoto.setFocusable(true);
        popPhoto.setOutsideTouchable(true);
        popPhoto.setContentView(popPhotoView);


        // Same setup as the photo popup, but 800 px high, holding the reason list.
        popReasons = new PopupWindow(this);
        View reasonView = getLayoutInflater().inflate(R.layout.item_reason_popupwindows, null);
        reasonListview = (ListView) reasonView.findViewById(R.id.reasonListview);
        popReasons.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popReasons.setHeight(800);
        popReasons.setBackgroundDrawable(new BitmapDrawable());
        popReasons.setFocusable(true);
        popReasons.setOutsideTouchable(true);
        popReasons.setContentView(reasonView);
        // Null or empty reasons are ignored and the popup stays open; any other pick becomes
        // reasonError, is shown in the text view, and closes the popup.
        reasonListview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (changeReason.get(position) == null
                        || "".equals(changeReason.get(position))) {
                    return;
                }
                if (changeReason.get(position) != null) {
                    reasonError = changeReason.get(position);
                    changeReason_tv.setText(changeReason.get(position));
                }
                popReasons.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tips:
                linear_Tips.setVisibility(View.GONE);
                break;
            case R.id.claimAgain_changeReason:
                popReasons.showAtLocation(parentLinear, Gravity.BOTTOM, 0, 0);
                break;
            // Submit does nothing when CodeUtils.isFastClick(4000) is true, and otherwise needs a
            // network before validation starts.
            case R.id.claimAgain_submit:
                if (CodeUtils.isFastClick(4000))
                    return;
                if (NetWorkkCheckUtils.getInstance().isNetworkAvailable(ClaimRecordAgain.this)) {
                    checkFirst();
                } else {
                    Toast.makeText(ClaimRecordAgain.this, "请检测网络连接状态", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.claimagain_back:
                finish();
                break;
            // Without camera permission this only requests it, and onRequestPermissionsResult
            // opens the camera once it is granted; the popup closes in both cases.
            case R.id.upload_fromCamara:
                if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    photo();
                }else {
                    ActivityCompat.requestPermissions(ClaimRecordAgain.this,new String[]{Manifest.permission.CAMERA},REQUEST_CODE_PERMISSION_CAMERA);
                }
                if (popPhoto.isShowing()) {
                    popPhoto.dismiss();
                }
                break;
            // Same pattern as the camera case, but for storage read permission and the album
            // screen.
            case R.id.upload_fromLocal:
                if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    choosePicFromLocal();
                }else {
                    ActivityCompat.requestPermissions(ClaimRecordAgain.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_PERMISSION_SDCARD);
                }
                if (popPhoto.isShowing()) {
                    popPhoto.dismiss();
                }
                break;
        }

    }
    /**
     * Checks run in a fixed order and each failure shows a toast and stops: card code present,
     * reason non-empty, mileage non-empty, then bitmaps in slots 0, 1 and 2. For example, bitmaps
     * in slots 0, 1, 2 and 5 give indexList [0, 1, 2, 5] and pass, while an empty slot 1 fails.
     * Only after that are the images compressed and the upload started.
     */
    private void checkFirst() {
        piList.clear();
        indexList.clear();
        mPatterndepth = pattern.getText().toString();
        driveLine = mileage.getText().toString();
        if (files.size() > 0) {
            files.clear();
        }

        if (CodeUtils.isStrNotNull(claimEntity.getCardCode())){
            // Type "100000000" adds the tyre code as NewBarcode ahead of the other properties.
            if(claimEntity.getType() != null && claimEntity.getType().equals("100000000")){
                PropertyInfo pcodePi = new PropertyInfo();
                pcodePi.setName("NewBarcode");
                pcodePi.setValue(claimEntity.getTyreCode());
                piList.add(pcodePi);
            }

            if (reasonError == null  || reasonError.equals("null") || reasonError.equals("")) {
                Toast.makeText(mContext, "故障原因为必填项", Toast.LENGTH_LONG).show();
                return;
            }
            String remarkStr = remark.getText().toString().trim();
            if(!CodeUtils.isStrNotNull(driveLine)){
                Toast.makeText(mContext, "行驶里程为必填项", Toast.LENGTH_LONG).show();
                return;
            }
            // 图片是否必填
            if (Bimp.tempSelectBitmap.size() < 0) {
                Toast.makeText(mContext, "请选择上传图片", Toast.LENGTH_LONG).show();
                return;
            }

            //校验是否多张，多张去掉校验，只校验前三张是否有图片
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                ImageItem imgItem;
                try {
                    if (Bimp.tempSelectBitmap.get(i) != null) {
                        imgItem = Bimp.tempSelectBitmap.get(i);
                        if (imgItem != null && imgItem.getBitmap() != null) {
                            indexList.add(new Integer(i));
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }

            }

            //前三张是否选择
            if (indexList.contains(1) && indexList.contains(2) && indexList.contains(0)) {
                String path_umpbNewImg = null;
                File file_umpbNewImg;

                // Placeholders have a null image path, so only picked images are compressed and
                // added to files.
                for (ImageItem item : Bimp.tempSelectBitmap) {
                    if (item.getImagePath() != null) {
                        // Compresses into a copy in the app's folder, leaving the original file.
                        // If the result file is missing, the whole submit is aborted before any
                        // upload.
                        path_umpbNewImg = Bimp.compressImage(item.getImagePath(), FileUtils.createRootPath(ClaimRecordAgain.this) + "/again_" + UUID.randomUUID() + ".jpg", 30);
                        file_umpbNewImg = new File(path_umpbNewImg);
                        if (file_umpbNewImg.exists()) {
                            files.add(file_umpbNewImg);
                            Log.i("fyx","图片压缩上传");
                        } else {
                            Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                // Card code, typeSize, usercode and claim type are added as WarrantyCode, Pcortb,
                // Storecode and Reason.
                PropertyInfo pcodePi = new PropertyInfo();
                pcodePi.setName("WarrantyCode");
                pcodePi.setValue(claimEntity.getCardCode());
                piList.add(pcodePi);

                PropertyInfo pcortPi = new PropertyInfo();
                pcortPi.setName("Pcortb");
                pcortPi.setValue(typeSize);
                piList.add(pcortPi);

                PropertyInfo storePi = new PropertyInfo();
                storePi.setName("Storecode");
                storePi.setValue(usercode);
                piList.add(storePi);

                PropertyInfo reasonPi = new PropertyInfo();
                reasonPi.setName("Reason");
                reasonPi.setValue(claimEntity.getType());
                piList.add(reasonPi);


                //第二次上传
                insertReasonAndRemark();

            }else {
                Toast.makeText(mContext, "必选图片还未选中", Toast.LENGTH_LONG).show();
                return;
            }

        }else {
            Toast.makeText(mContext, "请先验证质保卡号", Toast.LENGTH_LONG).show();
            return;
        }
    }
    /**
     * typeSize 2 and 1 each choose a coupon name and id; any other value, including -1, leaves
     * both as empty strings. The fields are put into params, with IfSecondCheck "true" and Status
     * "3" fixed, and tire category 1 chooses the second upload URL.
     */
    private void insertReasonAndRemark() {
        String warrantyCode = "";
        String warrantyUid = "";

        Message msg = new Message();
        msg.what = 100;
        if (NetWorkkCheckUtils.getInstance().isNetworkAvailable(this)) {
            if (typeSize == 2) {
                warrantyCode = "电子质保卡优惠券_TB";
                warrantyUid = "{62F85C6D-771E-E711-811D-0017FA0041D9}";
            } else if (typeSize == 1) {
                warrantyCode = "电子质保卡优惠券_PC";
                warrantyUid = "{891C2B76-891F-E711-811D-0017FA0041D9}";
            }
            params.put("CouponActivityName",warrantyCode);
            params.put("CouponActivityNumber",warrantyUid);
            params.put("CouponNumber",claimEntity.getCardCode());
            params.put("SerialNumber",claimEntity.getTyreCode());
            params.put("Reason",reasonError);
            params.put("Remark",remark.getText().toString().trim());
            params.put("Code",usercode);
            params.put("Mile",driveLine);
            params.put("Patterndepth",mPatterndepth);
            params.put("IfSecondCheck","true");
            params.put("Status","3");

            if(user.getCurrentTireCategory()== 1){
                uploadImg(NetworkUrl.uploadErrorPicAndReason2);
            }else {
                uploadImg(NetworkUrl.uploadErrorPicAndReason);
            }
        }else {
            showToast("请检查网络状态");
        }
    }

    /**
     * Reopens the dialog with an upload title if it was closed. Only Status "success" with a
     * Boolean Data of true opens ClaimEnd with the card code. A false Data shows ErrorMsg when it
     * is non-empty, and every other outcome shows a generic failure toast.
     */
    private void uploadImg(String url) {
        if (!mDialog.isShowing()) {
            mDialog.setTitle("上传图片,请稍后...");
            mDialog.show();
        }
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    isStartCheck = true;
                    JSONObject json = new JSONObject(s);
                    if (json.has("Status") && json.get("Status").equals("success")) {
                        Log.i("fyx","图片上传最后结果" + s);
                        if(json.has("Data")&& json.get("Data")!=null){
                            if(json.get("Data") instanceof Boolean){
                                boolean isDataTrue =json.get("Data").equals(true);
                                if(isDataTrue){
                                    Intent intent = new Intent(ClaimRecordAgain.this, ClaimEnd.class);
                                    intent.putExtra("code", claimEntity.getCardCode());
                                    startActivity(intent);
                                }else {
                                    if (mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    if(json.has("ErrorMsg") && CodeUtils.isStrNotNull(json.getString("ErrorMsg"))){
                                        showToast("提示："+json.getString("ErrorMsg"));
                                    }else {
                                        showToast("提示：上传图片失败");
                                    }
                                }
                            }else{
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                showToast("提示：上传图片失败");
                            }
                        }else {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            showToast("提示：上传图片失败");
                        }
                    }else {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        showToast("提示：上传图片失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("提示：上传图片失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                isStartCheck = true;
                Log.i("fyx", "上传图片失败");
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                isLoadPicSuccess = false;
                showToast("提示：上传图片失败，请检查网络");
            }
        }, usercode, files, params);
        RequestQueue requestQue = Volley.newRequestQueue(ClaimRecordAgain.this);
        // Timeout is 10 * 60000 = 600000 ms, with up to 5 retries, so the whole multipart body can
        // be sent again up to five more times.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60000,
                5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQue.add(multipartRequest);
    }

    /**
     * AlbumActivity's result comes back in onActivityResult under CHOOSE_PICTURE, with the
     * ImageItem in the "data" extra.
     */
    private void choosePicFromLocal() {
        Intent choosePic = new Intent(this, AlbumActivity.class);
        startActivityForResult(choosePic, CHOOSE_PICTURE);
    }

    /**
     * The camera writes to a slot-named file in the external cache dir. The URI authority is the
     * package name plus ".fileprovider", which must match a FileProvider declared by the app. Both
     * path and fileUri are kept in fields for onActivityResult.
     */
    private void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        path = getExternalCacheDir()
                .getAbsolutePath() + "/" + getNewFIleName();
        File imagePath = new File(path);
        fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", imagePath);
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(
                Intent.createChooser(openCameraIntent, "拍摄照片"),
                TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array (for example, a dismissed request) is ignored; otherwise only the
        // first entry decides.
        if(grantResults == null || grantResults.length == 0)
            return;
        if (requestCode==REQUEST_CODE_PERMISSION_CAMERA){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                //已经获得相机权限
                photo();
            }
        }
        if (requestCode==REQUEST_CODE_PERMISSION_SDCARD){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                choosePicFromLocal();
            }
        }
    }

    /**
     * The prefix follows the tapped slot, and -1 or any slot from 5 up falls to the default. For
     * example, slot 2 gives "spec_" plus a random UUID plus ".jpg".
     */
    private String getNewFIleName() {
        String newFileNam = "";
        switch (currentSelectPosition) {
            case 0:
                newFileNam = "otter_" + UUID.randomUUID();
                break;
            case 1:
                newFileNam = "inner_" + UUID.randomUUID();
                break;
            case 2:
                newFileNam = "spec_" + UUID.randomUUID();
                break;
            case 3:
                newFileNam = "pattern_" + UUID.randomUUID();
                break;
            case 4:
                newFileNam = "tyrenum_" + UUID.randomUUID();
                break;
            default:
                newFileNam = "other_" + UUID.randomUUID();
                break;
        }

        return newFileNam + ".jpg";

    }

    public static boolean isNetworkAvailable(Context ct) {
        return NetWorkkCheckUtils.getInstance().isNetworkAvailable(ct);
    }

    /**
     * Dismisses the loading dialog before showing the message, so every path that reports through
     * here also ends the loading state.
     */
    private void showToast(String message) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Pattern and mileage come from the claim entity, not from the JSON; each NeedRewrite flag
     * only reveals its marker. getChangeReason runs last, so a missing NeedRewrite key throws, is
     * caught below, and also skips building the reason list.
     */
    private void showCarData() {
        try {
            pattern.setText(claimEntity.getPattern());
            mileage.setText(claimEntity.getMileage());
            if(mileageJson.getBoolean("NeedRewrite")){
                mark_millage.setVisibility(View.VISIBLE);
            }
            if(reasonJson.getBoolean("NeedRewrite")){
                mark_reason.setVisibility(View.VISIBLE);
            }
            if(patternJson.getBoolean("NeedRewrite")){
                mark_pattern.setVisibility(View.VISIBLE);
            }
            getChangeReason();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores callbacks without the "Qua" tag. On "success" with a Data object it keeps status
     * code, validity, store code and old barcode, and then chains to getHistoryDetail. A "null"
     * store code becomes a placeholder text. "failed" or "false" shows ErrorMsg when present. Any
     * other Status value does nothing here, and the dialog stays as it is.
     */
    @Override
    public void loadCrmResult(String result, String description) {
        try {
            if (description == null || result == null)
                return;
            if (!description.equals("Qua")) {
                return;
            }
            JSONObject json = new JSONObject(result);
            if (!json.has("Status") || !json.has("Status")) {
                return;
            }
            if (json.getString("Status").equals("success")) {
                //有效，需继续进行图片数据加载
                if(json.has("Data")&& json.get("Data")instanceof JSONObject){
                    Log.i("fyx-initdata1",((JSONObject)json.get("Data")).toString());
                    JSONObject json_data = (JSONObject)json.get("Data");
                    if(json_data.has("StatusCodeValue")){
                        typeSize = json_data.getInt("StatusCodeValue");
                    }
                    if(json_data.has("Validdays")){
                        mValidays = json_data.getString("Validdays");
                    }
                    if(json_data.has("StoreCode")){
                        storeCode = json_data.getString("StoreCode");
                        if(storeCode == null || storeCode.equals("null")){
                            storeCode = "暂无";
                        }
                    }
                    if(json_data.has("OldBarcode")){
                        serialnumber = json_data.getString("OldBarcode");
                    }
                    getHistoryDetail();
                }else {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    showToast("请求数据失败");
                }
            }else if(json.getString("Status").equals("failed") || json.getString("Status").equals("false")){
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if(json.has("ErrorMsg")){
                    showToast(json.getString("ErrorMsg"));
                }else {
                    showToast("请求数据失败");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showToast("请求数据失败");
        }

    }

    /**
     * An empty message falls back to a generic failure toast.
     */
    @Override
    public void loadCrmFailed(String message) {
        if (message.length()>0){
            showToast(message);
        }else {
            showToast("请求数据失败");
        }
    }

    /**
     * Rows are bound to the same list object as Bimp.tempSelectBitmap, so edits made elsewhere
     * appear after a notify.
     */
    public class ClaimImgAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<ImageItem> mList;

        public ClaimImgAdapter(Context context, List<ImageItem> mList) {
            this.mList = mList;
            mInflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        /**
         * Increases Bimp.max by one while it is below the list size (max 6 with size 7 becomes 7),
         * then posts a message whose handler calls notifyDataSetChanged.
         */
        public void loading() {
            Log.i("Bimp.max", String.valueOf(Bimp.max));
            if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } else { // 未达到当前图片数量时递增
                Bimp.max += 1;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }

        public int getCount() {
            return this.mList.size();
        }

        public Object getItem(int position) {
            return this.mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the ViewHolder tag. A row with a bitmap shows a delete button: slots
         * 0 to 4 get their placeholder back so those positions stay in the list, and any later
         * slot is removed outright. An empty title shows a fallback label, so titles must be
         * non-null, which every shown setter keeps by using "" instead.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.claim_uploud, null);
                holder = new ViewHolder();
                holder.imgData = (ImageView) convertView.findViewById(R.id.uploud_img);
                holder.title = (TextView) convertView
                        .findViewById(R.id.uploud_title);
                holder.imgDelete = (ImageView) convertView
                        .findViewById(R.id.uploud_delete);
                holder.imgDemo = (ImageView) convertView
                        .findViewById(R.id.uploud_demo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageItem imgItem = this.mList.get(position);
            if (imgItem != null) {
                //有图片显示相应图片，无图片显示默认图片
                if (imgItem.bitmap != null) {
                    holder.imgDelete.setVisibility(View.VISIBLE);
                    holder.imgData.setImageBitmap(imgItem.bitmap);
                    holder.imgDelete.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (position > 4) {
                                //点击删除时，删除指定图片
                                Bimp.tempSelectBitmap.remove(position);
                            } else {
                                Bimp.tempSelectBitmap.remove(position);
                                Bimp.tempSelectBitmap.add(position, imgItemsErrot.get(position));
                            }
                            imgAdapter.refreshData(Bimp.tempSelectBitmap);
                        }
                    });

                } else {
                    holder.imgDelete.setVisibility(View.GONE);
                    holder.imgData.setImageResource(R.drawable.claim_addimg);
                }

                if (imgItem.title.equals("") || imgItem.title.length() == 0) {
                    holder.title.setText("其他");
                } else {
                    holder.title.setText(imgItem.title);
                }

                holder.imgDemo.setImageResource(imgItem.drawableId);

                holder.imgData.setTag(position);

            }
            return convertView;

        }

        public void refreshData(List<ImageItem> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        /**
         * Created with no looper argument while the adapter is built on the main thread, so the
         * refresh runs on that thread's looper.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        imgAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public class ViewHolder {
            public ImageView imgData;
            public TextView title;
            public ImageView imgDelete, imgDemo;
        }

    }

    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imagedata) {
        super.onActivityResult(requestCode, resultCode, imagedata);
        Log.i("fyx", "(onActivityResult结果返回---)" + resultCode + "=====:" + resultCode + "==requestCode:" + requestCode);
        // -1 is RESULT_OK; canceled pickers fall through with no change.
        if (resultCode == -1) {
            // Decodes the captured file through the URI and rotates it by the EXIF angle read from
            // path. Slots below 6 replace their placeholder and copy its title and sample
            // drawable. A higher slot replaces the list's last item when it was tapped, and
            // otherwise the item is appended.
            if (requestCode == TAKE_PICTURE) {

                if(fileUri!=null){
                    try{
                        AssetFileDescriptor assetFileDescriptor =
                                getContentResolver().openAssetFileDescriptor(fileUri, "r");
                        FileDescriptor fileDescriptor = assetFileDescriptor.getFileDescriptor();
                        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor,null,null);
                        Bitmap rotateBitmap = rotaingImageView(readPictureDegree(path),bitmap);
                        ImageItem imgItem = new ImageItem();
                        imgItem.setBitmap(rotateBitmap);
                        imgItem.setImagePath(path);
                        if (currentSelectPosition < 6) {
                            imgItem.setTitle(imgItemsErrot.get(currentSelectPosition).title);
                            imgItem.setDrawableId(imgItemsErrot.get(currentSelectPosition).drawableId);
                            if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                                Bimp.tempSelectBitmap.remove(currentSelectPosition);
                            }
                            Bimp.tempSelectBitmap.add(currentSelectPosition, imgItem);

                        } else { // 直接add 往其中
                            imgItem.setTitle("");
                            imgItem.setDrawableId(R.drawable.error_3);
                            if (Bimp.tempSelectBitmap.size() - 1 == currentSelectPosition) {
                                Bimp.tempSelectBitmap.remove(currentSelectPosition);
                                Bimp.tempSelectBitmap.add(currentSelectPosition, imgItem);
                            } else {
                                Bimp.tempSelectBitmap.add(imgItem);
                            }
                        }

                        // Keeps one empty extra slot after the fixed ones. Tapping slot 5 with 6
                        // items replaces it and appends a slot (size 7); continuing on the last
                        // slot gives 8, then 9, and at slot 8 the size of 9 is no longer below
                        // mCount, so growth stops at nine.
                        if (currentSelectPosition >= 5 && Bimp.tempSelectBitmap.size() < mCount) {
                            ImageItem imgItemAdd = new ImageItem();
                            imgItemAdd.setTitle("");
                            imgItemAdd.setDrawableId(R.drawable.error_3);
                            imgItemAdd.setImagePath(null);
                            Bimp.tempSelectBitmap.add(imgItemAdd);
                        }
                        imgAdapter.update(); // 刷新数据
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } else if (requestCode == CHOOSE_PICTURE) {
                // The album item is saved under a slot-based name and must carry an image path; it
                // then follows the same slot replacement and extra-slot rules as the camera
                // branch.
                if (imagedata != null) {
                    Bundle bundle = imagedata.getExtras();
                    ImageItem imgItem = (ImageItem) bundle.get("data");
                    if (imgItem != null) {
                        FileUtils.saveBitmap(imgItem.getBitmap(), getNewFIleName());
                        if (imgItem.getImagePath() != null) {
                            // 本地相册点击选择图片时，若当前指定位置 小于6（提示图片），进行替换，若大于6，直接add其中
                            if (currentSelectPosition < 6) {
                                imgItem.setTitle(imgItemsErrot.get(currentSelectPosition).title);
                                imgItem.setDrawableId(imgItemsErrot.get(currentSelectPosition).drawableId);
                                if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                                    Bimp.tempSelectBitmap.remove(currentSelectPosition);
                                }
                                Bimp.tempSelectBitmap.add(currentSelectPosition, imgItem);

                            } else { // 直接add 往其中
                                imgItem.setTitle("");
                                imgItem.setDrawableId(R.drawable.error_3);
                                if (Bimp.tempSelectBitmap.size() - 1 == currentSelectPosition) {
                                    Bimp.tempSelectBitmap.remove(currentSelectPosition);
                                    Bimp.tempSelectBitmap.add(currentSelectPosition, imgItem);
                                } else {
                                    Bimp.tempSelectBitmap.add(imgItem);
                                }
                            }

                            if (currentSelectPosition >= 5 && Bimp.tempSelectBitmap.size() < mCount) {
                                ImageItem imgItemAdd = new ImageItem();
                                imgItemAdd.setTitle("");
                                imgItemAdd.setDrawableId(R.drawable.error_3);
                                imgItemAdd.setImagePath(null);
                                Bimp.tempSelectBitmap.add(imgItemAdd);
                            }
                            imgAdapter.update(); // 刷新数据
                        } else {
                            Toast.makeText(ClaimRecordAgain.this, "选择本地图片失败", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ClaimRecordAgain.this, "选择本地图片失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Converts the EXIF orientation tag to 90, 180 or 270 degrees; any other value, or a file that
     * cannot be read, gives 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;

    }

    /**
     * Builds a new bitmap over the full source area, rotated by the matrix with filtering on.
     */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizeBitmap;
    }

}
