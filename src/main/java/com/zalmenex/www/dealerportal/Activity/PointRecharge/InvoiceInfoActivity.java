/*
 * Lets the user pick one of three invoice types ("0", "1" or "2"), fill in the fields for that
 * type, and return the result to the caller as JSON under the "Invoice" extra with result code
 * 1002. The incoming extra is parsed into two separate objects. One stays untouched for the back
 * button. The other is the working copy that the type buttons, the edit fields and the server
 * lookup all write into. updateUI copies the working copy into the form, and getInvoiceFromEdit
 * copies the form back into it before isInvoiceInfoCompletion checks it.
 */
package com.zalmenex.www.dealerportal.Activity.PointRecharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.Model.Invoice.InvoiceInfo;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;

import org.json.JSONObject;

public class InvoiceInfoActivity extends BaseActivity {

    /**
     * The invoice exactly as received; the back button returns it unchanged, so any edits made on
     * this screen are dropped on that path.
     */
    public InvoiceInfo mInvoiceInfo;
    /**
     * Working copy that every button, edit and lookup writes into. onCreate replaces this initial
     * instance with a second parse, and updateUI reads its type right away, so the "Invoice" extra
     * must hold a parseable invoice with a type set.
     */
    public InvoiceInfo mTmpInvoiceInfo = new InvoiceInfo();
    private TextView mNoInvoiceButton,mNormalInvoiceButton,mTaxInvoiceButton;
    private LinearLayout mWithoutInvoiceLine,mNormalInvoiceLine,mTaxInvoiceLine;
    private EditText mInvoiceContent,mReceiverName,mReceiverPhone,mReceiverAddress;
    private EditText mCompanyName,mNumber,mRegisteredAddress,mRegisteredPhone,mBankName,mBankAccount;
    private EditText mTaxContent, mTaxReceiverName,mTaxReceiverPhone,mTaxReceiverAddress;
    private LinearLayout mSelectedInvoice;
    /**
     * Static, so it is shared by every instance of this screen; each call to showWithoutPrivilege
     * replaces it.
     */
    static PauseDialog mPauseDialog;
    /**
     * Created on the first partner lookup, reused for later ones and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void  onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_info);
        Intent intent=getIntent();
        Gson mGson = new Gson();
        String result = intent.getStringExtra("Invoice");
        mInvoiceInfo = mGson.fromJson(result, InvoiceInfo.class);
        // Parsing a second time gives an object independent of mInvoiceInfo; assigning the same
        // reference would make the back button return the edited data.
        mTmpInvoiceInfo = mGson.fromJson(result, InvoiceInfo.class);

        // initUI ends with updateUI, which reads mTmpInvoiceInfo, so both parses must happen
        // first.
        initUI();
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Halts the queue's dispatchers so that no further partner lookups run for a screen
            // that is gone.
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    private void initUI() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The back path uses the same 1002 code as the confirm path but sends the original
                // copy. The finally clause makes sure finish runs even if an Error is thrown.
                try {
                        Intent intent = new Intent();
                        Gson mGson = new Gson();
                        String jsonString = mGson.toJson(mInvoiceInfo);
                        intent.putExtra("Invoice", jsonString);
                        setResult(1002, intent);
                }
                catch (Error e) {
                } finally {
                    finish();
                }
            }
        });

        // All views must be looked up before the listeners below and the initial updateUI use
        // them.
        mNoInvoiceButton = (TextView)findViewById(R.id.without_invoice_button);
        mNormalInvoiceButton = (TextView)findViewById(R.id.normal_invoice_button);
        mTaxInvoiceButton = (TextView)findViewById(R.id.tax_invoice_button);
        mWithoutInvoiceLine = (LinearLayout)findViewById(R.id.without_invoice_line);
        mNormalInvoiceLine = (LinearLayout)findViewById(R.id.normal_invoice_line);
        mInvoiceContent = (EditText)findViewById(R.id.invoice_content_edit);
        mReceiverName = (EditText)findViewById(R.id.invoice_receiver_name);
        mReceiverPhone = (EditText)findViewById(R.id.invoice_receiver_phone);
        mReceiverAddress = (EditText)findViewById(R.id.invoice_receiver_address);
        mTaxInvoiceLine = (LinearLayout)findViewById(R.id.tax_invoice_line);
        mCompanyName = (EditText)findViewById(R.id.invoice_companyname_edit);
        mNumber = (EditText)findViewById(R.id.invoice_number_edit);
        mTaxContent = (EditText)findViewById(R.id.taxinvoice_content_edit);
        mRegisteredAddress = (EditText)findViewById(R.id.invoice_registeredaddress_edit);
        mRegisteredPhone = (EditText)findViewById(R.id.invoice_registeredphone_edit);
        mBankName = (EditText)findViewById(R.id.invoice_bankname_edit);
        mBankAccount = (EditText)findViewById(R.id.invoice_bankaccount_edit);
        mTaxReceiverName = (EditText)findViewById(R.id.taxinvoice_receiver_name);
        mTaxReceiverPhone = (EditText)findViewById(R.id.taxinvoice_receiver_phone);
        mTaxReceiverAddress = (EditText)findViewById(R.id.taxinvoice_receiver_address);
        mSelectedInvoice = (LinearLayout)findViewById(R.id.selected_invoice_ensure);
        mSelectedInvoice.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    // Validation reads only mTmpInvoiceInfo, so the visible fields have to be
                    // copied into it first.
                    getInvoiceFromEdit();
                    // When something is missing, a dialog has already been shown and the screen
                    // stays open for corrections.
                    if(isInvoiceInfoCompletion()) {
                        Intent intent = new Intent();
                        Gson mGson = new Gson();
                        String jsonString = mGson.toJson(mTmpInvoiceInfo);
                        intent.putExtra("Invoice", jsonString);
                        setResult(1002, intent);
                        finish();
                    }
                } catch (Error e) {
                    // On an Error the screen closes without calling setResult on this path.
                    finish();
                }
            }
        });

        mNoInvoiceButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only the type changes here; updateUI then hides both field panels, and saving
                // later clears every field.
                mTmpInvoiceInfo.setInvoicedType("0");
                updateUI(mTmpInvoiceInfo);
            }
        });
        mNormalInvoiceButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mTmpInvoiceInfo.setInvoicedType("1");
                // updateUI refills the chosen panel from the working copy, so text typed there
                // earlier but never saved is replaced.
                updateUI(mTmpInvoiceInfo);
                // The lookup fires only when no receiver name is stored yet, so values the user
                // already has are not overwritten. Its reply arrives later and redraws the form.
                if(mTmpInvoiceInfo.getInvoicedReceiveName().length() <= 0){
                    getPartner();
                }
            }
        });
        mTaxInvoiceButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mTmpInvoiceInfo.setInvoicedType("2");
                updateUI(mTmpInvoiceInfo);
                if(mTmpInvoiceInfo.getInvoicedReceiveName().length() <= 0){
                    getPartner();
                }
            }
        });

        updateUI(mTmpInvoiceInfo);

        // Runs after each layout pass and measures the gap between the root view's height and the
        // bottom of the visible frame. For example, root 1920 and bottom 1920 give 0, which shows
        // the bottom bar again after 150 ms; bottom 1120 gives 800, which hides it at once.
        findViewById(R.id.invoice_main_edit).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //虚拟按键
                int virtualNavigationBar = getWindow().getDecorView().getRootView().getHeight() - rect.bottom;
                if(virtualNavigationBar == 0){
                    // The show is delayed, while the hide in the else branch takes effect
                    // immediately.
                    mHandler.sendEmptyMessageDelayed(1, 150);
                }
                else{
                    findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so its messages run on the UI thread; only
     * what == 1 is handled.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1){
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            }
        }
    };

    private void showWithoutPrivilege(String content){
        // A plain message dialog; its dismiss listener does nothing, so closing it just returns
        // the user to the form.
        mPauseDialog = new PauseDialog.Builder(this)
                .setMessage(content)
                .create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            //dialog消失的时候调用
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * Every type other than "0", including unexpected values, needs receiver name, phone and
     * address. Type "2" also needs all six company and bank fields. The first failing group shows
     * its message and returns false. For example, type "2" with an empty phone never reaches the
     * company checks.
     */
    private  boolean isInvoiceInfoCompletion(){
        if(!mTmpInvoiceInfo.getInvoicedType().equals("0")){
            if(mTmpInvoiceInfo.getInvoicedReceiveName().length() <= 0 ||
                    mTmpInvoiceInfo.getInvoicedReceivePhone().length() <= 0 ||
                    mTmpInvoiceInfo.getInvoicedReceiveAddress().length() <= 0){
                showWithoutPrivilege("收票人信息必需全部填写");
                return false;
            }
        }
        if(mTmpInvoiceInfo.getInvoicedType().equals("2")){
            if(mTmpInvoiceInfo.getCompanyName().length() <= 0 ||
                    mTmpInvoiceInfo.getRegistrationNumber().length() <= 0 ||
                    mTmpInvoiceInfo.getRegisteredAddress().length() <= 0 ||
                    mTmpInvoiceInfo.getRegisteredPhone().length() <= 0 ||
                    mTmpInvoiceInfo.getBankName().length() <= 0 ||
                    mTmpInvoiceInfo.getBankAccount().length() <= 0){
                showWithoutPrivilege("发票信息必需全部填写");
                return false;
            }
        }
        return true;
    }

