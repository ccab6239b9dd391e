/*
 * Lets the user enter a number of points to recharge, shows the price at ten points per yuan, and
 * offers three payment types and optional invoice details before opening a payment web page. The
 * starting amount and order ID come from intent extras. The edit field's filters and text watcher
 * keep mAmount and the price labels in step. The pay button then combines mAmount,
 * mSelectedPayType and mInvoiceInfo in getPayURL. Invoice details go to InvoiceInfoActivity as
 * JSON and come back the same way under request code 1000 and result code 1002.
 */
package com.zalmenex.www.dealerportal.Activity.PointRecharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.CustomView.EditTextForRecharge;
import com.zalmenex.www.dealerportal.Model.Invoice.InvoiceInfo;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.net.URLEncoder;

public class RechargePointActivity extends BaseActivity {
    /**
     * Current point count, written by the text watcher and read by the pay button, which does
     * nothing while it is 0.
     */
    private  int mAmount = 0;
    private  String mPointOrderID = "";
    private  static int mPointScale = 10; //多少积分兑换一元
    private  LinearLayout mAlipay;  //支付宝支付类型
    private  TextView mAlipayStatus;
    private  LinearLayout mWechat;  //微信支付类型
    private  TextView mWechatStatus;
    private  LinearLayout mAgricultural;     // 农行支付
    private  TextView mAgriculturalStatus;
    private  EditTextForRecharge mRechargePointEdit;     //积分数量编辑框
    private  LinearLayout mRechargePayBtn;       //充值支付按钮
    /**
     * Payment type code: 0, 1 and 2 map to "Alipay", "Wechat" and "ABC" in getPayURL.
     */
    private  int mSelectedPayType;
    private  TextView mPayMoney;         //支付金额
    private TextView mInvoiceDesc;        // 开票信息描述
    private TextView mPayBtnText;             //支付按钮标题
    /**
     * Starts with invoiced type "0" and is replaced whole by the object parsed from
     * InvoiceInfoActivity's result.
     */
    private InvoiceInfo mInvoiceInfo;           // 发票信息

