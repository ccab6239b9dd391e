/*
 * Shows the signed-in partner's tire shopping cart as a swipeable list where rows can be selected,
 * have their quantities changed, be deleted, or be sent on to order confirmation. A constructor
 * checks the partner type and then either builds the list or shows a notice. If the list is built,
 * autoRefresh fires onRefresh, which calls getShoppingCart to reload mResults and rebuild the
 * adapter. The adapter, the footer total (setTotalText) and the header count (upDateTotalCount)
 * all read mResults and the selection list mSelectList. mIsEditing, mirrored in the footer button
 * label, switches that button between placing an order and bulk deleting. A single-row delete goes
 * through MainActivity's prompt, which calls delete(), then deleteProject, then the deletePattern
 * animation; mPosition and mMenuLayout must be set before that prompt opens.
 */
package com.zalmenex.www.dealerportal.CustomView.ShopCart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.labels.LabelsView;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.ShopCart.CommitOrderActivity;
import com.zalmenex.www.dealerportal.Activity.ShopCart.ConfirmTireOrderActivity;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Interface.DeleteInterface;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.ShopCartRefreshInterface;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the list's pull-to-refresh listener, MainActivity's cart-refresh and delete callback
 * target, and the network-error receiver for ErrorHandlerTool, so several outside components call
 * back into one instance.
 */
public class TiresOrderView extends LinearLayout  implements View.OnClickListener, DeleteInterface, ShopCartRefreshInterface, NetworkInterface,XListView.IXListViewListener {

    private TextView mOrderText, mSelectText;
    private LinearLayout mSelectLayout, mBottomLine;
    private TextView mBrand, mPattern, mTire, mLevel, mAlterText, mCountText;
    private TextView mSaleText, mSalePrice, mOriginPrice, mText, mToTalText;
    private LinearLayout mSaleLayout, mOriginLayout;
    public XListView mListView;
    private TireOrderAdapter mTireOrderAdapter;
    private RelativeLayout mBottomLayout;
    private TextView mCenterText;
    /**
     * Context passed in at construction; it is used for inflation, resources and dialogs, and is
     * cast to MainActivity for network and delete callbacks when it is one.
     */
    private Context mActivity;

    /**
     * Cart rows in the order the server returns them. Adapter positions, mPosition and child-index
     * arithmetic all index into this list directly.
     */
    private ArrayList<ResultProject> mResults = new ArrayList<>();
    /**
     * Selected rows, held as the same objects found in mResults. Membership is tested with
     * contains and remove, so it follows ResultProject's equality. The field is reassigned in
     * onClick and DataChanged, so code must not keep a reference to an old list.
     */
    private ArrayList<ResultProject> mSelectList = new ArrayList<>();
    private ErrorHandlerTool mHandlerTool;
    private ImageView mSelectImageView;
    private ProgressDialog mDialog;
    /**
     * Sum of the quantities of the selected rows, refreshed by setTotalText and used in the order
     * button's "(N条)" suffix.
     */
    private int mTotalNum;
    /**
     * Adapter position of the row waiting for delete confirmation. It is written just before
     * MainActivity.showDelete and read later by delete() and by deleteProject's success handler.
     */
    public int mPosition;
    /**
     * Swipe row tied to the pending delete. getView also overwrites it with every row it binds, so
     * it is only reliable right after one of the delete triggers sets it.
     */
    private SwipeMenuLayout mMenuLayout;
    SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private String mOrderUrl = "";
    /**
     * Static, so it holds the most recently created pause dialog across every instance of this
     * view.
     */
    static PauseDialog mPauseDialog;

    /**
     * False means order mode and true means delete mode. The mode decides the footer label,
     * whether out-of-stock rows can be selected, and whether the total is shown.
     */
    private boolean mIsEditing = false;
    /**
     * Optional outside label that switches between "编辑" and "完成". It stays null when the
     * one-argument constructor is used.
     */
    private TextView mEditTextView;

    public boolean ismIsEditing() {
        return mIsEditing;
    }

