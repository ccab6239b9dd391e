/*
 * Shows a pull-to-refresh list of tire sales orders waiting for approval, loaded from the server
 * as a single page of up to 100, and lets the user expand an order to see its lines or cancel it.
 * A refresh runs onRefresh, then getOrderList, which refills mResults, empties the per-position
 * detail cache mDetailMap, and hands off to initAdapter to choose between the empty-state text and
 * the list. Expanding a row goes through show: it uses the cached lines, then the order's own
 * lines, and only then getOrderDetail, before initDetail marks the position as expanded in the
 * adapter. Cancelling posts to the server and, on a "200" code, drops the row and reloads;
 * isRefresh blocks a cancel while a list load is still pending.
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
import com.zalmenex.www.dealerportal.Adapter.CommercialWaitingForApproveAdapter;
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
import com.lzy.okgo.model.Response;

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
 * The view is its own listener for pull-refresh, for the adapter's row, expand and cancel
 * callbacks, and for receipt confirmation, so every callback below works on the same shared
 * fields.
 */
public class WaitingApproveListView extends LinearLayout implements
        MyClickInterface,
        XListView.IXListViewListener,
        NetworkInterface,
        ConfirmReceiptInterface,
        View.OnClickListener
{
    private Context mContext;                                    //用于加载控件的上下文
    private XListView mListView;                                 //完全体列表控件
    private ArrayList<Sales> mResults = new ArrayList<>();          //服务端返回结果集
    /**
     * Keys are row positions written as strings, such as "3", not sales ids, so entries only hold
     * while mResults keeps its order.
     */
    private Map<String, ArrayList<SalesLine>> mDetailMap = new HashMap<>();          //订单明细缓存
    /**
     * Set to true when a list request is sent and back to false when its reply or error arrives;
     * cancelOrder checks it.
     */
    private boolean isRefresh = false;
    private CommercialWaitingForApproveAdapter mApproveAdapter;              //控件适配器
    private ErrorHandlerTool mHandlerTool;                       //错误处理器
    private int mPosition = 6;
    /**
     * Empty-state text, shown when a load leaves mResults empty or its reply cannot be parsed.
     */
    private TextView mCenterText;
    /**
     * Sent as the K2Code filter; it stays empty because nothing in this class assigns it.
     */
    private String mSearchKey = "";
    private ProgressDialog mDialog;
    DateFormat sd = new SimpleDateFormat("yyyy/MM/dd");


    public WaitingApproveListView(Context context) {
        super(context);
        this.mContext = context;
        // The layout is inflated into this view, so initUI can only look up center_text and list
        // after this line.
        LayoutInflater.from(context).inflate(R.layout.view_tires_list, this);
        mHandlerTool = new ErrorHandlerTool(mContext, this);
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("加载中...");
        mDialog.setCancelable(false);

        // Runs last because it needs the inflated layout. Its autoRefresh call starts the first
        // load as soon as the view is built.
        initUI();
    }

    private void initUI() {
        mCenterText = (TextView) findViewById(R.id.center_text);
        mListView = (XListView) findViewById(R.id.list);
        mListView.setPullRefreshEnable(true);
        // Paging is turned off because getOrderList always asks for page 1 with PageSize 100, so
        // pulling up has nothing more to load.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mApproveAdapter = new CommercialWaitingForApproveAdapter(mContext, mResults);
        mListView.setAdapter(mApproveAdapter);
        mListView.autoRefresh();
    }

    private void initAdapter() {
        // With no rows, the current adapter is kept and only notified. With rows, a new adapter is
        // built over mResults and this view is registered as its click interface, which happens
        // only on this path.
        if (mResults.size() == 0) {
            mCenterText.setVisibility(VISIBLE);
            mApproveAdapter.notifyDataSetChanged();
        } else {
            mCenterText.setVisibility(GONE);
            mApproveAdapter = new CommercialWaitingForApproveAdapter(mContext, mResults);
            mListView.setAdapter(mApproveAdapter);
            mApproveAdapter.setmClickInterface(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onRefresh() {
        // The empty-state text is hidden while a load is running; initAdapter or the parse-error
        // path shows it again if needed.
        mCenterText.setVisibility(GONE);
        getOrderList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(int position) {

    }


    /**
     * Ends both pull indicators and stamps the header with the current time. The success and error
     * paths of every request call it, and so do the offline early returns.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Uses the "MM-dd HH:mm" pattern with Locale.CHINA, so digits and separators do not depend
        // on the device locale.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * The row is removed from mResults only after the collapse animation ends, so the item does
     * not vanish before it has shrunk. Re-setting the adapter resets the scroll, which is why
     * setSelection(position) comes after it.
     */
    private void deletePattern(View view, final int position) {
        collapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                mResults.remove(position);
                mApproveAdapter.notifyDataSetChanged();
                mListView.setAdapter(mApproveAdapter);

                mListView.setSelection(position);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void collapse(final View view, Animation.AnimationListener animationListener) {
        // The measured height is read once, before the animation starts, so every frame shrinks
        // from the same starting height.
        final int originHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // Before the end, the height is scaled down linearly. For a 200 px row at
                // interpolatedTime 0.25, lp.height = 200 - 50 = 150. At exactly 1 the view is set
                // to GONE instead of being given a height of 0.
                if (interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.height = originHeight - (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            // Returning true tells the animation framework that the view's bounds change, so
            // layout is redone on each frame.
            @Override public boolean willChangeBounds() {
                return true;
            }
        };

        if (animationListener != null){
            animation.setAnimationListener(animationListener);
        }
        // The collapse lasts 300 ms, and the listener's onAnimationEnd fires when it finishes.
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void connectionError() {

    }

    @Override
    public void timeoutError() {

    }

    @Override
    public void myClick(int position) {
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible one. Position 7 with first visible 5 gives child index 2.
        View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        deletePattern(view, position);
    }

    @Override
    public void cancel(View view, int position) {
        cancelOrder(position);
    }

    @Override
    public void show(View view, int position) {
        // The adapter's mPositions holds the expanded positions as strings. If this position is
        // not in it, the row is expanded; if it is, the row is collapsed.
        if (!mApproveAdapter.mPositions.contains(position + "")) {
            ArrayList<SalesLine> list = mDetailMap.get(position + "");
            if (list == null || list.size() == 0) {
                // Falls back to lines already attached to the order when the cache is empty, so a
                // network request is made only when neither source has lines.
                list = mResults.get(position).getSalesLines();
            }
            if (list == null || list.size() == 0) {
                getOrderDetail(view, position);
            } else {
                initDetail(view, position, list);
            }
        } else {
            mApproveAdapter.mPositions.remove(position + "");
            // Re-selecting the first visible position keeps the list where it is while the
            // collapsed row shrinks and the data is redrawn.
            mListView.setSelection(mListView.getFirstVisiblePosition());
            mApproveAdapter.notifyDataSetChanged();
        }
    }

    private void initDetail(View view, int position, ArrayList<SalesLine> list) {
        // Marks the position as expanded and stores the lines on the order, so the adapter can
        // draw them on the next notify.
        mApproveAdapter.mPositions.add(position + "");
        mResults.get(position).setSalesLines(list);
        mApproveAdapter.notifyDataSetChanged();
    }

    @Override
    public void confirm() {
        // A confirmed receipt reloads the whole list.
        mListView.autoRefresh();
    }

    /**
     * 请求订单列表
     */
    private void getOrderList() {
        // When the host activity reports no network, the request is skipped and onLoad stops the
        // pull indicator, so the header does not spin forever.
        if (mContext instanceof TireOrderActivity && !((TireOrderActivity) mContext).isNetworkConnect) {
            ((TireOrderActivity) mContext).showNetWorkToast();
            onLoad();
            return;
        }
        User user = UserManager.getInstance(getContext()).getUser();
        isRefresh = true;
        String url = NetworkUrl.getOrderListByKiCode;
        HttpParams params = new HttpParams();
        params.put("K2Code", mSearchKey);
        params.put("SalesStatus", "0");
        params.put("PageIndex", "1");
        params.put("PageSize", "100");
        // Tire category 2 sends "tbr", 1 sends "pcr", and any other value sends "all".
        params.put("Market", user.getCurrentTireCategory() == 2 ? "tbr" : user.getCurrentTireCategory() == 1 ? "pcr" : "all");

        OkGo.<String>get(url)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("dmvkflmv", response.getRawCall().request().url().toString());
                        try {
                            // The list and the detail cache are both emptied before the code is
                            // checked, so a non-200 reply leaves an empty list and initAdapter
                            // shows the empty-state text.
                            mResults.clear();
                            mDetailMap.clear();
                            onLoad();
                            isRefresh = false;
                            JSONObject object = new JSONObject(response.body());
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                Gson gson = new Gson();
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++)
                                {
                                    Sales result = gson.fromJson(array.getJSONObject(i).toString(), Sales.class);
                                    mResults.add(result);
                                }
                            } else {
                                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            }

                            initAdapter();
                        } catch (JSONException e) {
                            // On a parse failure, initAdapter is skipped, so the empty-state text
                            // is shown directly over whatever rows the adapter still has.
                            mCenterText.setVisibility(VISIBLE);
                            mApproveAdapter.notifyDataSetChanged();
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d("dmkr", response.getRawCall().request().url().toString());
                        // Clearing isRefresh here lets cancels go through again after a failed
                        // load.
                        isRefresh = false;
                        mDialog.dismiss();
                        onLoad();
                        if (CommonUtils.isNotNull(response.message()))
                            ToastUtils.showToast(mContext, response.message());
                    }
                });
    }

    /**
     * 请求订单详情
     */
    private void getOrderDetail(View view, int position) {
        if (mContext instanceof TireOrderActivity && !((TireOrderActivity) mContext).isNetworkConnect) {
            ((TireOrderActivity) mContext).showNetWorkToast();
            onLoad();
            return;
        }
        // The dialog stays up until the reply arrives; onSuccess and onError both dismiss it, and
        // so does the catch path, because the dismiss comes first in the try block.
        mDialog.show();
        User user = UserManager.getInstance(getContext()).getUser();
        String url = NetworkUrl.GetSalesOrderInfo;
        HttpParams params = new HttpParams();
        params.put("StoreNum", user.getK1CRMID());
        params.put("CRMCustAccount", user.getK2CRMID());
        // The sales id is read by position at send time. The reply is later stored under that same
        // position.
        params.put("SalesId", mResults.get(position).getSalesId());
        OkGo.<String>get(url)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            mDialog.dismiss();
                            ArrayList<SalesLine> result = new ArrayList<>();
                            JSONObject object = new JSONObject(response.body());
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                Gson gson = new Gson();
                                JSONObject array = object.getJSONObject("data");
                                Sales sales = gson.fromJson(array.toString(), Sales.class);
                                result = sales.getSalesLine();
                                // An order with no lines shows a toast and is not cached or
                                // expanded, so showing it again sends a new request.
                                if (result == null || result.size() == 0) {
                                    Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Cached by position, not by sales id; the cache is emptied
                                    // whenever the list reloads or a row is cancelled.
                                    mDetailMap.put(position + "", result);
                                    initDetail(view, position, result);
                                }
                            } else {
                                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        onLoad();
                        if (CommonUtils.isNotNull(response.message()))
                            ToastUtils.showToast(mContext, response.message());
                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final int position) {
        if (mContext instanceof TireOrderActivity && !((TireOrderActivity) mContext).isNetworkConnect) {
            ((TireOrderActivity) mContext).showNetWorkToast();
            onLoad();
            return;
        }
        // A cancel is ignored without any message while a list load is pending, because that load
        // clears and refills mResults, which the position points into.
        if (isRefresh) return;
        mDialog.setMessage("订单取消中");
        mDialog.show();
        User user = UserManager.getInstance(getContext()).getUser();
        String url = NetworkUrl.CancelOrder;
        HttpParams params = new HttpParams();
        params.put("StoreNum", user.getK1CRMID() + "");
        // The order's id is taken from mResults at the moment of sending; the reply later removes
        // whatever row is at that same position.
        params.put("SalesId", mResults.get(position).getSalesId());
        params.put("CRMCustAccount", user.getK2CRMID() + "");
        params.put("CustAccount", user.getK2AccountCode() + "");
        OkGo.<String>post(url)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            mDialog.dismiss();
                            // The row is removed and "取消成功" shown only after a 200 reply, which
                            // also triggers the full reload that resyncs the list.
                            JSONObject object = new JSONObject(response.body());
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                mResults.remove(position);
                                // Removing a row shifts later positions down by one, so every
                                // cached detail entry keyed by position is discarded.
                                mDetailMap.clear();
                                mApproveAdapter.notifyDataSetChanged();
                                Toast.makeText(getContext(), "取消成功", Toast.LENGTH_SHORT).show();
                                // The list scrolls to the top before the reload.
                                mListView.setSelection(0);
                                mListView.autoRefresh();
                            } else {
                                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        // On failure the row stays in place, and onLoad ends any pull indicator
                        // still running.
                        onLoad();
                        if (CommonUtils.isNotNull(response.message()))
                            ToastUtils.showToast(mContext, response.message());
                    }
                });
    }
}
