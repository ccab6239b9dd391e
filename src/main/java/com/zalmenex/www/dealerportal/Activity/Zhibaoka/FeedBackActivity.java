/*
 * Shows a warranty card's tyre photo and barcode and lets the user pick a feedback type and enter
 * a description, then submits it as a warranty order with the feedback flag set. The card, photo
 * path and optional location arrive as Intent extras in onCreate, and initUI then starts
 * getReasons. When the type list loads, initAdapter fills the drop-down list and preselects the
 * first entry. The reason header toggles that list, and the submit view runs commitFeedback, which
 * posts a form and closes the screen once the success dialog is dismissed.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.FeedbackTypeAdapter;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.ListViewForScrollView;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CreateZhibaoka;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.FeedbackType;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaInfo;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the back button, the reason header and the submit view through the
 * single onClick switch.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNumberText;
    //反馈类型
    private TextView mReasonText;
    private ImageView mReasonImage;
    private RelativeLayout mReasonLayout;
    private ListViewForScrollView mListView;
    private EditText mDescripeEdit;
    private TextView mFeedbackText;

    private LinearLayout mBack;
    private PauseDialog mPauseDialog;

    private ImageView mPhotoImage;
    private String mPhotoPath;
    /**
     * Filled by getReasons and read by both the list adapter and the item-click handler by index,
     * so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<FeedbackType> mResults = new ArrayList<FeedbackType>();
    private FeedbackTypeAdapter mAdapter;
    /**
     * Stays null until the type list loads with at least one entry; commitFeedback refuses to
     * submit while it is null.
     */
    private FeedbackType mFeedbackType;

    private ZhibaokaInfo mZhibaokaInfo;
    private BDLocation mLocation;
    /**
     * Modal progress dialog used only while the feedback post is in flight; the list request uses
     * the inherited mProgressHUD instead.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Gson gson = new Gson();
        mPhotoPath = getIntent().getStringExtra("photo");
        // The card model arrives as a JSON string and is parsed with Gson; initUI and
        // commitFeedback dereference it without a null check.
        mZhibaokaInfo = gson.fromJson(getIntent().getStringExtra("infoModel"), ZhibaokaInfo.class);
        String location = getIntent().getStringExtra("location");
        // The location extra is optional; when absent, mLocation stays null and no coordinates are
        // sent.
        if(location != null){
            mLocation = gson.fromJson(location.toString(), BDLocation.class);
        }
        mDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the submit progress and tap submit again
        // while a post is running.
        mDialog.setCancelable(false);
        initUI();
    }

    private void initUI(){
        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mPhotoImage = findViewById(R.id.photo_image);
        mNumberText = findViewById(R.id.number_text);

        mReasonText = findViewById(R.id.reason_text);
        mReasonImage = findViewById(R.id.reason_image);
        mReasonLayout = findViewById(R.id.reason_layout);
        mListView = findViewById(R.id.reason_list);
        mReasonLayout.setOnClickListener(this);

        mDescripeEdit = findViewById(R.id.describe_edit);
        mFeedbackText = findViewById(R.id.feedback_text);
        mFeedbackText.setOnClickListener(this);
        Log.i("dvmdlv",mPhotoPath);
        // The photo extra is a path relative to the web base URL, so it is appended to
        // NetworkUrl.UatDpWeb for display and is also sent unchanged as the TireImageURL field.
        Glide.with(this).load(NetworkUrl.UatDpWeb+ mPhotoPath).fitCenter().into(mPhotoImage);

        // Concatenating with an empty string turns the barcode into text whatever its type.
        mNumberText.setText(mZhibaokaInfo.getBarcode()+"");



        // Runs last so that every view the callback touches (list, reason text) is already bound.
        getReasons();
    }

    private void initAdapter(){
        // Preselects the first type so the form can be submitted without opening the list; with an
        // empty list the selection stays null.
        if (mResults != null && mResults.size() > 0){
            mFeedbackType = mResults.get(0);
            mReasonText.setText(mResults.get(0).getText());
        }
        // A new adapter is built on every successful load and wraps the same mResults instance.
        mAdapter = new FeedbackTypeAdapter(this, mResults);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i is the list position, which matches mResults because the adapter was
                // built from that same list.
                mFeedbackType = mResults.get(i);
                mReasonText.setText(mResults.get(i).getText());
                mListView.setVisibility(View.GONE);
                mReasonImage.setImageDrawable(getResources().getDrawable(R.drawable.feedback_down_bg));
            }
        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.reason_layout:
                // Toggles the list: GONE becomes VISIBLE with the up arrow, any other state
                // becomes GONE with the down arrow, matching what an item click resets.
                if (mListView.getVisibility() == View.GONE){
                    mListView.setVisibility(View.VISIBLE);
                    mReasonImage.setImageDrawable(getResources().getDrawable(R.drawable.feedback_up_bg));
                }else {
                    mListView.setVisibility(View.GONE);
                    mReasonImage.setImageDrawable(getResources().getDrawable(R.drawable.feedback_down_bg));
                }
                break;
            case R.id.feedback_text:
                commitFeedback();
                break;
        }
    }

    private void getReasons(){
        // Dismissed in both onSuccess and onError, so the HUD does not stay up after either
        // outcome.
        mProgressHUD.show();
        OkGo.<String>get(NetworkUrl.GetZhibaokaFeedBackTypes)
                .params("dictType","feedback")
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mProgressHUD.dismiss();
                        Gson gson = new Gson();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String code = json.getString("code");
                            // The server code is compared as a string; only "200" replaces the
                            // list, and any other code keeps the old entries and shows a toast.
                            if ("200".equals(code)){
                                mResults.clear();
                                JSONArray array = json.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++){
                                    // Each array element is re-serialised and parsed by Gson into
                                    // a FeedbackType, so its fields must match that model's names.
                                    FeedbackType model = gson.fromJson(array.getJSONObject(i).toString(), FeedbackType.class);
                                    mResults.add(model);
                                }
                                // Rebinds the adapter and resets the selection to the first new
                                // entry.
                                initAdapter();
                            }else {
                                String msg = "获取反馈类型失败";
                                if (json.getString("msg") != null){
                                    msg = json.getString("msg");
                                }
                                ToastUtils.showToast(FeedBackActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mProgressHUD.dismiss();
                        ToastUtils.showToast(FeedBackActivity.this, response.message());
                    }
                });
    }

    //反馈
    private void commitFeedback(){
        // Blocks submission until a type exists, which also guards the getValue and getText calls
        // further down.
        if (mFeedbackType == null){
            ToastUtils.showToast(FeedBackActivity.this, "请选择反馈类型");
            return;
        }
        mDialog.setMessage("正在提交");
        mDialog.show();
        HttpParams params = new HttpParams();
        params.put("Regformat",10002);
        params.put("ScanType",1);
        params.put("IsFeedback",true);
        User user = UserManager.getInstance(this).getUser();
        params.put("PartnerCode",user.getCode());
        // Tyre category 1 maps to "pcr"; any other value maps to "tbr".
        params.put("Marketing", user.getCurrentTireCategory() == 1 ? "pcr" : "tbr");
        params.put("IsRewardRefGsp",true);//是否返现到GSP
        // Under the "PW" theme, category 1 sends 6 and other categories send 0; under any other
        // theme, category 1 sends 1 and others send 3.
        params.put("systemEntryId", UserManager.getInstance().getAppTheme().getThemeKey().equals("PW") ?(UserManager.getInstance().getUser().getCurrentTireCategory()==1?6:0): (UserManager.getInstance().getUser().getCurrentTireCategory()==1?1:3) );//1: pcr轮胎入口，3: tbr轮胎入口
        // Coordinates are added only when a location extra was passed.
        if (mLocation != null){
            params.put("Longitude",mLocation.getLongitude());
            params.put("Latitude",mLocation.getLatitude());
        }
        // Fields of the order item list use indexed form keys; feedback always sends exactly one
        // item, at index 0.
        params.put("WarrantyCardOrderItemViewModels[" + 0 + "].operationType",mZhibaokaInfo.getOperationType().intValue());
        params.put("WarrantyCardOrderItemViewModels[" + 0 + "].TireImageURL",mPhotoPath);
        // An empty description is still sent as an empty string, so FeedbackContent is always
        // present in the form.
        if (mDescripeEdit.getText() != null && mDescripeEdit.getText().length() > 0){
            params.put("WarrantyCardOrderItemViewModels[" + 0 + "].FeedbackContent",mDescripeEdit.getText().toString());
        }else {
            params.put("WarrantyCardOrderItemViewModels[" + 0 + "].FeedbackContent","");
        }
        // mFeedbackType is set here: without a loaded or picked type the method returned above.
        params.put("FeedbackDictValue",mFeedbackType.getValue().intValue());
        params.put("FeedbackDictText",mFeedbackType.getText());
        params.put("WarrantyCardOrderItemViewModels[" + 0 + "].Barcode",mZhibaokaInfo.getBarcode());//扫码反馈
        OkGo.<String>post(NetworkUrl.ApplyZhibaokaUrl)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mDialog.dismiss();
                        try {
                            // The outcome sits inside the "data" string, which is parsed a second
                            // time into CreateZhibaoka.
                            JSONObject json = new JSONObject(response.body().toString());
                            String data = json.getString("data");
                            Gson gson = new Gson();
                            CreateZhibaoka model = gson.fromJson(data,CreateZhibaoka.class);
                            // Success needs both a non-null model and type code 1; only then is
                            // the server message shown in a dialog whose dismissal closes the
                            // screen.
                            if (model.getModel() != null && model.getTypeCode() == 1){
                                String message = model.getMessage();
                                mPauseDialog = new PauseDialog.Builder(FeedBackActivity.this)
                                        .setMessage(message)
                                        .create();
                                mPauseDialog.show();
                                mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                            }else {
                                String msg = "创建失败，请稍后再试！";
                                // The server message replaces the default text only when the type
                                // code is not 1, so code 1 with a null model shows the default
                                // text.
                                if (model.getTypeCode() != 1 && model.getMessage() != null){
                                    msg = model.getMessage();
                                }
                                ToastUtils.showToast(FeedBackActivity.this, msg);
                            }
                        }catch (Exception e){
                            mDialog.dismiss();
                            ToastUtils.showToast(FeedBackActivity.this,"创建失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        // The toast appends the HTTP status code and message to the failure text.
                        ToastUtils.showToast(FeedBackActivity.this,"创建失败！" + response.code() + response.message());
                    }

                });
    }


}
