/*
 * Builds the cart screen from the stored lines of the logged-in user, grouped into one PayType
 * block per checkout type, and lets the adapter ask the server to validate a block through
 * onCheck. A check with commit set goes on to fetch the user's delivery address and then starts
 * the order form with the block's lines and that address as JSON strings. Returning from the order
 * form rebuilds the list from storage. One Volley queue, created in onCreate, serves every request
 * until onDestroy stops it.
 */
package com.zalmenex.www.dealerportal.Activity.ShopCart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.Order.OrderCommitActivity;
import com.zalmenex.www.dealerportal.Adapter.ShopCartAdapter;
import com.zalmenex.www.dealerportal.Model.ShopCart.PayType;
import com.zalmenex.www.dealerportal.Model.ShopCart.ShopCart;
import com.zalmenex.www.dealerportal.Model.ShopCart.ShopCartItem;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The points-goods cart (stored per user by ShopCart): one block per payment type, quantities
 * checked with the server (CartCheckOutUrl) before they change; "结算" checks the block and goes
 * on to OrderCommitActivity with the lines and the delivery address. The caller re-reads the cart
 * count when this screen closes.
 */
public class ShopCartActivity extends BaseActivity implements ShopCartAdapter.OnCheckListener {

    /**
     * Request code that lets onActivityResult tell a return from OrderCommitActivity apart from
     * other results.
     */
    private static final int REQUEST_COMMIT = 500;

    private ListView mList;
    private TextView mEmpty;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);
        initTitleBar("购物车");
        mList = (ListView) findViewById(R.id.shop_cart_list);
        mEmpty = (TextView) findViewById(R.id.center_text);
        // One queue for the whole screen: onCheck and commit both add to it, and onDestroy stops
        // it.
        mQueue = Volley.newRequestQueue(this);
        showCart();
    }

    /**
     * Groups stored lines by checkout type, keeping the order in which each type first appears:
     * lines of types 1, 2, 1 give two blocks, type 1 with two lines and type 2 with one. A new
     * block is made only when the inner search finds none for the type, so each type ends up with
     * exactly one block.
     */
    private void showCart() {
        ArrayList<PayType> payTypes = new ArrayList<>();
        for (ShopCartItem item : ShopCart.queryShopCart(UserManager.getInstance(this).getUser().getUserName())) {
            PayType payType = null;
            for (PayType t : payTypes) {
                if (t.getType() == item.getCheckOutType()) {
                    payType = t;
                }
            }
            if (payType == null) {
                payType = new PayType();
                payType.setType(item.getCheckOutType());
                payTypes.add(payType);
            }
            payType.addCart(item);
        }
        ShopCartAdapter adapter = new ShopCartAdapter(this, payTypes);
        adapter.setOnCheckClickListener(this);
        mList.setAdapter(adapter);
        // The empty-state text shows only when no stored line produced a block.
        mEmpty.setVisibility(payTypes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Gson serializes the block's lines into the body field CartItems, which is posted to
     * CartCheckOutUrl. The listener, when given, hears true only when the server reports
     * IsSuccess, and false on a rejection or a failed request. When commit is set and the check
     * passes, the same JSON array goes on to commit, so the order form gets exactly the lines that
     * were checked.
     */
    @Override
    public void onCheck(PayType type, final boolean commit, final ShopCartAdapter.OnCountChangeCheckListener listener) {
        try {
            final JSONArray cartItems = new JSONArray(new Gson().toJson(type.getCarts()));
            JSONObject body = new JSONObject();
            body.put("CartItems", cartItems);
            mQueue.add(new JsonObjectRequest(Request.Method.POST, NetworkUrl.CartCheckOutUrl, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    boolean ok = response.optBoolean("IsSuccess");
                    if (!ok) {
                        showErrors(response.optJSONArray("ErrorItems"));
                    } else if (commit) {
                        commit(cartItems);
                    }
                    if (listener != null) {
                        listener.onCheck(ok);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ShopCartActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onCheck(false);
                    }
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one toast per rejected line as "product name:reason". The three known error codes get
     * a Chinese message, and any other code is shown as the server sent it. A missing ErrorItems
     * array shows nothing.
     */
    private void showErrors(JSONArray errors) {
        for (int i = 0; errors != null && i < errors.length(); i++) {
            JSONObject error = errors.optJSONObject(i);
            String code = error.optString("ErrorCode");
            if ("ProductNotFound".equals(code)) {
                code = "商品没有找到";
            } else if ("MOQError".equals(code)) {
                code = "产品数量小于最低起订量";
            } else if ("PrepareInventoryError".equals(code)) {
                code = "商品数量大于库存数量";
            }
            Toast.makeText(this, error.optString("ProductName") + ":" + code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the delivery address and opens the order form for these lines.
     */
    private void commit(final JSONArray cartItems) {
        // The user name is URL-encoded because it goes into the query string of GetUserAddressUrl.
        String url;
        try {
            url = NetworkUrl.GetUserAddressUrl + "?currentUserName="
                    + URLEncoder.encode(UserManager.getInstance(this).getUser().getUserName(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // This show() is matched by dismiss() in both callbacks, so the progress display ends
        // whether the address arrives or the request fails.
        show();
        mQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject address) {
                dismiss();
                Intent intent = new Intent(ShopCartActivity.this, OrderCommitActivity.class);
                // Both extras travel as JSON text, and OrderCommitActivity reads them back by the
                // keys it declares.
                intent.putExtra(OrderCommitActivity.kCartItems, cartItems.toString());
                intent.putExtra(OrderCommitActivity.kAddressJson, address.toString());
                startActivityForResult(intent, REQUEST_COMMIT);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
                Toast.makeText(ShopCartActivity.this, "获取收货地址失败", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code rebuilds the list, so lines changed in storage while ordering show up
        // here.
        if (requestCode == REQUEST_COMMIT) {
            showCart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so pending requests are not processed after the screen is
        // destroyed.
        mQueue.stop();
    }
}
