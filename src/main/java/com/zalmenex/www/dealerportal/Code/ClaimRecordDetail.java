/*
 * Shows one warranty-card coupon claim record and fills it through a chain of three network calls.
 * initData reads the ClaimDetailEntity passed as the "claimdetail" extra and starts loadDetail.
 * When its Volley response has a serial number, loadDetail calls loadCrmData, which sends a SOAP
 * request through HttpThread whose answer comes back through loadCrmResult. That callback calls
 * getSizeAndFigure, whose response adds brand, axle, spec and pattern and then calls
 * refreshDataDetail to write the fields to screen. claimEntity and detailsData are the state
 * shared along this chain. The dialog opened in initData stays up until a later step or showToast
 * closes it.
 */
package com.zalmenex.www.dealerportal.Code;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.zalmenex.www.dealerportal.Code.resultJson.CheckDetailsData;
import com.zalmenex.www.dealerportal.Model.Code.ClaimDetailEntity;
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
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Implements OnCRMLoding so HttpThread can hand back SOAP results through loadCrmResult and
 * loadCrmFailed.
 */
public class ClaimRecordDetail extends BaseActivity implements OnCRMLoding {
    /**
     * typeSize starts null and is set only from the detail response's coupon activity name;
     * getSizeAndFigure copies the tread pattern only when it equals mCouponActivityNamePC.
     */
    private String typeSize,mCouponActivityNamePC = "电子质保卡优惠券_PC";
    private TextView title,tireNum, time, brand, spec, storeCode, type,validay, pattern, resultText, btn_change;
    private LinearLayout recorddetail_back;
    private ProgressDialog mDialog;
    private boolean isLoadMessage = false;
    /**
     * Filled step by step by each response and handed to ClaimRecordAgain when the change button
     * is tapped, so it carries whatever the chain has written by then, including placeholder text
     * written by refreshDataDetail.
     */
    private ClaimDetailEntity claimEntity;
    Intent intent;
    Gson gson;
    private User user;
    /**
     * Set in loadDetail and read later by loadCrmResult and refreshDataDetail, which are only
     * reached after loadDetail has stored it.
     */
    private CheckDetailsData detailsData;
    /**
     * UserName and PassWord become the text of the SOAP header elements of the same names in
     * loadCrmData; METHODNAME is used both as the operation name and, prefixed by the namespace,
     * as the SOAP action.
     */
    private final String UserName = "nyREEMgIPeHtqEr04IXyRE==", PassWord = "G7OJmI0fHzF+fXsiKdyoqS==",METHODNAME = "GetAccountByWarranty";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_record_detail);
        gson = new Gson();
        // user must be loaded before initData, which reads the store code from it; loadCrmData
        // later reads the tire category.
        user = UserManager.getInstance(ClaimRecordDetail.this).getUser();
        // Views are bound before initData because it writes to time, storeCode and title right
        // away.
        initView();
        initData();
    }

    private void initView(){
        title = (TextView) findViewById(R.id.claimrecord_title);
        tireNum = (TextView) findViewById(R.id.claim_tireNum);
        spec = (TextView) findViewById(R.id.claim_spec);
        pattern = (TextView) findViewById(R.id.claim_pattern);
        validay = (TextView) findViewById(R.id.claim_validay);
        storeCode = (TextView) findViewById(R.id.claim_storeCode);
        brand = (TextView) findViewById(R.id.recorddetail_brand);
        btn_change = (TextView) findViewById(R.id.recorddetail_change);
        type = (TextView) findViewById(R.id.recorddetail_type);
        time = (TextView) findViewById(R.id.recorddetail_time);
        resultText = (TextView) findViewById(R.id.recorddetail_result);
        recorddetail_back = (LinearLayout) findViewById(R.id.recorddetail_back);
        recorddetail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens ClaimRecordAgain with the current claimEntity; refreshDataDetail is the only shown
        // code that makes this button visible.
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ClaimRecordDetail.this, ClaimRecordAgain.class);
                it.putExtra("claimdetail", claimEntity);
                startActivity(it);
            }
        });
    }


    private void initData(){
        // Not cancelable, so the screen stays blocked until a response handler or showToast
        // dismisses it.
        mDialog = new ProgressDialog(ClaimRecordDetail.this);
        mDialog.setCancelable(false);
        mDialog.setTitle("正在加载，请稍后...");
        mDialog.show();
        intent = getIntent();
        // The claim must arrive as a Serializable "claimdetail" extra; the next lines call its
        // getters directly.
        claimEntity = (ClaimDetailEntity) intent.getSerializableExtra("claimdetail");
        time.setText(claimEntity.getCarDate());
        storeCode.setText(user.getCode());
        title.setText(claimEntity.getStatus());
        // With no network only the toast appears, and showToast also closes the dialog.
        if(isNetworkAvailable(this)){
            isLoadMessage = true;
            loadDetail();
        }else{
            showToast(getResources().getString(R.string.networkError));
        }
    }


    /**
     * PDA电子质保卡优惠券申请详情接口
     */
    private void loadDetail(){
        // The car ID is appended to the base URL as the ID query value.
        String url = NetworkUrl.getCardCodeDetaulsDp + "ID=" + claimEntity.getCarID();
        Log.i("fyx", "详情页请求数据接口" + url);
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (response != null && !response.equals("")) {
                                Log.i("fyx", "详情数据显示" + response);
                                if (response.has("Status") && response.getString("Status").equals("success")) {
                                    // Data must be a JSON object; a JSON null, a "null" string or
                                    // an array takes the else branch, which closes the dialog.
                                    if (response.has("Data") && response.get("Data") != null && !response.get("Data").equals("null") && response.get("Data") instanceof JSONObject) {
                                        JSONObject json_data = response.getJSONObject("Data");
                                        if (json_data != null) {
                                            gson = new Gson();
                                            detailsData = gson.fromJson(json_data.toString(), CheckDetailsData.class);
                                            if (detailsData != null) {
                                                // Only a present serial number continues to the CRM
                                                // lookup; the other fields below are copied whether
                                                // or not it is present.
                                                if (detailsData.getSerialNumber() != null) {
                                                    claimEntity.setTyreCode(detailsData.getSerialNumber());
                                                    loadCrmData();
                                                }
                                                if (detailsData.getCouponActivityName() != null) {
                                                    typeSize = detailsData.getCouponActivityName();
                                                    claimEntity.setTypeSize(detailsData.getCouponActivityName());
                                                }
                                                if (detailsData.getOpnion() != null) {
                                                    claimEntity.setOption(detailsData.getOpnion());
                                                }
                                                if (detailsData.getReason() != null) {
                                                    claimEntity.setReason(detailsData.getReason());
                                                }
                                                if (detailsData.getRemark() != null) {
                                                    claimEntity.setRemark(detailsData.getRemark());
                                                }
                                                if (detailsData.getMile() != null) {
                                                    claimEntity.setMileage(detailsData.getMile());
                                                }
                                            }
                                        }
                                    } else {
                                        Log.i("fyx", "请求失败-------------------1");
                                        if (mDialog.isShowing()) {
                                            mDialog.dismiss();
                                        }
                                    }
                                } else {
                                    if (mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("fyx", "详情页数据获取失败" + error.getMessage());
                showToast("获取数据失败！");
            }
        });
        // A 60000 ms timeout with 0 retries gives the server one 60-second attempt before the
        // error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * 获取CRM，质保卡有效时间
     */
    private void loadCrmData(){
        // A null or empty card code stops here with a toast, which also closes the dialog.
        if(claimEntity.getCardCode()!=null && !claimEntity.getCardCode().equals("")
                ){
            List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
            HttpThread thread = new HttpThread(this, this);
            PropertyInfo info = new PropertyInfo();
            info.setName("WarrantyCode");
            info.setValue(claimEntity.getCardCode());
            properties.add(info);
            // The header is a single MySoapHeader element whose UserName and PassWord children
            // carry the field values as text.
            Element[] header = new Element[1];   // 为SoapHeader开辟空间
            header[0] = new Element().createElement(NetworkUrl.nameSpace, "MySoapHeader");  // 设置命名空间
            Element element = new Element().createElement(NetworkUrl.nameSpace, "UserName");  // 设置命名空间
            element.addChild(Node.TEXT, UserName);
            header[0].addChild(Node.ELEMENT, element);

            Element element2 = new Element().createElement(NetworkUrl.nameSpace, "PassWord");  // 设置命名空间
            element2.addChild(Node.TEXT, PassWord);
            header[0].addChild(Node.ELEMENT, element2);

            // Tire category 1 sends the request to endPointCheck2 and any other value to
            // endPointCheck; both use the "detail" tag that loadCrmResult checks.
            if(user.getCurrentTireCategory() == 1){
                thread.doStart(NetworkUrl.endPointCheck2, NetworkUrl.nameSpace,
                        METHODNAME, NetworkUrl.nameSpace+ METHODNAME,
                        properties, header, "detail");
            }else{
                thread.doStart(NetworkUrl.endPointCheck, NetworkUrl.nameSpace,
                        METHODNAME, NetworkUrl.nameSpace + METHODNAME,
                        properties, header, "detail");
            }

        }else{
            showToast("质保卡获取失败！");
        }

    }


    /**
     * 通过质保卡号调用接口，获取花纹和规格和品牌
     */
    private void getSizeAndFigure(String tyreCode){
        // The tyre serial number goes in as the serialnumber query parameter.
        String url = NetworkUrl.checkQuaCode + "?serialnumber=" + tyreCode;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("fyx", "详情页获取数据---花纹和规格" + response.toString());
                        try {
                            // The dialog is closed as soon as this response arrives, before any
                            // parsing.
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            if(response.getString("Status").equals("success")){
                                if(response.has("Data")){
                                    if(response.get("Data")!=null && !response.get("Data").equals("") && !response.get("Data").equals("null")){
                                        if(response.get("Data") instanceof  JSONObject){
                                            JSONObject jsonObject = (JSONObject) response.get("Data");
                                            if(jsonObject.has("ItemBrand")){
                                                claimEntity.setBrand(jsonObject.getString("ItemBrand"));
                                            }
                                            if(jsonObject.has("ItemAxle")){
                                                // ItemAxle arrives as a string and is parsed to an
                                                // int; a non-numeric value throws, is caught below,
                                                // and skips the remaining fields and the refresh.
                                                claimEntity.setAxle(Integer.parseInt(jsonObject.getString("ItemAxle")));
                                            }
                                            if(jsonObject.has("ItemSpec")){
                                                claimEntity.setSpec(jsonObject.getString("ItemSpec"));
                                            }
                                            if (jsonObject.has("FLOWER_PATTERN")){
                                                // The pattern is taken only for the PC coupon
                                                // activity; otherwise the entity keeps its earlier
                                                // pattern and refreshDataDetail shows the
                                                // placeholder if that is empty.
                                                if(typeSize!=null && typeSize.equals(mCouponActivityNamePC)) {
                                                    claimEntity.setPattern(jsonObject.getString("FLOWER_PATTERN"));
                                                }
                                            }
                                            refreshDataDetail();
                                        }
                                        else{
                                            refreshDataDetail();
                                            showToast("获取详情数据失败！");
                                        }
                                    }else{
                                        showToast("暂无数据！");
                                        refreshDataDetail();
                                    }
                                }else{
                                    showToast("获取数据失败！");
                                    refreshDataDetail();
                                }

                                refreshDataDetail();
                            }else if(response.getString("Status").equals("failed")){
                                showToast("获取请求失败！");
                                refreshDataDetail();
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取请求失败" + error.getMessage());
            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        // 20 * 6000 = 120000 ms timeout with 2 retries, so up to three attempts; the default
        // backoff multiplier lengthens the timeout on each retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 6000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * 刷新数据
     */
    private void refreshDataDetail(){
        // Each field shows its value, or the placeholder when the value is null or empty; the
        // placeholder is also written back into claimEntity, so ClaimRecordAgain receives it
        // instead of null.
        if(claimEntity.getTyreCode() != null && claimEntity.getTyreCode().length() != 0){
            tireNum.setText(claimEntity.getTyreCode());
        }else{
            tireNum.setText("暂无");
            claimEntity.setTyreCode("暂无");
        }
        if(claimEntity.getSpec() != null && claimEntity.getSpec().length() != 0){
            spec.setText(claimEntity.getSpec());
        }else{
            spec.setText("暂无");
            claimEntity.setSpec("暂无");
        }
        if(claimEntity.getPattern() != null && claimEntity.getPattern().length() != 0){
            pattern.setText(claimEntity.getPattern());
        }else{
            pattern.setText("暂无");
            claimEntity.setPattern("暂无");
        }
        if(claimEntity.getBrand() != null && claimEntity.getBrand().length() != 0){
            brand.setText(claimEntity.getBrand());
        }else{
            brand.setText("暂无");
            claimEntity.setBrand("暂无");
        }
        if(claimEntity.getOption() != null && claimEntity.getOption().length() != 0){
            resultText.setText(claimEntity.getOption());
        }else{
            resultText.setText("暂无");
            claimEntity.setOption("暂无");
        }
        if(claimEntity.getType() != null && claimEntity.getType().length() != 0){
            type.setText(claimEntity.getType());
        }else{
            type.setText("暂无");
            claimEntity.setType("暂无");
        }
        if(claimEntity.getValiddays() != null && claimEntity.getValiddays().length() != 0){
            validay.setText(claimEntity.getValiddays());
        }else{
            validay.setText("暂无");
            claimEntity.setValiddays("暂无");
        }
        // The change button appears only when numbers is at most 1 and the detail status is "2";
        // numbers must parse as an int, and detailsData is set because every path here starts from
        // loadDetail.
        if(Integer.parseInt(claimEntity.getNumbers()) <= 1 && detailsData.getStatus().equals("2")){
            btn_change.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Delegates to the NetWorkkCheckUtils singleton.
     */
    public static boolean isNetworkAvailable(Context context) {

        return NetWorkkCheckUtils.getInstance().isNetworkAvailable(context);

    }


    /**
     * Every toast first closes the progress dialog, so each failure path that calls this also
     * unblocks the screen.
     */
    private void showToast(String text){
        if(mDialog.isShowing()){
            mDialog.dismiss();
        }
        Toast.makeText(ClaimRecordDetail.this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void loadCrmResult(String result, String method) {
        Log.i("fyx","loadCrmResult："+result);
        // Only results tagged "detail", the tag loadCrmData passes, are handled here.
        if(result != null && !result.equals("") && method != null && !method.equals("") && method.equals("detail")){
            try {
                JSONObject json = new JSONObject(result);

                // Matches only when Status holds the string "success".
                if (json.has("Status") && json.get("Status")!= null && json.get("Status").equals("success")){

                    if(json.has("Data") && json.get("Data") != null){
                        // getJSONObject throws if Data is not an object; the catch below shows the
                        // message in a toast.
                        JSONObject jsonObject =  json.getJSONObject("Data");
                        if(jsonObject != null && !jsonObject.equals("")){
                            if(jsonObject.has("new_reason")){
                                String type = jsonObject.getString("new_reason");
                                claimEntity.setType(type);
                                // getSizeAndFigure runs only when new_reason is present, so
                                // without it this chain never refreshes the screen fields;
                                // Validdays is stored after that request has been sent.
                                getSizeAndFigure(detailsData.getSerialNumber());
                            }
                            if(jsonObject.has("Validdays")){
                                claimEntity.setValiddays(jsonObject.getString("Validdays"));
                            }
                        }
                    }
                }

            } catch (JSONException e) {
               e.printStackTrace();
                showToast("请求异常" + e.getMessage());
            }
        }
    }

    @Override
    public void loadCrmFailed(String result) {
        // Null or empty failure text is ignored: no toast is shown and the dialog is not closed.
        if(result != null && !result.equals("")){
            showToast("加载失败"+result);
        }
    }
}
