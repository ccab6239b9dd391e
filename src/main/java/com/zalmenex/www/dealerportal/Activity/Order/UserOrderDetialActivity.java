/*
 * Shows one point order in detail, identified by the order id passed in the launching Intent under
 * kOID. onCreate sets up the title bar, then initData reads the id and sends a single GET. The
 * response is parsed with Gson into _Detail, and only after that does initUI fill the header
 * fields, build the footer totals and bind the order's items to the list. If the request fails or
 * parsing throws, initUI never runs and the screen keeps its layout's initial content.
 */
package com.zalmenex.www.dealerportal.Activity.Order;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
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
import com.zalmenex.www.dealerportal.Adapter.OrderDetailAdapter;
import com.zalmenex.www.dealerportal.Model.Order.OrderDetail;
import com.zalmenex.www.dealerportal.Model.Point.PointType;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UserOrderDetialActivity extends BaseActivity {

    /**
     * Order id from the Intent extra; it is appended to the detail URL as-is.
     */
    private String _OID;
    /**
     * Set only by a successful response; initUI reads it and assumes it is non-null.
     */
    private OrderDetail _Detail;

    private ListView mListView;
    private OrderDetailAdapter mAdapter;
    private View mFootView;

    /**
     * Intent extra key callers use to pass the order id to this screen.
     */
    public static final String kOID = "kOid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pointorder_detail);
        getWindow().setFeatureInt(
                android.view.Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_common);

        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleLabel = (TextView) getWindow().findViewById(R.id.title_label);
        titleLabel.setText("订单详情");
        initData();
    }

    private void initData(){
        _OID = getIntent().getStringExtra(kOID);
        getOrderDetail();
    }

    /**
     * The adapter gets _Detail's item list directly, and the footer's product count comes from the
     * size of that same list.
     */
    private void initUI() {
        mAdapter = new OrderDetailAdapter(this, _Detail.getItems());

        TextView title = (TextView)findViewById(R.id.detail_orderNumber);
        title.setText(_Detail.getOID());

        TextView orderStatus = (TextView)findViewById(R.id.detail_orderStatus);
        // Assumes the parsed detail has a status object; the label shows that status's name.
        orderStatus.setText(_Detail.getStatus().getName());

        Date createDate = _Detail.getCreateDate();
        // Reformats the parsed creation date for display, replacing the server's 'T' separator
        // with a space and dropping the seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = simpleDateFormat.format(createDate);
        TextView createDateTV = (TextView)findViewById(R.id.detail_createDate);
        createDateTV.setText(date);

        mListView = (ListView) findViewById(R.id.order_listView);
        mFootView = LayoutInflater.from(this).inflate(R.layout.foot_orderdetial_listview, null);
        TextView productCount = (TextView)mFootView.findViewById(R.id.detail_productCount);
        productCount.setText("" + _Detail.getItems().size());
        TextView pointType = (TextView) mFootView.findViewById(R.id.detail_pointType);
        // PointType.getType turns the detail's point type into the text shown in the footer.
        pointType.setText(PointType.getType(_Detail.getPointType()));
        TextView orderCount = (TextView) mFootView.findViewById(R.id.detail_OrderCount);
        orderCount.setText(_Detail.getPointTotal() + "");

        // The footer is added before setAdapter, since older ListView versions accept footers only
        // before an adapter is set.
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void getOrderDetail(){
        String oid = "OID=" + _OID;
        String url = NetworkUrl.GetPointOrderDetailUrl + "?" + oid;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("GetOrderDetail", response.toString());

                        try {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Gson gson = gsonBuilder.create();
                            // The whole response object maps onto OrderDetail, unlike the order
                            // list, which reads a nested "results" array.
                            _Detail = gson.fromJson(response.toString(), OrderDetail.class);
                            // initUI runs on Volley's response callback, which is delivered on the
                            // main thread, so it can touch views directly.
                            initUI();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof TimeoutError) {
                            Toast.makeText(UserOrderDetialActivity.this, "请求订单超时!", Toast.LENGTH_SHORT).show();
                        } else if (error.networkResponse != null) {
                            Log.e("GetOrderDetailError", new String(error.networkResponse.data));
                        }
                    }
                }
        );

        // Volley.newRequestQueue returns a queue that has already been started, so adding the
        // request is enough to send it.
        RequestQueue queue = Volley.newRequestQueue(this);
        DefaultRetryPolicy policy = new DefaultRetryPolicy(60 * 1000, 0, 1.0f); //60s 超时，不重试
        request.setRetryPolicy(policy);
        queue.add(request);

    }
}
