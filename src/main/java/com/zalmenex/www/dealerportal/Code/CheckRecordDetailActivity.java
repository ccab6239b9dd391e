/*
 * Shows the details of one warranty card check record by chaining HTTP lookups and one SOAP call,
 * each adding labeled rows to a shared list before the next begins. onCreate reads the card code,
 * date, record ID and count from the intent, shows a blocking progress dialog, and initData seeds
 * the list. loadDetail1 fetches the record, loadCrmData asks the CRM service for customer data,
 * loadCrmResult adds customer rows and calls getSizeAndFigure for spec and pattern, and
 * refreshDataDetail adds review rows before refreshData binds the list. Most data problems
 * substitute placeholder rows so the chain goes on, while request errors end it with a toast.
 */
package com.zalmenex.www.dealerportal.Code;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.CheckRecordsAdapter;
import com.zalmenex.www.dealerportal.Code.resultJson.CarcodeRecordData;
import com.zalmenex.www.dealerportal.Code.resultJson.CheckDetailsData;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.NetWorkkCheckUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Implements OnCRMLoding so it can be handed to HttpThread as the SOAP listener; on a full run the
 * rows end in the order card code, date, serial number, customer name, phone, type, spec, optional
 * pattern, reason, remark, status and review opinion.
 */
public class CheckRecordDetailActivity extends BaseActivity implements OnCRMLoding {
    private Intent mIntent;
    private TextView checkAgain;
    private ListView detailCheckList;
    private LinearLayout title_back;
    private CheckRecordsAdapter mCheckRecordsAdapter;
    private ProgressDialog mDialog;
    private TextView noResultText_tip;
    private Toast mToast;
    //存放查询到的胎号信息
    private List<CarcodeRecordData> recordDataList = new ArrayList<>();
    /**
     * Scratch row shared by every step; each step assigns a fresh instance before adding it, so
     * the list never holds the same object twice.
     */
    private CarcodeRecordData mRecordData = new CarcodeRecordData();
    /**
     * Set only when the detail record has both a serial number and a coupon activity name; it is
     * the query parameter of getSizeAndFigure and is forwarded to the re-check screen.
     */
    private String serialnumber;
    /**
     * Record ID from the intent, 0 when the extra is absent; it forms the detail request URL.
     */
    private int ID;
    private String cardCode;
    private String cardDate;
    /**
     * Parsed detail record from loadDetail1; it stays null when no usable Data object arrives,
     * which makes refreshDataDetail fall back to placeholder review rows.
     */
    private CheckDetailsData detailsData;
    /**
     * Holds the record's coupon activity name; the pattern row is added only when it equals
     * mCouponActivityNamePC.
     */
    private String typeSize;
    /**
     * Count passed by the caller, 0 when absent; the re-check button is offered only while it is
     * at most 1.
     */
    private int Numbers;
    private String mCouponActivityNamePC = "电子质保卡优惠券_PC";
    /**
     * Both start empty, so the re-check screen receives empty strings rather than null when the
     * spec lookup yields nothing.
     */
    private String pattern = "";
    private String spec = "";
    private String brand;
    private int axle;
    /**
     * This and PassWord are placed as text children of the MySoapHeader element built in
     * loadCrmData.
     */
    private final String UserName = "nyAHPLeJVtQioXk22SEkDA=="; // CRM 后台所需要的身份证
    private final String PassWord = "G7OJmI0fHzF+fXsiKdyoqS=="; // CRM 后台所需要的密码
    /**
     * Becomes true once onCreate starts loading with a network; networkConnect reloads only while
     * it is false, that is when the first attempt found no network.
     */
    private boolean isLoadMessage = false;
    /**
     * Review status code from the detail record; the initial empty string keeps the equals check
     * in showCheckAgain from throwing when no status arrives.
     */
    private String status = "";
    /**
     * Request code for the re-check screen, matched in onActivityResult.
     */
    private int requestCodeAgain = 1;
    private User user;
    Gson gson = new Gson();
    private final String METHODNAME = "GetAccountByWarranty";
    /**
     * Cancels the current toast when message 101 arrives; showToast schedules that message after
     * the requested delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 101:
                    if (mToast != null)
                    {
                        mToast.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_record_detail);
        mIntent = getIntent();
        user = UserManager.getInstance(this).getUser();
        cardCode = mIntent.getStringExtra("cardCode");
        cardDate = mIntent.getStringExtra("cardDate");
        ID = mIntent.getIntExtra("ID", 0);
        Numbers = getIntent().getIntExtra("Numbers", 0);
        // An empty or missing card code skips view setup and loading entirely and only shows a
        // toast.
        if (cardCode != null && !cardCode.equals("")) {
            initView();
            initEvent();
            // Without a network, showLoadFailed dismisses the dialog opened by initView and
            // loading waits for networkConnect.
            if (isNetworkAvailable(this)) {
                isLoadMessage = true;
                initData();
            } else {
                String error = getResources().getString(R.string.networkError);
                showLoadFailed(error);
            }
        } else {
            showLoadFailed("质保卡获取失败");
        }
    }

    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        String error = getResources().getString(R.string.networkError);
        showLoadFailed(error);
    }

    @Override
    protected void networkConnect() {
        super.networkConnect();
        if (!isLoadMessage) {
            initData();
        }
    }

    /**
     * Restarts the row list from scratch so a reload through networkConnect does not duplicate
     * rows; the two seed rows come from the intent, then loadDetail1 continues the chain.
     */
    private void initData() {
        recordDataList.clear();
        mRecordData = new CarcodeRecordData("质保卡号：", cardCode);
        recordDataList.add(mRecordData);
        mRecordData = new CarcodeRecordData("核销日期：", cardDate);
        recordDataList.add(mRecordData);
        loadDetail1();
    }

