/*
 * A LinearLayout that lists sales orders waiting for receipt in a pull-to-refresh list and lets
 * the user confirm receipt of one order. getOrderList GETs up to 100 orders with SalesStatus "2",
 * refills mResults (the list the adapter also holds) and caches each order's delivery lines in
 * mDetailMap by index. A row button reaches myClick, then confirmReceipt, which POSTs the order's
 * items; quantities come from the host TireOrderActivity's mCounts when its isChanged flag is set.
 * On success the row is dropped and the list reloads. The isRefresh flag blocks confirmations
 * while a list request is in flight.
 */
package com.zalmenex.www.dealerportal.CustomView.TiresOrder;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.Adapter.CommercialWaitingForReceiptAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Interface.ConfirmReceiptInterface;
import com.zalmenex.www.dealerportal.Interface.MyClickInterface;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click and detail-toggle target, the list's refresh listener, a network
 * error callback and the receiver of confirm() from the host activity.
 */
public class WaitingReceiptListView extends LinearLayout implements MyClickInterface, XListView.IXListViewListener, NetworkInterface, ConfirmReceiptInterface {

    private Context mContext;
    private XListView mListView;
    private ProgressDialog mDialog;
    private LinearLayout mMonthLayout;
    private TextView mCenterText;

    private CommercialWaitingForReceiptAdapter mReceiptAdapter;

    DateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * The same instance is handed to every adapter built here, so clearing or removing items and
     * then calling notifyDataSetChanged updates the rows. Every position p in the callbacks
     * indexes this list.
     */
    private ArrayList<Sales> mResults = new ArrayList<>();
    /**
     * Keyed by the decimal string of an order's index in the latest response, for example "0" or
     * "1". Each value is that order's TakeDeliveryOrderListItems.
     */
    private Map<String, ArrayList<SalesLine>> mDetailMap = new HashMap<>();

    private ErrorHandlerTool mHandlerTool;
    /**
     * True from the start of getOrderList until its success or error callback runs. While it is
     * true, confirmReceipt returns at once.
     */
    private boolean isRefresh;

    /**
     * Sent as the K2Code parameter. Nothing in this class assigns it again.
     */
    private String mSearchKey = "";


    /**
     * Inflation must come before initUI because initUI looks up the inflated children. Registering
     * with a TireOrderActivity host is what lets that activity call confirm() on this view.
     */
    public WaitingReceiptListView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(this.mContext).inflate(R.layout.view_tires_list, this);
        mHandlerTool = new ErrorHandlerTool(mContext, this);
        mDialog = new ProgressDialog(this.mContext);
        mDialog.setMessage("加载中...");
        // The dialog cannot be dismissed by the user. Only the confirm callbacks close it.
        mDialog.setCancelable(false);
        if (mContext instanceof TireOrderActivity) {
            ((TireOrderActivity) mContext).setmReceiptInterface(this);
        }

