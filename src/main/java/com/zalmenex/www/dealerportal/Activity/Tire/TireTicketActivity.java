/*
 * Fetches the signed-in account's unused coupons with one GET request and lists each coupon as a
 * three-line text row, or, when none come back, shows a message saying why. onCreate links the
 * list to mTickets through an ArrayAdapter and calls loadTickets. Both request callbacks refill
 * mTickets and end in showTickets, which refreshes the list and shows the empty label only when no
 * rows are held.
 */
package com.zalmenex.www.dealerportal.Activity.Tire;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 我的卡券 (备胎券): the account's unused tire coupons, one line each with amount, use and validity.
 */
public class TireTicketActivity extends BaseActivity {

    /** Status of an unused coupon. */
    private static final String UNUSED = "100000002";

    /**
     * Backing list of the adapter: it is changed in place and then notifyDataSetChanged is called,
     * so it must stay the same instance.
     */
    private final ArrayList<String> mTickets = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tire_ticket);
        initTitleBar("我的卡券");
        mEmpty = (TextView) findViewById(R.id.ticket_empty);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTickets);
        ((ListView) findViewById(R.id.ticket_list)).setAdapter(mAdapter);
        loadTickets();
    }

    private void loadTickets() {
        User user = UserManager.getInstance(this).getUser();
        HttpParams params = new HttpParams();
        params.put("CrmId", "");
        params.put("K2Code", "" + user.getK2AccountCode());
        // K2 accounts are looked up by their K2 CRM id and the others by the K1 CRM id; the
        // empty-string concatenation turns each value into a string parameter.
        params.put("customerId", "" + (user.isK2Type() ? user.getK2CRMID() : user.getK1CRMID()));
        params.put("status", UNUSED);
        // Paired with the dismiss() call at the start of each callback below.
        show();
        OkGo.<String>get(NetworkUrl.MyCouponsList).params(params).tag(this).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                dismiss();
                mTickets.clear();
                // The message is visible only when mTickets ends up empty; a successful reply with
                // no records leaves this default text.
                String message = "您还没有卡券！";
                try {
                    JSONObject body = new JSONObject(response.body());
                    JSONObject data = body.optJSONObject("data");
                    // A reply counts only when the outer code is "200", data is present and
                    // data.Status is "success"; otherwise the server's msg or ErrorMsg is shown,
                    // or the default when that field is absent.
                    if (!"200".equals(body.optString("code")) || data == null) {
                        message = body.optString("msg", message);
                    } else if (!"success".equals(data.optString("Status"))) {
                        message = data.optString("ErrorMsg", message);
                    } else {
                        JSONArray records = data.getJSONArray("K2CampaignPrizeRecords");
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject ticket = records.getJSONObject(i);
                            // For example, Name "备胎券" with Money "50" gives a first line "备胎券
                            // ¥50", then a line with the description and range, then the expiry
                            // line.
                            mTickets.add(ticket.optString("Name") + "  ¥" + ticket.optString("Money") + "\n"
                                    + ticket.optString("PrizeDesp") + "  " + ticket.optString("UseRange") + "\n有效期至 "
                                    + ticket.optString("VaildTerm"));
                        }
                    }
                } catch (JSONException e) {
                    // Also reached when K2CampaignPrizeRecords is missing, because getJSONArray
                    // throws in that case.
                    message = "数据请求失败，请稍后重试！";
                }
                showTickets(message);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismiss();
                // Cleared so the list is empty and the error label becomes visible.
                mTickets.clear();
                showTickets("数据请求失败，请稍后重试！");
            }
        });
    }

    private void showTickets(String emptyMessage) {
        mAdapter.notifyDataSetChanged();
        mEmpty.setText(emptyMessage);
        mEmpty.setVisibility(mTickets.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
