/*
 * Collects customer details for a warranty-card application, or sends a label-claim request when
 * the warranty flag is off, together with the tire items handed in by the caller. onCreate builds
 * the views, then initData reads the intent extras (product name, count, item list, warranty flag
 * and a JSON location) and refills the customer fields saved by GitiPostUserInfoManager. The car
 * model comes back from ChooseCarActivity through EventBus and is matched by a key unique to this
 * instance. getAuthCode checks the phone, starts a 60-second countdown and requests an SMS code.
 * postUserInfo checks the fields, builds form parameters with one indexed group per item, posts
 * them and on success opens a result screen. Leaving through the back controls saves the fields,
 * and onDestroy stops the timer and unregisters from EventBus.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarTypeAndModel;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CreateZhibaoka;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CreateZhibaokaModel;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaInfo;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaItemHistoryData;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class GitiPostUserInfoActivity extends Activity {
    private TextView infoText1;
    private TextView infoText2;

    private EditText edit_price_text;

    private EditText edit_name_text;
    private EditText edit_type_text;
    private EditText edit_phone_text;
    private EditText edit_auth_text;

    private RelativeLayout title_backRl;
    private TextView auth_text;
    private TextView bottom_post_text;
    private ImageView img_gitipostuser_back;
    private TextView title_label;

    private String productName;
    private int productNumber;

    private ArrayList<ZhibaokaInfo> itemInfoModelList;
    private boolean isWarranty;

    /**
     * The timestamp suffix makes the key differ between instances, so a car choice meant for
     * another copy of this screen does not match in eventBusHandler.
     */
    private String EVENT_BUS_KEY = "EBK" + System.currentTimeMillis(); // EventBus

    /**
     * Passed to ChooseCarActivity as "EVENT_KEY" and compared in eventBusHandler to recognise the
     * reply that carries the chosen car.
     */
    public String EVENT_BUS_KEY_ON_CAR_CHOOSE_COMPELETED = EVENT_BUS_KEY + "_ON_CAR_CHOOSE_COMPELETED"; // 汽车型号选择监听

    private CountDownTimer mCountdown;

    /**
     * Null until a car is picked or a saved choice is restored in initData; postUserInfo reads its
     * type, type value and model in warranty mode.
     */
    CarTypeAndModel carTypeAndModel; // 已经选择的车型

    private RelativeLayout mTypeLayout; // 汽车型号选择
    private LinearLayout mOwnerLayout;  // 车主信息

    private ProgressDialog mDialog;

    private BDLocation mLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_giti_post_user_info);
        infoText1 = findViewById(R.id.infoText1);
        infoText2 = findViewById(R.id.infoText2);

        edit_price_text = findViewById(R.id.edit_price_text);
        edit_name_text = findViewById(R.id.edit_name_text);
        edit_type_text = findViewById(R.id.edit_type_text);
        edit_phone_text = findViewById(R.id.edit_phone_text);
        edit_auth_text = findViewById(R.id.edit_auth_text);
        title_backRl = findViewById(R.id.title_backRl);

        auth_text = findViewById(R.id.auth_text);
        bottom_post_text = findViewById(R.id.bottom_post_text);

        img_gitipostuser_back = findViewById(R.id.img_gitipostuser_back);
        title_label = findViewById(R.id.title_label);
        UserManager.getInstance().getUser().getAuthorizedBrands();

        // Under the "PW" theme the header, title, back icon and submit button switch to the
        // white-on-colour style.
        if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")) {
            title_backRl.setBackgroundColor(getResources().getColor(R.color.jiaan));
            bottom_post_text.setBackground(getResources().getDrawable(R.drawable.warranty_enable_bg_blue));
            bottom_post_text.setTextColor(getResources().getColor(R.color.white));
            img_gitipostuser_back.setImageDrawable(getResources().getDrawable(R.drawable.back_left_white));
            title_label.setTextColor(getResources().getColor(R.color.white));
        }

        edit_price_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the typed price to 0..9999. For example, typing 12345 parses above 9999,
                // so the text is set to "9999". That re-enters this watcher, which now finds the
                // value in range and leaves it. Text that does not parse as an int is only logged.
                if ((s != null) && (s.length() > 0)) {
                    try {
                        int number = Integer.parseInt(s.toString());
                        if (number < 0) {
                            edit_price_text.setText("0");
                        } else if (number > 9999) {
                            edit_price_text.setText("9999");
                        }
                        // Runs on every valid edit, whether or not the text was replaced, so the
                        // cursor returns to the end after a clamp.
                        edit_price_text.setSelection(edit_price_text.getText().length());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });
        mTypeLayout = findViewById(R.id.edit_type_layout);
        edit_type_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GitiPostUserInfoActivity.this, ChooseCarActivity.class);
                intent.putExtra("EVENT_KEY", EVENT_BUS_KEY_ON_CAR_CHOOSE_COMPELETED);
                startActivity(intent);
            }
        });
        auth_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAuthCode();
            }
        });
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        findViewById(R.id.bottom_back_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        bottom_post_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without posting when CommonUtils.isFastDoubleClick(1000) is true, so a
                // repeated tap does not send a second application.
                if (CommonUtils.isFastDoubleClick(1000)) {
                    return;
                }

                postUserInfo();
            }
        });
        mOwnerLayout = findViewById(R.id.owner_layout);

        // Not cancelable, so the user cannot dismiss it while a request is running. The request
        // callbacks dismiss it.
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
    }

    /**
     * Saves the current fields so that initData can refill them the next time this screen opens.
     * The car is saved only when one is set, so an earlier saved car is kept otherwise. The
     * success path in gotoInfoDetailView calls finish() directly and skips this save.
     */
    private void finishActivity() {
        GitiPostUserInfoManager.saveUserInfoName(this, edit_name_text.getText().toString());
        if (carTypeAndModel != null) {
            GitiPostUserInfoManager.saveUserInfoCarpinpa(this, carTypeAndModel.getType());
            GitiPostUserInfoManager.saveUserInfoCarpinpaValue(this, carTypeAndModel.getTypevalue());
            GitiPostUserInfoManager.saveUserInfoCarxinghao(this, carTypeAndModel.getModel());
        }
        GitiPostUserInfoManager.saveUserInfoPhone(this, edit_phone_text.getText().toString());
        GitiPostUserInfoManager.saveUserInfoAuth(this, edit_auth_text.getText().toString());

        finish();
    }

    /**
     * Routes the system back key through finishActivity so that it also saves the fields.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void postUserInfo() {  // 申请质保卡
        // Checks the required fields only in warranty mode. In the other mode those fields are
        // disabled and the owner section is hidden.
        if (isWarranty) {
            if (TextUtils.isEmpty(edit_name_text.getText().toString())) {
                ToastUtils.showToast(this, "姓名不能为空");
                return;
            } else if (TextUtils.isEmpty(edit_phone_text.getText().toString())) {
                ToastUtils.showToast(this, "手机号不能为空");
                return;
            } else if (TextUtils.isEmpty(edit_type_text.getText().toString())) {
                ToastUtils.showToast(this, "车型不能为空");
                return;
            } else if (TextUtils.isEmpty(edit_auth_text.getText().toString())) {
                ToastUtils.showToast(this, "验证码不能为空");
                return;
            }
        }


        mDialog.setMessage("正在申请");
        mDialog.show();

        HttpParams params = new HttpParams();
        params.put("aa", 100);
        // Warranty mode adds the customer and car fields. The label-claim mode sends only its own
        // Regformat and ScanType values.
        if (isWarranty) {  // 质保卡
            params.put("Regformat", 10001);
            params.put("CustName", edit_name_text.getText().toString());
            params.put("CustPhone", edit_phone_text.getText().toString());
            params.put("CustBrand", carTypeAndModel.getType());
            params.put("CustBrandValue", carTypeAndModel.getTypevalue());
            params.put("CarType", carTypeAndModel.getModel());
            params.put("ScanType", 2);
        } else {  // 标签领取卡
            params.put("Regformat", 10002);
            params.put("ScanType", 1);
        }

        User user = UserManager.getInstance(this).getUser();
        params.put("PartnerCode", user.getCode());

        // Tire category 1 maps to "pcr" and every other value maps to "tbr".
        String tireSystem = user.getCurrentTireCategory() == 1 ? "pcr" : "tbr";
        params.put("Marketing", tireSystem);

        params.put("ValidateCode", edit_auth_text.getText().toString());
        params.put("IsRewardRefGsp", true);

        // The value depends on theme and tire category. With the "PW" theme, category 1 gives 6
        // and any other category gives 0. With any other theme, category 1 gives 1 and any other
        // category gives 3.
        params.put("systemEntryId", UserManager.getInstance().getAppTheme().getThemeKey().equals("PW") ? UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? 6 : 0 : UserManager.getInstance().getUser().getCurrentTireCategory() == 1 ? 1 : 3);

        params.put("IsFeedback", false);
        params.put("FeedbackDictText", "");
        params.put("FeedbackDictValue", "");

        // Coordinates are sent only when the caller passed a "location" extra that initData could
        // deserialize.
        if (mLocation != null) {
            params.put("Longitude", mLocation.getLongitude());
            params.put("Latitude", mLocation.getLatitude());
        }
        // The total is omitted when the price is empty. The price watcher keeps a numeric entry
        // within 0..9999.
        if ((edit_price_text.getText() != null) && (edit_price_text.getText().length() > 0)) {
            params.put("OrderTotal", Integer.parseInt(edit_price_text.getText().toString()));
        }

        // Each item becomes a group of fields under an indexed prefix. For example, the first
        // item's barcode goes under "WarrantyCardOrderItemViewModels[0].Barcode". A null image URL
        // is sent as an empty string, and the operation type and sale status are unboxed to int.
        if (itemInfoModelList != null) {
            for (ZhibaokaInfo item : itemInfoModelList) {
                String prefix = "WarrantyCardOrderItemViewModels[" + itemInfoModelList.indexOf(item) + "]";
                String barcodeStr = prefix + ".Barcode";
                String pattenStr = prefix + ".Pattern";
                String tireSizeStr = prefix + ".TireSize";
                String rimDiameterStr = prefix + ".RimDiameter";
                String operationTypeStr = prefix + ".operationType";
                String tireImageURLStr = prefix + ".TireImageURL";
                String FeedbackContentStr = prefix + ".FeedbackContent";
                String FakeToReceiveStr = prefix + ".FakeToReceive";
                params.put(barcodeStr, item.getBarcode());
                params.put(pattenStr, item.getTirePatten());
                params.put(tireSizeStr, item.getTireSize());
                params.put(rimDiameterStr, item.getRimDiameter());
                params.put(operationTypeStr, item.getOperationType().intValue());
                if (item.getTireImageURL() != null) {
                    params.put(tireImageURLStr, item.getTireImageURL());
                } else {
                    params.put(tireImageURLStr, "");
                }
                params.put(FeedbackContentStr, "");
                params.put(FakeToReceiveStr, item.getSaledStatus().intValue());
                Log.i("cmlkfbf11", item.getOperationType() + "");
            }
        }
        PostRequest<String> okGoRequest = OkGo.<String>post(NetworkUrl.ApplyZhibaokaUrl);
        okGoRequest.params(params);
        // The tag ties the request to this activity through OkGo. A retry count of 0 means the
        // POST is sent once, with no automatic resend.
        okGoRequest.tag(this);
        okGoRequest.retryCount(0);
        okGoRequest.execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                mDialog.dismiss();
                try {
                    Log.i("zbk success::", response.body());

                    JSONObject json_tab = new JSONObject(response.body().toString());
                    String result_json = json_tab.getString("data");
                    Gson gson = new Gson();
                    CreateZhibaoka model = gson.fromJson(result_json, CreateZhibaoka.class);

                    if (model.getModel() != null && model.getTypeCode() == 1) {
                        gotoInfoDetailView(model);
                    } else {
                        String message = "创建失败，请稍后再试！";
                        if (model.getTypeCode() != 1 && model.getMessage() != null) message = model.getMessage();
                        showToast(message);
                    }
                } catch (Exception ex) {
                    // Any parse or mapping error lands here, and the exception text is shown in
                    // the toast.
                    mDialog.dismiss();
                    showToast("创建失败！" + ex.toString());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mDialog.dismiss();
                Log.i("zbk error::", response.code() + " message:" + response.message());
                showToast("创建失败！" + response.code() + response.message());
            }
        });
    }

    /**
     * Adds the purchase count and product name from the intent to the returned model. It then
     * passes the model as JSON to the result screen that matches the mode. In warranty mode it
     * copies two flags from the first history entry, which must exist. finish() removes this
     * screen so that back does not return to a form that has already been submitted.
     */
    private void gotoInfoDetailView(CreateZhibaoka model) {
        CreateZhibaokaModel m = model.getModel();
        m.setBuyNumber(productNumber);
        m.setBuyProduct(productName);

        Intent intent = new Intent();
        Gson gson = new Gson();
        if (isWarranty) {
            m.setBUMPwarranty(((ZhibaokaItemHistoryData) m.getWarrantyCardItemHistoryViewModel().get(0)).isBUMPwarranty());
            m.setIs7DayRefund(((ZhibaokaItemHistoryData) m.getWarrantyCardItemHistoryViewModel().get(0)).isIs7DayRefund());
            intent.setClass(this, GitiPostResultActivity.class);
            intent.putExtra("model", gson.toJson(m));
        } else {
            intent.setClass(this, WarrantyApplySuccessActivity.class);
            intent.putExtra("model", gson.toJson(m));
        }

        // Tells the next screen to post its EventBus notification.
        intent.putExtra("willPostEventBus", true); // 需要发送EventBus
        startActivity(intent);
        finish();
    }

    private void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }


    /**
     * Must run after initView, because it writes into the views and isEditEnable uses the layouts
     * found there. Missing extras default to a count of 0 and to the non-warranty mode.
     */
    private void initData() {
        Intent intent = getIntent();

        Gson gson = new Gson();
        productNumber = intent.getIntExtra("number", 0);
        productName = intent.getStringExtra("name");
        itemInfoModelList = (ArrayList<ZhibaokaInfo>) intent.getSerializableExtra("modellist");
        isWarranty = intent.getBooleanExtra("isWarranty", false);
        String location = intent.getStringExtra("location");
        if (location != null) {
            // The location arrives as JSON text and is turned back into a BDLocation with Gson.
            mLocation = gson.fromJson(location.toString(), BDLocation.class);
        }

        // Applied before the saved values are restored, so in the non-warranty mode the restored
        // fields are shown but cannot be edited.
        isEditEnable();

        infoText1.setText("产品 " + productName);
        infoText2.setText("数量 " + productNumber + "条");
        edit_name_text.setText(GitiPostUserInfoManager.getUserInfoName(this));
        // A car is rebuilt from storage only when a saved brand is non-empty. Its type, type value
        // and model then feed postUserInfo without a new choice.
        if (GitiPostUserInfoManager.getUserInfoCarpinpa(this).length() > 0) {
            carTypeAndModel = new CarTypeAndModel();
            carTypeAndModel.setType(GitiPostUserInfoManager.getUserInfoCarpinpa(this));
            carTypeAndModel.setTypevalue(GitiPostUserInfoManager.getUserInfoCarpinpaValue(this));
            carTypeAndModel.setModel(GitiPostUserInfoManager.getUserInfoCarxinghao(this));
            edit_type_text.setText(carTypeAndModel.getType() + " " + carTypeAndModel.getModel());
        }
        edit_phone_text.setText(GitiPostUserInfoManager.getUserInfoPhone(this));
        edit_auth_text.setText(GitiPostUserInfoManager.getUserInfoAuth(this));
    }

    /**
     * Enables the customer inputs only in warranty mode. In that mode the whole car row also opens
     * the chooser. Otherwise the owner section is hidden, and the code button and car row lose
     * their click listeners.
     */
    private void isEditEnable() {  // 质保卡信息不可修改状态可修改
        edit_name_text.setEnabled(isWarranty);
        edit_type_text.setEnabled(isWarranty);
        edit_phone_text.setEnabled(isWarranty);
        edit_auth_text.setEnabled(isWarranty);
        if (isWarranty) {
            mOwnerLayout.setVisibility(View.VISIBLE);
            mTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GitiPostUserInfoActivity.this, ChooseCarActivity.class);
                    intent.putExtra("EVENT_KEY", EVENT_BUS_KEY_ON_CAR_CHOOSE_COMPELETED);
                    startActivity(intent);
                }
            });
            auth_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAuthCode();
                }
            });
            auth_text.setBackground(getResources().getDrawable(R.drawable.verification_code_bg));
        } else {
            mOwnerLayout.setVisibility(View.GONE);
            auth_text.setBackground(getResources().getDrawable(R.drawable.verification_code_bg));
            auth_text.setOnClickListener(null);
            mTypeLayout.setOnClickListener(null);
        }
    }

    /**
     * Requires a phone of exactly 11 characters. It disables the button, replaces any running
     * countdown, and starts a 60-second timer with 1-second ticks before sending the request. The
     * countdown runs even if the request later fails.
     */
    private void getAuthCode() {
        String phone = edit_phone_text.getText().toString();
        if ((phone == null) || (phone.length() == 0)) {
            ToastUtils.showToast(this, "手机号不能为空");
            return;
        }
        if (phone.length() != 11) {
            ToastUtils.showToast(this, "手机号格式错误");
            return;
        }
        auth_text.setClickable(false);
        if (mCountdown != null) {
            mCountdown.cancel();
        }
        mCountdown = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                auth_text.setBackground(getResources().getDrawable(R.drawable.verification_code_disable_bg));
                // Integer division gives whole seconds. For example, 59,400 ms left shows 59
                // seconds. The first six characters keep full size and the rest, including the
                // count, are scaled to 0.6.
                SpannableString spanString = new SpannableString("已发送验证码(" + millisUntilFinished / 1000 + "秒)");
                // 倒计时秒数部分字体缩小
                spanString.setSpan(new RelativeSizeSpan(1.0f), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new RelativeSizeSpan(0.6f), 6, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                auth_text.setText(spanString);
                // Set again on each tick to keep the button disabled until onFinish.
                auth_text.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Restores the normal background, the label and clickability after 60 seconds.
                auth_text.setBackground(getResources().getDrawable(R.drawable.verification_code_bg));
                auth_text.setText("发送验证码");
                auth_text.setClickable(true);
            }
        };
        mCountdown.start();
        postVerifyCode(phone);
    }

    /**
     * Sends the phone number and a fixed Code value as GET parameters. A "data" value of true
     * reports success. False, a parse error or a network error all give the same failure toast,
     * and none of them resets the countdown.
     */
    private void postVerifyCode(String phone) {
        HttpParams params = new HttpParams();
        params.put("PhoneNumber", phone);

        params.put("Code", "VERIFY_CODE_KEY_PLACEHOLDER");
        GetRequest<String> request = OkGo.<String>get(NetworkUrl.ZhibaokaVerifyCodeUrl);
        request.params(params);
        request.tag(this);
        request.execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json_tab = new JSONObject(response.body().toString());
                    if (json_tab.getBoolean("data")) {
                        ToastUtils.showToast(GitiPostUserInfoActivity.this, "验证码已发送");
                    } else {
                        ToastUtils.showToast(GitiPostUserInfoActivity.this, "验证码发送失败");
                    }
                } catch (Exception ex) {
                    ToastUtils.showToast(GitiPostUserInfoActivity.this, "验证码发送失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showToast(GitiPostUserInfoActivity.this, "验证码发送失败");
            }
        });
    }

    /**
     * Ignores events whose key is not this instance's car key. On a match it takes handler.t as
     * the chosen CarTypeAndModel and shows "type model" in the car field.
     */
    @Subscribe
    public void eventBusHandler(EventBusHandler handler) {
        if (handler == null) return;
        if (handler.key.equals(EVENT_BUS_KEY_ON_CAR_CHOOSE_COMPELETED)) { // 客户车型选择完成返回
            carTypeAndModel = (CarTypeAndModel) handler.t;
            edit_type_text.setText(carTypeAndModel.getType() + " " + carTypeAndModel.getModel());
        }
    }

    /**
     * Cancelling the timer stops further ticks from touching the destroyed views. Unregistering
     * stops EventBus from delivering events to this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountdown != null) {
            mCountdown.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