    /**
     * Which boxes are read depends on the current type. Type "1" reads the normal panel and blanks
     * the company fields, "2" reads the tax panel, and any other value blanks everything. The
     * default content text applies only if getText returns null; an empty box gives "".
     */
    private void getInvoiceFromEdit(){
        if(mTmpInvoiceInfo.getInvoicedType().equals("1")){
            mTmpInvoiceInfo.setCompanyName("");
            mTmpInvoiceInfo.setRegistrationNumber("");
            mTmpInvoiceInfo.setRegisteredAddress("");
            mTmpInvoiceInfo.setRegisteredPhone("");
            mTmpInvoiceInfo.setBankName("");
            mTmpInvoiceInfo.setBankAccount("");
            mTmpInvoiceInfo.setInvoicedReceiveName(mReceiverName.getText() != null ? mReceiverName.getText().toString() : "");
            mTmpInvoiceInfo.setInvoicedReceivePhone(mReceiverPhone.getText() != null ? mReceiverPhone.getText().toString() : "");
            mTmpInvoiceInfo.setInvoicedReceiveAddress(mReceiverAddress.getText() != null ? mReceiverAddress.getText().toString() : "");
            mTmpInvoiceInfo.setInvoicedContent(mInvoiceContent.getText() != null ? mInvoiceContent.getText().toString() : "积分订单支付");
        }
        else if(mTmpInvoiceInfo.getInvoicedType().equals("2")){
            mTmpInvoiceInfo.setCompanyName(mCompanyName.getText() != null ? mCompanyName.getText().toString() : "");
            mTmpInvoiceInfo.setRegistrationNumber(mNumber.getText() != null ? mNumber.getText().toString() : "");
            mTmpInvoiceInfo.setRegisteredAddress(mRegisteredAddress.getText() != null ? mRegisteredAddress.getText().toString() : "");
            mTmpInvoiceInfo.setRegisteredPhone(mRegisteredPhone.getText() != null ? mRegisteredPhone.getText().toString() : "");
            mTmpInvoiceInfo.setBankName(mBankName.getText() != null ? mBankName.getText().toString() : "");
            mTmpInvoiceInfo.setBankAccount(mBankAccount.getText() != null ? mBankAccount.getText().toString() : "");
            mTmpInvoiceInfo.setInvoicedReceiveName(mTaxReceiverName.getText() != null ? mTaxReceiverName.getText().toString() : "");
            mTmpInvoiceInfo.setInvoicedReceivePhone(mTaxReceiverPhone.getText() != null ? mTaxReceiverPhone.getText().toString() : "");
            mTmpInvoiceInfo.setInvoicedReceiveAddress(mTaxReceiverAddress.getText() != null ? mTaxReceiverAddress.getText().toString() : "");
            mTmpInvoiceInfo.setInvoicedContent(mTaxContent.getText() != null ? mTaxContent.getText().toString() : "积分订单支付");
        }
        else{
            mTmpInvoiceInfo.setCompanyName("");
            mTmpInvoiceInfo.setRegistrationNumber("");
            mTmpInvoiceInfo.setRegisteredAddress("");
            mTmpInvoiceInfo.setRegisteredPhone("");
            mTmpInvoiceInfo.setBankName("");
            mTmpInvoiceInfo.setBankAccount("");
            mTmpInvoiceInfo.setInvoicedReceiveName("");
            mTmpInvoiceInfo.setInvoicedReceivePhone("");
            mTmpInvoiceInfo.setInvoicedReceiveAddress("");
            mTmpInvoiceInfo.setInvoicedContent("");
        }
    }

