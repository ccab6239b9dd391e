/*
 * Lists the message categories for the current user and opens the message list for the tapped
 * category. Each time the screen resumes, the stored unread-message count is reset to 0. initUI
 * sets up the themed title bar and list, then makes a single category request while a
 * non-cancelable progress dialog is shown. A 200 response replaces mResult and attaches a new
 * adapter. Each tap sends the chosen category as JSON to MessageActivity, which parses it back.
 */
package com.zalmenex.www.dealerportal.Activity.Message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.MessageAdapter;
import com.zalmenex.www.dealerportal.Model.Message.MessageClassify;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageClassifyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTitleBack;
    private RecyclerView mRecyclerView;
    /**
     * Filled only by a successful load; item clicks index into this list to pick the category to
     * send.
     */
    private List<MessageClassify> mResult = new ArrayList<>();
    private MessageAdapter mAdapter;
    private ProgressDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_classify);

        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);

        initUI();
    }

    private void initUI() {

        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();
        findViewById(R.id.title_layout).setBackground(new BitmapDrawable(userThemeType.getSearchIcon()));
        ((TextView)findViewById(R.id.title_label)).setTextColor(userThemeType.getFontColor());
        ((ImageView) findViewById(R.id.back_left)).setImageBitmap(userThemeType.getBackIcon()); //返回

        mTitleBack = findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // Loaded once when the screen is created, with no pull-to-refresh, so the failure toasts
        // ask the user to go back and retry.
        loadMessageClassifyList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void initAdapter() {

        // Passes 1 and the category list with a null message list, the reverse of the message
        // screen's setup.
        mAdapter = new MessageAdapter(this, 1, mResult, null);
        mAdapter.setOnItemInterface(new MessageAdapter.onItemInterface() {
            @Override
            public void onClickItem(View itemView, int position) {
                Intent intent = new Intent(MessageClassifyActivity.this, MessageActivity.class);
                // Sent as JSON under "MessageClassify", the key MessageActivity reads and decodes
                // with Gson.
                intent.putExtra("MessageClassify",new Gson().toJson(mResult.get(position)));
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // Clears the stored unread count before the base resume runs, on first display and again
        // on each return, including from MessageActivity.
        UserManager.getInstance().setMsgCount(0);
        super.onResume();
    }

    private void loadMessageClassifyList() {
        try {
            mDialog.setMessage("加载中，请稍后……");
            // The dialog is non-cancelable, so each response path must dismiss it. An exception
            // thrown before the request is sent is caught below, which also dismisses the dialog.
            mDialog.show();

            User user = UserManager.getInstance().getUser();
            HttpParams params = new HttpParams();


            // Uses the same tire-category and partner-type mapping as the message screen, sent
            // here as Marketing and AccountType with no paging parameters.
            String marketing = "all";
            if (user.getCurrentTireCategory() == 2) {
                marketing = "tbr";
            }
            else if(user.getCurrentTireCategory() == 1){
                marketing = "pcr";
            }

            String partnerTypeString = "0";
            if (user.getPartnerType().equals("retailer")) {
                partnerTypeString = "2";
            }
            else if(user.getPartnerType().equals("dealer")){
                partnerTypeString = "1";
            }

            // Appending "" sends a null code as the text "null" rather than null.
            params.put("AccountCode",user.getCode() + "",true);
            params.put("AccountType",partnerTypeString + "",true);
            params.put("Marketing",marketing,true);

            String themeKey = "" + UserManager.getInstance().getAppTheme().getThemeKey();
            if(themeKey.equals("GITI")){
                themeKey = "giti";
            }
            else if(themeKey.equals("PW")){
                themeKey = "pw";
            }
            params.put("PartnerBelong",themeKey,true);
            params.put("K1Code",user.getK1AccountCode() + "",true);

            // This request is a POST, while the message lists are fetched with GET.
            OkGo.<String>post(NetworkUrl.GetMessageClassifyList)
                    .params(params)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // Dismissed before parsing, so the dialog closes on every
                                // successful response even if the parsing below throws.
                                mDialog.dismiss();
                                JSONObject result = new JSONObject(response.body());
                                String code = result.getString("code");
                                if (code.equals("200")) {
                                    mResult.clear();
                                    Gson gson = new Gson();
                                    JSONArray data = result.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        String itemStr = data.getJSONObject(i).toString();
                                        MessageClassify item = gson.fromJson(itemStr, MessageClassify.class);
                                        mResult.add(item);
                                    }
                                    // An empty data array still attaches an adapter over an empty
                                    // list, and no toast is shown.
                                    initAdapter();
                                } else {
                                    // A missing msg key makes getString throw, so the
                                    // parse-failure toast is shown instead.
                                    String message = result.getString("msg");
                                    if(message == null || message.length() == 0){
                                        message = "获取失败，请返回重试！";
                                    }
                                    ToastUtils.showToast(MessageClassifyActivity.this,message);
                                }
                            } catch (Exception e) {
                                mDialog.dismiss();
                                ToastUtils.showToast(MessageClassifyActivity.this,"解析失败，请返回重试！");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // On network failure mResult and any existing adapter are left as they
                            // were.
                            mDialog.dismiss();
                            ToastUtils.showToast(MessageClassifyActivity.this,"获取失败，请返回重试！");
                        }
                    });
        }
        catch (Exception e){
            mDialog.dismiss();
            ToastUtils.showToast(MessageClassifyActivity.this,"获取失败，请返回重试！");
        }

    }
}
