/*
 * Shows a paged list of messages for one message category and opens a detail web page for the
 * message the user taps. The category arrives as JSON under the "MessageClassify" extra. A
 * pull-to-refresh calls loadMessages, which fetches page 1, rebuilds mResult and attaches a new
 * adapter. Load-more is switched on only after a full page of ten arrives; loadMoreMessages then
 * requests page mPageIndex and appends to the same list. Both loaders derive their filter
 * parameters from the current user and app theme in the same way, and mResult is the one list
 * shared by both loaders and the adapter.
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
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.MessageAdapter;
import com.zalmenex.www.dealerportal.Model.Message.Message;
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
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTitleBack;
    private MessageClassify mMessageClassify;
    private MessageAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The one list that both loaders fill and that initAdapter hands to each new adapter; it is
     * cleared on refresh and appended to on load-more.
     */
    private List<Message> mResult = new ArrayList<>();
    private ProgressDialog mDialog;
    /**
     * Next page for load-more: set to 2 after a successful page-1 refresh and raised by one after
     * each successful load-more, so after a refresh and two load-mores it is 4.
     */
    private Integer mPageIndex = 1;
    private SmartRefreshLayout mRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        String messageClassifyJson = getIntent().getStringExtra("MessageClassify");
        // The caller must supply this extra, because the title and both requests read the category
        // name and ID from the parsed object.
        mMessageClassify = new Gson().fromJson(messageClassifyJson,MessageClassify.class);

        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);

        initUI();
    }

    private void initUI() {

        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();
        findViewById(R.id.title_layout).setBackground(new BitmapDrawable(userThemeType.getSearchIcon()));
        ((TextView)findViewById(R.id.title_label)).setTextColor(userThemeType.getFontColor());
        ((TextView) findViewById(R.id.title_label)).setText("" + mMessageClassify.getClassifyName()); // 标题
        ((ImageView) findViewById(R.id.back_left)).setImageBitmap(userThemeType.getBackIcon()); //返回

        mTitleBack = findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        // One listener serves both gestures: onRefresh reloads page 1 and onLoadmore fetches page
        // mPageIndex.
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMoreMessages();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is cleared before the request goes out, and cleared again on success.
                // An adapter that already exists is told about the clear.
                mResult.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                loadMessages();
            }
        });

        // Starts a refresh with no delay, which fires onRefresh and so makes the first request for
        // page 1.
        mRefreshLayout.autoRefresh(0);
        // Load-more is off here because the response arrives asynchronously, so the success branch
        // of loadMessages runs later and can switch it back on after a full page.
        mRefreshLayout.setEnableLoadmore(false);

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

        // Passes 2 and the message list, leaving the category list null; the category screen
        // passes 1 and its category list with a null message list.
        mAdapter = new MessageAdapter(this, 2, null, mResult);
        mAdapter.setOnItemInterface(new MessageAdapter.onItemInterface() {
            @Override
            public void onClickItem(View itemView, int position) {

                // The clicked position indexes mResult directly, the same list the adapter was
                // built from.
                Message m = mResult.get(position);

                Intent intent = new Intent(MessageActivity.this, WebViewActivity.class);
                // The detail address is the message-detail URL with the message ID appended as an
                // id query parameter.
                intent.putExtra("urlString", NetworkUrl.Message_Detail + "?id=" + m.getMessageID());
                intent.putExtra("kTitle","消息详情");
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadMessages() {
        try {
            User user = UserManager.getInstance().getUser();

            // Tire category 2 maps to "tbr", 1 maps to "pcr", and any other value maps to "all".
            String marketing = "all";
            if (user.getCurrentTireCategory() == 2) {
                marketing = "tbr";
            }
            else if(user.getCurrentTireCategory() == 1){
                marketing = "pcr";
            }

            // Retailer maps to 2, dealer to 1 and anything else to 0; because equals is called on
            // the partner type, a null partner type throws and lands in the outer catch.
            String partnerTypeString = "0";
            if (user.getPartnerType().equals("retailer")) {
                partnerTypeString = "2";
            }
            else if(user.getPartnerType().equals("dealer")){
                partnerTypeString = "1";
            }
            // Prefixing "" turns a null key into "null"; "GITI" and "PW" are lowercased and any
            // other key is sent unchanged.
            String themeKey = "" + UserManager.getInstance().getAppTheme().getThemeKey();
            if(themeKey.equals("GITI")){
                themeKey = "giti";
            }
            else if(themeKey.equals("PW")){
                themeKey = "pw";
            }

            HttpParams params = new HttpParams();
            params.put("MessageClassifyID",mMessageClassify.getClassifyID().intValue(),true);
            params.put("MessageReceiverType", partnerTypeString,true); //取对应合作伙伴的消息
            params.put("Marketing",marketing,true); //取相应轮胎分类
            // Always requests page 1 with 10 items and never reads mPageIndex; the true argument
            // on each put replaces any earlier value stored under that key.
            params.put("pageIndex","" + 1,true);
            params.put("pageSize", "10",true);
            params.put("PartnerBelong",themeKey,true); //指定公司
            params.put("K1Code", user.getK1AccountCode(),true); //指定K1
            params.put("partnerCode",UserManager.getInstance().getUser().getCode(),true);//预览消息阅读者
            OkGo.<String>get(NetworkUrl.GetMessageList)
                    .params(params)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // The refresh spinner is stopped before parsing, so it ends even
                                // if the parsing below throws.
                                mRefreshLayout.finishRefresh(0);
                                JSONObject result = new JSONObject(response.body());
                                String code = result.getString("code");
                                if (code.equals("200")) {
                                    // After a good first page, the next load-more asks for page 2.
                                    mPageIndex = 2;
                                    mResult.clear();
                                    Gson gson = new Gson();
                                    JSONArray data = result.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        String itemStr = data.getJSONObject(i).toString();
                                        Message item = gson.fromJson(itemStr, Message.class);
                                        mResult.add(item);
                                    }
                                    // Fewer than ten items marks the last page. With 7 items,
                                    // load-more reports no more data. With 0 items, a no-messages
                                    // toast is also shown. With 10 items, the no-more-data flag is
                                    // reset and load-more is enabled.
                                    if(mResult.size() < 10){
                                        mRefreshLayout.finishLoadmoreWithNoMoreData();
                                        if(mResult.size() == 0){
                                            ToastUtils.showToast(MessageActivity.this,"您还没有该类型消息！");
                                        }
                                    }
                                    else {
                                        mRefreshLayout.resetNoMoreData();
                                        mRefreshLayout.setEnableLoadmore(true);
                                    }
                                    // A new adapter over mResult is set on each successful refresh
                                    // instead of notifying the old one.
                                    initAdapter();
                                } else {
                                    // An empty msg falls back to a pull-to-retry message; a
                                    // missing msg key makes getString throw, which shows the
                                    // parse-failure toast instead.
                                    String message = result.getString("msg");
                                    if(message == null || message.length() == 0){
                                        message = "获取失败，请下拉重试！";
                                    }
                                    ToastUtils.showToast(MessageActivity.this,message);
                                }
                            } catch (Exception e) {
                                mRefreshLayout.finishRefresh(0);
                                ToastUtils.showToast(MessageActivity.this,"解析失败，请下拉重试！");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // On network failure the list stays as onRefresh cleared it, so the
                            // screen shows no items until a later refresh succeeds.
                            mRefreshLayout.finishRefresh(0);
                            ToastUtils.showToast(MessageActivity.this,"网络异常，请下拉重试！");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same filters as loadMessages but requests page mPageIndex and appends the results.
     * It is reachable only once a full first page has enabled load-more.
     */
    private void loadMoreMessages() {
        try {
            User user = UserManager.getInstance().getUser();

            String marketing = "all";
            if (user.getCurrentTireCategory() == 2) {
                marketing = "tbr";
            }
            else if(user.getCurrentTireCategory() == 1){
                marketing = "pcr";
            }

            String partnerTypeString = "0";
            // Puts the constant first in equals, so a null partner type gives "0" here instead of
            // throwing.
            if ("retailer".equals(user.getPartnerType())) {
                partnerTypeString = "2";
            }
            else if("dealer".equals(user.getPartnerType())){
                partnerTypeString = "1";
            }
            String themeKey = "" + UserManager.getInstance().getAppTheme().getThemeKey();
            if(themeKey.equals("GITI")){
                themeKey = "giti";
            }
            else if(themeKey.equals("PW")){
                themeKey = "pw";
            }

            String URLString = NetworkUrl.GetMessageList + "?" +
                    "MessageClassifyID=" + mMessageClassify.getClassifyID() +
                    "&MessageReceiverType=" + partnerTypeString + //取对应合作伙伴的消息
                    "&Marketing=" + marketing + //取相应轮胎分类
                    "&pageIndex=" + mPageIndex +
                    "&pageSize=" + "10" +
                    "&PartnerBelong=" + themeKey + //指定公司
                    "&K1Code=" + user.getK1AccountCode() + //指定K1
                    "&partnerCode=" + UserManager.getInstance().getUser().getCode(); //预览消息阅读者

            HttpParams params = new HttpParams();
            params.put("MessageClassifyID",mMessageClassify.getClassifyID().intValue(),true);
            params.put("MessageReceiverType", partnerTypeString,true);
            params.put("Marketing",marketing,true);
            // Sends the current mPageIndex, for example 2 right after a refresh.
            params.put("pageIndex","" + mPageIndex,true);
            params.put("pageSize", "10",true);
            params.put("PartnerBelong",themeKey,true);
            params.put("K1Code", user.getK1AccountCode(),true);
            params.put("partnerCode",UserManager.getInstance().getUser().getCode(),true);
            OkGo.<String>get(NetworkUrl.GetMessageList)
                    .params(params)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // Ends the load-more spinner before parsing, so a throw below
                                // cannot leave it running.
                                mRefreshLayout.finishLoadmore(0);
                                JSONObject result = new JSONObject(response.body());
                                String code = result.getString("code");
                                if (code.equals("200")) {
                                    // The page index advances only on success, so a failed page is
                                    // requested again on the next load-more.
                                    mPageIndex += 1;
                                    Gson gson = new Gson();
                                    JSONArray data = result.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        String itemStr = data.getJSONObject(i).toString();
                                        Message item = gson.fromJson(itemStr, Message.class);
                                        mResult.add(item);
                                    }
                                    // Checks this response's count, not mResult's size. A first
                                    // page of 10 and then 4 more gives 14 items and ends paging.
                                    if(data.length() < 10){
                                        mRefreshLayout.finishLoadmoreWithNoMoreData();
                                    }
                                    // Uses the adapter built by the earlier refresh, whose list
                                    // these items were just appended to.
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    String message = result.getString("msg");
                                    if(message == null || message.length() == 0){
                                        message = "获取失败，请返回重试！";
                                    }
                                    ToastUtils.showToast(MessageActivity.this,message);
                                }
                            } catch (Exception e) {
                                mRefreshLayout.finishLoadmore(0);
                                ToastUtils.showToast(MessageActivity.this,"解析失败，请下拉重试！");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // The page index is left unchanged, so the next load-more retries the
                            // same page.
                            mRefreshLayout.finishLoadmore(0);
                            ToastUtils.showToast(MessageActivity.this,"网络异常，请下拉重试！");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