    // 界面初始化时调用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_point);
        Intent intentExtra = getIntent();
        // Defaults to 0 when the extra is absent; the value reaches the edit field only at the end
        // of initUI.
        mAmount = intentExtra.getIntExtra("pointInitValue",0);
        mPointOrderID = intentExtra.getStringExtra("PointOrderID");
        // initUI looks views up by id, so it must run after setContentView.
        initUI();
    }

    public  void initUI(){
        mInvoiceInfo = new InvoiceInfo();
        mInvoiceInfo.setInvoicedType("0");    //默认不开据发票
        // changeSelectedPayType returns early for the type already held, so starting at 0 means a
        // tap on the first option changes no drawables.
        mSelectedPayType = 0; //默认是支付宝支付
        this.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAlipay = (LinearLayout)findViewById(R.id.first_pay_type);
        mAlipayStatus = (TextView)findViewById(R.id.alipay_status);

        mWechat = (LinearLayout)findViewById(R.id.second_pay_type);
        mWechatStatus = (TextView)findViewById(R.id.wechat_status);

        mAgricultural = (LinearLayout)findViewById(R.id.third_pay_type);
        mAgriculturalStatus = (TextView)findViewById(R.id.agricultural_status);

        mRechargePointEdit =(EditTextForRecharge) findViewById(R.id.rechage_point_edit);

        mRechargePayBtn = (LinearLayout)findViewById(R.id.recharge_pay_btn);

       mAlipay.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               changeSelectedPayType(0);
           }
       });
        mWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectedPayType(1);
            }
        });
        mAgricultural.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectedPayType(2);
            }
        });

        mPayMoney = (TextView)findViewById(R.id.point_pay_money);   //支付金额
        mPayBtnText = (TextView)findViewById(R.id.point_paybutton_text);   //支付按钮的标题
        mInvoiceDesc = (TextView)findViewById(R.id.invoice_detail_desc);  //发票详细信息
        findViewById(R.id.invoice_info_edit).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The current invoice is sent as JSON under "Invoice" so the editor can prefill
                // it; request code 1000 is what onActivityResult matches.
                Intent intent = new Intent(getBaseContext(),InvoiceInfoActivity.class);
                Gson gson= new Gson();
                String Invoice_json = gson.toJson(mInvoiceInfo);
                intent.putExtra("Invoice",Invoice_json);
                startActivityForResult(intent,1000);
            }
        });

        // Input is capped at 5 characters. The second filter rejects a leading zero and any edit
        // whose resulting value would exceed 50000. Any parse failure drops the keystroke.
        mRechargePointEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string rejects the typed text, while returning source accepts
                // it unchanged.
                CharSequence returnStr= "";
                String dest_str = dest.toString();
                try {
                    if((dest_str.length()== 0)&&(source.toString().equals("0"))){   //第一位不输入零
                        // Blanking source skips the range check below, so an empty string is
                        // returned and the zero is dropped.
                        source="";
                    }
                    // This check builds the text the edit would produce, so the maximum is 50000
                    // points, which is 5000 yuan, wherever the new digits go.
                    if(source.length()>0){          // 最大积分是50000(5000元)
                        // Example: dest "5000" with a "0" appended gives "50000", which passes;
                        // dest "4999" with a "1" appended gives "49991", which is over 50000 and
                        // rejected.
                        String result_str = dest_str.substring(0,dstart)+source.toString()+dest_str.substring(dend);
                        if(Integer.parseInt(result_str)>50000){
                            return returnStr;
                        }
                    }
                    returnStr = source;
                }catch (Exception e){

                }
                return returnStr;
            }
        }});

        // Only afterTextChanged does work: it mirrors the final text into mAmount and the price
        // labels.
        mRechargePointEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                       try {
                           if (s.toString().length()>0) {
                               // An empty field counts as 0 points; if parsing throws, mAmount and
                               // the labels keep their previous values.
                               int cur_Value = Integer.parseInt(s.toString());
                               mAmount = cur_Value;
                               updataPointAndMoneyShow(cur_Value);
                           } else {
                               mAmount = 0;
                               updataPointAndMoneyShow(0);
                           }
                       }catch (Exception e){

                       }
            }
        });

        mRechargePayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  if(mAmount>0) {
                      String pay_url = getPayURL();
                      Log.i("hasjdkfkald",pay_url);
                      Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                      intent.putExtra("urlString", pay_url);
                      intent.putExtra("kTitle","积分订单支付");
                      startActivity(intent);
                      // This screen is closed after launching the payment page, so going back from
                      // that page does not return here.
                      finish();
                  }
            }
        });

        // TextView.setText runs the input filters, so an initial 0 is dropped by the leading-zero
        // rule; the watcher then sets mAmount to 0 and shows "0".
        mRechargePointEdit.setText(""+mAmount);
    }
    // 获得订单支付URL
    private String getPayURL(){
        String str = "";
        String pay_type = "";
        // Any code outside 0–2 sends an empty PayType.
        pay_type = mSelectedPayType==0?"Alipay":(mSelectedPayType==1?"Wechat":(mSelectedPayType==2?"ABC":""));
        String tire_categroy = "";
        // A tire category of 1 sends "1"; every other value sends "2".
        tire_categroy = UserManager.getInstance().getUser().getTireCategory()==1?"1":"2";
        // Invoiced type "1" and "2" are passed through, and anything else, including the default
        // "0", is sent as 99.
        int invoiced_type = 99;     //不开据发票
        if(mInvoiceInfo.getInvoicedType().equals("1")){  //普通发票
            invoiced_type = 1;
        }else if(mInvoiceInfo.getInvoicedType().equals("2")){  //增值税发票
            invoiced_type = 2;
        }
        // Example: 125 points gives "12.5" and 120 points gives "12".
        String payMoneyString = getMoneyStringFromPoint(mAmount);         //获得发送网络的支付金额string
        // Names, addresses, bank fields and invoice content go through single-argument
        // URLEncoder.encode, which uses the platform default charset; order, user, phone and
        // registration fields are appended as they are.
        str = NetworkUrl.WEB+"/K2Order/IntegralRecharge/Payment?payOrder.OID="+mPointOrderID+"&payOrder.TotalFee="+payMoneyString+"&payOrder.PayType="+pay_type+
                "&payOrder.UserName="+ UserManager.getInstance().getUser().getUserName()+"&payOrder.Code="+
                 UserManager.getInstance().getUser().getCode()+"&payOrder.TireCategory="+tire_categroy+
                "&payOrder.PartnerType="+ UserManager.getInstance().getUser().getPartnerType()+
                "&payOrder.InvoicedType="+invoiced_type+"&payOrder.TicketName="+ URLEncoder.encode(""+mInvoiceInfo.getInvoicedReceiveName())+
                "&payOrder.CompanyName="+URLEncoder.encode(""+mInvoiceInfo.getCompanyName())+"&payOrder.TicketPhone="+mInvoiceInfo.getInvoicedReceivePhone()+
                "&payOrder.TicketAddress="+URLEncoder.encode(""+mInvoiceInfo.getInvoicedReceiveAddress())+"&payOrder.PayersNos="+mInvoiceInfo.getRegistrationNumber()+
                "&payOrder.RegisteredAddress="+URLEncoder.encode(""+mInvoiceInfo.getRegisteredAddress())+"&payOrder.RegisteredPhone="+mInvoiceInfo.getRegisteredPhone()+
                "&payOrder.BankBranch="+URLEncoder.encode(""+mInvoiceInfo.getBankName())+"&payOrder.BankAccount="+URLEncoder.encode(""+mInvoiceInfo.getBankAccount())+
                "&payOrder.InvoiceInitial="+URLEncoder.encode(""+mInvoiceInfo.getInvoicedContent());
        return str;
    }
    /**
     * The price label and the pay button title always show the same text.
     */
    public  void updataPointAndMoneyShow(int point){
           String money = getMoneyStringFromPoint(point);
           mPayMoney.setText(money);
           mPayBtnText.setText(money);
    }
    // 选择支付方式
    public  void changeSelectedPayType(int seletedPayType){
        if(mSelectedPayType == seletedPayType){
            return;
        }
        // Each case marks one indicator selected and the other two normal; any other value redraws
        // nothing but is still stored below.
        switch (seletedPayType){
            case 0:
                mAlipayStatus.setBackground(getResources().getDrawable(R.drawable.point_selected_image));
                mWechatStatus.setBackground(getResources().getDrawable(R.drawable.point_normal_image));
                mAgriculturalStatus.setBackground(getResources().getDrawable(R.drawable.point_normal_image));
                break;
            case 1:
                mAlipayStatus.setBackground(getResources().getDrawable(R.drawable.point_normal_image));
                mWechatStatus.setBackground(getResources().getDrawable(R.drawable.point_selected_image));
                mAgriculturalStatus.setBackground(getResources().getDrawable(R.drawable.point_normal_image));
                break;
            case 2:
                mAlipayStatus.setBackground(getResources().getDrawable(R.drawable.point_normal_image));
                mWechatStatus.setBackground(getResources().getDrawable(R.drawable.point_normal_image));
                mAgriculturalStatus.setBackground(getResources().getDrawable(R.drawable.point_selected_image));
                break;
        }
        mSelectedPayType = seletedPayType;
    }
    // 根据积分数量获得支付金额
    public  String getMoneyStringFromPoint(int point){
        String str = "";
        // A whole number of yuan prints with no decimals, e.g. 120 gives "12".
        if((point%mPointScale)==0){
             str =  ""+point/mPointScale;
        }else{
            // Example: 123 / 10 as a float is about 12.3000002, and rounding half-up to one place
            // gives 12.3, printed "12.3".
            float cur_money = (float)point/mPointScale;
            BigDecimal b2 = new BigDecimal(cur_money);
            cur_money  =  b2.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
            str = ""+cur_money;
        }
        return  str;
    }

    @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        String tmp = "requestCode:{0} ";
        Log.i(tmp,""+requestCode);
        // Only the invoice editor's result with code 1002 replaces mInvoiceInfo; any other result
        // keeps the previous invoice settings.
        if(requestCode==1000){
            if(resultCode == 1002){
                      try {
                          String InvoiceString = data.getStringExtra("Invoice");
                          Gson gson = new Gson();
                          mInvoiceInfo = gson.fromJson(InvoiceString,InvoiceInfo.class);
                          // The description follows the same "1"/"2"/other split that getPayURL
                          // uses.
                          if(mInvoiceInfo.getInvoicedType().equals("1")){  //普通发票
                              mInvoiceDesc.setText("普通发票");
                          }else if(mInvoiceInfo.getInvoicedType().equals("2")){    //增值税发票
                              mInvoiceDesc.setText("增值税发票");
                          }else{
                              mInvoiceDesc.setText("不开据发票(默认)");
                          }
                      }catch (Error error){

                      }

            }
        }
     }
}