    /**
     * Switching modes clears the selection, because the selection rules differ between modes:
     * out-of-stock rows can be selected only while editing. Needs initUI to have run first, since
     * it touches mToTalText and the adapter.
     */
    public void setmIsEditing(boolean mIsEditing) {
        this.mIsEditing = mIsEditing;
        updateFootByEditing();
        mSelectList.clear();
        mToTalText.setVisibility(View.GONE);
        mTireOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a bottom margin of R.dimen.margin_bottom when the footer bar is shown so the last row
     * is not hidden under it, and removes the margin when the footer is hidden. The cast requires
     * the list's parent in view_tires_order to be a RelativeLayout.
     */
    private void isBottom(boolean is) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        if (is) {
            lp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_bottom));
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
        mListView.setLayoutParams(lp);
    }

    /**
     * Inflates the layout into this view and registers with MainActivity as its cart interface. It
     * then builds the list only when the partner type is neither "dealer" nor "manager"; otherwise
     * it shows a no-permission notice and hides the footer. In that second case initUI never runs,
     * so the footer fields and the adapter stay null.
     */
    public TiresOrderView(Context context) {
        super(context);
        mActivity = context;
        LayoutInflater.from(mActivity).inflate(R.layout.view_tires_order, this);
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).setmCartInterface(this);
        }
        // Passes this view in as the NetworkInterface; the three error callbacks at the end of the
        // class are empty.
        mHandlerTool = new ErrorHandlerTool(mActivity, this);
        mDialog = new ProgressDialog(mActivity);
        // Made non-cancelable so the "删除中" progress cannot be dismissed while a delete request is
        // in flight.
        mDialog.setCancelable(false);
        mCenterText = findViewById(R.id.center_text);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mListView = findViewById(R.id.list);

        if (!UserManager.getInstance(mActivity).getUser().getPartnerType().equals("dealer") && !UserManager.getInstance().getUser().getPartnerType().equals("manager")) {
            // Sets the empty-cart message ahead of time; it becomes visible only if the reload
            // finds no items.
            mCenterText.setText("购物车还没有商品！");
            isBottom(true);
            initUI();
            // Must come after initUI, because initAdapter installs this view as the XListView
            // listener, and autoRefresh reaches getShoppingCart through onRefresh.
            mListView.autoRefresh();
        } else {
            mCenterText.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
            mCenterText.setText("您没有下单权限！");
            isBottom(false);
        }
    }


    /**
     * Same setup as the one-argument constructor, except that it starts in the given mode and
     * keeps the outside edit label so updateFootByEditing can keep it in step.
     */
    public TiresOrderView(Context context, boolean isEditing, TextView textView) {
        super(context);
        mActivity = context;
        LayoutInflater.from(mActivity).inflate(R.layout.view_tires_order, this);
        mIsEditing = isEditing;
        mEditTextView = textView;
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).setmCartInterface(this);
        }
        mHandlerTool = new ErrorHandlerTool(mActivity, this);
        mDialog = new ProgressDialog(mActivity);
        mDialog.setCancelable(false);
        mCenterText = findViewById(R.id.center_text);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mListView = findViewById(R.id.list);
        if (!UserManager.getInstance(mActivity).getUser().getPartnerType().equals("dealer") && !UserManager.getInstance().getUser().getPartnerType().equals("manager")) {
            mCenterText.setText("购物车还没有商品！");
            isBottom(true);
            initUI();
            mListView.autoRefresh();

            // Runs after initUI because it writes to mAlterText and mOrderText, which initUI
            // binds.
            updateFootByEditing();
        } else {
            mCenterText.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
            mCenterText.setText("您没有下单权限！");
            isBottom(false);
        }
    }

    /**
     * The footer label is itself the mode flag: setTotalText and actionWithTextValue check whether
     * it contains "下单", so changing these strings changes what a tap on the button does.
     */
    public void updateFootByEditing() {
        try {
            mAlterText.setVisibility(View.GONE);
            mOrderText.setText(mIsEditing ? "删除" : "下单");
            if (mEditTextView != null) {
                mEditTextView.setText(mIsEditing ? "完成" : "编辑");
            }

        } catch (Error e) {
        }
    }


    /**
     * Binds the footer views and installs a new adapter. getShoppingCart calls it again after each
     * successful load, so the list always gets a fresh adapter over the reloaded data.
     */
    private void initUI() {
        mCountText = findViewById(R.id.count_text);
        mSelectLayout = findViewById(R.id.select_layout);
        mSelectLayout.setOnClickListener(this);
        mSelectImageView = findViewById(R.id.all_select);
        mSelectText = findViewById(R.id.all_text);
        mOrderText = findViewById(R.id.order_text);
        mToTalText = findViewById(R.id.total_text);
        mAlterText = findViewById(R.id.alter_text);
        initAdapter();

    }

    /**
     * Turns pull-to-refresh on and paging off; onLoadMore is empty, so the whole cart arrives in
     * one request. The list's refresh listener is this view.
     */
    private void initAdapter() {
        mTireOrderAdapter = new TireOrderAdapter(mActivity);

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setAdapter(mTireOrderAdapter);

    }

    /**
     * Formats the current time as month-day hour:minute for the "last refreshed" label under the
     * list header.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Per selected row, the price is the sale price if nonzero, otherwise the original price,
     * otherwise 0. Example: row A has sale 300 and quantity 2; row B has sale 0, original 250 and
     * quantity 1. That gives totalPrice 850 and totalCount 3, so the footer shows "合计 ￥850" and
     * the button shows "下单(3条)".
     */
    private void setTotalText() {
        if (mSelectList.size() == 0) {
            mToTalText.setVisibility(View.GONE);
            mTotalNum = 0;
            mSelectImageView.setBackgroundResource(R.drawable.select_image);
            // In order mode this strips any "(N条)" suffix. In delete mode the label does not
            // contain "下单", so "删除" is left as it is.
            if (mOrderText.getText().toString().contains("下单")) {
                mOrderText.setText("下单");
            }
        } else {
            int totalCount = 0;
            int totalPrice = 0;
            for (int i = 0; i < mSelectList.size(); i++) {
                ResultProject item = mSelectList.get(i);
                int price = item.getSalePrice() != 0 ? item.getSalePrice() : item.getOrgPrice() != 0 ? item.getOrgPrice() : 0;
                int total = item.getQuantity() * price;
                totalPrice += total;
                totalCount += item.getQuantity();
            }
            mTotalNum = totalCount;

            // A selection made up only of unpriced rows has no total to show, so the total is
            // hidden and the button falls back to its plain label.
            if (totalPrice == 0) {
                mToTalText.setVisibility(View.GONE);
                mToTalText.setText("");
                if (mOrderText.getText().toString().contains("下单")) {
                    mOrderText.setText("下单");
                }
            } else {
                // Delete mode never shows a price total, even when the selected rows have prices.
                if (ismIsEditing()) {
                    mToTalText.setVisibility(View.GONE);
                } else {
                    mToTalText.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString("合计 ￥" + totalPrice);
                    // Characters 0–3 cover "合计 " in black at normal weight; from index 3, "￥" and
                    // the amount are red and bold.
                    spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.star_black)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.search_red)), 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    mToTalText.setText(spannableString);
                    if (mOrderText.getText().toString().contains("下单")) {
                        // "下单" (indexes 0–2) is drawn at 1.1x size and the "(N条)" suffix at 0.85x,
                        // with N being the total quantity rather than the number of rows.
                        SpannableString spannableString1 = new SpannableString("下单" + "(" + mTotalNum + "条)");
                        spannableString1.setSpan(new RelativeSizeSpan(1.1f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString1.setSpan(new RelativeSizeSpan(0.85f), 2, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        mOrderText.setText(spannableString1);
                    }
                }
            }
        }
    }

    /**
     * When isSet is true, the button uses a red background in delete mode or the user's theme
     * order icon and font colour in order mode, and gets its click listener. When false, it turns
     * the order_text colour and loses its listener, so taps do nothing.
     */
    private void setOrderText(boolean isSet) {
        if (isSet) {
            if (ismIsEditing()) {
                mOrderText.setBackgroundColor(mActivity.getResources().getColor(R.color.red));
                mOrderText.setTextColor(getResources().getColor(R.color.white));
            } else {
                mOrderText.setBackground(new BitmapDrawable(UserManager.getInstance().getUserThemeType().getOrderIcon()));
                mOrderText.setTextColor(UserManager.getInstance().getUserThemeType().getFontColor());
            }
            mOrderText.setOnClickListener(this);
        } else {
            mOrderText.setBackgroundResource(R.color.order_text);
            mOrderText.setTextColor(getResources().getColor(R.color.white));
            mOrderText.setOnClickListener(null);
        }
    }

    /**
     * isTrue true means the user tapped the row checkbox and the selection should toggle. false
     * means only redraw this row's checkbox and the header from the current selection, which is
     * what getView and select-all use. The header reads "全选" in bold when every row is selected,
     * or "已选N条" otherwise.
     */
    private void setImage(ImageView selectImage, int position, boolean isTrue) {
        if (isTrue) {
            if (!mSelectList.contains(mResults.get(position))) {
                ResultProject item = mResults.get(position);

                // In order mode an out-of-stock row (K1StoreState "0") is refused with an alert
                // and never added; in delete mode any row can be selected. getK1StoreState must
                // not return null here.
                if (!mIsEditing && item.getK1StoreState().equals("0")) {
                    selectImage.setBackgroundResource(R.drawable.select_image);
                    alterForWithoutStoreStateSelected("商品暂时缺货中");
                } else {
                    mSelectList.add(mResults.get(position));
                }

                // The add branch does not set the row icon itself; notifyDataSetChanged rebinds
                // the row, and getView's setImage(..., false) draws the checked icon.
                mTireOrderAdapter.notifyDataSetChanged();
                if (mResults.size() == mSelectList.size()) {
                    mSelectText.setText("全选");
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mSelectImageView.setBackgroundResource(R.drawable.select_image_state);
                } else {
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // N counts quantities, not rows. For example, two selected rows with
                    // quantities 4 and 1 show "已选5条".
                    mSelectText.setText("已选" + getSelectCounts() + "条");
                    mSelectImageView.setBackgroundResource(R.drawable.select_image);
                }
                setOrderText(true);
            } else {
                selectImage.setBackgroundResource(R.drawable.select_image);
                // Removing the last selected row also disables the order button in the size check
                // below.
                mSelectList.remove(mResults.get(position));
                mTireOrderAdapter.notifyDataSetChanged();
                mSelectImageView.setBackgroundResource(R.drawable.select_image);
                if (mSelectList.size() == 0) {
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mSelectText.setText("全选");
                    setOrderText(false);
                } else {
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mSelectText.setText("已选" + getSelectCounts() + "条");
                }

            }
        } else {
            // Passive redraw: the row icon is set from membership alone, and the header and button
            // follow the same rules as the toggle branch.
            if (mSelectList.contains(mResults.get(position))) {
                selectImage.setBackgroundResource(R.drawable.select_image_state);
                if (mResults.size() == mSelectList.size()) {
                    mSelectText.setText("全选");
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mSelectImageView.setBackgroundResource(R.drawable.select_image_state);
                } else {
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mSelectText.setText("已选" + getSelectCounts() + "条");
                    mSelectImageView.setBackgroundResource(R.drawable.select_image);
                }
                setOrderText(true);
            } else {
                selectImage.setBackgroundResource(R.drawable.select_image);
                mSelectImageView.setBackgroundResource(R.drawable.select_image);
                if (mSelectList.size() == 0) {
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mSelectText.setText("全选");
                    setOrderText(false);
                } else {
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mSelectText.setText("已选" + getSelectCounts() + "条");
                }
            }
        }
    }


    /**
     * Single-button alert with an empty title. It is used for out-of-stock selection warnings, and
     * "确定" simply dismisses it.
     */
    private void alterForWithoutStoreStateSelected(String prompt) {
        SweetDialog.showAlertDialog(mActivity,
                "", prompt, "确定", null,
                new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                    }
                }, true);
    }

    /**
     * Adds up the quantity of every selected row; this is the N in the "已选N条" header text.
     */
    private int getSelectCounts() {
        int n = 0;
        for (int i = 0; i < mSelectList.size(); i++) {
            n += mSelectList.get(i).getQuantity();
        }
        return n;
    }

    /**
     * Builds "购物车共N件商品". The first 4 characters are grey, N is red, and the rest is grey. For N =
     * 12 the red span runs from index 4 to 6, which is why the span ends are computed from
     * count.length().
     */
    private void upDateTotalCount() {
        String count = getTotalCounts() + "";
        SpannableString spannableString = new SpannableString("购物车共" + count + "件商品");
        spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.order_text_gray)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.red)), 4, count.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.order_text_gray)), count.length() + 4, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mCountText.setText(spannableString);
    }

    /**
     * Adds up the quantity of every row in the cart, selected or not.
     */
    private int getTotalCounts() {
        // 购物车内所有商品数量之和
        int n = 0;
        for (int i = 0; i < mResults.size(); i++) {
            n += mResults.get(i).getQuantity();
        }
        return n;
    }


    /**
     * Handles the select-all area and the footer button; row-level clicks are wired inside the
     * adapter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_layout:
                mSelectText.setText("全选");
                // If every row is already selected, the tap clears the selection. Otherwise it
                // rebuilds the selection from scratch: every row in delete mode, or only in-stock
                // rows in order mode.
                if (mResults.size() == mSelectList.size()) {
                    mSelectImageView.setBackgroundResource(R.drawable.select_image);
                    mSelectList = new ArrayList<>();
                    setOrderText(false);
                } else {
                    mSelectList = new ArrayList<>();
                    if (mIsEditing) {
                        mSelectList.addAll(mResults);
                    } else {
                        for (int i = 0; i < mResults.size(); i++) {
                            // 去除无货选择
                            ResultProject result = mResults.get(i);

                            // The contains check keeps a row from being added twice.
                            if (!mSelectList.contains(result) && (mIsEditing || !mResults.get(i).getK1StoreState().equals("0"))){
                                mSelectList.add(mResults.get(i));
                            }
                        }
                    }

                    setOrderText(true);

                    // The sizes differ only when out-of-stock rows were skipped, so the alert
                    // tells the user those rows were left out.
                    if (mSelectList.size() != mResults.size()) {
                        alterForWithoutStoreStateSelected("缺货商品不能下单");
                    }
                }
                setTotalText();
                // Child 0 of the XListView is its refresh header, so child i is treated as adapter
                // position i-1 when redrawing the visible checkboxes.
                for (int i = 1; i < mListView.getChildCount(); i++) {
                    View childView = mListView.getChildAt(i);
                    if (childView instanceof SwipeMenuLayout) {
                        setImage((ImageView) (childView.findViewById(R.id.select_image)), i - 1, false);
                    }
                }
                // Rebinds every row so rows outside the loop above also get their checkbox state
                // redrawn.
                mTireOrderAdapter.notifyDataSetChanged();
                break;
            // Both ordering and bulk deleting need the tire-order permission; without it a
            // no-permission notice is shown instead.
            case R.id.order_text:
                //下单或者删除
                if (UserManager.getInstance().getUser().getPermission().contains(PermissionUtil.PERMISSION_TIREORDER))
                {
                    actionWithTextValue();
                } else {
                    PermissionUtil.showNoPermission(mActivity);
                }
                break;
        }
    }

    /**
     * The label decides the action. In order mode the button is disabled until the next screen
     * opens or validation fails, which blocks double taps. In delete mode a confirm dialog leads
     * to deleteShopListDirectly.
     */
    private void actionWithTextValue() {
        if (mOrderText.getText().toString().contains("下单")) {
            // 在点击生效的时候就判断是不是同一活动
            mOrderText.setEnabled(false);
            // Campaign and non-campaign rows cannot go into one order. The button is re-enabled
            // before the alert so the user can fix the selection and try again.
            if (!isActivityTypeSame()) {
                mOrderText.setEnabled(true);

                SweetDialog.showAlertDialog(mActivity,
                        "提示", "活动和非活动产品不可同时下单！", "确定", null,
                        new SweetDialog.OnClickListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog) {
                            }
                        }, true);

                return;
            }

            // Puts the selection and the footer total in the TireShopCart singleton for the next
            // screen to read.
            TireShopCart.getInstance().setmSlecteOrders(mSelectList);
            String totalPrice = mToTalText.getText().toString();
            // Stores the visible total text with "￥" removed. For a total of 850 the stored string
            // is "合计 850".
            TireShopCart.getInstance().setTotalCount(totalPrice.replace("￥", ""));
            // Business type 2 goes to CommitOrderActivity; every other type goes to
            // ConfirmTireOrderActivity with the selection passed as extras.
            if (UserManager.getInstance().getUser().getBusinessType() == 2) {
                Intent intent = new Intent(mActivity, CommitOrderActivity.class);
                mActivity.startActivity(intent);
                mOrderText.setEnabled(true);

            } else {
                enterConfirmTireOrderActivity();
            }
        } else {
            SweetDialog.showAlertDialog(mActivity,
                    "删除", "是否删除选中的商品？", "确定", "取消",
                    new SweetDialog.OnClickListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog) {
                            dialog.dismiss();
                            deleteShopListDirectly();
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }, false);
        }
    }

    /**
     * Re-enables the order button and opens the confirmation screen. The selection goes as Gson
     * JSON under "tireOrders" and the footer total text under "totalPrice".
     */
    private void enterConfirmTireOrderActivity() {

        mOrderText.setEnabled(true);
        Intent intent = new Intent(mActivity, ConfirmTireOrderActivity.class);
        intent.putExtra("tireOrders", new Gson().toJson(mSelectList));
        intent.putExtra("totalPrice", mToTalText.getText().toString());
        mActivity.startActivity(intent);
    }

    /**
     * Deletes every selected row in one POST. It returns early when MainActivity reports no
     * network. Whether the request succeeds, fails to parse or errors, the list is reloaded and
     * the button re-enabled.
     */
    private void deleteShopListDirectly() {
        mOrderText.setEnabled(false);
        try {
            if (mActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) mActivity;
                if (!mainActivity.isNetworkConnect) {
                    mainActivity.showNetWorkToast();
                    mOrderText.setEnabled(true);
                    return;
                }
            }
            mDialog.setMessage("删除中");
            mDialog.show();

            UserManager.getInstance(mActivity).getUser();
            String url = NetworkUrl.deleteProjectList;
            Log.i("slmkrv", (TireShopCart.getInstance().getmOrders().size() + ""));

            HttpParams httpParams = new HttpParams();

            for (int i = 0; i < mSelectList.size(); i++) {
                ResultProject item = mSelectList.get(i);
                // Sends indexed form fields. Selected IDs 17 and 42 become ProductIds[0].ID=17 and
                // ProductIds[1].ID=42.
                httpParams.put("ProductIds[" + i + "].ID", item.getID() + "");
            }

            OkGo.<String>post(NetworkUrl.deleteProjectList)
                    .params(httpParams)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                mDialog.dismiss();
                                JSONObject json = new JSONObject(response.body());
                                // org.json's getString also turns a numeric code into text, so
                                // both 200 and "200" count as success.
                                if (json.getString("code").equals("200")) {
                                    showPauseDialog("成功删除商品");
                                } else {
                                    showPauseDialog("删除商品失败,请重试");
                                }
                            } catch (Exception ex) {
                                showPauseDialog("删除商品失败,请重试");
                                Log.e("MSGCount", ex.toString());
                                mDialog.dismiss();
                            } finally {
                                mListView.autoRefresh();
                                mOrderText.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Runs the base callback's error handling first, then shows the
                            // failure dialog, reloads and re-enables the button.
                            super.onError(response);
                            showPauseDialog("删除商品失败,请重试");
                            mDialog.dismiss();
                            mListView.autoRefresh();
                            mOrderText.setEnabled(true);
                            Toast.makeText(mActivity, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
            mOrderText.setEnabled(true);
            mDialog.dismiss();
        }
    }

    /**
     * Creates a new PauseDialog with the given message and shows it; the dismiss listener is
     * empty, so closing it triggers nothing.
     */
    private void showPauseDialog(String prompt) {
        mPauseDialog = new PauseDialog.Builder(mActivity)
                .setMessage(prompt)
                .create();
        mPauseDialog.show();
        mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Compares every selected row's campaign flag with the first row's. Example: campaign,
     * campaign, plain returns false at index 2. An empty selection returns true.
     */
    private boolean isActivityTypeSame() {
        //是否是同一种活动下单
        for (int i = 0; i < mSelectList.size(); i++) {
            boolean isCampaign = mSelectList.get(0).isCampaign();
            ResultProject result = mSelectList.get(i);
            if (isCampaign && result.isCampaign() || !isCampaign && !result.isCampaign()){
                continue;
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * Binds cart rows. Its view fields, like the outer m* row views, are overwritten on every
     * getView call, so they only point at the row bound most recently.
     */
    class TireOrderAdapter extends BaseAdapter {
        private RelativeLayout mAddLayout, mDeleteLayout;
        private EditText mCount;
        private ResultProject mProject;
        private TextView mRemarkText;
        private LinearLayout mLine;
        private LabelsView mLabelsView;

        /**
         * The context argument is ignored; the outer view's mActivity is used for inflation.
         */
        public TireOrderAdapter(Context context) {

        }

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position instead of the row object; callers that need the row read
            // mResults directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // Recycled rows keep the visibility and text from their last binding, so each
            // visibility below is set in both branches wherever it can change.
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_cst_swipe, viewGroup, false);
            }
            ResultProject result = mResults.get(position);
            mTire = view.findViewById(R.id.tire);
            mBrand = view.findViewById(R.id.brand);
            mPattern = view.findViewById(R.id.pattern);
            mLevel = view.findViewById(R.id.level);
            mSaleText = view.findViewById(R.id.sale_text);
            mSalePrice = view.findViewById(R.id.sale_price);
            mSaleLayout = view.findViewById(R.id.sale_layout);
            mOriginLayout = view.findViewById(R.id.origin_layout);
            mOriginPrice = view.findViewById(R.id.origin_price);
            mRemarkText = view.findViewById(R.id.remark_text);
            mText = view.findViewById(R.id.text);
            mLine = view.findViewById(R.id.line);
            mLabelsView = view.findViewById(R.id.labels);
            if ((result.getTireSize() != null) && (!result.getTireSize().equals("")))
                mTire.setText(result.getTireSize());

            if ((result.getPattern() != null) && (!result.getPattern().equals("")))
                mPattern.setText(result.getPattern());
            ArrayList<String> datas = new ArrayList<>();


            // Labels come from the comma-separated ProductTagList, and "无货" (out of stock) is
            // appended when K1StoreState is "0".
            if (result != null && result.getProductTagList() != null && result.getProductTagList().length() > 0) {
                String[] productTagList = result.getProductTagList().split(",");
                for (int i = 0; i < productTagList.length; i++) {
                    datas.add(productTagList[i]);
                }
            }

            if (result.getK1StoreState().equals("0")) {
                datas.add("无货");
            }

            mLabelsView.setLabels(datas, new LabelsView.LabelTextProvider<String>() {

                @Override
                public CharSequence getLabelText(TextView label, int position, String data) {
                    return data;
                }

            });



            // Tire category 2 shows brand and level when they are non-empty; category 1 hides
            // both.
            int currentTireCategory = UserManager.getInstance(mActivity).getUser().getCurrentTireCategory();
            if (currentTireCategory == 2) {
                if ((result.getBrand() != null) && (!result.getBrand().equals(""))) {
                    mBrand.setText(result.getBrand());
                    mBrand.setVisibility(VISIBLE);
                } else {
                    mBrand.setVisibility(GONE);
                }
                if ((result.getLevel() != null) && !result.getLevel().equals("")) {
                    mLevel.setText(result.getLevel());
                    mLevel.setVisibility(VISIBLE);
                } else {
                    mLevel.setVisibility(GONE);
                }
            } else if (currentTireCategory == 1) {
                mBrand.setVisibility(GONE);
                mLevel.setVisibility(GONE);
            }
            // Price display. Sale 300 with original 350 shows 300 plus a struck-through "￥350".
            // Sale 0 with original 350 shows 350 in the sale slot, not struck through. Both 0
            // falls through to the remark, or to a "consult the dealer" placeholder.
            if (result.getSalePrice() != 0) {
                mSaleLayout.setVisibility(VISIBLE);
                mSalePrice.setText(result.getSalePrice() + "");
            } else {
                mSaleLayout.setVisibility(GONE);
            }
            // 销售价有显示
            if (mSaleLayout.getVisibility() == VISIBLE) {
                // The original price is shown struck through only when it is above the sale price;
                // an equal or lower original price is hidden.
                if (result.getOrgPrice() != 0 && result.getOrgPrice() > result.getSalePrice()) {
                    mOriginLayout.setVisibility(VISIBLE);
                    mText.setVisibility(VISIBLE);
                    mOriginPrice.setText("￥" + result.getOrgPrice());
                    mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                } else {
                    mOriginLayout.setVisibility(GONE);
                }
            } else {
                if (result.getOrgPrice() != 0) {
                    mOriginLayout.setVisibility(GONE);
                    mSaleLayout.setVisibility(VISIBLE);
                    mSalePrice.setText(result.getOrgPrice() + "");
                } else {
                    mSaleLayout.setVisibility(GONE);
                    //  没有数据时 都不显示
                    mOriginLayout.setVisibility(GONE);
                    // Clears the strike-through flag that a recycled row may still carry.
                    mOriginPrice.getPaint().setFlags(0); //正常状态
                }
            }
            // 销售价和原价都不显示
            if (mSaleLayout.getVisibility() == GONE && mOriginLayout.getVisibility() == GONE) {
                // isNUll treats "0" and "0.00" as no remark, so a zero remark also leads to the
                // placeholder.
                if (!isNUll(result.getRemark())) {
                    mRemarkText.setVisibility(VISIBLE);
                    mRemarkText.setText(result.getRemark());
                } else {
                    mRemarkText.setVisibility(GONE);
                    mOriginPrice.setVisibility(VISIBLE);
                    mText.setVisibility(GONE);
                    // The placeholder reuses the original-price text view, with its layout made
                    // visible and strike-through turned off.
                    mOriginPrice.setText("价格请咨\n询代理商");
                    mSaleLayout.setVisibility(GONE);
                    mOriginLayout.setVisibility(VISIBLE);
                    mOriginPrice.getPaint().setFlags(0); //正常状态
                }
            } else {
                if (!isNUll(result.getRemark())) {
                    mRemarkText.setVisibility(VISIBLE);
                    mRemarkText.setText(result.getRemark());
                } else {
                    mRemarkText.setVisibility(GONE);
                }
            }
            ImageView selectImage = view.findViewById(R.id.select_image);
            // Redraws the checkbox from mSelectList on every bind; it does not change the
            // selection.
            setImage(selectImage, position, false);

            RelativeLayout selectLayout = view.findViewById(R.id.select);
            // A tap toggles this row's selection and then recomputes the footer total.
            selectLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView selectImage = view.findViewById(R.id.select_image);
                    setImage(selectImage, position, true);
                    setTotalText();
                }
            });

            mCount = view.findViewById(R.id.count);

            // The TextWatcher from this view's previous binding is kept in its tag. It must be
            // removed before setText below; otherwise loading this row's quantity would write into
            // the previously bound row's ResultProject.
            if (mCount.getTag() instanceof TextWatcher) {
                mCount.removeTextChangedListener((TextWatcher) mCount.getTag());
            }

            // Input is limited to 3 characters (999, the add button's limit). A "0" typed into an
            // empty field is replaced by "1", and the delete prompt opens for this row. A "0" typed
            // at the start of a field that already holds text is dropped.
            mCount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3), new InputFilter() {
                // mMenuLayout is found as child position - firstVisible + 1, where the +1 skips
                // the list header. For example, position 5 with first visible 3 gives child 3.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.toString().equals("0") && dstart == 0) {
                        if (dest.toString().equals("")) {
                            mPosition = position;
                            mMenuLayout = (SwipeMenuLayout) mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition() + 1);
                            if (mActivity instanceof MainActivity) {
                                ((MainActivity) mActivity).setmDeleteInterface(TiresOrderView.this, mMenuLayout);
                                ((MainActivity) mActivity).showDelete();
                            }
                            return "1";
                        } else {
                            return "";
                        }
                    } else {
                        return source;
                    }
                }
            }});
            // Set after the old watcher is removed and before the new one is added, so loading the
            // stored quantity does not fire afterTextChanged.
            mCount.setText(result.getQuantity() + "");

            TextWatcher mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field stores quantity 1 while the field itself stays empty. After
                    // each change, the footer total and the header count are recomputed and
                    // mResults is pushed back into TireShopCart.
                    mProject = mResults.get(position);
                    if (editable.length() > 0) {
                        mProject.setQuantity(Integer.parseInt(editable.toString()));
                    } else {
                        mProject.setQuantity(1);
                    }
                    if (mCount.getText().toString().length() > 0) {
                        // Moves the cursor to the end, because setText from the +/- buttons would
                        // otherwise leave it at the start.
                        mCount.setSelection(mCount.getText().toString().length());// 光标到最后
                    }
                    setTotalText();
                    upDateTotalCount();
                    TireShopCart.getInstance().setmOrders(mResults);
                }
            };

            mCount.addTextChangedListener(mTextWatcher);
            mCount.setTag(mTextWatcher);

            mDeleteLayout = view.findViewById(R.id.iv_delete_layout);
            mAddLayout = view.findViewById(R.id.iv_add_layout);
           // Custom-campaign rows have a fixed quantity. The +/- buttons are made INVISIBLE, so
           // they keep their layout space, and the count field cannot take focus.
           if (result.isCustomCampaign()){
                mDeleteLayout.setOnClickListener(null);
                mDeleteLayout.setVisibility(INVISIBLE);
                mAddLayout.setOnClickListener(null);
                mAddLayout.setVisibility(INVISIBLE);
               mCount.setFocusable(false);
               mCount.setCursorVisible(false);
            } else {
               mAddLayout.setVisibility(VISIBLE);
               mDeleteLayout.setVisibility(VISIBLE);
               mDeleteLayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Finds the count field in the row that owns this button instead of using
                       // mCount, which holds the last bound row.
                       View seleneLayout = (View) view.getParent();
                       mProject = mResults.get(position);
                       mCount = seleneLayout.findViewById(R.id.count);
                       // At quantity 1 the minus button opens the delete prompt instead of going
                       // down to 0.
                       if (mProject.getQuantity() <= 0) {
                           return;
                       } else if (mProject.getQuantity() == 1) {
                           mPosition = position;
                           mMenuLayout = (SwipeMenuLayout) mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition() + 1);
                           if (mActivity instanceof MainActivity) {
                               ((MainActivity) mActivity).setmDeleteInterface(TiresOrderView.this, mMenuLayout);
                               ((MainActivity) mActivity).showDelete();
                           }
                           return;
                       } else {
                           mProject.setQuantity(mProject.getQuantity() - 1);
                       }
                       // setText fires the row's TextWatcher, which stores the same quantity again
                       // and refreshes the totals.
                       mCount.setText(mProject.getQuantity() + "");
                   }
               });
               mAddLayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       View seleneLayout = (View) view.getParent();
                       mProject = mResults.get(position);
                       mCount = seleneLayout.findViewById(R.id.count);
                       // The add button stops at 999, the most the 3-character field can hold.
                       if (mProject.getQuantity() >= 999) {
                           return;
                       } else {
                           mProject.setQuantity(mProject.getQuantity() + 1);
                       }
                       mCount.setText(mProject.getQuantity() + "");
                   }
               });    mCount.setFocusable(true);
               mCount.setCursorVisible(true);
           }
            // Requires the root of item_cst_swipe to be a SwipeMenuLayout.
            mMenuLayout = (SwipeMenuLayout) view;

            // The swipe menu's delete button sets the same delete state as the minus and
            // typed-zero paths, then opens MainActivity's confirmation.
            view.findViewById(R.id.btnDelete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition = position;
                    mMenuLayout = (SwipeMenuLayout) mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition() + 1);
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).setmDeleteInterface(TiresOrderView.this, mMenuLayout);
                        ((MainActivity) mActivity).showDelete();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Called back once the user confirms MainActivity's delete prompt. It deletes whichever row
     * mPosition points at, so mPosition must not change between the prompt and this call.
     */
    @Override
    public void delete() {
        deleteProject(mResults.get(mPosition));
    }

    /**
     * Collapses the row and then removes it from the model. When the animation ends, the swipe
     * menu closes, the row leaves mSelectList and mResults, the header selection state is redrawn,
     * and the list is rebound and reloaded.
     */
    private void deletePattern(View view, final int position) {
        collapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMenuLayout.quickClose();
                // The row is dropped from the selection and the totals recomputed before it is
                // removed from mResults, while position still refers to it.
                if (mSelectList.contains(mResults.get(position))) {
                    mSelectList.remove(mResults.get(position));
                    setTotalText();
                }
                mResults.remove(position);
                isBottom(true);
                // The checks run in order: every remaining row selected, then some selected, then
                // an empty cart (which shows the empty notice and hides the footer), then none
                // selected.
                if ((mResults.size() > 0) && (mResults.size() == mSelectList.size())) {
                    mSelectText.setText("全选");
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));               // 设置文本为粗体
                    mSelectImageView.setBackgroundResource(R.drawable.select_image_state);
                } else if (mSelectList.size() > 0) {
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mSelectText.setText("已选" + getSelectCounts() + "条");
                    mSelectImageView.setBackgroundResource(R.drawable.select_image);
                } else if (mResults.size() == 0) {
                    mSelectText.setText("全选");
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mSelectImageView.setBackgroundResource(R.drawable.select_image);
                    mCenterText.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.GONE);
                    isBottom(false);
                } else if (mSelectList.size() == 0) {
                    mSelectText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mSelectText.setText("全选");
                    mSelectImageView.setBackgroundResource(R.drawable.select_image);
                }
                mTireOrderAdapter.notifyDataSetChanged();
                // Re-setting the adapter and calling setSelection keeps the scroll near the
                // removed row; autoRefresh then reloads the cart from the server.
                mListView.setAdapter(mTireOrderAdapter);
                mListView.setSelection(position);
                mListView.autoRefresh();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shrinks the view's height linearly over 300 ms. With a height of 200, it is 150 at time
     * 0.25. At exactly 1 the view is set to GONE instead of getting height 0.
     */
    private void collapse(final View view, Animation.AnimationListener listener) {
        final int origHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = origHeight - (int) (origHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Reports a bounds change so the parent lays out again on each frame as the height
                // shrinks.
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Cart-refresh callback: takes the selection stored in TireShopCart, uses an empty list if it
     * is null, then reloads. The null check on mListView covers calls that arrive before the view
     * is bound.
     */
    @Override
    public void DataChanged() {
        mSelectList = TireShopCart.getInstance().getmSlecteOrders();
        if (mSelectList == null) {
            mSelectList = new ArrayList<>();
        }
        if (mListView == null) {
            return;
        }
        mListView.autoRefresh();
    }

    /**
     * Treats null, "", "0" and "0.00" alike as no value.
     */
    private boolean isNUll(String s) {
        return (s == null || s.equals("") || s.equals("0") || s.equals("0.00"));
    }

    /**
     * Loads the cart with a GET request. Category 1 sends Marketing=pcr, category 2 sends tbr, and
     * any other value sends an empty string. When MainActivity reports no network, onLoad stops
     * the refresh spinner and nothing is requested.
     */
    private void getShoppingCart() {
        try {
            if (mActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) mActivity;
                if (!mainActivity.isNetworkConnect) {
                    mainActivity.showNetWorkToast();
                    onLoad();
                    return;
                }
            }
            mCenterText.setVisibility(GONE);
            int type = UserManager.getInstance().getUser().getCurrentTireCategory();
            String typeString = "";
            if (type == 1) {
                typeString = "pcr";
            } else if (type == 2) {
                typeString = "tbr";
            }
            User user = UserManager.getInstance(mActivity).getUser();
            String url = NetworkUrl.getPartnerShoppingCart + "?PartnerCode=" + user.getK2AccountCode() + "&PrimaryK1Code=" + user.getK1AccountCode() + "&Marketing=" + typeString;

            HttpParams httpParams = new HttpParams();
            httpParams.put("PartnerCode", user.getK2AccountCode());
            httpParams.put("PrimaryK1Code", user.getK1AccountCode());
            httpParams.put("Marketing", typeString);
            OkGo.<String>get(NetworkUrl.getPartnerShoppingCart)
                    .params(httpParams)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // Stops the spinner before parsing, so it also stops if the body
                                // cannot be parsed.
                                onLoad();
                                JSONObject item = new JSONObject(response.body());
                                if (item.getString("code").equals("200")) {
                                    // Replaces the data wholesale and clears the selection, so
                                    // every successful reload starts with nothing selected.
                                    mResults.clear();
                                    mSelectList.clear();
                                    JSONArray array = item.getJSONArray("data");
                                    Gson gson = new Gson();
                                    for (int i = 0; i < array.length(); i++) {
                                        ResultProject result = gson.fromJson(array.get(i).toString(), ResultProject.class);
                                        mResults.add(result);
                                    }
                                    TireShopCart.getInstance().setmOrders(mResults);
                                    // Rebinds the footer views and installs a new adapter over the
                                    // reloaded list.
                                    initUI();
                                    // An empty cart hides the count header and footer and shows
                                    // the center notice; otherwise the header count is filled in
                                    // and the footer shown.
                                    if (mResults.size() == 0) {
                                        mCountText.setVisibility(GONE);
                                        mCenterText.setVisibility(View.VISIBLE);
                                        mBottomLayout.setVisibility(View.GONE);
                                        isBottom(false);
                                    } else {
                                        mCountText.setVisibility(VISIBLE);
                                        upDateTotalCount();
                                        mCenterText.setVisibility(GONE);
                                        mBottomLayout.setVisibility(View.VISIBLE);
                                        isBottom(true);
                                    }
                                    setTotalText();
                                } else {
                                    // A non-200 code and a parse failure both show the center
                                    // notice and hide the footer; only the non-200 case also shows
                                    // a toast.
                                    mCenterText.setVisibility(View.VISIBLE);
                                    mBottomLayout.setVisibility(View.GONE);
                                    isBottom(false);
                                    Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                mCenterText.setVisibility(View.VISIBLE);
                                mBottomLayout.setVisibility(View.GONE);
                                isBottom(false);
                                Log.e("MSGCount", ex.toString());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On a transport error only the spinner stops and a toast appears; the
                            // rows already shown stay as they were.
                            super.onError(response);
                            onLoad();
                            Toast.makeText(mActivity, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ex) {
            Toast.makeText(mActivity, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes one row by its ID. On success it removes the row from MainActivity's data storage
     * and animates it out of the list. Both steps index by mPosition, which must still point at
     * the deleted row when the response arrives.
     */
    private void deleteProject(final ResultProject result) {
        try {
            if (mActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) mActivity;
                if (!mainActivity.isNetworkConnect) {
                    mainActivity.showNetWorkToast();
                    return;
                }
            }
            String url = NetworkUrl.deleteProject;
            mDialog.setMessage("删除中");
            mDialog.show();

            HttpParams httpParams = new HttpParams();
            httpParams.put("Id", result.getID() + "");

            OkGo.<String>post(NetworkUrl.deleteProject)
                    .params(httpParams)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                onLoad();
                                mDialog.dismiss();
                                JSONObject json = new JSONObject(response.body());
                                if (json.getString("code").equals("200")) {

                                    // Locates the row's on-screen child with the same
                                    // header-offset formula used by the delete triggers.
                                    mMenuLayout = (SwipeMenuLayout) mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition() + 1);

                                    if (mActivity instanceof MainActivity) {
                                        ((MainActivity) mActivity).mDataStorage.delete((Object) mResults.get(mPosition));
                                    }

                                    // Only a row that is currently on screen has a child here;
                                    // deletePattern animates that child before removing the row
                                    // from the data.
                                    deletePattern(mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition() + 1), mPosition);
                                } else {
                                    Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                Log.e("MSGCount", ex.toString());
                                mDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            mDialog.dismiss();
                            Toast.makeText(mActivity, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ex) {
            mDialog.dismiss();
            Toast.makeText(mActivity, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * General single-button alert with a "提示" title.
     */
    private void showDialog(String prompt) {
        SweetDialog.showAlertDialog(mActivity,
                "提示", prompt, "确定", null,
                new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                    }
                }, true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Scrolls to the top, then reloads the cart only when the partner type is "retailer".
     */
    @Override
    public void onRefresh() {
        mListView.setSelection(0);
        if (UserManager.getInstance(getContext()).getUser().getPartnerType().equals("retailer")) getShoppingCart();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Stops both the refresh and load-more indicators and stamps the refresh time label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    /**
     * The NetworkInterface error callbacks do nothing in this view; failures are handled inside
     * each request's own callbacks.
     */
    @Override
    public void connectionError() {

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void timeoutError() {

    }


}
