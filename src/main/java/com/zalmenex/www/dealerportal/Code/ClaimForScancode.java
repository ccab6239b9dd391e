/*
 * Runs a warranty-card check for a dealer and, on success, opens ClaimForMessage with the card's
 * details. A card number is typed or scanned into the text field, and pressing the check button
 * shows a progress dialog and sends a SOAP CheckWarrantyByCode call through HttpThread. HttpThread
 * reports back through loadCrmResult or loadCrmFailed. A successful reply that carries an old tyre
 * barcode leads to a second Volley GET in getSizeAndFigure, which adds brand, axle, pattern and
 * spec to the shared entity. The dialog is opened once by checkQuaCode and closed by whichever
 * callback ends the chain; user messages go through the handler.
 */
package com.zalmenex.www.dealerportal.Code;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.zalmenex.www.dealerportal.Model.Code.ClaimEntity;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.NetWorkkCheckUtils;
import com.zalmenex.www.dealerportal.zxing.activity.CaptureActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class ClaimForScancode extends BaseActivity implements View.OnClickListener, OnCRMLoding {
    private TextView claim_history;
    private EditText txt_claimnum;
    private Button btn_check;
    private ImageButton imgbtn_scan;
    private ProgressDialog mDialog;
    private HttpThread head;
    /**
     * Set from the OldBarcode in the SOAP reply; a non-empty value is what starts the second
     * lookup.
     */
    private String tyreCode;//旧胎码
    private String WarrantyCode;
    /**
     * Sent as the UserName and PassWord children of the MySoapHeader element built in
     * startCheckSize.
     */
    private final String UserName="SOAP_USERNAME_PLACEHOLDER";//用户名
    private final String PassWord="SOAP_PASSWORD_PLACEHOLDER";//密码
    private final String METHODNAME="CheckWarrantyByCode";
    private LinearLayout claimScancode_back;

    /**
     * Set by ScanCode before the scanner opens; onActivityResult only fills the field when it
     * equals "Qua".
     */
    private String scanType="";//记录扫描类型
    /**
     * Replaced by StoreCode from the SOAP reply. A JSON null comes back from getString as the text
     * "null", so that case is reset to this default.
     */
    private String storeCode="暂无";//记录门店编码
    private User user;
    /**
     * One instance for the activity's lifetime, filled in two stages (SOAP reply, then tyre
     * lookup) and passed whole to ClaimForMessage, so fields a later reply lacks keep their
     * earlier values.
     */
    private  ClaimEntity entity=new ClaimEntity();
    /*=============带提示toast扫码，防止点击多次扫码窗口点击多次，mHandler必须写*/
    private Toast mToast;
    /**
     * What 999 carries is a message; it shows a toast and closes the dialog if it is showing. What
     * 101 does is cancel the current toast; showToast schedules it to end the toast early.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999://crm查询失败提示信息
                    String message = (String) msg.obj;
                    showToast(ClaimForScancode.this, "提示：" + message, 2000);
                    if(mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    break;
                case 101:
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Declared but not used by any method in this class.
     */
    Gson gson=new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_for_scancode);
        // Read once here; startCheckSize uses its tire category to choose the SOAP endpoint.
        user= UserManager.getInstance(this).getUser();
        initView();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.claim_SureQuaCode:
                // When CodeUtils.isFastClick(1000) returns true the tap is dropped, so a quick
                // second tap cannot start an overlapping check and a second dialog.
                if(CodeUtils.isFastClick(1000)){
                    return;
                }
                if(NetWorkkCheckUtils.getInstance().isNetworkAvailable(this)){
                    // The trimmed text is checked, so input of only spaces counts as empty. The
                    // literal text "null" is also rejected.
                    String code=txt_claimnum.getText().toString().trim();
                    if(code==null || code.equals("") || code.equals("null")){
                        Toast.makeText(ClaimForScancode.this,"无法验证质保卡号！请输入正确的质保卡号或使用扫码识别。",Toast.LENGTH_LONG).show();
                        return;
                    }
                    checkQuaCode(code);
                }else {
                    Toast.makeText(this,"请检查网络连接状态！",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.claim_history:
                Intent intent=new Intent(this,ClaimRecord.class);
                startActivity(intent);
                break;
            case R.id.claim_scancode:
                if(NetWorkkCheckUtils.getInstance().isNetworkAvailable(this)){//判断网络
                    // The scan only fills the text field; the user still presses the check button
                    // to verify it.
                    ScanCode("Qua");//进行扫码操作
                }else{
                    Toast.makeText(this,"请检查网络连接状态！",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.claimScancode_back:
                this.finish();
                break;
        }
    }
    /**
     * 跳转扫码页面
     * ActivityCompat.requestPermissions更改权限，Manifest.permission.CAMERA为拍照权限
     */
    /** 相机权限请求码 */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;
    /**
     * With the camera already granted the scanner opens at once under request code 0x11. Otherwise
     * permission is requested and onRequestPermissionsResult opens it on grant.
     */
    private void ScanCode(String type) {
        scanType=type;
        //判断是否已有相机权限
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            Intent intent=new Intent(this, CaptureActivity.class);
            startActivityForResult(intent,0x11);
        }else{
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},REQUEST_CODE_PERMISSION_CAMERA);
        }
    }
    /**
     * 回调方法
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which arrives when the request is interrupted, is ignored so that
        // grantResults[0] is never read out of range.
        if(grantResults==null || grantResults.length==0){
            return;
        }
        // Only index 0 is checked because exactly one permission, CAMERA, is requested. A denial
        // does nothing, and the user can tap scan again to ask again.
        if(requestCode==REQUEST_CODE_PERMISSION_CAMERA && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Intent intent=new Intent(this, CaptureActivity.class);
            startActivityForResult(intent,0x11);
        }
    }
    private void initView() {
        claim_history=(TextView)findViewById(R.id.claim_history);
        claim_history.setOnClickListener(this);
        imgbtn_scan =(ImageButton)findViewById(R.id.claim_scancode);
        txt_claimnum=(EditText)findViewById(R.id.claim_number);//质保卡号
        btn_check=(Button)findViewById(R.id.claim_SureQuaCode);
        claimScancode_back=(LinearLayout)findViewById(R.id.claimScancode_back);

        claimScancode_back.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        imgbtn_scan.setOnClickListener(this);
        // Not cancelable, so the user cannot dismiss it while a request is running; every ending
        // path of the check has to dismiss it.
        mDialog=new ProgressDialog(ClaimForScancode.this); //验证中提示
        mDialog.setCancelable(false);
    }
    /**
     * 获取crm服务接口验证质保卡号
     */
    public void checkQuaCode(String quaCode){
        // The dialog shown here stays up across both network calls when the card has an old
        // barcode, and closes only in getSizeAndFigure.
        mDialog.setTitle("正在验证质保卡...");
        mDialog.show();
        startCheckSize(quaCode);
    }
    /**
     * 调用crm服务接口验证质保卡号
     */
    private void startCheckSize(String quaCode) {
        // The single SOAP parameter is WarrantyCode, set to the card number as entered.
        List<PropertyInfo> params = new ArrayList<>();
        try {
            head = new HttpThread(ClaimForScancode.this, ClaimForScancode.this);//新建soap线程类
            PropertyInfo info = new PropertyInfo();
            info.setName("WarrantyCode");
            info.setValue(quaCode);//输入的质保卡号
            params.add(info);

            //新建soapHead对象
            Element[] soapHeader = new Element[1];
            // The header is one MySoapHeader element in NetworkUrl.nameSpace with UserName and
            // PassWord text children, each added in the same namespace.
            soapHeader[0] = new Element().createElement(NetworkUrl.nameSpace, "MySoapHeader");
            //创建第一个属性(UserName)
            Element userElement = new Element().createElement(NetworkUrl.nameSpace, "UserName");
            userElement.addChild(Node.TEXT, UserName);
            //加入第一个属性
            soapHeader[0].addChild(Node.ELEMENT, userElement);

            //创建第二个属性(PassWord)
            Element pw = new Element().createElement(NetworkUrl.nameSpace, "PassWord");
            pw.addChild(Node.TEXT, PassWord);
            //加入第二个属性
            soapHeader[0].addChild(Node.ELEMENT, pw);
            /**第一个参数，ip外网地址，第二个nameSpace参数，
             * 第三个方法名，第四个soapAction，第五个参数列表，第六个soapHead属性，
             * 第七个类型，是扫描是什么类型（聊天：Chat，保卡：Qua）*/
            if(user.getCurrentTireCategory()==1){
                head.doStart(NetworkUrl.dpUrllocal,NetworkUrl.nameSpace,METHODNAME,NetworkUrl.soapActionCheck,params,soapHeader,"Qua");//进行质保卡接口调用
            }else {
                head.doStart(NetworkUrl.endPointCheck,NetworkUrl.nameSpace,METHODNAME, NetworkUrl.soapActionCheck, params,soapHeader,"Qua");//进行质保卡接口调用
            }
        } catch (Exception e) {
            // A failure while building or starting the call closes the dialog, with no message
            // shown.
            e.printStackTrace();
            mDialog.dismiss();
        }
    }
    /**
     * Webservice接口回调信息
     * @param value
     * @param type
     */
    @Override
    public void loadCrmResult(String value,String type) {
        // The type tag is the "Qua" passed to doStart, so replies can be told apart by the kind of
        // request that produced them.
        Log.i("fyx",type+">>>>"+value);
        // Every message sent from here uses what=999, so the handler shows the text and closes the
        // dialog.
        Message msg=new Message();
        try{
            // A null type or value is treated as a failed request; a non-null type other than
            // "Qua" is ignored.
            if (type != null && value != null) {
                if (type.equals("Qua")) {
                    msg.what =999;
                    Log.i("fyx","=========================检测质保卡获取质保卡信息===============");
                    JSONObject responseJO=new JSONObject(value);
                    if(responseJO.has("Status")){
                        // On "success" with an old barcode, the dialog is left showing and is
                        // closed later by getSizeAndFigure. Otherwise the handler shows a message
                        // and closes it.
                        if(responseJO.getString("Status").equals("success")){
                            if(responseJO.has("Data")){
                                // A Data value that is not a JSONObject throws ClassCastException,
                                // which the outer catch turns into a dismissed dialog with no
                                // message.
                                JSONObject dataJO=(JSONObject)responseJO.get("Data");
                                if(dataJO.has("StatusCodeValue")){
                                    entity.setStatusCodeValue(dataJO.getString("StatusCodeValue"));
                                }
                                if(dataJO.has("Validdays")){
                                    entity.setValidays(dataJO.getString("Validdays"));
                                }
                                if(dataJO.has("StoreCode")){//获取到门店号
                                    storeCode=dataJO.getString("StoreCode");
                                    entity.setStoreCode(storeCode);
                                    if(storeCode==null || storeCode.equals("null")){
                                        storeCode="暂无";
                                        entity.setStoreCode(storeCode);
                                    }
                                }
                                if(dataJO.has("OldBarcode")){
                                    tyreCode=dataJO.getString("OldBarcode");
                                    entity.setTyreCode(dataJO.getString("OldBarcode"));
                                    // An empty OldBarcode falls through to the "data empty"
                                    // message, like a reply with no Data or no OldBarcode.
                                    if(tyreCode!=null &&!"".equals(tyreCode)){
                                        // Returning here skips the handler message, so the dialog
                                        // stays up for the second lookup.
                                        getSizeAndFigure(tyreCode);
                                        return;
                                    }
                                }
                            }
                            msg.obj = "返回数据为空！";
                            handler.sendMessage(msg);
                        }else if(responseJO.getString("Status").equals("failed") || responseJO.getString("Status").equals("false")){
                            if(mDialog.isShowing()){
                                mDialog.dismiss();
                            }
                            if(responseJO.has("ErrorMsg")){
                                msg.obj = responseJO.getString("ErrorMsg");
                            }else{
                                msg.obj = "验证失败";
                            }
                            handler.sendMessage(msg);
                        }
                    }
                }
            }else{
                msg.what=999;
                msg.obj="接口请求失败";
                handler.sendMessage(msg);
            }
         }catch (Exception e){
            e.printStackTrace();
            mDialog.dismiss();
        }
    }
    /**
     * 提示toast
     */
    public void showToast(Context context, String text, int duration) {
        // Dropping any pending 101 first means only the last call's timer cancels the toast. For
        // example, a second call 500 ms into a 2000 ms toast replaces its text and restarts the
        // 2000 ms count.
        handler.removeMessages(101);
        if (mToast != null) {
            // Reusing one Toast and replacing its text avoids a queue of stacked toasts when
            // messages arrive quickly.
            mToast.setText(text);
        } else {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        handler.sendEmptyMessageDelayed(101, duration);
        mToast.show();
    }
    /**
     * Webservice接口请求失败回调
     * @param error
     */
    @Override
    public void loadCrmFailed(String error) {
        // Called by HttpThread when the SOAP call itself fails; it closes the dialog and shows the
        // error text.
        if(mDialog.isShowing()){
            mDialog.dismiss();
        }
        Toast.makeText(this,"提示"+error,Toast.LENGTH_LONG).show();
    }
    /**
     * 获取成功后对页面的信息显示
     */

    public void showOldTireContent(String value) {
        if (value != null) {
            try {
                // Fills the field only; the scanned code is not checked until the user presses the
                // check button.
                WarrantyCode =value;
                txt_claimnum.setText(WarrantyCode);
            } catch (NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }
        }
    }
    /**
     * 根据胎码去Web服务上获取品牌、规格等信息
     */
    private void getSizeAndFigure(String tyreCode) {
        Message message=new Message();
        // The barcode is appended as the serialnumber query parameter; for example, barcode ABC123
        // gives NetworkUrl.checkQuaCode followed by "?serialnumber=ABC123".
        String getTyreCode_url=NetworkUrl.checkQuaCode+"?serialnumber="+tyreCode;
        JsonObjectRequest getTyreCode_request = new JsonObjectRequest(Request.Method.GET,
                getTyreCode_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Runs on the main thread, as Volley delivers responses there, so the
                        // dialog and toasts can be used directly.
                        Log.i("fyx","验证结果-"+response.toString()+"门店编码："+storeCode+"扫描类型："+scanType);
                        try{
                            if (response.getString("Status").equals("success")) {
                                // Data must be a JSONObject. A JSON null or an array gets the
                                // "empty data" toast, and the progress dialog is closed.
                                if(!response.has("Data") || response.get("Data")==null || !(response.get("Data") instanceof JSONObject)){
                                    mDialog.dismiss();
                                    Toast.makeText(ClaimForScancode.this,"返回数据为空，请确认胎号是否正确！",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                JSONObject Data=(JSONObject)response.get("Data");//获取第一个Data值
                                if (Data.has("ItemBrand")) {
                                    entity.setBrand(Data.getString("ItemBrand"));
                                }
                                if (Data.has("ItemAxle")) {
                                    // ItemAxle is read as an int; a non-numeric value throws, and
                                    // the catch below closes the dialog with no message.
                                    entity.setAxle(Data.getInt("ItemAxle"));
                                }

                                if(Data!=null){
                                    if (Data.has("FLOWER_PATTERN")) {
                                        entity.setPattern(Data.getString("FLOWER_PATTERN"));
                                    }
                                    if (Data.has("ItemSpec")) {
                                        entity.setSpec(Data.getString("ItemSpec"));
                                    }
                                    // The dialog closes before the next screen starts, so it is
                                    // not left open on return to this activity.
                                    mDialog.dismiss();

                                    Intent intent=new Intent(ClaimForScancode.this,ClaimForMessage.class);
                                    // The card number is read from the field at this moment, so
                                    // text edited during the lookup is what gets sent on.
                                    entity.setCode(txt_claimnum.getText().toString().trim());//质保卡号
                                    // putExtra only accepts this object if ClaimEntity is
                                    // Serializable or Parcelable, so that must stay true.
                                    intent.putExtra("claimEntity",entity);
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(ClaimForScancode.this,"返回数据为空！",Toast.LENGTH_LONG).show();
                                }
                            }else if (response.getString("Status").equals("failed")) {
                                // A "failed" Status shows a toast and closes the dialog.
                                mDialog.dismiss();
                                Toast.makeText(ClaimForScancode.this,"返回数据为空！",Toast.LENGTH_LONG).show();
                            }else {
                                mDialog.dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            mDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed on every error. With no networkResponse (timeout, no
                // connection), a generic failure message is shown.
                mDialog.dismiss();
                // A missing networkResponse means there was no HTTP reply, such as a timeout or no
                // connection. Otherwise the error body is parsed as JSON and shown; a body that is
                // not JSON is caught and shows nothing.
                if (error.networkResponse != null) {
                    String body = new String(error.networkResponse.data);
                    JSONObject body_json;
                    try {
                        body_json = new JSONObject(body);
                        Toast.makeText(ClaimForScancode.this, "验证失败:" + body_json.toString(), Toast.LENGTH_LONG).show();
                    }catch (Exception e) {
                        e.printStackTrace();
                        mDialog.dismiss();
                    }
                }else {
                    Toast.makeText(ClaimForScancode.this, "验证失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        // A new request queue is created on each lookup.
        RequestQueue getTyreCode_mQueue = Volley.newRequestQueue(this);
        // The initial timeout is 120000 ms with up to 2 retries and multiplier 1.0. Volley adds
        // timeout × multiplier after each retry, so the attempts wait 120 s, 240 s and 480 s, and
        // the dialog can stay up about 14 minutes before the error listener runs.
        getTyreCode_request.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
        getTyreCode_mQueue.add(getTyreCode_request);
    }
    /**
     * 提取扫描到的二维码或者条形码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("fyx","(onActivityResult结果返回---)"+resultCode+"=====:"+resultCode+"==requestCode:"+requestCode);
        switch (requestCode) {
            case 0x11:
                // A cancelled scan or a missing result Intent leaves the field unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String qrCodeResult = data.getStringExtra("result");
                    if(scanType!=null && !"".equals(scanType) && "Qua".equals(scanType)){
                        // The network is checked again here because it can change while the
                        // scanner screen is open.
                        if(NetWorkkCheckUtils.getInstance().isNetworkAvailable(this)) {
                            showOldTireContent(qrCodeResult);
                        }else{
                            Toast.makeText(this, "请检查网络连接状态！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }
}
