/*
 * Confirms an order for the tire products in the cart, applies coupons to it and submits it. The
 * cart arrives as JSON in the launching intent. Loading runs in a chain: onCreate calls initUI,
 * which calls getOrderList; that asks the server for the best coupon combination, then
 * getCouponResults loads every usable coupon and builds the coupon adapter. Three structures move
 * together: the coupon list couponResults, the chosen positions mSelectCouponsPosition and the
 * chosen coupons selectResults; the order model receives selectResults as its selected-coupon
 * list, and each change is followed by updateUIWithConfirmTireOrderModel. Each coupon the user
 * adds is checked by the server with the existing selection first; placing the order checks the
 * whole selection again when any position is chosen, then posts the order and opens a success web
 * page.
 */
package com.zalmenex.www.dealerportal.Activity.ShopCart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.ConfirmCouponsItemAdapter;
import com.zalmenex.www.dealerportal.Adapter.ConfirmTireOrderProductsListAdapter;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Model.Coupons.CouponsInfo;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.ShopCart.ConfirmTireOrder;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the order confirmation screen; it also handles clicks for its own views and is the
 * listener for the coupon XListView.
 */
public class ConfirmTireOrderActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private TextView mCountText;
    private LinearLayout mSelectCoupons;
    private TextView mCouponsInfo;
    private EditText mNoteText;
    private TextView mProductsAmount;
    private TextView mCouponsAmount;
    private TextView mActualAmount;
    private TextView mConfirmButton;
    private TextView mTotalText;
    private ConfirmTireOrderProductsListAdapter mAdapter;
    private LinearLayout mListLayout;
    private LinearLayout mOrderProductsDetailsLayout;
    private LinearLayout mOrderProductsDetailsView;
    private ListView mListView;
    private TextView mOrderProductsDetailsClosebutton;
    private RelativeLayout mTitleLayout;
    private LinearLayout mTitleBack;
    private ProgressDialog mDialog;
    /**
     * Static, so it is shared by every instance of this activity; each showPauseDialog call
     * replaces it with a new dialog.
     */
    static PauseDialog mPauseDialog;
    /**
     * Positions in couponResults of the coupons that are selected now. It must stay in step with
     * selectResults: each position n here matches couponResults.get(n) in selectResults.
     */
    public ArrayList<Integer> mSelectCouponsPosition = new ArrayList<>();

    /**
     * Holds the products, the selected coupons and the note; the totals shown on screen and the
     * count are read from it.
     */
    private ConfirmTireOrder mConfirmTireOrder;
    /**
     * Set true when the coupon picker opens and false when it closes.
     */
    private boolean isShowPick = false;
    private ArrayList<CouponsInfo> mResults = new ArrayList<>();
    private int mSelectedIndex = 0;
    private ArrayList<CouponsInfo> selectResults = new ArrayList<>();        // 已经选择的优惠券
    private ArrayList<CouponsInfo> couponResults = new ArrayList<>();  // 选择优惠券返回数据
    private XListView mCouponListView;
    private ConfirmCouponsItemAdapter mCouponsItemAdapter;
    private TextView confirm_no_coupon;//不使用优惠券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_tire_order);
        mConfirmTireOrder = new ConfirmTireOrder();
        Intent intent = getIntent();
        // The "tireOrders" extra is a JSON array of ResultProject; the TypeToken lets Gson build a
        // typed ArrayList instead of a list of maps.
        String orderProducts = intent.getStringExtra("tireOrders");
        Gson gson = new Gson();
        ArrayList<ResultProject> tireOrderProducts = gson.fromJson(orderProducts, new TypeToken<ArrayList<ResultProject>>() {
        }.getType());
        mConfirmTireOrder.setTireOrderProducts(tireOrderProducts);
        // Starts with no coupon, no selected list and an empty note, so the first render shows the
        // full price.
        mConfirmTireOrder.setCouponsInfo(null);
        mConfirmTireOrder.setSelectCouponList(null);
        mConfirmTireOrder.setNote("");
        // Logs the cart's own total next to the model's computed total so the two can be compared;
        // the passed totalPrice is not used otherwise.
        Log.i("price 计算信息 结果对照:", "购物车计算传入：" + intent.getStringExtra("totalPrice") + "--计算--" + mConfirmTireOrder.getTotalAmount());
        mDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so it stays up until a network callback
        // dismisses it.
        mDialog.setCancelable(false);
        // initUI ends by starting the coupon loading chain, so the dialog must exist before this
        // call.
        initUI();
    }

    /**
     * 初始化UI类
     */
    private void initUI() {
        confirm_no_coupon = (TextView) findViewById(R.id.confirm_no_coupon);
        // This button drops every selected coupon at once; see the confirm_no_coupon case in
        // onClick.
        confirm_no_coupon.setOnClickListener(this);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();
        mTitleLayout.setBackgroundColor(userThemeType.getThemeColor());
        mTitleBack = (LinearLayout) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);

        mCountText = (TextView) findViewById(R.id.count_text);
        mSelectCoupons = (LinearLayout) findViewById(R.id.confirm_coupons_select);
        mSelectCoupons.setOnClickListener(this);
        mCouponsInfo = (TextView) findViewById(R.id.confirm_coupons_details);
        mNoteText = (EditText) findViewById(R.id.confirm_note_editText);
        mProductsAmount = (TextView) findViewById(R.id.confirm_products_amount);
        mCouponsAmount = (TextView) findViewById(R.id.confirm_coupins_amount);
        mActualAmount = (TextView) findViewById(R.id.confirm_actual_amount);
        mConfirmButton = (TextView) findViewById(R.id.confirm_order_button);
        // The order button's background is the order icon bitmap of the current user theme.
        Drawable drawable = new BitmapDrawable(UserManager.getInstance().getUserThemeType().getOrderIcon());
        mConfirmButton.setBackground(drawable);
        mConfirmButton.setOnClickListener(this);
        mTotalText = (TextView) findViewById(R.id.total_text);
        // First render, made before any coupon is loaded, so it shows the count and totals with no
        // discount.
        updateUIWithConfirmTireOrderModel();

        //详情展示页面
        mOrderProductsDetailsLayout = (LinearLayout) findViewById(R.id.confirm_details_pick_layout);
        // The overlay that holds the coupon picker starts hidden; a tap on its background or on
        // the close button hides it again.
        mOrderProductsDetailsLayout.setVisibility(View.GONE);
        mOrderProductsDetailsLayout.setOnClickListener(this);
        mOrderProductsDetailsView = (LinearLayout) findViewById(R.id.confirm_details_pick_View);
        mOrderProductsDetailsClosebutton = (TextView) findViewById(R.id.confirm_details_close);
        mOrderProductsDetailsClosebutton.setBackgroundColor(userThemeType.getThemeColor());
        mOrderProductsDetailsClosebutton.setOnClickListener(this);
        mListLayout = (LinearLayout) findViewById(R.id.confirm_list_layout);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new ConfirmTireOrderProductsListAdapter(this, mConfirmTireOrder.getTireOrderProducts());
        mListView.setAdapter(mAdapter);

        // With more than three products the list is held to three rows, so it scrolls instead of
        // growing. measure(0, 0) measures the first row with unspecified specs; a 120px row gives
        // a 360px list.
        if (mAdapter.getCount() > 3) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            View listItem = mAdapter.getView(0, null, mListView);
            listItem.measure(0, 0);
            params.height = listItem.getMeasuredHeight() * 3;
            mListView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mListView.setLayoutParams(params);
        }

        mCouponListView = (XListView) findViewById(R.id.confirm_pick_list);
        // Pull to refresh, load more and auto load are all turned off, so the list only changes
        // when getCouponResults rebuilds its adapter.
        mCouponListView.setPullRefreshEnable(false);
        mCouponListView.setPullLoadEnable(false);
        mCouponListView.setAutoLoadEnable(false);
        mCouponListView.setXListViewListener(this);
        mCouponListView.setRefreshTime(getTime());

        // true makes the loading dialog show while the coupons load.
        getOrderList(true);
    }

    /**
     * 获得当前系统时间
     */
    private String getTime() {
        // Month-day and hour:minute in the Chinese locale, used as the coupon list's refresh time
        // label.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }


    /**
     * 优惠券校验
     */
    private void checkOrderCoupon(final int index, List<CouponsInfo> check_coupons) {
        // Checks with the server whether check_coupons can be used together on this order, and
        // commits index as selected only if the server agrees. The caller passes the current
        // selection plus the new coupon, so the check covers the whole combination.
        HttpParams couponParams = new HttpParams();
        //写入订单商品信息
        for (int i = 0; i < mConfirmTireOrder.getTireOrderProducts().size(); i++) {
            ResultProject orderProduct = mConfirmTireOrder.getTireOrderProducts().get(i);
            couponParams.put("OrderList[" + i + "].ProductNo", "" + orderProduct.getTireNumber());
            couponParams.put("OrderList[" + i + "].Count", "" + orderProduct.getQuantity());
            couponParams.put("OrderList[" + i + "].UnitPrice", orderProduct.getPrice());
            // Line total is unit price times quantity, sent as text.
            couponParams.put("OrderList[" + i + "].TotalAmount", "" + orderProduct.getPrice() * orderProduct.getQuantity());
        }

        for (int i = 0; i < check_coupons.size(); i++) {
            // Only the prize codes identify the coupons to the server, indexed from zero.
            couponParams.put("PrizeCodes[" + i + "]", check_coupons.get(i).getPrizeCode());
        }
        Log.i("check-map::", couponParams.toString());

        OkGo.<String>post(NetworkUrl.couponcheckUrl).params(couponParams).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // The coupon endpoints report success through "StatusCode" equal to "200",
                    // with the reason in "ErrorMsg".
                    if (jsonObject.getString("StatusCode").equals("200")) {
                        //返回确认信息 判断是否满足优惠券使用
                        mSelectCouponsPosition.add(index);
                        selectResults.add(couponResults.get(index));
                        // selectResults is set on the model again, so the totals drawn next
                        // include the new coupon.
                        mConfirmTireOrder.setSelectCouponList(selectResults);
                        mCouponsItemAdapter.notifyDataSetChanged();
                        updateUIWithConfirmTireOrderModel();
                    } else {
                        // When the server rejects the coupon its message is shown and the
                        // selection stays as it was.
                        ToastUtils.showToast(ConfirmTireOrderActivity.this, jsonObject.getString("ErrorMsg"));
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or lacks the keys, ends here and also leaves the
                    // selection unchanged.
                    ToastUtils.showToast(ConfirmTireOrderActivity.this, "优惠券验证失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure leaves the selection unchanged.
                ToastUtils.showToast(ConfirmTireOrderActivity.this, "验证优惠券失败");
            }
        });
    }

    /**
     * Builds a new adapter over couponResults and attaches it; getCouponResults calls this after
     * every coupon list load, whatever the result.
     */
    private void initCouponsAdapter() {
        mCouponsItemAdapter = new ConfirmCouponsItemAdapter(couponResults, this);
        mCouponsItemAdapter.setSelectCouponsClickInterface(new ConfirmCouponsItemAdapter.SelectCouponsClickInterface() {
            @Override
            public void SelectedItemClick(int index) {
                //不使用优惠券
                try {
                    // The "do not use" row clears every choice and records only the last position
                    // of couponResults as selected.
                    if (couponResults.get(index).isNonuseCell()) {
                        mConfirmTireOrder.setSelectCouponList(null);
                        mSelectCouponsPosition.clear();
                        mSelectCouponsPosition.add(couponResults.size() - 1);
                        selectResults.clear();
                    } else {
                        //已经选择的优惠券中不包含选中的这张优惠券
                        if (!mSelectCouponsPosition.contains(index)) {
                            //获取选中优惠券,并验证
                            //如果第一个优惠券是不使用优惠券，则清空优惠券结果
                            if (mSelectCouponsPosition.size() > 0 && couponResults.get(mSelectCouponsPosition.get(0)).isNonuseCell()) {
                                mConfirmTireOrder.setSelectCouponList(null);
                                mSelectCouponsPosition.clear();
                                selectResults.clear();
                            }

                            //传递重新选择的优惠券结果
                            List<CouponsInfo> check_results = new ArrayList<>();
                            check_results.addAll(selectResults);
                            check_results.add(couponResults.get(index));
                            checkOrderCoupon(index, check_results);
                        } else {  //包含了则认为有取消此优惠券的操作
                            for (int i = 0; i < mSelectCouponsPosition.size(); i++) {
                                if (index == mSelectCouponsPosition.get(i)) {
                                    // remove(int) removes by position, not by value; i-- makes the
                                    // loop look at the element that moved into slot i.
                                    mSelectCouponsPosition.remove(i);
                                    i--;
                                }
                            }
                            // selectResults is rebuilt in couponResults order from the remaining
                            // positions. Example: positions [2, 0] give [coupon 0, coupon 2].
                            selectResults.clear();
                            for (int i = 0; i < couponResults.size(); i++) {
                                for (int j = 0; j < mSelectCouponsPosition.size(); j++) {
                                    if (i == mSelectCouponsPosition.get(j)) {
                                        selectResults.add(couponResults.get(i));
                                    }
                                }
                            }
                            mConfirmTireOrder.setSelectCouponList(selectResults);
                        }
                    }
                } catch (Exception ex) {
                    // An exception here, such as an index outside couponResults, is only logged;
                    // the refresh below still runs.
                    ex.printStackTrace();
                    Log.e("confirm tire order::", ex.getMessage());
                }
                mCouponsItemAdapter.notifyDataSetChanged();
                updateUIWithConfirmTireOrderModel();
            }
        });
        mCouponListView.setAdapter(mCouponsItemAdapter);

        // The coupon list may use at most 65% of the screen height. For a 1920px screen the limit
        // is 1248px. With 150px rows, 10 coupons (1500px) fix the list at 1248px and it scrolls; 5
        // coupons (750px) let it wrap its content.
        if (mCouponsItemAdapter.getCount() > 0) {
            double screenHeight = getAndroiodScreenProperty();
            //获得屏幕的0.65的高度
            screenHeight = screenHeight * 0.65;
            // DecimalFormat("0") rounds the height to a whole-number string so Integer.parseInt
            // can read it.
            DecimalFormat df = new DecimalFormat("0");
            int cellThred = Integer.parseInt(df.format(screenHeight));

            View couponItem = mCouponsItemAdapter.getView(0, null, mCouponListView);
            couponItem.measure(0, 0);
            int itemHeight = couponItem.getMeasuredHeight();
            if (itemHeight * mCouponsItemAdapter.getCount() > cellThred) {
                // The cast needs the list's parent to be a LinearLayout; the other branch only
                // sets the height and needs no cast.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCouponListView.getLayoutParams();
                params.height = cellThred;
                mCouponListView.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = mCouponListView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mCouponListView.setLayoutParams(params);
            }
        }
    }

    /**
     * 获取屏幕高度，单位为px
     */
    public int getAndroiodScreenProperty() {
        // Reads the default display's metrics and returns only the height in pixels.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();

        display.getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDpi = dm.densityDpi;     // 屏幕密度（每寸像素：120/160/240/320）
        return height;
    }

    /**
     * Shows the dimmed background and the coupon panel, with a fade animation on the background
     * and a show animation on the panel.
     */
    private void showProductsDetailsPick() {
        mOrderProductsDetailsLayout.setVisibility(View.VISIBLE);
        mOrderProductsDetailsView.setVisibility(View.VISIBLE);
        isShowPick = true;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_type_show);
        Animation anim_bg = AnimationUtils.loadAnimation(this, R.anim.anim_pick_bg_show);
        mOrderProductsDetailsLayout.setAnimation(anim_bg);
        mOrderProductsDetailsView.setAnimation(anim);
    }

    /**
     * Hides both views at once and sets the hide animations on them.
     */
    private void hidenProductsDetailsPick() {
        isShowPick = false;
        mOrderProductsDetailsLayout.setVisibility(View.GONE);
        mOrderProductsDetailsView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_type_hide);
        Animation anim_bg = AnimationUtils.loadAnimation(this, R.anim.anim_pick_bg_hide);
        mOrderProductsDetailsLayout.setAnimation(anim_bg);
        mOrderProductsDetailsView.setAnimation(anim);
    }

    private void updateUIWithConfirmTireOrderModel() {
        // n is the model's total item count. With n = "5" the text is "购物车共5件商品": characters 0 to
        // 4 take the header color, 4 to 5 (the number) are red, and the rest take the header color
        // again.
        String n = "" + mConfirmTireOrder.getTotalCount();
        String text1 = "购物车共" + n + "件商品";
        SpannableString spanString = new SpannableString(text1);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sbc_header_text)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 4, 4 + n.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sbc_header_text)), 4 + n.length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mCountText.setText(spanString);

        if (mConfirmTireOrder.getSelectCouponList() != null && mConfirmTireOrder.getSelectCouponList().size() != 0) {
            // Because of the ternary, a null display name shows only "未知奖励" with no count.
            // Otherwise the first coupon's name is followed by the number of coupons chosen, such
            // as "Name,2张".
            String displayName = mConfirmTireOrder.getSelectCouponList().get(0).getDisplayName() == null ? "未知奖励" : mConfirmTireOrder.getSelectCouponList().get(0).getDisplayName() + "," + mConfirmTireOrder.getSelectCouponList().size() + "张";
            mCouponsInfo.setText(displayName);
            // The discount shown is total amount minus actual payment, both taken from the model.
            String sum = "" + (mConfirmTireOrder.getTotalAmount() - mConfirmTireOrder.getActualPayment());
            mCouponsAmount.setText("-￥" + sum);
        } else {
            mCouponsInfo.setText("未使用");
            mCouponsAmount.setText("-￥0");
        }

        mProductsAmount.setText("￥" + mConfirmTireOrder.getTotalAmount());
        // The payment is shown as a whole number of at least two digits; HALF_DOWN rounds ties
        // down. 1234.5 becomes "1234" and 7.6 becomes "08".
        DecimalFormat df = new DecimalFormat("00");
        df.setRoundingMode(RoundingMode.HALF_DOWN);
        String temp = df.format(mConfirmTireOrder.getActualPayment());
        mActualAmount.setText(temp);
        temp = "￥" + temp;
        String text = "共" + n + "件商品";
        SpannableString spanString2 = new SpannableString(text + " 小计" + temp);
        // text.length() + 3 covers the count text plus " 小计". For "共5件商品 小计￥1234" the first 9
        // characters are black and "￥1234" takes the second color.
        spanString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.star_black)), 0, text.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.viewfinder_laser)), text.length() + 3, spanString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTotalText.setText(spanString2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.confirm_coupons_select:
                // The picker opens only once the coupon list has entries; the list is empty before
                // getCouponResults succeeds.
                if (couponResults.size() > 0) {
                    this.showProductsDetailsPick();
                } else {
                    ToastUtils.showToast(this, "暂无可用优惠券");
                }

                break;
            case R.id.confirm_details_pick_layout:
                // Taps repeated within CommonUtils.isFastDoubleClick(1000) are ignored.
                if (CommonUtils.isFastDoubleClick(1000))
                    return;
                //关闭
                this.hidenProductsDetailsPick();
                break;
            case R.id.confirm_details_close:
                if (CommonUtils.isFastDoubleClick(1000))
                    return;
                //关闭
                this.hidenProductsDetailsPick();
                break;
            case R.id.confirm_no_coupon:
                //不使用优惠券
                mConfirmTireOrder.setSelectCouponList(null);
                mSelectCouponsPosition.clear();
                selectResults.clear();
                mCouponsItemAdapter.notifyDataSetChanged();
                updateUIWithConfirmTireOrderModel();
                hidenProductsDetailsPick();
                break;
            case R.id.confirm_order_button:
                // The button stays disabled until a network callback or the catch in PlaceOrder
                // enables it again, so one tap gives at most one order.
                mConfirmButton.setEnabled(false);
                // With no selected positions the order goes out at once; otherwise the whole
                // selection is checked again first.
                if (mSelectCouponsPosition.size() == 0) {
                    PlaceOrder();
                } else {
                    checkOrderCoupon();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for request code 1000 with result code 1002. It reads the single selected
        // coupon and the coupon results from JSON extras and redraws the totals.
        if (requestCode == 1000 && resultCode == 1002) {
            Gson gson = new Gson();

            // 选择的优惠券不为空的时候设置优惠券
            if (data.getStringExtra("SelectedCoupons") != null) {
                CouponsInfo couponsInfo = gson.fromJson(data.getStringExtra("SelectedCoupons"), new TypeToken<CouponsInfo>() {
                }.getType());
                mConfirmTireOrder.setCouponsInfo(couponsInfo);
            } else {
                mConfirmTireOrder.setCouponsInfo(null);
            }
            if (data.getStringExtra("CouponsResults") != null)
                mResults = gson.fromJson(data.getStringExtra("CouponsResults"), new TypeToken<ArrayList<CouponsInfo>>() {
                }.getType());
            mSelectedIndex = data.getIntExtra("selectedIndex", 0);
            updateUIWithConfirmTireOrderModel();
        }
    }


    /**
     * 优惠券校验
     */
    private void checkOrderCoupon() {
        // Final check before ordering: sends every product line and the prize codes of all of
        // selectResults, and places the order only on StatusCode "200".
        HttpParams couponParams = new HttpParams();
        //写入订单商品信息
        for (int i = 0; i < mConfirmTireOrder.getTireOrderProducts().size(); i++) {
            ResultProject orderProduct = mConfirmTireOrder.getTireOrderProducts().get(i);
            couponParams.put("OrderList[" + i + "].ProductNo", "" + orderProduct.getTireNumber());
            couponParams.put("OrderList[" + i + "].Count", "" + orderProduct.getQuantity());
            couponParams.put("OrderList[" + i + "].UnitPrice", orderProduct.getPrice());
            couponParams.put("OrderList[" + i + "].TotalAmount", "" + orderProduct.getPrice() * orderProduct.getQuantity());
        }

        for (int i = 0; i < selectResults.size(); i++) {
            couponParams.put("PrizeCodes[" + i + "]", selectResults.get(i).getPrizeCode());
        }

        OkGo.<String>post(NetworkUrl.couponcheckUrl).params(couponParams).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The button is enabled again before the body is read, so a rejected check lets
                // the user try again.
                mConfirmButton.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getString("StatusCode").equals("200")) {
                        // The order is placed only after the server accepts the full selection.
                        PlaceOrder();
                    } else {
                        ToastUtils.showToast(ConfirmTireOrderActivity.this, jsonObject.getString("ErrorMsg"));
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(ConfirmTireOrderActivity.this, "优惠券验证失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mConfirmButton.setEnabled(true);
                // A network failure enables the button again and does not place the order.
                ToastUtils.showToast(ConfirmTireOrderActivity.this, "验证优惠券失败");
            }
        });
    }


    /**
     * Builds the order form and posts it to PlaceOrderWithCoupon. It sends the user's account
     * codes, fixed values for the address, appointment and dispatch fields, one indexed SalesLine
     * per product and one CouponList entry per selected coupon.
     */
    private void PlaceOrder() {
        try {
            mDialog.setMessage("下单中");
            mDialog.show();


            User user = UserManager.getInstance(this).getUser();
            HttpParams params = new HttpParams();
            params.put("CRMCustAccount", "" + user.getK2CRMID());
            params.put("CustAccount", "" + user.getK2AccountCode());
            params.put("PrimaryK1Code", "" + user.getK1AccountCode());//这个字段是k1下单主键
            params.put("CRMAddressId", "");
            params.put("Address", "");
            params.put("AppointmentDate", "");//请求预约时间
            params.put("AddressName", "");
            params.put("AppointmentSource", "1"); //预约来源
            params.put("Mark", "");//下单备注
            params.put("AppointmentType", "0");//前台下单类型
            params.put("AppointmentStore", "" + user.getK1CRMID());//前台下单K1CRMID;//这个是写的登录用户K1的CRMID
            // When the user's getK1ReplaceK2 flag is set, the order is recorded under the K1
            // user's name and IsPlaceOrder is "true".
            params.put("OrderCreatedBy", user.getK1ReplaceK2() ? UserManager.getInstance().getK1User().getUserName() : user.getUserName());
            params.put("IsPlaceOrder", user.getK1ReplaceK2() ? "true" : "false");//写入真实下单的标识，如果是K1代替K2那么这里就需要写入true，否则就是false
            params.put("IsDispatch", "0");
            for (int i = 0; i < mConfirmTireOrder.getTireOrderProducts().size(); i++) {
                ResultProject orderProduct = mConfirmTireOrder.getTireOrderProducts().get(i);
                params.put("SalesLine[" + i + "].SalesId", "");
                params.put("SalesLine[" + i + "].ItemId", orderProduct.getTireNumber());
                params.put("SalesLine[" + i + "].Qty", "" + orderProduct.getQuantity());
                params.put("SalesLine[" + i + "].RequireQty", "" + orderProduct.getQuantity());
                String temp;
                // Price rule: sale price if it is not zero, else original price if it is not zero,
                // else "0". Example: sale 0 and original 480 give "480".
                if (orderProduct.getSalePrice() != 0)
                    temp = "" + orderProduct.getSalePrice();
                else if (orderProduct.getOrgPrice() != 0)
                    temp = "" + orderProduct.getOrgPrice();
                else
                    temp = "";
                if (temp.equals(""))
                    temp = "0";
                params.put("SalesLine[" + i + "].Price", "" + temp);
                params.put("SalesLine[" + i + "].DiscAmt", "0");
                // LineAmount is quantity times Integer.parseInt(temp), so temp must be a
                // whole-number string; a parse failure goes to the outer catch, which shows the
                // connection error dialog and enables the button.
                if (!temp.equals(""))
                    params.put("SalesLine[" + i + "].LineAmount", "" + orderProduct.getQuantity() * Integer.parseInt(temp));
                else
                    params.put("SalesLine[" + i + "].LineAmount", "");
                // Null price book values are sent as a fixed literal rather than omitted.
                if (orderProduct.getBuyPriceBookNo() != null)
                    params.put("SalesLine[" + i + "].DiscPriceJournalNum", "" + orderProduct.getBuyPriceBookNo());
                else
                    params.put("SalesLine[" + i + "].DiscPriceJournalNum", "2222e");

                if (orderProduct.getBuyPriceBookType() != null)
                    params.put("SalesLine[" + i + "].DiscPriceType", "" + orderProduct.getBuyPriceBookType());
                else
                    params.put("SalesLine[" + i + "].DiscPriceType", "2222e");

                params.put("SalesLine[" + i + "].DiscPriceLineNum", "" + orderProduct.getBuyPriceBookItemId());
                // Mark is sent only when the product has a remark.
                if (orderProduct.getRemark() != null) {
                    params.put("SalesLine[" + i + "].Mark", "" + orderProduct.getRemark());
                }
                //判断是否允许改价
                if ("1".equals(orderProduct.getK1AllowModifyPrice()))
                    params.put("SalesLine[" + i + "].K1AllowModifyPrice", "1");
                else
                    params.put("SalesLine[" + i + "].K1AllowModifyPrice", "0");
                //判断改数量
                if ("1".equals(orderProduct.getK1AllowModifyQty()))
                    params.put("SalesLine[" + i + "].K1AllowModifyQty", "1");
                else
                    params.put("SalesLine[" + i + "].K1AllowModifyQty", "0");
                //写入购物车id
                params.put("SalesLine[" + i + "].ShoppingCartId", "" + orderProduct.getID());
                //写入规则价格编号
                params.put("SalesLine[" + i + "].RulePriceLineNum", "" + orderProduct.getRulePriceBookItemId());
                //写入规则订单
                params.put("SalesLine[" + i + "].RulePriceJournalNum", "" + orderProduct.getRulePriceBookNo());
            }
            if (selectResults.size() > 0) {
                for (int i = 0; i < selectResults.size(); i++) {
                    String prizeCode = selectResults.get(i).getPrizeCode();
                    String displayName = selectResults.get(i).getDisplayName();
                    String amount = selectResults.get(i).getAmount();
                    String subActivityId = selectResults.get(i).getSubActivityId();

                    // Each coupon field is URL-encoded before it is put; a null field is sent as
                    // an empty string.
                    params.put("CouponList[" + i + "].code", prizeCode != null ? URLEncoder.encode(prizeCode) : "");
                    params.put("CouponList[" + i + "].Name", displayName != null ? URLEncoder.encode(displayName) : "");
                    params.put("CouponList[" + i + "].Amount", amount != null ? URLEncoder.encode(amount) : "");
                    params.put("CouponList[" + i + "].SubActivityId", subActivityId != null ? URLEncoder.encode(subActivityId) : "");
                }
            }

            // The tag ties the request to this activity; retryCount(0) stops a failed order post
            // from being sent a second time on its own.
            PostRequest<String> couponRequest = OkGo.<String>post(NetworkUrl.PlaceOrderWithCoupon).params(params).tag(this);
            couponRequest.retryCount(0);
            couponRequest.execute(new CustomCallBack() {
                @Override
                public void onSuccess(Response<String> response) {
                    mConfirmButton.setEnabled(true);
                    try {
                        mDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response.body());
                        // This endpoint answers with "code", "data" and "msg", unlike the coupon
                        // endpoints. On success "data" is appended to the OrderSuccess URL, the
                        // web page opens, and this screen finishes.
                        if (jsonObject.getString("code").equals("200")) {
                            String sn = jsonObject.getString("data");
                            Intent intent = new Intent(ConfirmTireOrderActivity.this, WebViewActivity.class);
                            intent.putExtra("urlString", NetworkUrl.OrderSuccess + sn);
                            intent.putExtra("kTitle", "下单成功");
                            startActivity(intent);
                            finish();
                        } else {
                            String error =  jsonObject.getString("msg");
                            // An empty or missing message falls back to the generic failure text.
                            showPauseDialog((error !=null && error.length() > 0) ? error: "下单失败，请返回重试");
                        }

                    } catch (Exception e) {
                        mDialog.dismiss();
                        showPauseDialog("下单失败，请返回重试");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    mDialog.dismiss();
                    mConfirmButton.setEnabled(true);
                    showPauseDialog("服务器连接错误，请稍候重试");
                }
            });
        } catch (Exception ex) {
            mDialog.dismiss();
            mConfirmButton.setEnabled(true);
            showPauseDialog("服务器连接错误，请稍候重试");
            ex.printStackTrace();
        }
    }


    private void showPauseDialog(String message) {

        // Shows a PauseDialog with the message; its dismiss listener does nothing.
        mPauseDialog = new PauseDialog.Builder(this).setMessage(message).create();
        mPauseDialog.show();

        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }


    boolean isCheckOrder = false;

    /**
     * 首先加载订单可用的最优优惠券组合，再加载优惠券列表
     *
     * @param isLoad 是否显示加载框（第一次加载时需要）
     */
    private void getOrderList(boolean isLoad) {
        // Asks couponMaxUrl for the best coupon combination for this order, preselects it, then
        // loads the full coupon list. Every path of the callback, failures included, ends in
        // getCouponResults, which dismisses the dialog and builds the coupon adapter.
        try {

            if (isLoad) {
                mDialog.setMessage("优惠券加载中，请稍候！");
                mDialog.show();
            }

            HttpParams params = new HttpParams();
            for (int i = 0; i < mConfirmTireOrder.getTireOrderProducts().size(); i++) {
                ResultProject orderProduct = mConfirmTireOrder.getTireOrderProducts().get(i);
                params.put("OrderList[" + i + "].ProductNo", "" + orderProduct.getTireNumber());
                params.put("OrderList[" + i + "].Count", "" + orderProduct.getQuantity());
                params.put("OrderList[" + i + "].UnitPrice", orderProduct.getPrice());
                params.put("OrderList[" + i + "].TotalAmount", "" + orderProduct.getPrice() * orderProduct.getQuantity());
            }

            Log.i("params", params.toString());
            OkGo.<String>post(NetworkUrl.couponMaxUrl).params(params).execute(new CustomCallBack() {
                @Override
                public void onSuccess(Response<String> response) {

                    // Cleared before parsing so that reloading does not add the same coupons
                    // twice.
                    selectResults.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("StatusCode").equals("200")) {
                            JSONObject jsononData = jsonObject.getJSONObject("Data");
                            Gson gson = new Gson();
                            // CouponQty 0 means no combination applies; nothing is preselected.
                            if (jsononData.getInt("CouponQty") == 0) {
                                //获取优惠券列表结果
                                getCouponResults();
                            } else {
                                JSONArray array = jsononData.getJSONArray("CouponDetails");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    CouponsInfo tempInfo = gson.fromJson(object.toString(), CouponsInfo.class);
                                    selectResults.add(tempInfo);
                                }
                                // The preselected coupons go straight into the model without a
                                // checkOrderCoupon round trip, because they come from the server.
                                mConfirmTireOrder.setSelectCouponList(selectResults);
                                //获取优惠券列表结果
                                getCouponResults();
                            }
                        } else {
                            //获取优惠券列表结果
                            getCouponResults();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        //获取优惠券列表结果
                        getCouponResults();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    selectResults.clear();
                    //获取优惠券列表结果
                    getCouponResults();
                }
            });
        } catch (Exception ex) {
            // Here the dialog is dismissed and the list is not loaded, because no request was
            // sent.
            selectResults.clear();
            mDialog.dismiss();
            ex.printStackTrace();
        }
    }


    /**
     * Loads every coupon usable on the order into couponResults, marks the ones already in
     * selectResults, then builds the adapter. Each success and failure path ends in
     * initCouponsAdapter, so the picker gets an adapter even when the list is empty.
     */
    public void getCouponResults() {
        HttpParams params = new HttpParams();
        for (int i = 0; i < mConfirmTireOrder.getTireOrderProducts().size(); i++) {
            ResultProject orderProduct = mConfirmTireOrder.getTireOrderProducts().get(i);
            params.put("OrderList[" + i + "].ProductNo", "" + orderProduct.getTireNumber());
            params.put("OrderList[" + i + "].Count", "" + orderProduct.getQuantity());
            params.put("OrderList[" + i + "].UnitPrice", orderProduct.getPrice());
            params.put("OrderList[" + i + "].TotalAmount", "" + orderProduct.getPrice() * orderProduct.getQuantity());
        }

        Log.i("coupon list params::", params.toString());
        OkGo.<String>post(NetworkUrl.couponListUrl).params(params).execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                // Stops the list's refresh indicators and the loading dialog before any parsing.
                onLoad();
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Cleared first so that a failed parse leaves at most the coupons read before the
                // failure.
                couponResults.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getString("StatusCode").equals("200")) {
                        //获取data的集合，然后再将JSON进行转换
                        JSONArray data = jsonObject.getJSONArray("Data");
                        if (data.length() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject couponInfo = data.getJSONObject(i);
                                CouponsInfo info = gson.fromJson(couponInfo.toString(), CouponsInfo.class);
                                //将已经选中的优惠券样式进行不同的显示
                                for (int j = 0; j < selectResults.size(); j++) {
                                    // Coupons are matched by prize code. Because each parsed
                                    // coupon is added in order, i is its position in
                                    // couponResults, which keeps mSelectCouponsPosition in step
                                    // with selectResults. A null prize code throws and falls into
                                    // the catch below.
                                    if (info.getPrizeCode().equals(selectResults.get(j).getPrizeCode())) {
                                        info.setSelectedCoupons(true);
                                        mSelectCouponsPosition.add(i);
                                        break;
                                    }
                                }
                                couponResults.add(info);
                            }
                            // Totals are redrawn only when a combination was preselected; with
                            // none, the first render from initUI still holds.
                            if(selectResults.size() > 0) {
                                updateUIWithConfirmTireOrderModel();
                            }
                            initCouponsAdapter();
                        } else {
                            if(selectResults.size() > 0) {
                                updateUIWithConfirmTireOrderModel();
                            }
                            initCouponsAdapter();
                        }
                    } else {
                        //请求未成功
                        if(selectResults.size() > 0) {
                            updateUIWithConfirmTireOrderModel();
                        }
                        initCouponsAdapter();
                    }
                } catch (Exception ex) {
                    if(selectResults.size() > 0) {
                        updateUIWithConfirmTireOrderModel();
                    }
                    initCouponsAdapter();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                onLoad();
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                couponResults.clear();
                if(selectResults.size() > 0) {
                    updateUIWithConfirmTireOrderModel();
                }
                initCouponsAdapter();
            }
        });
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Ends any refresh or load-more state on the coupon list and stamps the current time as its
     * refresh time.
     */
    private void onLoad() {
        mCouponListView.stopRefresh();
        mCouponListView.stopLoadMore();
        mCouponListView.setRefreshTime(getTime());
    }

    private void addNoCouponItem() {
    }
}
