/*
 * Shows the current user's message categories as a list on one of the main tabs. onCreateView
 * inflates the layout and creates a non-cancellable progress dialog, then initUI themes the title
 * bar, sets up a vertical RecyclerView and posts a request built from the user's profile and app
 * theme. On success the JSON data array is parsed into mResult and a new adapter is attached;
 * tapping a row opens MessageActivity with that category serialized as JSON. The request is tagged
 * with the fragment so onDestroyView can cancel it. Each time the page becomes visible, the stored
 * message count is reset to zero.
 */
package com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.Message.MessageActivity;
import com.zalmenex.www.dealerportal.Adapter.MessageAdapter;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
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

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends SupportFragment implements View.OnClickListener{

    private Context mContext;
    private View mView;
    /**
     * Static, so every newInstance call overwrites it and all instances share the last bar passed
     * in.
     */
    private static BottomBar mBottomBar;
    private ProgressDialog mDialog;

    private RecyclerView mRecyclerView;                             //消息分类列表
    private MessageAdapter mAdapter;                                //列表adapter
    /**
     * The adapter is given this same list, so click positions index directly into it.
     */
    private List<MessageClassify> mResult = new ArrayList<>();      //消息分类列表

    private LinearLayout mTitleBack;

    public static MessageFragment newInstance(BottomBar bottomBar) {
        Bundle args = new Bundle();
        mBottomBar = bottomBar;
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mContext = inflater.getContext();
        this.mView = inflater.inflate(R.layout.activity_message_classify, container, false);

        mDialog = new ProgressDialog(mContext);
        // The dialog cannot be cancelled, so it stays until the request callback dismisses it on
        // success, on error, or on a parse failure, or until the view is destroyed.
        mDialog.setCancelable(false);

        initUI();
        return mView;
    }

    private void initUI() {
        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();
        mView.findViewById(R.id.title_layout).setBackground(new BitmapDrawable(userThemeType.getSearchIcon()));
        ((TextView) mView.findViewById(R.id.title_label)).setTextColor(userThemeType.getFontColor());
        ((ImageView) mView.findViewById(R.id.back_left)).setImageBitmap(userThemeType.getBackIcon());

        mTitleBack = (LinearLayout) mView.findViewById(R.id.title_back);
        // The back control is hidden because this page is shown as a root tab, not a pushed
        // screen.
        mTitleBack.setVisibility(View.GONE);

        //列表
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //加载消息分类列表
        loadMessageClassifyList();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    private void initAdapter() {
        // A fresh adapter is built after each successful load instead of notifying an existing
        // one.
        mAdapter = new MessageAdapter(mContext, 1, mResult, null);
        mAdapter.setOnItemInterface(new MessageAdapter.onItemInterface() {
            @Override
            public void onClickItem(View view, int position) {
                Intent mIntent = new Intent(mContext, MessageActivity.class);
                // The activity receives the category as a Gson JSON string under the key
                // "MessageClassify".
                mIntent.putExtra("MessageClassify", new Gson().toJson(mResult.get(position)));
                startActivity(mIntent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * @Description 加载消息分类列表
     */
    private void loadMessageClassifyList() {
        mDialog.setMessage("加载中，请稍后……");
        mDialog.show();

        User mUser = UserManager.getInstance().getUser();

        String url = NetworkUrl.GetMessageClassifyList;
        HttpParams params = new HttpParams();
        String mMarketing = "all";
        // Tire category 2 maps to "tbr", 1 maps to "pcr", and any other value keeps "all".
        if (mUser.getCurrentTireCategory() == 2) {
            mMarketing = "tbr";
        } else if (mUser.getCurrentTireCategory() == 1) {
            mMarketing = "pcr";
        }
        String mAccountType = "0";
        // Partner type "retailer" gives account type "2", "dealer" gives "1", and anything else
        // gives "0". equals is called on the partner type, so it must be non-null here.
        if (mUser.getPartnerType().equals("retailer")) {
            mAccountType = "2";
        } else if (mUser.getPartnerType().equals("dealer")) {
            mAccountType = "1";
        }
        // String concatenation turns the code into text, and a null value is sent as the literal
        // "null".
        params.put("AccountCode", "" + mUser.getCode());
        params.put("AccountType", "" + mAccountType);
        params.put("Marketing", mMarketing);
        // The theme keys "GITI" and "PW" are lowercased for the server, and any other key is sent
        // unchanged.
        String mPartnerBelong = "" + UserManager.getInstance().getAppTheme().getThemeKey();
        if (mPartnerBelong.equals("GITI")) {
            mPartnerBelong = "giti";
        } else if (mPartnerBelong.equals("PW")) {
            mPartnerBelong = "pw";
        }
        params.put("PartnerBelong", mPartnerBelong);
        params.put("K1Code", "" + mUser.getK1AccountCode());
        // The tag lets onDestroyView cancel this request with cancelTag(this).
        OkGo.<String>post(url).tag(this)
                .params(params)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The dialog is dismissed first so it closes on both the 200 and the
                            // non-200 path.
                            mDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("code").equals("200")) {
                                // The list is cleared before refilling so a repeated load replaces
                                // entries instead of appending. For example, a data array of three
                                // objects leaves exactly three categories.
                                mResult.clear();
                                Gson gson = new Gson();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i ++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Each element is turned back into a string and then mapped by
                                    // Gson onto MessageClassify.
                                    MessageClassify mMessageClassify = gson.fromJson(object.toString(), MessageClassify.class);
                                    mResult.add(mMessageClassify);
                                }
                                initAdapter();
                            } else {
                                String mMsg = jsonObject.getString("msg");
                                // An empty message falls back to the default failure text. A
                                // missing "msg" key makes getString throw, so that case reaches
                                // the catch block and shows the parse-failure toast instead.
                                if (mMsg == null || mMsg.length() == 0) {
                                    mMsg = "获取失败，请返回重试！";
                                }
                                ToastUtils.showToast(mContext, mMsg);
                            }
                        } catch (Exception e) {
                            mDialog.dismiss();
                            ToastUtils.showToast(mContext, "解析失败，请返回重试！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        ToastUtils.showToast(mContext, "获取失败，请返回重试！");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a late callback from acting on a dialog and context that belong to a
        // destroyed view.
        OkGo.getInstance().cancelTag(this);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onSupportVisible() {
        //切换到消息列表页面时，重置消息提示数
        UserManager.getInstance().setMsgCount(0);
        super.onSupportVisible();
    }
}
