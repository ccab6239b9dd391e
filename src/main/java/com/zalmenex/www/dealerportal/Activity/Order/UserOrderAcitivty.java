/*
 * Shows the signed-in dealer's point orders as a paged list, filtered by one of three status tabs.
 * onCreate themes the custom title bar, then initData builds the request queue and the
 * mPointOrders list that backs the adapter. initUI binds the list and asks for the first page, and
 * initStatusTab wires the tabs. Each tab click and each load-more gesture goes through getOrders,
 * which sends a GET built from _Status and _PageIndex and fills mPointOrders from the JSON
 * "results" array. Each request remembers the status it was sent for, so a response is applied
 * only while that tab is still current.
 */
package com.zalmenex.www.dealerportal.Activity.Order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.UserPointOrderAdapter;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.ZrcListView;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.util.SimpleFooter;
import com.zalmenex.www.dealerportal.Model.Order.Order;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserOrderAcitivty extends BaseActivity {

    private ZrcListView mListView;
    private UserPointOrderAdapter mAdapter;
    private ArrayList<Order> mPointOrders;
    private RequestQueue mQueue;

    /**
     * Current tab, one of the Status_* values below, sent to the server as orderType; it starts on
     * the All tab.
     */
    private int _Status = 0;
    /**
     * One-based page to request next; a tab switch resets it to 1, and each response accepted for
     * the current tab adds one.
     */
    private int _PageIndex = 1;
    /**
     * Threshold for "there may be more pages"; getOrders hardcodes pageSize=10 in the URL, so the
     * two must stay equal for the load-more check to hold.
     */
    private final int _PageSize = 10;

    private final static int Status_All = 0;
    private final static int Status_Paid = 1;
    private final static int Status_Canceled = 2;

    public static final int kRequestCode = 840;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, and the custom title layout is
        // then set through setFeatureInt.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_point_order);
        getWindow().setFeatureInt(
                android.view.Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_common);

        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();
        // The title bar background and label colour come from the user's theme, so the header
        // follows that theme instead of a fixed style.
        findViewById(R.id.title_layout).setBackground(new BitmapDrawable(userThemeType.getSearchIcon()));
        TextView titleLabel = (TextView) getWindow().findViewById(R.id.title_label);
        titleLabel.setText("积分订单");
        titleLabel.setTextColor(userThemeType.getFontColor());
        // initData must run before initUI, because initUI hands mAdapter to the list and calls
        // getOrders, which uses mQueue.
        initData();
        initUI();
        initStatusTab();
    }

    private void initData() {
        mQueue = Volley.newRequestQueue(this);
        mPointOrders = new ArrayList<>();
        // The adapter keeps a reference to mPointOrders, so getOrders changes that same list and
        // then calls notifyDataSetChanged rather than building a new adapter.
        mAdapter = new UserPointOrderAdapter(this, mPointOrders);
    }

    private void initUI() {
        mListView = (ZrcListView) findViewById(R.id.order_listView);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(getResources().getColor(R.color.border_gray));
        mListView.setFootable(footer);
        mListView.setAdapter(mAdapter);
        // Load-more asks for _PageIndex, which the last accepted response has already moved
        // forward, so each scroll to the end fetches the next page.
        mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                getOrders();
            }
        });
        getOrders();
    }

    /**
     * Highlights the tab matching _Status, then wires all three tabs. The selected tab gets
     * point_yellow_tab text and an app_theme underline; the other two get gray text and a white
     * underline.
     */
    private void initStatusTab() {
        RelativeLayout allLayout = (RelativeLayout) findViewById(R.id.order_status_All);
        RelativeLayout paidLayout = (RelativeLayout) findViewById(R.id.order_status_Paid);
        RelativeLayout canceledLayout = (RelativeLayout) findViewById(R.id.order_status_Canceled);

        final TextView mStatus_All_TV = (TextView) findViewById(R.id.order_status_All_TV);
        final TextView mStatus_Paid_TV = (TextView) findViewById(R.id.order_status_Paid_TV);
        final TextView mStatus_Canceled_TV = (TextView) findViewById(R.id.order_status_Canceled_TV);

        final View mStatus_All_Bottom = findViewById(R.id.order_status_All_Bottom);
        final View mStatus_Paid_Bottom = findViewById(R.id.order_status_Paid_Bottom);
        final View mStatus_Canceled_Bottom = findViewById(R.id.order_status_Canceled_Bottom);

        // On creation _Status is 0, so only this first block runs and All starts highlighted.
        if (_Status == 0) {
            mStatus_All_TV.setTextColor(getResources().getColor(R.color.point_yellow_tab));
            mStatus_All_Bottom.setBackgroundColor(getResources().getColor(R.color.app_theme));

            mStatus_Paid_TV.setTextColor(getResources().getColor(R.color.text_gray));
            mStatus_Paid_Bottom.setBackgroundColor(getResources().getColor(R.color.white));

            mStatus_Canceled_TV.setTextColor(getResources().getColor(R.color.text_gray));
            mStatus_Canceled_Bottom.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if (_Status == 1) {
            mStatus_All_TV.setTextColor(getResources().getColor(R.color.text_gray));
            mStatus_All_Bottom.setBackgroundColor(getResources().getColor(R.color.white));

            mStatus_Paid_TV.setTextColor(getResources().getColor(R.color.point_yellow_tab));
            mStatus_Paid_Bottom.setBackgroundColor(getResources().getColor(R.color.app_theme));

            mStatus_Canceled_TV.setTextColor(getResources().getColor(R.color.text_gray));
            mStatus_Canceled_Bottom.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if (_Status == 2) {
            mStatus_All_TV.setTextColor(getResources().getColor(R.color.text_gray));
            mStatus_All_Bottom.setBackgroundColor(getResources().getColor(R.color.white));

            mStatus_Paid_TV.setTextColor(getResources().getColor(R.color.text_gray));
            mStatus_Paid_Bottom.setBackgroundColor(getResources().getColor(R.color.white));

            mStatus_Canceled_TV.setTextColor(getResources().getColor(R.color.point_yellow_tab));
            mStatus_Canceled_Bottom.setBackgroundColor(getResources().getColor(R.color.app_theme));
        }

        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the queue's dispatchers before the new request; getOrders calls start()
                // again after adding it.
                mQueue.stop();

                // Tapping the tab that is already selected leaves _PageIndex as it is, so
                // getOrders asks for the next page of that tab rather than reloading page 1.
                if (_Status != Status_All) {
                    _Status = Status_All;
                    _PageIndex = 1;
                }

                // The list is not cleared here; the old tab's rows stay visible until the first
                // page of the new tab arrives and clears them.
                getOrders();
                mStatus_All_TV.setTextColor(getResources().getColor(R.color.point_yellow_tab));
                mStatus_All_Bottom.setBackgroundColor(getResources().getColor(R.color.app_theme));

                mStatus_Paid_TV.setTextColor(getResources().getColor(R.color.text_gray));
                mStatus_Paid_Bottom.setBackgroundColor(getResources().getColor(R.color.white));

                mStatus_Canceled_TV.setTextColor(getResources().getColor(R.color.text_gray));
                mStatus_Canceled_Bottom.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        paidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQueue.stop();

                if (_Status != Status_Paid) {
                    _Status = Status_Paid;
                    _PageIndex = 1;
                }
                getOrders();
                mStatus_All_TV.setTextColor(getResources().getColor(R.color.text_gray));
                mStatus_All_Bottom.setBackgroundColor(getResources().getColor(R.color.white));

                mStatus_Paid_TV.setTextColor(getResources().getColor(R.color.point_yellow_tab));
                mStatus_Paid_Bottom.setBackgroundColor(getResources().getColor(R.color.app_theme));

                mStatus_Canceled_TV.setTextColor(getResources().getColor(R.color.text_gray));
                mStatus_Canceled_Bottom.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
        canceledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQueue.stop();

                if (_Status != Status_Canceled) {
                    _Status = Status_Canceled;
                    _PageIndex = 1;
                }
                getOrders();
                mStatus_All_TV.setTextColor(getResources().getColor(R.color.text_gray));
                mStatus_All_Bottom.setBackgroundColor(getResources().getColor(R.color.white));

                mStatus_Paid_TV.setTextColor(getResources().getColor(R.color.text_gray));
                mStatus_Paid_Bottom.setBackgroundColor(getResources().getColor(R.color.white));

                mStatus_Canceled_TV.setTextColor(getResources().getColor(R.color.point_yellow_tab));
                mStatus_Canceled_Bottom.setBackgroundColor(getResources().getColor(R.color.app_theme));
            }
        });

    }

    private void getOrders(){
        // Captures the status at send time so the response can tell whether the user has switched
        // tabs while it was in flight.
        final int status = _Status;
        String orderStatus = "orderType=" + status;
        String dealerCode = "partnerCode=" + UserManager.getInstance(this).getUser().getCode();
        String page = "page=" + _PageIndex;
        // The query sends the status as orderType, the user's code as partnerCode, isAllTime=true,
        // an empty productName, and the page with a fixed size of 10.
        String url = NetworkUrl.GetPointOrderUrl + "?" + orderStatus + "&" + dealerCode + "&isAllTime=true&productName=&" + page + "&pageSize=10";

        Log.i("Acme app 获取订单url", "" + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("GetOrders", response.toString());

                        try {
                            String orderStr = response.getString("results");
                            final JSONArray orderJson = new JSONArray(orderStr);

                            // A full page means more may follow. With 10 results the list stays in
                            // load-more mode; with 7 results it stops, because the last page has
                            // been reached.
                            if (orderJson.length() >= _PageSize) {
                                mListView.startLoadMore();
                            } else {
                                mListView.stopLoadMore();
                            }

                            if (status == _Status) {
                                // Only the first page replaces the list; later pages append. A tab
                                // switch followed by page 1 therefore clears the previous tab's
                                // rows here.
                                if (_PageIndex == 1) {
                                    mPointOrders.clear();
                                }
                                // The page advances only when the response belongs to the tab that
                                // is still selected.
                                _PageIndex++;
                            }

                            // Dates in the orders arrive as ISO-style text with a 'T' between date
                            // and time, so Gson needs this pattern to fill Order's date fields.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Gson gson = gsonBuilder.create();

                            // Drop results of a request made for a tab that is no longer selected
                            if (status == _Status) {
                                for (int i = 0; i < orderJson.length(); i++) {
                                    Order order = gson.fromJson(orderJson.getJSONObject(i).toString(), Order.class);
                                    mPointOrders.add(order);
                                }
                            }
                            // Called even when the response is dropped, which only redraws the
                            // unchanged list.
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Any failure, such as a missing "results" key or JSON that does not
                            // map to Order, is printed and leaves both the list and _PageIndex as
                            // they were.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The list's load-more state is ended on any failure before the error is
                        // reported.
                        mListView.setLoadMoreSuccess();
                        // Timeouts are shown to the user; other errors that carry a server
                        // response only log its body, and errors with no response are silent.
                        if (error instanceof TimeoutError) {
                            Toast.makeText(UserOrderAcitivty.this, "请求订单超时！", Toast.LENGTH_SHORT).show();
                        } else if (error.networkResponse != null) {
                            Log.e("GetOrdersError", new String(error.networkResponse.data));
                        }
                    }
                }
        );
        // With zero retries the backoff multiplier has no effect.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(60 * 1000, 0, 1.0f); //60s 超时，不重试
        request.setRetryPolicy(policy);
        mQueue.add(request);
        mQueue.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
