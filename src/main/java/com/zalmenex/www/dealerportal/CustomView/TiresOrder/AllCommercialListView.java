/*
 * Shows a list of sales orders with pull-to-refresh, per-order detail expansion, a
 * collapse-and-remove animation and order cancellation. Construction starts the list's automatic
 * refresh, and onRefresh loads orders through getOrderList; the response replaces mResults, clears
 * cached details and rebuilds the adapter in initAdapter. The adapter calls back into show, cancel
 * and myClick: show toggles an order's expanded state, and cancel posts a cancellation and then
 * refreshes the whole list. Each request first checks the hosting TireOrderActivity's connectivity
 * flag and stops the refresh indicator when offline.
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
import com.zalmenex.www.dealerportal.Adapter.CommercialAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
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

public class AllCommercialListView extends LinearLayout implements MyClickInterface,XListView.IXListViewListener,NetworkInterface, View.OnClickListener {

  private Context mContext;

  private CommercialAdapter mCommercialAdapter;

  private XListView mListView;

  DateFormat sd = new SimpleDateFormat("yyyy/MM/dd");

  private TextView mCenterText;

  private ErrorHandlerTool mHandlerTool;

  private ArrayList<Sales> mResults = new ArrayList<Sales>();

  /**
   * Caches fetched detail lines by list position as a string key; they are cleared when the order
   * list is reloaded.
   */
  private Map<String,ArrayList<SalesLine>> mDetailMap = new HashMap<>();
  private int mPosition = 0;

  private ProgressDialog mDialog;

  private String mSearchKey = "";

  public AllCommercialListView(Context context,String key) {
    super(context);
    this.mContext = context;
    LayoutInflater.from(mContext).inflate(R.layout.view_tires_list,this);
    mDialog = new ProgressDialog(mContext);
    mHandlerTool = new ErrorHandlerTool(mContext, this);
    mDialog.setMessage("加载中...");
    mDialog.setCancelable(false);
    initUI();
  }

  private void initUI(){
    mCenterText = findViewById(R.id.center_text);
    mListView = findViewById(R.id.list);

    // Only pull-down refresh is enabled; there is no paging, matching the single 100-item page
    // getOrderList requests.
    mListView.setPullRefreshEnable(true);
    mListView.setPullLoadEnable(false);
    mListView.setAutoLoadEnable(false);
    mListView.setXListViewListener(this);
    mListView.setRefreshTime(getTime());
    // This first adapter gets no click interface; initAdapter sets one only when it builds a new
    // adapter for a non-empty result.
    mCommercialAdapter = new CommercialAdapter(mContext,mResults);
    mListView.setAdapter(mCommercialAdapter);

    mListView.autoRefresh();
  }

  private void initAdapter(){
    // With no orders the existing adapter is only notified, so it redraws an empty list under the
    // placeholder text; otherwise a new adapter is bound over mResults and wired to this view's
    // callbacks.
    if (mResults.size() == 0){
      mCenterText.setVisibility(VISIBLE);
      mCommercialAdapter.notifyDataSetChanged();
    }else {
      mCenterText.setVisibility(GONE);
      mCommercialAdapter = new CommercialAdapter(mContext,mResults);
      mListView.setAdapter(mCommercialAdapter);
      mCommercialAdapter.setmClickInterface(this);
    }
  }

  @Override public void onItemClick(int which) {

  }

  @Override public void connectionError() {

  }

  @Override public void onClick(View view) {
    switch (view.getId()){
      case R.id.delete_container:
        break;
    }
  }

  @Override public void onRefresh() {
    mCenterText.setVisibility(GONE);
    getOrderList();
  }

  @Override public void onLoadMore() {

  }

  private void onLoad(){
    mListView.stopRefresh();
    mListView.stopLoadMore();
    mListView.setRefreshTime(getTime());
  }

  /**
   * The order is removed from mResults only when the collapse animation ends, so the row shrinks
   * before the data changes; setSelection(position) keeps the list near the removed row.
   */
  private void deletePattern(final View view, final int position){
    collapse(view, new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        mResults.remove(position);
        mCommercialAdapter.notifyDataSetChanged();
        mListView.setAdapter(mCommercialAdapter);
        mListView.setSelection(position);
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  /**
   * Shrinks the view's height linearly to zero over 300 ms: with originHeight 200 and
   * interpolatedTime 0.25 the height becomes 200 - 50 = 150.
   */
  private void collapse(final View view,Animation.AnimationListener listener) {
    final int originHeight = view.getMeasuredHeight();

    Animation animation = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the view is set to GONE instead of being given a zero height.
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
        return true;
      }
    };

    if (listener != null) {
      animation.setAnimationListener(listener);
    }
    // 这里动画时间用固定值（300毫秒），也可以用高度差值来确定动画时间
    animation.setDuration(300);
    view.startAnimation(animation);
  }

  @Override public void myClick(int position) {
    // getChildAt counts only rows now on screen, so the adapter position is offset by the first
    // visible position: position 7 with first visible 5 gives child 2.
    deletePattern(mListView.getChildAt(position - mListView.getFirstVisiblePosition()), position);
  }

  @Override public void cancel(final View view,final int position) {

    cancelOrder(position);
  }

  /**
   * The adapter's mPositions holds expanded positions as strings; a position absent from it is
   * expanded, a present one is collapsed.
   */
  @Override public void show(View view,final int position) {
    if (!mCommercialAdapter.mPositions.contains(""+position)){
      // Lines are taken from the position-keyed cache, then from lines already stored on the
      // order, and fetched from the server only when both are null or empty.
      ArrayList<SalesLine> details = mDetailMap.get("" + position);
      if (details == null || details.size() == 0){
        details = mResults.get(position).getSalesLines();
      }
      if (details == null || details.size() == 0){
        getOrderDetail(view,position);
      }else {
        initDetail(view,position,details);
      }
    }else {
      mCommercialAdapter.mPositions.remove(""+position);
      mListView.setSelection(mListView.getFirstVisiblePosition());
      mCommercialAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Storing the lines on the order means a later expand of the same order reads them without a
   * request until the next list reload replaces mResults.
   */
  private void initDetail(View view,int position,ArrayList<SalesLine> details){
    mCommercialAdapter.mPositions.add(""+position);
    mResults.get(position).setSalesLines(details);
    mCommercialAdapter.notifyDataSetChanged();
  }

  private void getOrderList() {
    // The offline check applies only when the host is a TireOrderActivity; onLoad stops the
    // refresh indicator so it does not keep spinning.
    if (mContext instanceof TireOrderActivity && !((TireOrderActivity) mContext).isNetworkConnect) {
      ((TireOrderActivity) mContext).showNetWorkToast();
      onLoad();
      return;
    }

    User user = UserManager.getInstance(getContext()).getUser();

    String mUrl = NetworkUrl.getOrderListByKiCode;
    HttpParams params = new HttpParams();
    params.put("K2Code",mSearchKey);
    // Status 99, page 1 and size 100 are fixed, so at most 100 orders are requested. The market
    // follows the tire category: 2 sends "tbr", 1 sends "pcr", anything else "all".
    params.put("SalesStatus","99");
    params.put("PageIndex","1");
    params.put("PageSize","100");
    params.put("Market",user.getCurrentTireCategory() == 2 ? "tbr" : user.getCurrentTireCategory() == 1 ? "pcr" : "all");
    OkGo.<String>get(mUrl).params(params).tag(this).execute(new CustomCallBack() {
      @Override public void onSuccess(Response<String> response) {

        try {
          mDialog.dismiss();

          // The list and the detail cache are emptied before parsing, so a non-200 code or a parse
          // error leaves no stale rows from the previous load.
          mResults.clear();
          mDetailMap.clear();

          onLoad();

          JSONObject responseObject = new JSONObject(response.body());

          String result = responseObject.getString("code");
          // The code is compared as text, so only "200" counts as success; each data element
          // becomes a Sales through Gson.
          if (result.equals("200")){
            Gson gson = new Gson();
            JSONArray data = responseObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
              JSONObject object = data.getJSONObject(i);
              Sales info = gson.fromJson(object.toString(),Sales.class);
              mResults.add(info);
            }

          }else {
            Toast.makeText(getContext(),"获取数据失败",Toast.LENGTH_SHORT).show();
          }

          initAdapter();


        } catch (JSONException e) {
          // A malformed body lands here; orders parsed before the failure stay in mResults, the
          // list redraws and the placeholder text is shown.
          mCommercialAdapter.notifyDataSetChanged();
          mCenterText.setVisibility(VISIBLE);
          mDialog.dismiss();
          Log.e( "MSGCount", e.toString());
        }
      }

      @Override
      public void onError(Response<String> response) {
        super.onError(response);
        mDialog.dismiss();
        onLoad();
        if (CommonUtils.isNotNull(response.message())) {
          ToastUtils.showToast(mContext, response.message());
        }
      }
    });
  }


  private void getOrderDetail(final View view,final int position) {
    if (mContext instanceof TireOrderActivity && !((TireOrderActivity) mContext).isNetworkConnect) {
      ((TireOrderActivity) mContext).showNetWorkToast();
      onLoad();
      return;
    }
    mDialog.show();
    User user = UserManager.getInstance(getContext()).getUser();

    String mUrl = NetworkUrl.GetSalesOrderInfo;
    HttpParams params = new HttpParams();
    params.put("StoreNum",user.getK1CRMID());
    params.put("CRMCustAccount",user.getK2CRMID());
    // Reads the order before the request; the response stores its result only if that order
    // still sits at the same position.
    final Sales requestedSale = mResults.get(position);
    params.put("SalesId",requestedSale.getSalesId());
    OkGo.<String>get(mUrl).params(params).tag(this).execute(new CustomCallBack() {
      @Override public void onSuccess(Response<String> response) {

        try {
          mDialog.dismiss();
          ArrayList<Sales> results = new ArrayList<>();
          JSONObject responseObject = new JSONObject(response.body());

          String result = responseObject.getString("code");
          if (result.equals("200")){
            Gson gson = new Gson();
            JSONObject data = responseObject.getJSONObject("data");

            Sales currentSale = gson.fromJson(data.toString(), Sales.class);

            ArrayList<SalesLine> details = currentSale.getSalesLine();
            // An order with no lines only shows a toast and stays collapsed. The size check runs
            // first, so a list that shrank during the request cannot make get throw.
            if (details == null || details.size() == 0){
              Toast.makeText(getContext(),"暂无数据",Toast.LENGTH_SHORT).show();
            }else if (position < mResults.size() && mResults.get(position) == requestedSale){
              mDetailMap.put(""+position,details);
              initDetail(view,position,details);
            }
          }else {
            Toast.makeText(getContext(),"获取数据失败",Toast.LENGTH_SHORT).show();
          }


        } catch (JSONException e) {
          Log.e( "MSGCount", e.toString());
        }
      }

      @Override
      public void onError(Response<String> response) {
        super.onError(response);
        mDialog.dismiss();
        onLoad();
        if (CommonUtils.isNotNull(response.message())) {
          ToastUtils.showToast(mContext, response.message());
        }
      }
    });
  }

  /**
   * Sends a POST with the user's account codes and the order's SalesId; the SalesId is read while
   * the request is built, so position must be valid at that moment.
   */
  private void cancelOrder(final int position) {
    if (mContext instanceof TireOrderActivity && !((TireOrderActivity) mContext).isNetworkConnect) {
      ((TireOrderActivity) mContext).showNetWorkToast();
      onLoad();
      return;
    }
    mDialog.setMessage("订单取消中");
    mDialog.show();
    User user = UserManager.getInstance(getContext()).getUser();

    String mUrl = NetworkUrl.CancelOrder;
    HttpParams params = new HttpParams();
    params.put("PrimaryK1Code","" + user.getK1AccountCode());
    params.put("StoreNum","" + user.getK1CRMID());
    params.put("SalesId",mResults.get(position).getSalesId());
    params.put("CRMCustAccount","" + user.getK2CRMID());
    params.put("CustAccount","" + user.getK2AccountCode());
    OkGo.<String>post(mUrl).params(params).tag(this).execute(new CustomCallBack() {
      @Override public void onSuccess(Response<String> response) {

        try {
          mDialog.dismiss();

          JSONObject responseObject = new JSONObject(response.body());

          String result = responseObject.getString("code");
          if (result.equals("200")){

            // After a successful cancel the list scrolls to the top and starts the same automatic
            // refresh used at construction, instead of editing the row in place.
            mListView.setSelection(0);
            mListView.autoRefresh();

          }else {
            Toast.makeText(getContext(),"获取数据失败",Toast.LENGTH_SHORT).show();
          }


        } catch (JSONException e) {
          Log.e( "MSGCount", e.toString());
        }
      }

      @Override
      public void onError(Response<String> response) {
        super.onError(response);
        mDialog.dismiss();
        onLoad();
        if (CommonUtils.isNotNull(response.message())) {
          ToastUtils.showToast(mContext, response.message());
        }
      }
    });
  }

  @Override public void showErrorMessage() {

  }

  @Override public void timeoutError() {

  }

  /**
   * Formats the current local time with the pattern MM-dd HH:mm for the list's last-refresh label.
   */
  private String getTime() {
    // 日期格式化
    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    // 获取当前时间
    return format.format(new Date());
  }
}
