/*
 * Shows one list row per pay type. Each row fetches, one Volley request per cart line, the product
 * details for its cart lines, then adds a line view per product with minus, plus and remove
 * buttons and keeps the row total current. Count changes are tentative: the new count goes to the
 * cart line, and an OnCheckListener set by the caller approves or rejects it through a callback
 * before the view and ShopCart store change. mProducts is kept index-aligned with Types, and
 * mUpdate keeps late or repeated replies from adding a line twice.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmenex.www.dealerportal.Model.Product.Product;
import com.zalmenex.www.dealerportal.Model.ShopCart.PayType;
import com.zalmenex.www.dealerportal.Model.ShopCart.ShopCart;
import com.zalmenex.www.dealerportal.Model.ShopCart.ShopCartItem;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DataConvert;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ShopCartAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * For each pay-type index, the products fetched so far for that row; the outer list shifts in
     * step with Types when a pay type is removed.
     */
    private ArrayList<ArrayList<Product>> mProducts;
    /**
     * The same list object the caller passed in; the remove button deletes cart lines and pay
     * types from it directly.
     */
    private ArrayList<PayType> Types;
    private RequestQueue mQueue;
    /**
     * Maps product id to whether that product's line has been added to a row. It stops repeated
     * replies from adding the same line twice.
     */
    private Map<String, Boolean> mUpdate;
    /**
     * Receives commit requests and count-change checks; the plus and minus buttons call it without
     * a null check.
     */
    private OnCheckListener onCheckClickListener;

    public ShopCartAdapter(Context context, ArrayList<PayType> payTypes) {
        this.mContext = context;
        this.Types = payTypes;
        mUpdate = new HashMap<>();
        mProducts = new ArrayList<>();
        // Every pay type starts with an empty product list, so mProducts and Types share indexes;
        // removing a pay type removes the same index from both.
        for (int i = 0; i < payTypes.size(); i++) {
            ArrayList<Product> products = new ArrayList<>();
            for (int j = 0; j < payTypes.get(i).getCarts().size(); j++)
                mUpdate.put(payTypes.get(i).getCarts().get(j).getPid(), false);
            mProducts.add(products);
        }
        // The app's shared queue, so opening the cart again starts no new worker threads.
        mQueue = ErrorHandlerTool.sharedQueue(context);
    }

    @Override
    public int getCount() {
        return Types.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself boxed as an Integer, not a pay type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shopcart_adapter, null);
        }
        final ArrayList<Product> products = mProducts.get(position);
        final LinearLayout order_layout = view.findViewById(R.id.item_order_layout);
        final ArrayList<ShopCartItem> cartItems = Types.get(position).getCarts();
        final TextView total_TV = view.findViewById(R.id.item_total);
        final TextView discount_TV = view.findViewById(R.id.item_discount);
        final TextView pay_TV = view.findViewById(R.id.item_cost);
        // Rebinding a recycled row rebuilds it from scratch: old line views and fetched products
        // are dropped and every product is requested again.
        order_layout.removeAllViews();
        // The tag records which row this layout now belongs to, so replies from requests made for
        // an earlier binding can be told apart and dropped.
        order_layout.setTag(position);
        products.clear();
        if (cartItems != null && cartItems.size() > 0) {
            view.setVisibility(View.VISIBLE);
            for (ShopCartItem item : cartItems)
                mUpdate.put(item.getPid(), false);
            for (int i = 0; i < cartItems.size(); i++) {
                final int index = i;
                SearchProductListener o = new SearchProductListener() {
                    @Override
                    public void onSearch(final Product product) {
                        // A reply whose layout has since been rebound to another position is
                        // ignored; otherwise it would add a line to the wrong row.
                        if (!Integer.valueOf(position).equals(order_layout.getTag()))
                            return;
                        // Only the first reply for a product id after the reset adds a line view;
                        // later replies for the same id skip this block and only refresh the
                        // totals below.
                        if (!mUpdate.get(product.getId())) {
                            mUpdate.put(product.getId(), true);
                            products.add(product);
                            // The warehouse id comes from the fetched product and is written back
                            // into the matching cart line.
                            Types.get(position).getCarts().get(index).setWarehouse(product.getWarehouseId());
                            addCartItem(position, index, product, order_layout, new OnCountChangeListener() {
                                @Override
                                public void onChangeListener(int position) {
                                    // Products are paired with cart lines by id, so reply order
                                    // does not matter. Example:
                                    // prices 10 and 20 with counts 3 and 1 give a total of 50.
                                    double total = getTotal(products, cartItems);
                                    total_TV.setText(DataConvert.getDoubleString(total));
                                    // The discount is always zero, so the amount to pay equals the
                                    // total.
                                    discount_TV.setText("-" + DataConvert.getDoubleString(0.0));
                                    pay_TV.setText(DataConvert.getDoubleString(total - 0));
                                }
                            });
                        }
                        double total = getTotal(products, cartItems);
                        total_TV.setText(DataConvert.getDoubleString(total));
                        discount_TV.setText("-" + DataConvert.getDoubleString(0.0));
                        pay_TV.setText(DataConvert.getDoubleString(total - 0));
                    }
                };
                // Replies can arrive in any order, and a failed request adds no line for that
                // product.
                getProductById(cartItems.get(i).getPid(), o);
            }
        }
        int type = Types.get(position).getType();
        TextView TypeTV = view.findViewById(R.id.item_type_TV);
        // Only types 1, 2 and 3 set a label; any other value leaves whatever text the layout or a
        // recycled row already had.
        if (type == 2)
            TypeTV.setText("商用积分支付");
        else if (type == 1)
            TypeTV.setText("乘用销售积分支付");
        else if (type == 3)
            TypeTV.setText("乘用店检积分支付");
        view.findViewById(R.id.continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A commit passes true and no count callback, unlike the plus and minus buttons.
                if (onCheckClickListener != null)
                    onCheckClickListener.onCheck(Types.get(position), true, null);
            }
        });
        return view;
    }

    /**
     * Inflates one product line, fills its image, name, unit price, count and cost, wires its
     * buttons, and appends it to the row's layout.
     */
    private void addCartItem(int ItemPosition, final int CartPosition, final Product product, final LinearLayout layout, final OnCountChangeListener listener) {
        final PayType payType = Types.get(ItemPosition);
        final ShopCartItem cart = payType.getCarts().get(CartPosition);
        final View mView = LayoutInflater.from(mContext).inflate(R.layout.item_shopcart_order_adapter, null);

        final ImageView image = mView.findViewById(R.id.item_order_image);
        ArrayList<String> prodImgs = product.getProductImageList();
        // Only the first image URL is used; a missing list or an empty URL shows no image.
        if (prodImgs != null && prodImgs.size() > 0) {
            String url = prodImgs.get(0);
            if (url != null && !url.equals("")) {
                Picasso.with(mContext).load(url).into(image);
            } else
                image.setImageDrawable(null);
        } else {
            image.setImageDrawable(null);
        }
        final ImageButton minus = mView.findViewById(R.id.item_order_minus_btn);
        final ImageButton plus = mView.findViewById(R.id.item_order_plus_btn);
        final ImageButton close = mView.findViewById(R.id.item_order_close);
        TextView name = mView.findViewById(R.id.item_order_productName);
        name.setText(product.getName());
        final double price = product.getSellPointPrice();
        final TextView unit = mView.findViewById(R.id.item_order_price);
        unit.setText(DataConvert.getDoubleString(price));
        int number = cart.getNumber();
        final TextView count_TV = mView.findViewById(R.id.item_order_count);
        count_TV.setText(number + "");
        final TextView cost_TV = mView.findViewById(R.id.item_order_total);
        // The line cost is count times sell point price, for example 3 times 12.5 gives 37.5.
        cost_TV.setText(DataConvert.getDoubleString(number * price));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cast applies to density before multiplying, so the top margin is a whole number of
        // density units times 5. For example, a density of 2.75 gives 2 * 5 = 10 px.
        params.setMargins(0, (int) mContext.getResources().getDisplayMetrics().density * 5, 0, 0);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count drops by one but never below 0, then is raised to the minimum order
                // quantity. For example, with MOQ 4, a count of 5 becomes 4 and a count of 4 stays
                // 4.
                int decreased = cart.getNumber() - 1 < 0 ? 0 : cart.getNumber() - 1;
                final int Count = decreased > product.getMOQ() ? decreased : product.getMOQ();
                // The new count is set on the cart before the check, and it is restored when
                // the check fails. The view and ShopCart store change only when the check passes.
                // onCheckClickListener must be set before a button is tapped.
                final int old = cart.getNumber();
                cart.setCount(Count);
                onCheckClickListener.onCheck(payType, false, new OnCountChangeCheckListener() {
                    @Override
                    public void onCheck(boolean ok) {
                        if (ok) {
                            count_TV.setText(Count + "");
                            cost_TV.setText(DataConvert.getDoubleString(price * Count));
                            // The approved count is also written to ShopCart under the cart line's
                            // id.
                            ShopCart.updateNumberById(cart.getPid(), Count);
                            // Triggers the row total recomputation set up in getView.
                            listener.onChangeListener(Count);
                        } else {
                            cart.setCount(old);
                        }
                    }
                });
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied here; the check callback alone decides whether the
                // increase stands.
                final int Count = cart.getNumber() + 1;
                final int old = cart.getNumber();
                cart.setCount(Count);
                onCheckClickListener.onCheck(payType, false, new OnCountChangeCheckListener() {
                    @Override
                    public void onCheck(boolean ok) {
                        if (ok) {
                            count_TV.setText(Count + "");
                            cost_TV.setText(DataConvert.getDoubleString(price * Count));
                            ShopCart.updateNumberById(cart.getPid(), Count);
                            listener.onChangeListener(Count);
                        } else {
                            cart.setCount(old);
                        }
                    }
                });
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay type's current index is looked up on click, because rows may have
                // shifted since this line was bound.
                int itemPosition = Types.indexOf(payType);
                payType.getCarts().remove(cart);
                mProducts.get(itemPosition).remove(product);
                mUpdate.remove(cart.getPid());
                // When the last cart line of a pay type goes, the whole row is removed from both
                // index-aligned lists. Every remaining flag is reset so that the rebinding after
                // notifyDataSetChanged adds all lines again.
                if (payType.getCarts() == null || payType.getCarts().size() <= 0) {
                    Types.remove(itemPosition);
                    mProducts.remove(itemPosition);
                    Set<String> keys = mUpdate.keySet();
                    for (String key : keys)
                        mUpdate.put(key, false);
                }
                layout.removeView(mView);
                notifyDataSetChanged();
                // The store entry is removed by product id, which getTotal treats as equal to the
                // cart line's id.
                ShopCart.removeCartById(product.getId());
            }
        });
        layout.addView(mView, params);
    }

    /**
     * Sums price times count over every fetched product and cart line pair with matching ids. A
     * product whose cart line was removed adds nothing, and an empty product list gives 0.
     */
    private double getTotal(ArrayList<Product> products, ArrayList<ShopCartItem> cartItems) {
        double total = 0;
        for (Product p : products)
            for (ShopCartItem c : cartItems)
                if (c.getPid().equals(p.getId()))
                    total += p.getSellPointPrice() * c.getNumber();
        return total;
    }

    /**
     * commit is true for the commit button, with a null callback. It is false for plus and minus,
     * whose callback must be called with the verdict for the tentative count to be kept or
     * restored.
     */
    public interface OnCheckListener {
        void onCheck(PayType type, boolean commit, OnCountChangeCheckListener countChangeCheckListener);
    }

    public interface OnCountChangeCheckListener {
        void onCheck(boolean ok);
    }

    private interface OnCountChangeListener {
        void onChangeListener(int count);
    }

    private interface SearchProductListener {
        void onSearch(Product product);
    }

    public void setOnCheckClickListener(OnCheckListener onCheckClickListener) {
        this.onCheckClickListener = onCheckClickListener;
    }

    /**
     * Requests one product's details by GET, passing the id and the URL-encoded current user name.
     * On success the JSON is parsed with Gson and handed to the listener. A parse failure is only
     * printed, and an error reply's body is only logged, so the listener is not called in either
     * case.
     */
    public void getProductById(String productId, final SearchProductListener listener) {
        try {
            String UserName = UserManager.getInstance(mContext).getUser().getUserName();
            String idPar = "ID=" + productId;
            String userPar = "UserName=" + URLEncoder.encode(UserName, "utf-8");
            String Url = NetworkUrl.SearchProductDetailById + "?" + idPar + "&" + userPar;
            JsonObjectRequest jsonReq = new JsonObjectRequest
                    (Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("searchProductDetail", response.toString());
                                final Product product = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create().fromJson(response.toString(), Product.class);
                                listener.onSearch(product);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error.networkResponse != null) {
                                Log.e("searchProductDetail", new String(error.networkResponse.data));
                                String json = new String(error.networkResponse.data);
                                try {
                                    new JSONObject(json);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
            // Waits up to 60 seconds and makes no retries.
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mQueue.add(jsonReq);
        } catch (Exception e1) {

        }
    }
}
