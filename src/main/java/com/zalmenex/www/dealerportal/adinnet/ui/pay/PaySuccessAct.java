/*
 * Shows the result of a payment for the order whose flow number arrives in the launching intent.
 * On start it sends a GET request to the pay-status endpoint, and its callback fills in the order
 * number, the order time, a paid or unpaid label, a list of order lines and a list of tappable
 * coupon images. The two public lists are handed to the two adapters once, and each response
 * refills them in place before notifying the adapters. The activity adds itself to
 * MyOrderAct.activityList, so both buttons can finish every activity in that list, this one
 * included, before opening the order list or the main screen.
 */
package com.zalmenex.www.dealerportal.adinnet.ui.pay;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.base.BaseGuideAdapter;
import com.zalmenex.www.dealerportal.adinnet.base.BaseMvpAct;
import com.zalmenex.www.dealerportal.adinnet.bean.OrderBean;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;
import com.zalmenex.www.dealerportal.adinnet.ui.WebActs;
import com.zalmenex.www.dealerportal.adinnet.ui.order.MyOrderAct;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功界面
 */
public class PaySuccessAct extends BaseMvpAct<PaySuccessView, PaySuccessPresenter> implements PaySuccessView {
    @BindView(R.id.tv_order_no)
    TextView tv_order_no;
    @BindView(R.id.tv_order_time)
    TextView tv_order_time;
    @BindView(R.id.tv_pay_yes)
    TextView tv_pay_yes;
    @BindView(R.id.tv_pay_no)
    TextView tv_pay_no;
    @BindView(R.id.rl_one)
    RelativeLayout rl_one;
    @BindView(R.id.lv_display)
    RecyclerView lv_display;
    @BindView(R.id.rl_two)
    RelativeLayout rl_two;
    @BindView(R.id.lv_image)
    RecyclerView lv_image;
    /**
     * Row adapters for the order lines and the coupon images; their rows are refilled only through
     * the orderlin and imageList lists given to setDatas.
     */
    private BaseGuideAdapter<OrderBean.Orderlin, BaseViewHolder> adapter;
    private BaseGuideAdapter<OrderBean.CouponList, BaseViewHolder> adapterImage;
    public List<OrderBean.Orderlin> orderlin = new ArrayList<>();
    public List<OrderBean.CouponList> imageList = new ArrayList<>();
    /**
     * Read from the "orderFlowno" intent extra and sent as the request's only query parameter; it
     * is null when the extra is absent.
     */
    private String orderFlowno;

    @Override
    public PaySuccessPresenter createPresenter() {
        return new PaySuccessPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_success;
    }

