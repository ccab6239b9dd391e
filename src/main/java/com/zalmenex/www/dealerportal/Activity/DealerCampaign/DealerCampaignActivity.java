/*
 * Shows the dealer's available campaigns in a pull-to-refresh list and opens the tapped one in
 * WebViewActivity. On open, the adapter is bound to the shared mResult list and a refresh is
 * started. Each refresh reaches loadDealerCampaignList, which sends a GET carrying the user's K1
 * and K2 account codes and a market type. It parses the JSON reply into DealerCampaign objects and
 * refills mResult in place, so the adapter only needs notifyDataSetChanged. Every reply or error
 * first ends the refresh animation through onLoad. A failure or an empty result clears the list
 * and shows a message in the center text view instead.
 */
package com.zalmenex.www.dealerportal.Activity.DealerCampaign;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.DealerCampaignAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Model.DealerCampaign.DealerCampaign;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerCampaignActivity extends BaseActivity implements XListView.IXListViewListener {


    private XListView mXlistView;
    private TextView addressNo_tv;//没有清单
    private ProgressDialog mDialog;
    private DealerCampaignAdapter mDealerCampaignAdapter;
    /**
     * The adapter is built on this same list object, so refreshes clear and refill it in place
     * rather than replacing it.
     */
    public ArrayList<DealerCampaign> mResult = new ArrayList<DealerCampaign>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_campaign);
        // The navigation bar color, title color and back icon all come from the user's current
        // theme.
        findViewById(R.id.navigation).setBackgroundColor(UserManager.getInstance().getUserThemeType().getThemeColor());
        ((TextView) findViewById(R.id.title_label)).setTextColor(UserManager.getInstance().getUserThemeType().getFontColor());
        ((ImageView) findViewById(R.id.back_left)).setImageBitmap(UserManager.getInstance().getUserThemeType().getBackIcon());
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        initUI();
    }

    private void initUI() {
        super.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addressNo_tv = (TextView) findViewById(R.id.center_text);
        mXlistView = (XListView) findViewById(R.id.list);
        // Pull-down refresh is on and load-more is off, so all loading goes through onRefresh.
        mXlistView.setPullRefreshEnable(true);
        mXlistView.setPullLoadEnable(false);
        mXlistView.setAutoLoadEnable(true);
        mXlistView.setXListViewListener(this);
        mXlistView.setRefreshTime(getTime());//取得时间

        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row position is one higher than the index in mResult, so row 3 reads
                // mResult.get(2).
                int position = i - 1;
                DealerCampaign item = mResult.get(position);
                Log.i("jfasldf", i + "==" + mResult.size() + item.getCampaignUrl() + item.getPriceBookName());

                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                intent.putExtra("ShowShoppingCart", true);
                // A relative campaign URL is prefixed with NetworkUrl.WEB; an absolute one
                // starting with "http" is used as is. Either way the price book number is appended
                // as the Campaignid query parameter.
                if (item.getCampaignUrl() != null && !item.getCampaignUrl().startsWith("http")) {
                    intent.putExtra("urlString", NetworkUrl.WEB + item.getCampaignUrl() + "?Campaignid=" + item.getPriceBookNO() + "&K1ReplaceK2=true");
                } else {
                    intent.putExtra("urlString", item.getCampaignUrl() + "?Campaignid=" + item.getPriceBookNO() + "&K1ReplaceK2=true");
                }
                intent.putExtra("kTitle", "" + item.getPriceBookName());
                startActivity(intent);

            }
        });

        initAdapter();
        // Starts the first load as soon as the screen opens, with the header already showing a
        // refresh time.
        mXlistView.autoRefresh();
    }


    /**
     * Creates the adapter only once, then binds it to the list. The empty-message view is shown
     * whenever mResult has no items at that moment.
     */
    private void initAdapter() {
        if (mDealerCampaignAdapter == null) {
            mDealerCampaignAdapter = new DealerCampaignAdapter(mResult, this);
        }
        mXlistView.setAdapter(mDealerCampaignAdapter);

        if (mResult.size() <= 0) {
            addressNo_tv.setVisibility(View.VISIBLE);
        } else {
            addressNo_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前时间
     *
     * @return 时间
     */
    private String getTime() {
        // Gives the refresh-header label as month-day and 24-hour hour:minute, using the China
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd "
                + "HH:mm", Locale.CHINA);
        return (dateFormat.format(new Date()));
    }

    @Override
    public void onRefresh() {
        // Each pull-down refresh reloads the entire campaign list.
        loadDealerCampaignList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Requests the campaign list and routes the reply either into mResult or into a failure
     * message; every branch calls onLoad so the refresh header never stays spinning.
     */
    private void loadDealerCampaignList() {
        try {
            // Hides any earlier message while the request is pending, so it does not sit over the
            // list.
            addressNo_tv.setVisibility(View.GONE);
            User user = UserManager.getInstance(getBaseContext()).getUser();
            String url = NetworkUrl.GetDealerCompagin;
            String postSring = url + "?K1Code=" + user.getK1AccountCode() + "&K2Code=" + user.getK2AccountCode() + "&Marketing=" + ((user.getTireCategory() == 2) ? "tbr" : "pcr");
            HttpParams params = new HttpParams();
            params.put("K1Code", user.getK1AccountCode());
            params.put("K2Code", user.getK2AccountCode());
            // A tire category of 2 sends "tbr"; any other value sends "pcr".
            params.put("Marketing", user.getTireCategory() == 2 ? "tbr" : "pcr");
            OkGo.<String>get(NetworkUrl.GetDealerCompagin)
                    .params(params)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            onLoad();
                            try {
                                JSONObject json = new JSONObject(response.body());

                                // getString and getJSONArray throw when a key is missing, which
                                // lands in the catch below with the generic failure text.
                                String code = json.getString("code");
                                JSONArray data = json.getJSONArray("data");
                                String msg = json.getString("msg");
                                // Clearing before the code check makes a successful reply replace
                                // the previous list instead of appending to it.
                                mResult.clear();
                                if (code.equals("200")) {
                                    Gson gson = new Gson();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);
                                        // Each array element is turned back into a JSON string and
                                        // mapped onto DealerCampaign by Gson field names.
                                        DealerCampaign obj = gson.fromJson(item.toString(), DealerCampaign.class);
                                        mResult.add(obj);
                                    }
                                    // A successful but empty data array is treated as "no
                                    // campaigns yet" rather than as an error.
                                    if (mResult.size() == 0) {
                                        loadFailedWithMessage("暂时还没有可参与的活动，敬请期待！");
                                    }
                                    mDealerCampaignAdapter.notifyDataSetChanged();
                                } else {
                                    // A non-200 code shows the server's msg, or a generic retry
                                    // message when msg is null or empty.
                                    if (msg == null || msg.length() == 0) {
                                        msg = "经销商活动获取失败，请稍候重试！";
                                    }
                                    loadFailedWithMessage(msg);
                                }
                            } catch (Exception ex) {
                                loadFailedWithMessage("经销商活动获取失败，请稍候重试！");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            onLoad();
                            loadFailedWithMessage("服务器链接失败，请稍候重试！");
                        }
                    });
        } catch (Exception e) {
            // If building or sending the request throws, the refresh animation is still stopped.
            onLoad();
            e.printStackTrace();
        }
    }

    /**
     * Empties the list, refreshes the adapter, and puts the message in the center text view, so
     * stale rows never show next to an error.
     */
    private void loadFailedWithMessage(String msg) {
        mResult.clear();
        mDealerCampaignAdapter.notifyDataSetChanged();
        addressNo_tv.setVisibility(View.VISIBLE);
        addressNo_tv.setText(msg);
    }


    /**
     * Ends both the refresh and load-more states and stamps the header with the current time.
     */
    private void onLoad() {
        mXlistView.stopRefresh();
        mXlistView.stopLoadMore();
        mXlistView.setRefreshTime(getTime());
    }
}