    /**
     * Final step: creates the adapter once and reuses it, hands it the finished list and
     * reattaches it so the ListView redraws, then decides whether to show the re-check button.
     */
    private void refreshData() {
        if (mCheckRecordsAdapter == null) {
            mCheckRecordsAdapter = new CheckRecordsAdapter(this, 2);
        }
        mCheckRecordsAdapter.setmLists(recordDataList);
        detailCheckList.setAdapter(mCheckRecordsAdapter);
        showCheckAgain();
    }

    /**
     * 通过胎号获取花纹
     *
     * @param serialnumber
     */
    private void getSizeAndFigure(String serialnumber) {
        String url = NetworkUrl.checkQuaCode + "?serialnumber=" + serialnumber;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject1) {
                Log.i("dp_log", "详情页获取数据---花纹和规格" + jsonObject1.toString());
                try {
                    // The dialog closes as soon as a response arrives, before parsing; the
                    // remaining steps only fill and bind the list.
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (jsonObject1.getString("Status").equals("success")) {
                        if (jsonObject1.has("Data")) {
                            // Data counts as absent when it is null, an empty string or the text
                            // "null"; each of these adds placeholder spec and pattern rows.
                            if (jsonObject1.get("Data") == null || jsonObject1.get("Data").equals("") || jsonObject1.get("Data").equals("null")) {
                                loadPatternFailed();
                            } else {
                                if (jsonObject1.get("Data") instanceof JSONObject) {
                                    JSONObject Data = (JSONObject) jsonObject1.get("Data");
                                    if (Data.has("ItemBrand")) {
                                        brand = Data.getString("ItemBrand");
                                    }
                                    if (Data.has("ItemAxle")) {
                                        axle = Data.getInt("ItemAxle");
                                    }
                                    if (Data.has("ItemSpec")) {
                                        spec = Data.getString("ItemSpec");
                                        mRecordData = new CarcodeRecordData("规格：", spec);
                                        recordDataList.add(mRecordData);
                                    }
                                    if (Data.has("FLOWER_PATTERN")) {
                                        pattern = Data.getString("FLOWER_PATTERN");
                                        // The pattern value is kept for the re-check screen either
                                        // way; only its row depends on the coupon activity name.
                                        if (typeSize != null && typeSize.equals(mCouponActivityNamePC)) {
                                            mRecordData = new CarcodeRecordData("花纹：", pattern);
                                            recordDataList.add(mRecordData);
                                        }
                                    }
                                    refreshDataDetail();
                                } else {
                                    loadPatternFailed();
                                }

                            }
                        } else {
                            loadPatternFailed();
                        }
                    } else if (jsonObject1.getString("Status").equals("failed")) {
                        loadPatternFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors end the chain here with a toast; the rows gathered so far
                // are not shown.
                showLoadFailed("获取请求失败" + volleyError.getMessage());
            }
        });
        RequestQueue mQueue = Volley.newRequestQueue(CheckRecordDetailActivity.this);
        // Volley grows the timeout by the multiplier after each retry, so with 2 retries the three
        // attempts wait up to 120 s, 240 s and 480 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                1.0f));
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Fifth step: appends reason, remark, status and review opinion from detailsData, using the
     * placeholder text for blank values, or four placeholder rows via loadStatusFailed when no
     * record was parsed; then binds the list.
     */
    private void refreshDataDetail() {
        if (detailsData != null) {
            if (CodeUtils.isStrNotNull(detailsData.getReason())) {
                mRecordData = new CarcodeRecordData("原因：", detailsData.getReason());
            } else {
                mRecordData = new CarcodeRecordData("原因：", "暂无");
            }
            recordDataList.add(mRecordData);
            if (CodeUtils.isStrNotNull(detailsData.getRemark())) {
                mRecordData = new CarcodeRecordData("备注：", detailsData.getRemark());
            } else {
                mRecordData = new CarcodeRecordData("备注：", "暂无");
            }
            recordDataList.add(mRecordData);
            // Codes map as 1 passed, 2 not passed, 3 pending review, anything else no data; status
            // is updated only for a non-blank code and then drives showCheckAgain.
            if (CodeUtils.isStrNotNull(detailsData.getStatus())) {
                status = detailsData.getStatus();
                if (status.equals("1")) {
                    mRecordData = new CarcodeRecordData("状态：", "已通过");
                } else if (status.equals("2")) {
                    mRecordData = new CarcodeRecordData("状态：", "未通过");
                } else if (status.equals("3")) {
                    mRecordData = new CarcodeRecordData("状态：", "待审核");
                } else {
                    mRecordData = new CarcodeRecordData("状态：", "暂无");
                }
            } else {
                mRecordData = new CarcodeRecordData("状态：", "暂无");
            }
            recordDataList.add(mRecordData);
            if (CodeUtils.isStrNotNull(detailsData.getOpnion())) {
                mRecordData = new CarcodeRecordData("审核意见：", detailsData.getOpnion());
            } else {
                mRecordData = new CarcodeRecordData("审核意见：", "暂无");
            }
            recordDataList.add(mRecordData);
        } else {
            loadStatusFailed();
        }
        refreshData();
    }