    @Override
    protected void initEvent() {
        // Registering here lets either button's handler finish this screen together with the other
        // activities in the list.
        MyOrderAct.activityList.add(this);
        orderFlowno = getIntent().getStringExtra("orderFlowno");
        // Starts the status request only; views and lists are filled later, in its success
        // callback.
        showScan();
        // A GridLayoutManager with one column lays the rows out as a plain vertical list.
        lv_display.setLayoutManager(new GridLayoutManager(this, 1));
        lv_display.setHasFixedSize(true);
        lv_image.setLayoutManager(new GridLayoutManager(this, 1));
        lv_image.setHasFixedSize(true);
        adapter = new BaseGuideAdapter<OrderBean.Orderlin, BaseViewHolder>(R.layout.item_order) {
            @Override
            protected ViewGroup.LayoutParams getLceLayoutParams() {
                return null;
            }

            @Override
            public void initEmpty(TextView emptyView) {

            }

            @Override
            protected void convert(BaseViewHolder helper, OrderBean.Orderlin item) {
                helper.setText(R.id.tv_tireSize, item.tireSize);
                helper.setText(R.id.tv_pattern, item.pattern);
                // Concatenating with an empty string turns the quantity into text before it is
                // handed to setText.
                helper.setText(R.id.tv_qty, item.qty + "");
                // the divider is hidden on the last row
                boolean isVisivle = helper.getPosition() != orderlin.size() - 1;
                helper.setVisible(R.id.ll_line, isVisivle);
            }
        };
        adapter.setDatas(orderlin);
        lv_display.setAdapter(adapter);
        adapterImage = new BaseGuideAdapter<OrderBean.CouponList, BaseViewHolder>(R.layout.item_pay_sucess_image_list) {
            @Override
            protected ViewGroup.LayoutParams getLceLayoutParams() {
                return null;
            }

            @Override
            public void initEmpty(TextView emptyView) {

            }

            @Override
            protected void convert(BaseViewHolder helper, final OrderBean.CouponList item) {
                ImageView iv_image = helper.getView(R.id.iv_image);
                // The image address is NetworkUrl.WEB and item.img joined as they stand, with no
                // separator added.
                Glide.with(PaySuccessAct.this).load(NetworkUrl.WEB + item.img).fitCenter().into(iv_image);
                // The listener is set on every bind and captures that row's final item, so a tap
                // opens WebActs with that coupon's url under the "url" extra.
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(PaySuccessAct.this, WebActs.class).putExtra("url", item.url));
                    }
                });
            }

        };
        adapterImage.setDatas(imageList);
        lv_image.setAdapter(adapterImage);
    }

    @Override
    public void post(Runnable action) {

    }

    @OnClick({R.id.tv_order, R.id.tv_home})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order:
                // Finishes every registered activity, this one included, before the order list is
                // opened.
                for (int i = 0; i < MyOrderAct.activityList.size(); i++) {
                    MyOrderAct.activityList.get(i).finish();
                }
                startActivity(new Intent(this, MyOrderAct.class));
                finish();
                break;
            case R.id.tv_home:
                for (int i = 0; i < MyOrderAct.activityList.size(); i++) {
                    MyOrderAct.activityList.get(i).finish();
                }
                Intent intent = new Intent(this, MainActivity.class);
                // Both extras are sent as strings rather than an int or a boolean, so the receiver
                // has to read them with getStringExtra.
                intent.putExtra("item", "0");
                intent.putExtra("isChange", "true");
                startActivity(intent);
                this.finish();
                break;
        }
    }

    /**
     * 获取订单信息
     */
    private void showScan() {
        Log.e("-----", "orderFlowno: " + orderFlowno);
        HttpParams params = new HttpParams();
        params.put("orderFlowno", orderFlowno);
        // Tagged with the activity so OkGo can cancel the request by that tag.
        OkGo.<String>get(Constants.CHECK_PAY_STATUS)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // org.json coerces the value in getString, so a numeric code of 200
                            // and a string code of "200" both pass the check below; any other code
                            // leaves the screen unfilled.
                            String code = jsonObject.getString("code");
                            if ("200".equals(code)) {
                                // getJSONObject throws JSONException when "data" is missing or is
                                // not an object, and the empty catch below swallows it.
                                JSONObject data = jsonObject.getJSONObject("data");
                                Log.e("-----", "data: " + data.toString());
                                if (data != null) {
                                    OrderBean orderBean = new Gson().fromJson(data.toString(), OrderBean.class);
                                    tv_order_no.setText(orderBean.orderNo);
                                    tv_order_time.setText(orderBean.orderTime);
                                    // Status 0 shows tv_pay_no and hides tv_pay_yes, and every
                                    // other status does the reverse; for example, status 1 shows
                                    // tv_pay_yes.
                                    tv_pay_yes.setVisibility(orderBean.status == 0 ? View.GONE : View.VISIBLE);
                                    tv_pay_no.setVisibility(orderBean.status == 0 ? View.VISIBLE : View.GONE);
                                    // The section is hidden only when the field is null, so an
                                    // empty array still shows the section with no rows.
                                    rl_one.setVisibility(orderBean.orderLin == null ? View.GONE : View.VISIBLE);
                                    if (orderBean.orderLin != null) {
                                        // Clearing and refilling keeps the same list object that
                                        // the adapter and the divider check read from.
                                        orderlin.clear();
                                        orderlin.addAll(orderBean.orderLin);
                                        adapter.notifyDataSetChanged();
                                    }
                                    rl_two.setVisibility(orderBean.couponList == null ? View.GONE : View.VISIBLE);
                                    if (orderBean.couponList != null) {
                                        imageList.clear();
                                        imageList.addAll(orderBean.couponList);
                                        adapterImage.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException | JsonParseException ignored) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Error handling is left entirely to CustomCallBack, and this screen adds
                        // no reaction of its own.
                        super.onError(response);
                    }
                });
    }


}