        initUI();
    }


    /**
     * Enables pull-to-refresh but turns off load-more and auto-load, since only page 1 is ever
     * requested. The first adapter wraps mResults without a click interface. Row buttons only
     * reach myClick once initAdapter runs after a non-empty load.
     */
    private void initUI() {


        mCenterText = (TextView) findViewById(R.id.center_text);
        mListView = (XListView) findViewById(R.id.list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mReceiptAdapter = new CommercialWaitingForReceiptAdapter(mContext, mResults);
        mListView.setAdapter(mReceiptAdapter);
        // Asks the list to refresh right away so the orders load as soon as the view is built.
        mListView.autoRefresh();


    }

    /**
     * If the result is empty, shows the empty-state text and keeps the current adapter. Otherwise
     * builds a fresh adapter on mResults with isRefresh false and wires its item clicks back to
     * this view.
     */
    private void initAdapter() {
        if (mResults.size() == 0) {
            mCenterText.setVisibility(VISIBLE);
        } else {
            mCenterText.setVisibility(GONE);
            mReceiptAdapter = new CommercialWaitingForReceiptAdapter(mContext, mResults);
            mReceiptAdapter.isRefresh = false;
            mListView.setAdapter(mReceiptAdapter);
            mReceiptAdapter.setmClickInterface(this);
        }
    }

    /**
     * adapter中 Item按钮点击回调
     *
     * @param p
     */
    @Override
    public void myClick(int p) {
        // p is the row's index in mResults.
        confirmReceipt(p);
    }

    @Override
    public void onItemClick(int position) {

    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Hides the empty-state text before reloading. initAdapter or the JSON failure path shows
        // it again when no orders come back.
        mCenterText.setVisibility(GONE);
        getOrderList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Ends both the refresh and load-more indicators and stamps the refresh time. It runs on every
     * completion path, including the offline early return.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Formats the current time as month-day hour:minute for the list's last-refresh label.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return dateFormat.format(new Date());
    }


    /**
     * Collapses the row view first. Only when the animation ends is mResults[p] removed, after
     * which the adapter is re-set and p is selected so the list stays near the removed row.
     */
    private void deletePattern(final View view, final int p) {
        collapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mResults.remove(p);
                mReceiptAdapter.notifyDataSetChanged();
                mListView.setAdapter(mReceiptAdapter);
                mListView.setSelection(p);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 开始隐藏动画
     *
     * @param view
     * @param listener
     */
    private void collapse(final View view, Animation.AnimationListener listener) {
        // Captured once before the animation starts. Each frame shrinks the row from this measured
        // height.
        final int originHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of being left at zero height.
                // Example: originHeight 120 at interpolatedTime 0.25 gives 120 - 30 = 90.
                if (interpolatedTime == 1) {
                    view.setVisibility(GONE);
                } else {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = originHeight - (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change on
                // every frame.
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
     * 展开或隐藏详情界面
     *
     * @param v
     * @param p
     */
    @Override
    public void show(final View v, final int p) {
        // mPositions holds the string positions of expanded rows. For a collapsed row, the lines
        // cached in mDetailMap are preferred and the order's own getSalesLines is the fallback. If
        // both are null or empty, nothing expands. For an expanded row, its key is removed and the
        // first visible position is reselected so the scroll position holds.
        if (!mReceiptAdapter.mPositions.contains("" + p)) {
            ArrayList<SalesLine> article = mDetailMap.get("" + p);
            if (article == null || article.size() == 0) {
                article = mResults.get(p).getSalesLines();
            }
            if (article == null || article.size() == 0) {
                return;
            }
            initDetail(v, p, article);
        } else {
            mReceiptAdapter.mPositions.remove("" + p);
            mListView.setSelection(mListView.getFirstVisiblePosition());
            mReceiptAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化详情界面
     *
     * @param v
     * @param p
     * @param pattenList
     */
    private void initDetail(final View v, final int p, ArrayList<SalesLine> pattenList) {
        // Marks the row as expanded and stores the lines on the order itself, so the adapter can
        // render them from mResults.
        mReceiptAdapter.mPositions.add("" + p);
        mResults.get(p).setSalesLines(pattenList);
        mReceiptAdapter.notifyDataSetChanged();

    }


    /**
     * List按钮的点击回调
     *
     * @param v
     * @param p
     */
    @Override
    public void cancel(View v, int p) {
    }


    /**
     * 获取订单
     */
    private void getOrderList() {
        // When the activity reports no connection, the indicators still have to be stopped through
        // onLoad, or the pull-to-refresh spinner would stay on.
        if (mContext instanceof TireOrderActivity) {
            if (!((TireOrderActivity) mContext).isNetworkConnect) {
                ((TireOrderActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // The user returned by UserManager is dereferenced without a check.
        final User user = UserManager.getInstance(getContext()).getUser();
        isRefresh = true;
        String url = NetworkUrl.getOrderListByKiCode;
        HttpParams httpParams = new HttpParams();
        httpParams.put("K2Code", mSearchKey);
        httpParams.put("SalesStatus", "2");
        httpParams.put("PageIndex", "1");
        // Only the first 100 orders are fetched. Load-more is off, so later pages are never
        // requested.
        httpParams.put("PageSize", "100");
        // Category 2 maps to "tbr", 1 to "pcr", and any other value to "all". For example, 0 sends
        // "all".
        httpParams.put("Market", user.getCurrentTireCategory() == 2 ? "tbr" : user.getCurrentTireCategory() == 1 ? "pcr" : "all");
        OkGo.<String>get(url)
                .params(httpParams)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        JSONObject jsonObject;
                        try {
                            // Indicators stop, the list is cleared and isRefresh is reset before
                            // the body is parsed. A non-200 code or a malformed body therefore
                            // still leaves the list empty and unblocks confirmations.
                            onLoad();
                            mResults.clear();
                            mReceiptAdapter.notifyDataSetChanged();
                            isRefresh = false;
                            jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Sales sales = gson.fromJson(jsonArray.getJSONObject(i).toString(), Sales.class);
                                    mResults.add(sales);
                                    ArrayList<SalesLine> patter_list = new ArrayList<>();
                                    patter_list = sales.getTakeDeliveryOrderListItems();

                                    mDetailMap.put("" + i, patter_list);
                                }
                                // Called only on code "200", so the empty-state text or a new
                                // adapter appears only for a valid response.
                                initAdapter();
                                // A fresh list discards any quantity edits, so the host's
                                // isChanged flag is cleared.
                                if (mContext instanceof TireOrderActivity) {
                                    ((TireOrderActivity) mContext).isChanged = false;
                                }
                            } else {
                                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();

                            }


                        } catch (JSONException e) {
                            // The list was already cleared above, so the empty-state text is shown
                            // for a body that is not valid JSON.
                            mCenterText.setVisibility(VISIBLE);
                            Log.e("MSGCount", e.toString());
                            return;
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // Clears the in-flight flag so that confirmations work again after a
                        // failed load.
                        isRefresh = false;
                        if (CommonUtils.isNotNull(response.message())) {
                            ToastUtils.showToast(mContext, response.message());
                        }
                        onLoad();
                    }
                });
    }


    /**
     * Returns early when offline or while the list is reloading, because the position may no
     * longer match mResults. Otherwise it posts the order's account, packing slip number, the
     * AllDelivered flag and indexed TakeDeliveryItems fields.
     */
    private void confirmReceipt(final int position) {
        if (mContext instanceof TireOrderActivity) {
            if (!((TireOrderActivity) mContext).isNetworkConnect) {
                ((TireOrderActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        if (isRefresh) {
            return;
        }
        mDialog.setMessage("确认收货中");
        mDialog.show();
        final User user = UserManager.getInstance(mContext).getUser();
        String url = NetworkUrl.confirmReceiptOrder;
        Sales sales;
        HttpParams httpParams = new HttpParams();
        sales = mResults.get(position);
        httpParams.put("CRMCustAccount", sales.getCRMCustAccount());
        httpParams.put("CustPackingSlipNumber", sales.getCustPackingSlipNumber());
        // AllDelivered is "0" when the host's isChanged is true (quantities were edited) and "1"
        // otherwise. It is not sent at all outside a TireOrderActivity.
        if (mContext instanceof TireOrderActivity) {
            if (((TireOrderActivity) mContext).isChanged) {
                httpParams.put("AllDelivered", "0");
            } else {
                httpParams.put("AllDelivered", "1");
            }
        }
        // The list must be non-null; each line i becomes TakeDeliveryItems[i].
        ArrayList<SalesLine> pattern_list = sales.getTakeDeliveryOrderListItems();
        for (int i = 0; i < pattern_list.size(); i++) {
            SalesLine salesLine = pattern_list.get(i);
            if (mContext instanceof TireOrderActivity) {
                if (((TireOrderActivity) mContext).isChanged) {

                    httpParams.put("TakeDeliveryItems[" + i + "].Qty", "" + String.valueOf(((TireOrderActivity) mContext).mCounts.get(i)));
                    Log.i("amvdv", "" + String.valueOf(((TireOrderActivity) mContext).mCounts.get(i)));
                } else {
                    // Without edits, the line's own quantity is sent unchanged.
                    httpParams.put("TakeDeliveryItems[" + i + "].Qty", "" + salesLine.getQty());

                }
            }

            httpParams.put("TakeDeliveryItems[" + i + "].OrigSalesInventTransId", salesLine.getOrigSalesInventTransId());
            httpParams.put("TakeDeliveryItems[" + i + "].ItemId", salesLine.getItemId());


        }


        OkGo.<String>post(url)
                .params(httpParams)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        JSONObject jsonObject = null;



                        try {
                            // The dialog is dismissed before parsing, so it closes on every
                            // success-callback path.
                            mDialog.dismiss();
                            jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("code").equals("200")) {
                                // The row is removed locally for immediate feedback, and
                                // autoRefresh then reloads the list from the server.
                                mResults.remove(position);
                                mReceiptAdapter.notifyDataSetChanged();
                                Toast.makeText(mContext, "收货成功", Toast.LENGTH_SHORT).show();
                                Gson gson = new Gson();
                                mListView.autoRefresh();
                                if (mContext instanceof TireOrderActivity) {
                                    ((TireOrderActivity) mContext).isChanged = false;
                                }
                            } else {
                                // A response with a non-200 code leaves the list untouched and
                                // only shows a failure toast.
                                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            Log.e("MSGCount", e.toString());
                            Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        if (CommonUtils.isNotNull(response.message())) {
                            ToastUtils.showToast(mContext, response.message());
                        }
                        // Closes the blocking dialog and stops any refresh indicator after a
                        // failed request.
                        mDialog.dismiss();
                        onLoad();
                    }
                });
    }


    /**
     * Called by the host activity. It sets the adapter's isRefresh flag and redraws every row.
     */
    @Override
    public void confirm() {
        mReceiptAdapter.isRefresh = true;
        mReceiptAdapter.notifyDataSetChanged();
    }

    /**
     * The network error callbacks here take no action; failures are handled in each request's
     * onError.
     */
    @Override
    public void showErrorMessage() {

    }

    @Override
    public void connectionError() {

    }

    @Override
    public void timeoutError() {

    }
}