    /**
     * Shows the re-check button only for a rejected record (status "2") with a count of 0 or 1;
     * otherwise the button keeps its layout visibility, so status "2" with Numbers 2 leaves it as
     * the layout defines.
     */
    private void showCheckAgain() {
        if (Numbers <= 1 && status.equals("2")) {
            checkAgain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second step: GETs the check record by ID, parses Data into detailsData with Gson and adds
     * the serial number row. Each parsed response reaches loadCrmData, with a blank serial row
     * when Status is not success or Data is not an object.
     */
    private void loadDetail1() {
        String url = NetworkUrl.getCardCodeDetaulsDp + "ID=" + ID;   // 通过ID获取详情
        Log.i("dp_log", "详情页请求数据接口" + url);
        RequestQueue mQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null && !jsonObject.equals("")) {
                        if (jsonObject.has("Status") && jsonObject.getString("Status").equals("success")) {
                            if (jsonObject.has("Data") && jsonObject.get("Data") != null
                                    && !jsonObject.get("Data").equals("null") && jsonObject.get("Data") instanceof JSONObject) {
                                JSONObject detail = jsonObject.getJSONObject("Data");
                                if (detail != null) {
                                    gson = new Gson();
                                    detailsData =gson.fromJson(detail.toString(),CheckDetailsData.class);
                                    if (detailsData != null) {
                                        // When either field is null, the row still shows the raw
                                        // serial value, but serialnumber and typeSize stay null,
                                        // so the spec lookup gets no serial and no pattern row is
                                        // added.
                                        if (detailsData.getSerialNumber() == null || detailsData.getCouponActivityName() == null) {
                                            mRecordData = new CarcodeRecordData("胎号：", detailsData.getSerialNumber());
                                            recordDataList.add(mRecordData);
                                            loadCrmData();
                                        } else {
                                            serialnumber = detailsData.getSerialNumber();
                                            mRecordData = new CarcodeRecordData("胎号：", detailsData.getSerialNumber());
                                            recordDataList.add(mRecordData);
                                            typeSize = detailsData.getCouponActivityName();
                                            loadCrmData();
                                        }
                                    } else {
                                        mRecordData = new CarcodeRecordData("胎号：", "暂无");
                                        recordDataList.add(mRecordData);
                                        loadCrmData();
                                    }
                                }
                            } else {
                                Log.i("dp_log", "请求失败-------------------1");
                                // The dialog closes here even though the CRM and spec lookups
                                // still follow.
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                //核销批次也有可能没有详细数据
                                mRecordData = new CarcodeRecordData("胎号：", "");
                                recordDataList.add(mRecordData);
                                loadCrmData();
                            }
                        } else {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            //核销批次也有可能没有详细数据
                            mRecordData = new CarcodeRecordData("胎号：", "");
                            recordDataList.add(mRecordData);
                            loadCrmData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("dp_log", "详情页数据获取失败" + error.getMessage());
                showLoadFailed("获取数据失败！");
            }
        });
        // A 60 s timeout and zero retries give a single attempt before onErrorResponse.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Third step: calls the CRM SOAP method GetAccountByWarranty with the card code as
     * WarrantyCode, authenticating through a MySoapHeader element in the service namespace. This
     * activity is passed to HttpThread as the OnCRMLoding listener, and the "detail" tag lets
     * loadCrmResult recognise the reply.
     */
    private void loadCrmData() {
        if (cardCode != null && !cardCode.equals("")) {
            List<PropertyInfo> propertyInfoList = new ArrayList<PropertyInfo>();
            HttpThread httpThread = new HttpThread(this, this);
            PropertyInfo propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("WarrantyCode");
            propertyInfo1.setValue(cardCode);
            propertyInfoList.add(propertyInfo1);
            org.kxml2.kdom.Element[] elements = new org.kxml2.kdom.Element[1];
            elements[0] = new org.kxml2.kdom.Element().createElement(NetworkUrl.nameSpace, "MySoapHeader");
            org.kxml2.kdom.Element tzUserName = new org.kxml2.kdom.Element().createElement(NetworkUrl.nameSpace, "UserName");
            tzUserName.addChild(org.kxml2.kdom.Element.TEXT, UserName);
            elements[0].addChild(org.kxml2.kdom.Element.ELEMENT, tzUserName);
            org.kxml2.kdom.Element PassWordName = new org.kxml2.kdom.Element().createElement(NetworkUrl.nameSpace, "PassWord");
            PassWordName.addChild(org.kxml2.kdom.Element.TEXT, PassWord);
            elements[0].addChild(org.kxml2.kdom.Element.ELEMENT, PassWordName);
            // Users whose current tire category is 1 go to endPointCheck2; every other category
            // uses endPointCheck with the same method and header.
            if (user.getCurrentTireCategory() == 1) {
                httpThread.doStart(NetworkUrl.endPointCheck2, NetworkUrl.nameSpace, METHODNAME,
                        NetworkUrl.nameSpace + METHODNAME, propertyInfoList, elements,"detail");
            } else {
                httpThread.doStart(NetworkUrl.endPointCheck, NetworkUrl.nameSpace, METHODNAME,
                        NetworkUrl.nameSpace + METHODNAME, propertyInfoList, elements,"detail");
            }
        } else {
            showLoadFailed("质保卡获取失败！");
        }
    }

    /**
     * Back sets result code 8 before finishing; the re-check button passes the card and tire
     * fields gathered by the lookups to CheckAgainActivity and waits for its result under
     * requestCodeAgain.
     */
    private void initEvent() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(8, null);
                finish();
            }
        });
        checkAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckRecordDetailActivity.this, CheckAgainActivity.class);
                intent.putExtra("cardCode", cardCode);
                // These extras carry whatever the lookups produced: fields a lookup never set are
                // null, spec and pattern default to empty strings and axle to 0.
                intent.putExtra("serialnumber", serialnumber);
                intent.putExtra("spec", spec);
                intent.putExtra("pattern", pattern);
                intent.putExtra("typeSize", typeSize);
                intent.putExtra("brand", brand);
                intent.putExtra("axle", axle);
                startActivityForResult(intent, requestCodeAgain);
            }
        });
    }

    /**
     * Also creates and shows the non-cancelable progress dialog, which stays up until a response
     * or failure closes it.
     */
    private void initView() {
        checkAgain = (TextView) findViewById(R.id.checkAgain);
        detailCheckList = (ListView) findViewById(R.id.detailCheckList);
        title_back = (LinearLayout) findViewById(R.id.title_back);
        noResultText_tip = (TextView) findViewById(R.id.noResultText_tip);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setTitle("正在加载，请稍后...");
        mDialog.show();
    }

    /**
     * Placeholder customer rows for an empty or incomplete CRM reply; it still goes on to the spec
     * lookup so the chain completes.
     */
    private void loadUserFailed() {
        mRecordData = new CarcodeRecordData("客户姓名：", "暂无");
        recordDataList.add(mRecordData);
        mRecordData = new CarcodeRecordData("客户手机号：", "暂无");
        recordDataList.add(mRecordData);
        mRecordData = new CarcodeRecordData("类型：", "暂无");
        recordDataList.add(mRecordData);
        getSizeAndFigure(serialnumber);
    }

    /**
     * Placeholder spec row, plus a pattern row only for the PC coupon activity, matching the
     * success path's row layout; then goes on to the review rows.
     */
    private void loadPatternFailed() {
        mRecordData = new CarcodeRecordData("规格：", "暂无");
        recordDataList.add(mRecordData);
        if (typeSize != null && typeSize.equals(mCouponActivityNamePC)) {
            mRecordData = new CarcodeRecordData("花纹：", "暂无");
            recordDataList.add(mRecordData);
        }
        refreshDataDetail();
    }

    /**
     * Used when no detail record was parsed; adds the same four labels as refreshDataDetail, each
     * with the placeholder text, and leaves binding to refreshDataDetail, which calls refreshData
     * afterwards.
     */
    private void loadStatusFailed() {
        mRecordData = new CarcodeRecordData("原因：", "暂无");
        recordDataList.add(mRecordData);
        mRecordData = new CarcodeRecordData("备注：", "暂无");
        recordDataList.add(mRecordData);
        mRecordData = new CarcodeRecordData("状态：", "暂无");
        recordDataList.add(mRecordData);
        mRecordData = new CarcodeRecordData("审核意见：", "暂无");
        recordDataList.add(mRecordData);
    }

    @Override
    public void loadCrmResult(String result,String metHodResultName) {
        Log.i("dp_log", "loadCrmResult：" + result);
        if (result != null && !result.equals("")) {
            if(metHodResultName != null && !metHodResultName.equals("") && metHodResultName.equals("detail")){
                Log.i("dp_log", "此时的Crm返回结果：" + result.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.has("Status")) {
                        if (jsonObject.get("Status") != null && jsonObject.get("Status").equals("success")) {
                            if (jsonObject.has("Data") && jsonObject.get("Data") != null) {
                                // getJSONObject throws when Data is not an object, which lands in
                                // the catch below and ends the chain with a toast instead of
                                // placeholder rows.
                                JSONObject customer = jsonObject.getJSONObject("Data");
                                if (customer != null && !customer.equals("")) {
                                    if (customer.has("CustomerName") && customer.has("CustomerMobilephone") && customer.has("new_reason")) {
                                        String customerName = customer.getString("CustomerName");
                                        String customerMobilephone = customer.getString("CustomerMobilephone");
                                        String reason_gt = customer.getString("new_reason");

                                        mRecordData = new CarcodeRecordData("客户姓名：", CodeUtils.isStrNotNull(customerName) ? customerName : "暂无");
                                        recordDataList.add(mRecordData);
                                        mRecordData = new CarcodeRecordData("客户手机号：", CodeUtils.isStrNotNull(customerMobilephone) ? customerMobilephone : "暂无");
                                        recordDataList.add(mRecordData);
                                        mRecordData = new CarcodeRecordData("类型：", CodeUtils.isStrNotNull(reason_gt) ? reason_gt : "暂无");
                                        recordDataList.add(mRecordData);
                                        getSizeAndFigure(serialnumber);
                                    } else {
                                        loadUserFailed();
                                    }
                                } else {
                                    loadUserFailed();
                                }
                            } else {
                                loadUserFailed();
                            }
                        } else {
                            loadUserFailed();
                        }
                    } else {
                        loadUserFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadFailed("请求异常" + e.getMessage());
                }
            }
        } else {
            loadUserFailed();
        }
    }

    @Override
    public void loadCrmFailed(String resultFailed) {
        if (resultFailed != null && !resultFailed.equals("")) {
            showLoadFailed("加载失败" + resultFailed);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordDataList != null) {
            recordDataList.clear();
        }
    }

    /**
     * The failure paths that report to the user pass through here, so the progress dialog is
     * closed before the toast, which is canceled after 2000 ms.
     */
    private void showLoadFailed(String error) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        showToast(this, error, 2000);
    }

    /**
     * Reuses one Toast so quick failures replace the text instead of stacking; removing the
     * pending 101 message restarts the timer, so a toast shown at 0 ms and updated at 1500 ms with
     * time 2000 is canceled at 3500 ms.
     */
    public void showToast(Context mContext, String msg, int time) {
        handler.removeMessages(101);
        if (mToast != null)
            mToast.setText(msg);
        else mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        handler.sendEmptyMessageDelayed(101, time);
        mToast.show();
    }

    /**
     * Static wrapper so onCreate can check connectivity through the NetWorkkCheckUtils singleton.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetWorkkCheckUtils.getInstance().isNetworkAvailable(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 9) {
            Log.i("dp_log", "onActivityResult detail----" + resultCode);
            if (requestCode == requestCodeAgain) {
                setResult(resultCode,null);
                finish();
            }
        }
    }
}
