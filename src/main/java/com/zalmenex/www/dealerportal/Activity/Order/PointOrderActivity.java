/*
 * onCreate wires the point_orders entry to the order list, then loadPoints fetches
 * GetPointCountURL with the user's code while the HUD is up. On success the body is parsed as
 * PointCount, the raw body is kept, the point count is stored in UserManager and the labels are
 * filled. finish sends the kept body back as the result, so leaving before loading finishes or
 * after a failure returns no result.
 */
package com.zalmenex.www.dealerportal.Activity.Order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Model.Point.PointCount;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

/**
 * 积分: the account's points (total for the current tire category, and PCR / TBR / 店检 points),
 * with the way to the point orders. On leaving, once the points have loaded, they go back to the
 * caller as result 1003 with the JSON extra "NowOwnPoint".
 */
public class PointOrderActivity extends BaseActivity {

    public static final int RESULT_POINTS = 1003;

    /**
     * Set only after the body parsed into a non-null PointCount; while it is null, finish adds no
     * result.
     */
    private String mPointJson;
    private TextView mTotal;
    private TextView mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_order_activity);
        initTitleBar("积分");
        mTotal = (TextView) findViewById(R.id.point_total);
        mDetail = (TextView) findViewById(R.id.point_detail);
        findViewById(R.id.point_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PointOrderActivity.this, UserOrderAcitivty.class));
            }
        });
        loadPoints();
    }

    private void loadPoints() {
        // The HUD goes up before the request, and each callback takes it down.
        show();
        OkGo.<String>get(NetworkUrl.GetPointCountURL)
                .params("code", UserManager.getInstance(this).getUser().getCode())
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed first, so the HUD closes even when parsing fails below.
                        dismiss();
                        try {
                            PointCount points = new Gson().fromJson(response.body(), PointCount.class);
                            // An empty body parses to null; then nothing is kept or shown, and the
                            // labels keep the text from the layout.
                            if (points == null) {
                                return;
                            }
                            mPointJson = response.body();
                            // getPointCount takes this activity as context; the same value is
                            // stored in UserManager and shown in the total label.
                            UserManager.getInstance().setPointCount(points.getPointCount(PointOrderActivity.this));
                            mTotal.setText(String.valueOf(points.getPointCount(PointOrderActivity.this)));
                            mDetail.setText("乘用积分 " + points.getPCRPoint() + "    商用积分 " + points.getTBRPoint()
                                    + "    店检积分 " + points.getDJPoint());
                        } catch (JsonParseException e) {
                            // Only a parse failure is caught here; the message goes on the detail
                            // label and mPointJson stays null.
                            mDetail.setText("积分加载失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Calls super first, then closes the HUD and shows the failure text.
                        super.onError(response);
                        dismiss();
                        mDetail.setText("积分加载失败");
                    }
                });
    }

    @Override
    public void finish() {
        // Covers every way out that goes through finish, including the title bar's back control,
        // so the result is attached once the points have loaded.
        if (mPointJson != null) {
            setResult(RESULT_POINTS, new Intent().putExtra("NowOwnPoint", mPointJson));
        }
        super.finish();
    }
}
