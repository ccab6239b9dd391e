/*
 * Shows a paged list of coupon write-off records for the signed-in dealer, fetched with Volley GET
 * requests and shown in a load-more list. onCreate shows a progress dialog, binds the views and
 * asks for page 1. The response handler parses the JSON, fills mLists, advances pagenumber and
 * rebinds the adapter, or clears the screen when there is nothing to show. The load-more footer
 * asks for the next page, while the search button and result code 9 reset to page 1. The date
 * picker sets the date filter that the next request uses.
 */
package com.zalmenex.www.dealerportal.Code;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Adapter.CheckRecordsAdapter;
import com.zalmenex.www.dealerportal.Code.resultJson.CarcodeRecordData;
import com.zalmenex.www.dealerportal.Code.utils.CustomeToast;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.ZrcListView;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.util.SimpleFooter;
import com.zalmenex.www.dealerportal.CustomView.pickerview.TimePickerDialog;
import com.zalmenex.www.dealerportal.CustomView.pickerview.data.Type;
import com.zalmenex.www.dealerportal.CustomView.pickerview.listener.OnDateSetListener;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.NetWorkkCheckUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核销记录
 */
public class CheckRecordsActivity extends FragmentActivity implements OnDateSetListener {
    private LinearLayout title_back;
    private Button btn_ChangeDate, btn_ScanRecords;//时间选择器及查询按钮
    private EditText cardCode_ed;//优惠券防伪码
    private TextView changeDate_tv, loadMoreTip, searchResult_tv;//时间文本
    private LinearLayout changeDate_Lin, resultLin;//时间选择器布局及扫描结果布局
    private ZrcListView recordsList;
    /**
     * Read once in onCreate; when null, mCode stays empty and no pcortb parameter is sent.
     */
    private User user;