    /**
     * First resets all three buttons to unselected black, then highlights one and shows its panel.
     * Any type other than "1" or "2" gets the no-invoice look. Only the visible panel is filled,
     * so a hidden panel keeps whatever text it had.
     */
    private void updateUI(InvoiceInfo invoice){
        mNoInvoiceButton.setSelected(false);
        mNoInvoiceButton.setTextColor(getResources().getColor(R.color.black));
        mNormalInvoiceButton.setSelected(false);
        mNormalInvoiceButton.setTextColor(getResources().getColor(R.color.black));
        mTaxInvoiceButton.setSelected(false);
        mTaxInvoiceButton.setTextColor(getResources().getColor(R.color.black));
        if(invoice.getInvoicedType().equals("1")) {
            mNormalInvoiceButton.setSelected(true);
            mNormalInvoiceButton.setTextColor(getResources().getColor(R.color.search_red));
            mNormalInvoiceLine.setVisibility(View.VISIBLE);
            mTaxInvoiceLine.setVisibility(View.GONE);
            mWithoutInvoiceLine.setVisibility(View.GONE);
            mInvoiceContent.setText(invoice.getInvoicedContent());
            mReceiverName.setText(invoice.getInvoicedReceiveName());
            mReceiverPhone.setText(invoice.getInvoicedReceivePhone());
            mReceiverAddress.setText(invoice.getInvoicedReceiveAddress());
        }
        else if(invoice.getInvoicedType().equals("2")) {
            mTaxInvoiceButton.setSelected(true);
            mTaxInvoiceButton.setTextColor(getResources().getColor(R.color.search_red));
            mNormalInvoiceLine.setVisibility(View.GONE);
            mTaxInvoiceLine.setVisibility(View.VISIBLE);
            mWithoutInvoiceLine.setVisibility(View.GONE);
            mCompanyName.setText(invoice.getCompanyName());
            mNumber.setText(invoice.getRegistrationNumber());
            mTaxContent.setText(invoice.getInvoicedContent());
            mRegisteredAddress.setText(invoice.getRegisteredAddress());
            mRegisteredPhone.setText(invoice.getRegisteredPhone());
            mBankName.setText(invoice.getBankName());
            mBankAccount.setText(invoice.getBankAccount());
            mTaxReceiverName.setText(invoice.getInvoicedReceiveName());
            mTaxReceiverPhone.setText(invoice.getInvoicedReceivePhone());
            mTaxReceiverAddress.setText(invoice.getInvoicedReceiveAddress());
        }
        else {
            mNoInvoiceButton.setSelected(true);
            mNoInvoiceButton.setTextColor(getResources().getColor(R.color.search_red));
            mNormalInvoiceLine.setVisibility(View.GONE);
            mTaxInvoiceLine.setVisibility(View.GONE);
            mWithoutInvoiceLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a GET request with the current user's code in the query string. Success goes to
     * refreshPartner; a timeout shows a toast; other failures are ignored. Any exception while
     * building the request is swallowed, so no lookup happens then.
     */
    private void getPartner(){
        try {
            // 2.1 将参数拼装成请求字符串
            String parameter = "code="+ UserManager.getInstance(this).getUser().getCode();
            String requestUrl = NetworkUrl.RetrievePostK1K2Url + "?" + parameter;

            // 2.2 构造Volley调用所需资源
            // 2.2.1 参数Listener，用于请求成功，处理返回的JsonData
            Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // 在这里进行返回数据的解析
                    Log.i("GetPartner", response.toString());
                    refreshPartner(response);
                }
            };

            // 2.2.2 参数ErrorListener，用于请求失败，响应网络异常
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof TimeoutError) {
                        Toast.makeText(InvoiceInfoActivity.this, "请求收票人信息超时",Toast.LENGTH_SHORT).show();
                    } else {
                        if (error.networkResponse == null) {
                            // 如果到达这里一般是来自Volley内部的异常，不处理
                        }
                        else {
                            // 解析服务器出错时返回的ErrorData，不处理
                            String errorData = new String(error.networkResponse.data);

                            try {
                                JSONObject errObjectResult = new JSONObject(errorData);
                            } catch (Exception e) // 解析数据错误
                            {
                            }
                        }
                    }
                }
            };

            // 2.2.3  JsonObjectRequest的Request，用于返回的是一个封装后的JsonObject类型
            // 第一个参数是请求方法，可以为Method.POST或Method.GET
            // 第二个参数是请求的URL字符串，如果是POST方式，就将该链接写好、GET方式，就将GET参数即访问接口的代码拼接在末尾
            // 第三个参数是请求的参数Json
            // 第四个参数response listener，用于请求成功，处理返回的JsonData
            // 第五个参数error listener，用于请求失败，响应网络异常
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null, responseListener, errorListener);

            // 2.2.4  创建RequestQueue队列，并传入上下文参数Context
            if (mRequestQueue == null) {
                // Built lazily with this activity as context, and reused for later lookups.
                mRequestQueue = Volley.newRequestQueue(InvoiceInfoActivity.this);
            }
            RequestQueue queue = mRequestQueue;

            // 2.2.5 设置请求超时时间
            int socketTimeout = 60000;
            // Zero retries means one attempt that waits up to 60000 ms before failing with a
            // timeout.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);

            // 2.2.6 将请求加入队列
            queue.add(request);
        }
        catch (Exception e) {
        }
    }

    /**
     * Expects a top-level "Name" and a "Partner" object holding "OfficePhone" and "Address".
     * getString throws when a key is missing, so the catch skips the whole update and the stored
     * values stay as they were.
     */
    private void refreshPartner(JSONObject response) {
        try {
            String name = response.getString("Name");
            JSONObject partner = response.getJSONObject("Partner");
            String phone = partner.getString("OfficePhone") == null ? "" : partner.getString("OfficePhone");
            String address = partner.getString("Address") != null ? partner.getString("Address") : "";
            mTmpInvoiceInfo.setInvoicedReceiveName(name);
            mTmpInvoiceInfo.setInvoicedReceiveAddress(address);
            mTmpInvoiceInfo.setInvoicedReceivePhone(phone);
            // Redraws from the working copy, replacing unsaved text in the visible panel. If the
            // user has switched to "0" meanwhile, the values are stored but hidden, and saving
            // clears them.
            updateUI(mTmpInvoiceInfo);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
