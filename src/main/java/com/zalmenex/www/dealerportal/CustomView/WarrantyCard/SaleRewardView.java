/*
 * Shows the sale reward list for a warranty order. The constructor inflates the layout, gives the
 * RecyclerView a LinearLayoutManager, takes the CreateZhibaokaModel from the host activity, and
 * then requests the reward data at once through OkGo. getInfo reads the model, so it must run
 * after initData. On a "200" code the data object is parsed with Gson into a WarrantCard and
 * wrapped in a SaleRewardAdapter; otherwise a toast shows the server message or a fixed failure
 * text.
 */
package com.zalmenex.www.dealerportal.CustomView.WarrantyCard;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalmenex.www.dealerportal.Activity.Zhibaoka.GitiPostResultActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.WarrantyApplySuccessActivity;
import com.zalmenex.www.dealerportal.Adapter.SaleRewardAdapter;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CreateZhibaokaModel;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.WarrantCard;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleRewardView extends LinearLayout {
    private Context mContext;
    private User user;
    private CreateZhibaokaModel model;
    private RecyclerView mRecyclerView;
    private SaleRewardAdapter mAdapter;
    private WarrantCard mWarrantCard;

    public SaleRewardView(Context context) {
        super(context);
        this.mContext = context;
        user = UserManager.getInstance(mContext).getUser();
        LayoutInflater.from(context).inflate(R.layout.view_sale_reward, this);
        initUI();
        initData();
        getInfo();
    }

    private void initUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * Two host types can supply the model; with any other host, model stays null.
     */
    private void initData() {
        if (mContext instanceof GitiPostResultActivity) {
            model = ((GitiPostResultActivity) mContext).model;
        }


        // This check runs second, so if the context matched both types this activity's model would
        // be the one kept.
        if (mContext instanceof WarrantyApplySuccessActivity) {
            model = ((WarrantyApplySuccessActivity) mContext).model;
        }

    }

    private void initAdapter() {
        // The adapter is built only after a WarrantCard has been parsed; until then the list has
        // no adapter and shows nothing.
        if (mWarrantCard == null)
            return;
        mAdapter = new SaleRewardAdapter(mContext, mWarrantCard);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getInfo() {
        Map<String, String> map = new HashMap<>();
        // The order id and order type are turned into strings for the query map; they come from
        // the model set in initData.
        map.put("WarrantyCardOrderId", "" + model.getWarrantyCardOrderID());
        map.put("OrderType", "" + model.getOrderType());

        OkGo.<String>get(NetworkUrl.GetWarrantyCardRewardByWarrantyCardOrderId)
                .params(map)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response.body());
                            // The code is compared as a string, so the JSON must hold "200" as
                            // text or a value that reads back as "200"; a missing key throws and
                            // ends in the failure toast.
                            if (object.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                mWarrantCard = gson.fromJson(object.getJSONObject("data").toString(), WarrantCard.class);
                                initAdapter();
                            } else {
                                String msg = object.getString("msg");
                                // The server's message is used only when CommonUtils.isNotNull
                                // accepts it; otherwise the fixed failure text is shown.
                                if (CommonUtils.isNotNull(msg)) {
                                    ToastUtils.showToast(mContext, msg);
                                } else {
                                    ToastUtils.showToast(mContext, "获取数据失败");
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are logged and shown to the user through the same
                            // failure toast as a server error.
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "获取数据失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // CustomCallBack's shared error handling runs before the view shows its
                        // own failure toast.
                        super.onError(response);
                        ToastUtils.showToast(mContext, "获取数据失败");
                    }
                });
    }






}