    /**
     * Backing list for the adapter: replaced when page 1 arrives and appended to for later pages,
     * so it holds every page loaded so far.
     */
    private List<CarcodeRecordData> mLists = new ArrayList<>();
    private CheckRecordsAdapter mCheckRecordsAdapter;
    private TimePickerDialog mTimePickerDialog;//时间选择器
    /**
     * Turns the picked time into the yyyy-MM-dd text sent as createdate and shown on the label.
     */
    private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Scratch values filled while parsing each record and then passed to its CarcodeRecordData.
     */
    private String carDate, mStatus, cardCode;
    private ProgressDialog mDialog;
    private RequestQueue mQueue;
    /**
     * Minimum gap in milliseconds that CodeUtils.isFastClick is given for the date and search
     * taps.
     */
    private long interva = 1500;
    private String mCode = "";     //当前用户经销商编码
    private int carID = 0, Numbers = 0;//优惠券信息
    /**
     * Date filter, set only by onDateSet; while it is null or empty, no createdate parameter is
     * sent.
     */
    private String params_date;
    //分页码、每页显示条数、总页数
    private int pagesize = 10, pagenumber = 1, totalPageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chek_records);
        user = UserManager.getInstance(this).getUser();
        // Without a user the dealer code stays the empty string, so requests still go out with an
        // empty Code value.
        if (user != null) {
            mCode = user.getCode();
        }
        mDialog = new ProgressDialog(this);
        searchResult_tv = (TextView) findViewById(R.id.searchResult_tv);
        mDialog.setCancelable(false);
        mDialog.setTitle("正在搜索，请稍后...");
        // The dialog stays up until a response handler or refreshData/refreshNoData dismisses it.
        mDialog.show();
        initView();
        initEvent();
        // startSearch reads cardCode_ed and the list views, so it must run after initView; the
        // first page is requested as soon as the screen opens.
        startSearch(pagenumber);
    }

    /*
    *
    * 刷新数据
    */
    private void refreshData() {
        // Creates the adapter only once and gives it the whole accumulated mLists on every page.
        // It sets it on the list again, closes the progress dialog and hides the empty-result
        // text.
        if (mCheckRecordsAdapter == null) {
            mCheckRecordsAdapter = new CheckRecordsAdapter(this, 1);
        }
        mCheckRecordsAdapter.setmLists(mLists);
        recordsList.setAdapter(mCheckRecordsAdapter);
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        searchResult_tv.setVisibility(View.GONE);
    }

    /*
    *
    * 无数据刷新
    * */
    private void refreshNoData() {
        // Empties mLists and hides both the result area and the dialog, then shows the no-result
        // text. The adapter is only notified, not set on the list again.
        resultLin.setVisibility(View.GONE);
        mLists.clear();
        if (mCheckRecordsAdapter == null) {
            mCheckRecordsAdapter = new CheckRecordsAdapter(this, 1);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mCheckRecordsAdapter.notifyDataSetChanged();
        searchResult_tv.setVisibility(View.VISIBLE);
    }

    //绑定布局控件
    private void initView() {
        title_back = (LinearLayout) findViewById(R.id.title_back);//返回
        btn_ChangeDate = (Button) findViewById(R.id.btn_ChangeDate);//时间选择器按钮
        changeDate_tv = (TextView) findViewById(R.id.changeDate_tv);//时间选择器
        cardCode_ed = (EditText) findViewById(R.id.cardCodes_ed);//优惠券防伪码
        btn_ScanRecords = (Button) findViewById(R.id.btn_ScanRecords);//核销记录按钮
        changeDate_Lin = (LinearLayout) findViewById(R.id.changeDate_Lin);//查询日期选择
        resultLin = (LinearLayout) findViewById(R.id.resultLin);//扫描列表布局
        recordsList = (ZrcListView) findViewById(R.id.recordsList);//核销记录列表
        loadMoreTip = (TextView) findViewById(R.id.loadMoreTip);
        // 加载更多的底部
        final SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(getResources().getColor(R.color.border_gray));
        recordsList.setFootable(footer);
        // Each load-more pull requests pagenumber, which the success handler has already moved
        // past the last page it loaded.
        recordsList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMoreTip.setVisibility(View.GONE);
                startSearch(pagenumber);
            }

        });
        // Built once and reused. It reports the chosen day to onDateSet through setCallBack(this),
        // and its selectable range reaches equally far before and after the current time.
        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - 946080000000L)
                .setMaxMillseconds(System.currentTimeMillis() + 946080000000L)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.app_theme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.app_theme))
                .setWheelItemTextSize(14)
                .build();


    }

    //添加点击事件
    private void initEvent() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckRecordsActivity.this.finish();
            }
        });
        changeDate_Lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come within interva of the previous one are ignored and only logged.
                if (CodeUtils.isFastClick(interva)) {
                    Log.i("yqy", "频繁操作");
                    return;
                }
                // A second tap while the picker is showing and attached closes it instead of
                // showing the fragment again.
                if (mTimePickerDialog != null && mTimePickerDialog.isVisible() && mTimePickerDialog.isAdded()) {
                    mTimePickerDialog.dismiss();
                } else {
                    mTimePickerDialog.show(getSupportFragmentManager(), "year_month_day");
                }
            }
        });

        //查询记录
        btn_ScanRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast. Online taps that pass the throttle reset to page
                // 1, so the response replaces mLists instead of appending to it.
                if (isNetworkAvailable(CheckRecordsActivity.this)) {
                    if (CodeUtils.isFastClick(interva)) {
                        Log.i("yqy", "频繁操作");
                        return;
                    }
                    mDialog.show();
                    pagenumber = 1;
                    startSearch(pagenumber);
                    //关闭弹出键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive() && inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                } else {
                    CustomeToast.showToast(CheckRecordsActivity.this, getResources().getString(R.string.networkError), 2000);
                }

            }
        });
    }

    //请求核销记录接口
    private void startSearch(int pageNumber) {
        // The query always carries the dealer code, page size and requested page; coupon number,
        // date and tyre category are added only when set. For example, dealer code X, no coupon or
        // date, category 2, page 1 gives Code=X&pagesize=10&pagenumber=1&pcortb=2.
        String cardCodeText = String.valueOf(cardCode_ed.getEditableText());
        String params = "Code=" + mCode + "&pagesize=" + pagesize + "&pagenumber=" + pageNumber;
        if (CodeUtils.isStrNotNull(cardCodeText)) {
            params = params + "&couponnumber=" + cardCodeText;
        }
        if (CodeUtils.isStrNotNull(params_date)) {
            params = params + "&createdate=" + params_date;
        }
        // Only categories 1 and 2 add pcortb; any other value sends no category.
        if (user != null && (user.getCurrentTireCategory() == 1 || user.getCurrentTireCategory() == 2)) {
            params = params + "&pcortb=" + user.getCurrentTireCategory();
        }

        Log.i("yqy", "核销记录请求参数" + params);
        // params is appended straight onto NetworkUrl.getCardCodeMessage with no separator added.
        String url = NetworkUrl.getCardCodeMessage + params;
        // The request queue is built on the first search and reused after that.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 解析返回的JSON数据，取得核销记录列表
                if (response == null | response.equals("")) {
                    refreshNoData();
                    CustomeToast.showToast(CheckRecordsActivity.this, "没有记录", 2000);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without Status is treated the same as an empty result.
                    if (!jsonObject.has("Status")) {
                        refreshNoData();
                        CustomeToast.showToast(CheckRecordsActivity.this, "没有记录", 2000);
                        return;
                    }
                    if (jsonObject.get("Status").equals("success")) {
                        // Data must be a JSON array; a missing key or a value of another type
                        // counts as no records.
                        if (!jsonObject.has("Data") || jsonObject.get("Data") == null || !(jsonObject.get("Data") instanceof JSONArray)) {
                            refreshNoData();
                            CustomeToast.showToast(CheckRecordsActivity.this, "没有记录", 2000);
                            return;
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        //添加数据到ListView
                        try {
                            if (null != jsonArray && jsonArray.length() > 0) {
                                resultLin.setVisibility(View.VISIBLE);
                                // totalPageSize is taken from the first record's PageCount when
                                // that key is present.
                                if (jsonArray.getJSONObject(0) != null && jsonArray.getJSONObject(0).has("PageCount")) {
                                    totalPageSize = jsonArray.getJSONObject(0).getInt("PageCount");
                                }
                                // A full page (10 or more rows) keeps the footer in load-more
                                // mode. A short page, for example 7 rows, stops it.
                                if (jsonArray.length() >= pagesize) {
                                    loadMoreTip.setVisibility(View.VISIBLE);
                                    recordsList.startLoadMore();
                                } else {
                                    loadMoreTip.setVisibility(View.GONE);
                                    recordsList.stopLoadMore();
                                }
                                // This checks the field pagenumber, not the pageNumber argument.
                                // It is 1 only for a first-page request, so only then is the old
                                // list dropped.
                                if (pagenumber == 1) {
                                    //第一页清理数据
                                    mLists.clear();
                                }
                                // Advanced before the rows are parsed, so the next load-more asks
                                // for the following page.
                                pagenumber++;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonCarcodeRecord = jsonArray.getJSONObject(i);
                                    if (jsonCarcodeRecord == null) {
                                        CustomeToast.showToast(CheckRecordsActivity.this, "搜索数据失败", 2000);
                                        refreshNoData();
                                    } else {
                                        if (jsonCarcodeRecord.has("CreateDate")) {
                                            carDate = String.valueOf(jsonCarcodeRecord.get("CreateDate"));
                                        }
                                        if (jsonCarcodeRecord.has("CouponNumber")) {
                                            cardCode = jsonCarcodeRecord.getString("CouponNumber");
                                        }
                                        if (jsonCarcodeRecord.has("ID")) {
                                            carID = jsonCarcodeRecord.getInt("ID");
                                        }
                                        if (jsonCarcodeRecord.has("Numbers")) {
                                            Numbers = jsonCarcodeRecord.getInt("Numbers");
                                        }
                                        // Status codes 1, 2 and 3 map to passed, failed and
                                        // pending text, and an empty value maps to 暂无. Any other
                                        // non-empty value leaves mStatus as it was.
                                        if (jsonCarcodeRecord.has("Status")) {
                                            String StatusMessage = jsonCarcodeRecord.getString("Status");
                                            if (CodeUtils.isStrNotNull(StatusMessage)) {
                                                if (StatusMessage.equals("1")) {
                                                    mStatus = "已通过";
                                                } else if (StatusMessage.equals("2")) {
                                                    mStatus = "未通过";
                                                } else if (StatusMessage.equals("3")) {
                                                    mStatus = "待审核";
                                                }
                                            } else {
                                                mStatus = "暂无";
                                            }
                                        }
                                    }
                                    // One entry is added for each array element, built from the
                                    // current scratch values.
                                    mLists.add(new CarcodeRecordData(carDate, cardCode, mStatus, carID, Numbers));
                                }
                                refreshData();
                            } else if (pageNumber > 1) {
                                recordsList.stopLoadMore();
                            } else {
                                refreshNoData();
                                CustomeToast.showToast(CheckRecordsActivity.this, "没有记录", 2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            recordsList.setLoadMoreSuccess();
                            if (pageNumber == 1) {
                                refreshNoData();
                            } else if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    } else {
                        // Any Status other than success clears the list and reports a failed
                        // search.
                        refreshNoData();
                        CustomeToast.showToast(CheckRecordsActivity.this, "搜索失败", 2000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed top-level JSON is handled the same way as a failure while reading
                    // a record.
                    recordsList.setLoadMoreSuccess();
                    if (pageNumber == 1) {
                        refreshNoData();
                    } else if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure ends the load-more state first. On the first page the list is
                // cleared; otherwise the loaded rows stay.
                recordsList.setLoadMoreSuccess();
                if (pagenumber == 1) {
                    refreshNoData();
                } else if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                CustomeToast.showToast(CheckRecordsActivity.this, "搜索数据失败", 2000);
            }
        });

        // 超时时间60秒，不重试，超时时间乘数为1
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can touch views directly.
        mQueue.add(stringRequest);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Only stores and shows the date. The new filter takes effect on the next search or
        // load-more.
        Date date = new Date(millseconds);
        params_date = sd.format(date);
        if (params_date != null) {
            changeDate_tv.setText(sd.format(date));
        } else {
            CustomeToast.showToast(this, "时间选择错误", 2000);
        }
    }

    /*
    *
    * 判断网络连接是否可用
    * */
    public static boolean isNetworkAvailable(Context context) {
        // Delegates to the shared NetWorkkCheckUtils instance.
        return NetWorkkCheckUtils.getInstance().isNetworkAvailable(context);
    }

    //结果码为9时重新查询第一页
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("yqy", "-onActivityResult----" + resultCode);
        // Shows the dialog and resets paging, like the search button, so the reply replaces the
        // list.
        if (resultCode == 9) {
            mDialog.show();
            pagenumber = 1;
            startSearch(pagenumber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so no queued request is processed after the
        // screen is destroyed.
        if (mQueue != null) {
            mQueue.stop();
        }
        mLists.clear();
    }
}
