/*
 * Loads the current user's contact services from the server and shows them in a vertical list,
 * where tapping an item's call action opens the phone dialer with that entry's number. onCreate
 * builds a progress dialog, then initUI applies the user's theme to the title bar, sets up the
 * list and starts the request. A response whose code is "200" fills mResult from data.Items and
 * only then creates the adapter. Any other code, a parse failure or a network error dismisses the
 * dialog and shows a toast instead.
 */
package com.zalmenex.www.dealerportal.Activity.PersonalCenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.ContactUsAdapter;
import com.zalmenex.www.dealerportal.Model.PersonalCenter.ContactUsService;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTitleBack;
    private RecyclerView mRecyclerView;
    private ContactUsAdapter mAdapter;
    /**
     * Shared by the adapter and the dial callback, so adapter positions index straight into it; it
     * is cleared and refilled on each successful load.
     */
    private List<ContactUsService> mResult = new ArrayList<>();
    /**
     * Created in onCreate before initUI runs, because initUI calls loadContactsList, which shows
     * this dialog.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        mDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until the request ends; every outcome path below
        // dismisses it.
        mDialog.setCancelable(false);

        initUI();
    }

    private void initUI() {
        UserThemeType theme = UserManager.getInstance().getUserThemeType();
        // The title bar's background comes from the theme's search-icon bitmap, and its text
        // colour and back icon also come from the theme.
        Drawable drawable = new BitmapDrawable(theme.getSearchIcon());
        findViewById(R.id.title_layout).setBackground(drawable);
        ((TextView) findViewById(R.id.title_label)).setTextColor(theme.getFontColor());
        ((ImageView)findViewById(R.id.back_left)).setImageBitmap(theme.getBackIcon());

        mTitleBack = (LinearLayout) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // The layout manager is set first, but the adapter is attached only later, when
        // initAdapter runs after a successful response.
        loadContactsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: {
                // Tapping the back area closes this screen.
                finish();
            }
            default:break;
        }
    }

    private void initAdapter() {
        // A new adapter is built after each successful load and shares mResult, so the list it
        // shows is the one just parsed.
        mAdapter = new ContactUsAdapter(this, mResult);
        mAdapter.setOnItemInterface(new ContactUsAdapter.onItemInterface() {
            @Override
            public void onClickCallItem(View view, int position) {
                Log.i("hello i will call:",position+"");
                // The position indexes mResult; for a telephone value of 123 the URI is "tel:123".
                // ACTION_DIAL opens the dialer with the number filled in but places no call.
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mResult.get(position).getTelephone()));
                startActivity(it);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadContactsList() {
        mDialog.setMessage("加载中，请稍后……");
        mDialog.show();

        String url = NetworkUrl.GetContactServicesList + "?Code=" + UserManager.getInstance().getUser().getCode();
        HttpParams params = new HttpParams();
        params.put("Code", UserManager.getInstance().getUser().getCode());
        // Code travels as a query parameter through HttpParams, and tag(this) labels the request
        // with this activity.
        OkGo.<String>get(NetworkUrl.GetContactServicesList)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            // The dialog is dismissed before parsing, so it closes even when
                            // parsing throws below.
                            mDialog.dismiss();
                            JSONObject obj = new JSONObject(response.body());
                            String code = obj.getString("code");
                            // The status code is read and compared as a string, and only "200"
                            // counts as success.
                            if (code.equals("200")) {
                                // Clearing first keeps a repeated load from appending duplicate
                                // entries.
                                mResult.clear();
                                Gson gson = new Gson();
                                JSONObject data = obj.getJSONObject("data");
                                JSONArray datalist = data.getJSONArray("Items");
                                for (int i =0; i<datalist.length(); i++) {
                                    // Each Items element is turned back into a JSON string and
                                    // mapped onto ContactUsService by Gson.
                                    ContactUsService service = gson.fromJson(datalist.getJSONObject(i).toString(),ContactUsService.class);
                                    mResult.add(service);
                                }
                                initAdapter();
                            } else {
                                String msg = obj.getString("msg");
                                // An empty or null msg is replaced with the fixed failure text, so
                                // the toast always has content.
                                if (msg == null || msg.length() == 0) {
                                    msg = "获取失败，请返回重试！";
                                }
                                ToastUtils.showToast(ContactUsActivity.this, msg);
                            }
                        } catch(Exception e) {
                            // A missing key or malformed body in the code above ends up here, and
                            // the user sees the generic failure toast.
                            mDialog.dismiss();
                            ToastUtils.showToast(ContactUsActivity.this, "获取失败，请返回重试！");
                        }

                    }
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Runs the base callback's error handling first, then closes the dialog
                        // and reports the failure.
                        super.onError(response);
                        mDialog.dismiss();
                        ToastUtils.showToast(ContactUsActivity.this, "获取失败，请返回重试！");
                    }
                });
    }
}
