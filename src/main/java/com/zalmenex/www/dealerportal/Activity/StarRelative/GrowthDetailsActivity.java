/*
 * Shows a user's growth value and its month-by-month history on two tabs: tab 0 lists the month's
 * daily totals, and tab 1 lists single entries that can be filtered by a type picked from a popup.
 * Every reload goes through the SmartRefreshLayout's onRefresh, which is triggered by pull-down,
 * tab switches, a month picked in the year/month dialog, or a type picked in the popup. Tab 0
 * sends one request, while tab 1 sends two at once (type list and entries) and counts their
 * replies in mResponse before it ends the refresh. The request methods read the chosen year, month
 * and type from shared fields, and isRefresh blocks tab switching while a load is running. The
 * header value is fetched once at creation and stored back on the user held by UserManager.
 */
package com.zalmenex.www.dealerportal.Activity.StarRelative;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ZhibaokaHistoryActivity;
import com.zalmenex.www.dealerportal.Adapter.GrowTypeAdapter;
import com.zalmenex.www.dealerportal.Adapter.GrowthAdapter;
import com.zalmenex.www.dealerportal.Adapter.GrowthDetailAdapter;
import com.zalmenex.www.dealerportal.Code.CodeUtils;
import com.zalmenex.www.dealerportal.Code.utils.CustomeToast;
import com.zalmenex.www.dealerportal.CustomView.PopUpView.HintPopupWindow;
import com.zalmenex.www.dealerportal.CustomView.pickerview.TimePickerDialog;
import com.zalmenex.www.dealerportal.CustomView.pickerview.data.Type;
import com.zalmenex.www.dealerportal.CustomView.pickerview.listener.OnDateSetListener;
import com.zalmenex.www.dealerportal.Model.Star.GrowType;
import com.zalmenex.www.dealerportal.Model.Star.GrowthDay;
import com.zalmenex.www.dealerportal.Model.Star.GrowthDayDetail;
import com.zalmenex.www.dealerportal.Model.Star.GrowthMonth;
import com.zalmenex.www.dealerportal.Model.Star.GrowthMonthDetail;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header links, tabs and date label, and as the date
 * callback of the year/month picker.
 */
public class GrowthDetailsActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    private TextView mTitle;
    private LinearLayout mTitleLayout;
    private ImageView mTitleImage;
    private LinearLayout mBackLeft;
    private TextView mGrowthValueText;
    private LinearLayout header_layout;
    private ImageView mSalesImageView;
    private TextView mSalesText;
    private ImageView mDescriptionImageView;
    private TextView mDescriptionText;
    private TextView mPoolText;
    private TextView mDetailText;
    private TextView mRightDetailText;
    private LinearLayout mRightDetailLayout;
    private TextView mDateText;
    private ImageView mDateImage;
    private TextView mAddText;
    private TextView mReduceText;
    private RecyclerView mRecyclerView;
    private RecyclerView mTypeRecyclerView;
    private GrowthAdapter mAdapter;
    private GrowthDetailAdapter mDetailAdapter;
    private GrowTypeAdapter mTypeAdapter;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * 0 selects the summary tab and 1 the detail tab; it decides which request onRefresh sends,
     * which adapter initAdapter builds and which argument upDateRightDetail reads.
     */
    private int mCurrentTab = 0;
    /**
     * Set true when a list request starts; cleared by initAdapter after a successful parse, by
     * onError, or by a JSON parse failure in the list requests; the tab clicks refuse to switch
     * while it is true.
     */
    private boolean isRefresh = false;
    /**
     * Formats the month label, padding the month to two digits between the year and month
     * characters.
     */
    private SimpleDateFormat td = new SimpleDateFormat("yyyy年MM月");
    private TimePickerDialog mTimePickerDialog;
    /**
     * Minimum gap handed to CodeUtils.isFastClick so repeated taps on the date label do not reopen
     * the picker.
     */
    private long interva = 1500;
    private HintPopupWindow mPopupWindow;
    private List<GrowthDay> mResults = new ArrayList<>();
    private List<GrowthDayDetail> mDetailResults = new ArrayList<>();
    private ArrayList<GrowType> mTypeResults = new ArrayList<>();
    /**
     * Counts finished replies during a detail-tab refresh; onRefresh clears it, and each of the
     * two tab-1 callbacks adds one entry, so the refresh spinner stops only when the size reaches
     * 2.
     */
    private List<String> mResponse = new ArrayList<>();

    /**
     * Always reset to 1 before a request, so only the first page is ever asked for.
     */
    private Integer mPage = 1;
    private int mSelectYear;
    /**
     * Holds a 1-based month (1 to 12), already shifted from Calendar's 0-based value, and is sent
     * as the Month parameter.
     */
    private int mSelectMonth;
    /**
     * Growth type sent as Type by the detail request; -1 until the user picks an entry from the
     * type popup.
     */
    private Integer mType = -1;
    public String mTypeText = "全部";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_growth_details);
        initUI();
        // Must follow initUI, because its callback writes into mGrowthValueText, which initUI
        // looks up.
        getGrowValue();
    }

    private void initUI() {

        UserThemeType themeType = UserManager.getInstance().getUserThemeType();

        mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText("成长明细");
        mTitle.setTextColor(themeType.getFontColor());

        mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
        mTitleLayout.setBackgroundColor(themeType.getThemeColor());

        mTitleImage = (ImageView) findViewById(R.id.title_left_bg);
        mTitleImage.setImageDrawable(new BitmapDrawable(themeType.getStarLeftIcon()));

        mBackLeft = (LinearLayout) findViewById(R.id.back_left);
        mBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGrowthValueText = (TextView) findViewById(R.id.growth_value);
        // A null value leaves the layout's own text; a positive one gets a leading plus, e.g. 25
        // shows as "+25", while -3 shows as "-3" and 0 as "0".
        if (UserManager.getInstance().getUser().getGrowthValue() != null) {
            mGrowthValueText.setText(UserManager.getInstance().getUser().getGrowthValue() + "");
            //成长值正数显示
            if (UserManager.getInstance().getUser().getGrowthValue() > 0) {
                mGrowthValueText.setText("+" + UserManager.getInstance().getUser().getGrowthValue());
            }
        }

        header_layout = (LinearLayout) findViewById(R.id.header_layout);
        // Only the "PW" theme swaps the header background; other themes keep the layout's default.
        if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")) {
            header_layout.setBackground(getResources().getDrawable(R.drawable.icon_growth_header_blue));
        }

        mSalesImageView = (ImageView) findViewById(R.id.sales_image);
        mSalesText = (TextView) findViewById(R.id.sales_text);
        mSalesImageView.setOnClickListener(this);
        mSalesText.setOnClickListener(this);


        mDescriptionImageView = (ImageView) findViewById(R.id.description_image);
        mDescriptionText = (TextView) findViewById(R.id.description_text);
        mDescriptionImageView.setOnClickListener(this);
        mDescriptionText.setOnClickListener(this);

        mPoolText = (TextView) findViewById(R.id.pool_text);
        mDetailText = (TextView) findViewById(R.id.detail_text);
        mPoolText.setOnClickListener(this);
        mDetailText.setOnClickListener(this);

        mRightDetailText = (TextView) findViewById(R.id.right_detail_text);
        mRightDetailLayout = (LinearLayout) findViewById(R.id.right_detail_layout);
        mRightDetailLayout.setOnClickListener(this);


        initTimePicker();

        mDateText = (TextView) findViewById(R.id.date_text);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        mDateText.setText(Calendar.getInstance().get(Calendar.YEAR) + "年" + month + "月");
        mDateImage = (ImageView) findViewById(R.id.arrow_image);

        mAddText = (TextView) findViewById(R.id.add_text);
        mReduceText = (TextView) findViewById(R.id.reduce_text);

        mDateText.setOnClickListener(this);
        mDateImage.setOnClickListener(this);

        // Defaults the selection to the current year and month so the first load asks for this
        // month.
        mSelectYear = Calendar.getInstance().get(Calendar.YEAR);
        mSelectMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Final label text comes from td, e.g. month 3 shows as 03.
        mDateText.setText(td.format(new Date(System.currentTimeMillis())));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated without a parent: this list is not part of the screen but becomes the content
        // view of the type popup built at the end of this method.
        mTypeRecyclerView = (RecyclerView) LayoutInflater.from(this).inflate(R.layout.view_popup_window, null);
        mTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Cleared first so the reply count for the two tab-1 requests starts from zero on
                // every refresh.
                mResponse.clear();
                if (mCurrentTab == 0) {
                    // The summary tab needs one request and ends the refresh itself; the detail
                    // tab fires the type list and entry requests at once, and whichever reply
                    // arrives second ends the refresh.
                    getGrowValueSum();
                } else {
                    getGrowType();
                    getGrowValueDetail();
                }
            }
        });
        // Starts the first load right away by driving the refresh listener above instead of
        // calling a request method directly.
        mRefreshLayout.autoRefresh(0);
        // Only page 1 is ever loaded, so load-more stays off and the empty onLoadmore is never
        // used.
        mRefreshLayout.setEnableLoadmore(false);

        //创建弹窗
        mPopupWindow = new HintPopupWindow(this, mTypeRecyclerView);

    }

    /**
     * Builds the year/month picker once and reuses it; its lower bound keeps the other fields of
     * the current time, and its upper bound is the moment of building.
     */
    private void initTimePicker() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2018);
        // Calendar months are 0-based, so index 9 here is the tenth month.
        calendar.set(Calendar.MONTH, 9);

        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setCyclic(false)
                .setMinMillseconds(calendar.getTimeInMillis())
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.white))
                .setToolBarTextColor(getResources().getColor(R.color.black))
                .setType(Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
                .setWheelItemTextSize(14)
                .build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

        Date normalDate = new Date(millseconds);
        Calendar rightNow = Calendar.getInstance();
        // Calendar is used to pull the numeric year and month that the requests need, while the
        // Date feeds the label.
        rightNow.setTimeInMillis(millseconds);

        mSelectYear = rightNow.get(Calendar.YEAR);
        // Adds 1 because Calendar.MONTH runs 0 to 11 while the server Month parameter uses 1 to
        // 12.
        mSelectMonth = rightNow.get(Calendar.MONTH) + 1;

        String date = td.format(normalDate);
        if (date != null) {
            mDateText.setText(date);
            // Reloads whichever tab is active for the newly chosen month.
            mRefreshLayout.autoRefresh(0);
        } else {
            CustomeToast.showToast(this, "时间选择错误", 2000);
        }
    }




    /**
     * Fills the "add" and "reduce" totals above the list; the caller passes the object for the
     * active tab and null for the other, so the tab check picks the one that is not null.
     */
    private void upDateRightDetail(GrowthMonth growthMonth, GrowthMonthDetail detail) {
       String addString = "";
       String reduceString = "";

        if (mCurrentTab == 0) {
            addString = "新增 +" + growthMonth.getGetNumber();
            // The used amount may arrive with its own minus sign; stripping it avoids a double
            // sign, e.g. "-12" becomes "减少 -12" rather than "减少 --12".
            reduceString = "减少 -" + growthMonth.getUseNumber().replace("-", "");
        } else {
            addString = "新增 +" + detail.getGetNumber();
            reduceString = "减少 -" + detail.getUseNumber().replace("-", "");

        }

        // Styles two ranges: indices 0 to 2 cover the two-character label, indices 2 to the end
        // cover the space, sign and number; for "新增 +30" (length 6) that is label 0-1 and amount
        // 2-5.
        SpannableString spannableStringAdd = new SpannableString(addString);
        spannableStringAdd.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringAdd.setSpan(new RelativeSizeSpan(0.8f), 0, 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringAdd.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_yellow)), 2, addString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringAdd.setSpan(new RelativeSizeSpan(0.933f), 2, addString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Same two ranges as the add text, with the amount in gray instead of yellow.
        SpannableString spannableStringReduce = new SpannableString(reduceString);
        spannableStringReduce.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringReduce.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grow_reduce_gray)), 2, reduceString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringReduce.setSpan(new RelativeSizeSpan(0.8f), 0, 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringReduce.setSpan(new RelativeSizeSpan(0.933f), 2, reduceString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mAddText.setText(spannableStringAdd);
        mReduceText.setText(spannableStringReduce);
        mAddText.setVisibility(View.VISIBLE);
        mReduceText.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        // One Intent is created up front and only given a target by the branches that start a
        // screen.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.sales_image:
            case R.id.sales_text:
                intent.setClass(this, ZhibaokaHistoryActivity.class);
                startActivity(intent);
                break;

            case R.id.description_image:
            case R.id.description_text:
                intent.setClass(this, GrowDescriptionActivity.class);
                startActivity(intent);
                break;

            case R.id.right_detail_layout:

                // Anchors the type popup to the filter row so the user can choose the type sent by
                // getGrowValueDetail.
                showPopWindow(mRightDetailLayout);

                break;

            case R.id.pool_text:

                // Switching while a load runs is refused, so a late reply from the old tab cannot
                // rebuild the list for the new one.
                if (isRefresh) {
                    ToastUtils.showToast(this, "正在刷新，请稍后操作");
                    return;
                }
                mCurrentTab = 0;
                mPoolText.setTextColor(getResources().getColor(R.color.black));
                mDetailText.setTextColor(getResources().getColor(R.color.confirm_order_gray));
                mPoolText.setBackground(getResources().getDrawable(R.drawable.change_item_selected));
                mDetailText.setBackground(null);
                // The summary tab has no type filter, so the filter row is hidden.
                mRightDetailText.setVisibility(View.GONE);
                mRightDetailLayout.setVisibility(View.GONE);

                mRefreshLayout.autoRefresh();

                break;

            case R.id.detail_text:
                if (isRefresh) {
                    ToastUtils.showToast(this, "正在刷新，请稍后操作");
                    return;
                }
                mCurrentTab = 1;
                mDetailText.setTextColor(getResources().getColor(R.color.black));
                mPoolText.setTextColor(getResources().getColor(R.color.confirm_order_gray));
                mDetailText.setBackground(getResources().getDrawable(R.drawable.change_item_selected));
                mPoolText.setBackground(null);
                // The detail tab shows the type filter row that opens the popup.
                mRightDetailText.setVisibility(View.VISIBLE);
                mRightDetailLayout.setVisibility(View.VISIBLE);

                mRefreshLayout.autoRefresh();

                break;

            case R.id.date_text:
            case R.id.arrow_image:

                // Taps closer together than interva are ignored so the dialog is not shown twice.
                if (CodeUtils.isFastClick(interva)) {
                    Log.i("yqy", "频繁操作");
                    return;
                }

                // Acts as a toggle: a visible dialog is closed, otherwise it is shown under the
                // tag "year_month".
                if (mTimePickerDialog != null && mTimePickerDialog.isVisible()
                        && mTimePickerDialog.isAdded()) {
                    mTimePickerDialog.dismiss();
                } else {
                    mTimePickerDialog.show(getSupportFragmentManager(), "year_month");
                }
                break;

        }
    }


    /**
     * Builds a new adapter on each load because the request callbacks swap mResults or
     * mDetailResults for the freshly parsed list, and a new adapter is the way this code makes the
     * RecyclerView show it.
     */
    private void initAdapter() {

        if (mCurrentTab == 0) {
            mAdapter = new GrowthAdapter(this,mResults);
            mAdapter.setItemInterface(new GrowthAdapter.onItemInterface() {
                @Override
                public void onTypeClick(View v) {

                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mDetailAdapter = new GrowthDetailAdapter(this,mDetailResults);
            mDetailAdapter.setItemInterface(new GrowthDetailAdapter.onItemInterface() {
                @Override
                public void onTypeClick(View v) {

                }
            });
            mRecyclerView.setAdapter(mDetailAdapter);

        }

        // Reached at the end of each successful list load, which reopens tab switching.
        isRefresh = false;
    }

    /**
     * Rebuilds the popup list after each type reply, wrapping the shared mTypeResults list that
     * getGrowType has just refilled.
     */
    private void initTypeAdapter(){

        mTypeAdapter = new GrowTypeAdapter(this,mTypeResults);
        mTypeAdapter.setItemInterface(new GrowTypeAdapter.onItemInterface() {
            @Override
            public void onItemClick(View v, int pos) {

                // The popup is closed before the reload so it does not stay over the list.
                mPopupWindow.dismissPopupWindow();

                mTypeText = mTypeResults.get(pos).getText();
                // Both the label and the numeric value come from the chosen row; the value becomes
                // the Type parameter of the next detail request.
                mType = mTypeResults.get(pos).getValue();
                mRightDetailText.setText(mTypeText);
                // Reloads the detail list with the new type filter.
                mRefreshLayout.autoRefresh(0);
            }
        });

        mTypeRecyclerView.setAdapter(mTypeAdapter);

    }

    private void showPopWindow(View layoutBottom){

        mPopupWindow.showPopupWindow(layoutBottom);


    }


    /**
     * Fetches the growth types offered in the filter popup; it is sent only during a detail-tab
     * refresh, next to getGrowValueDetail.
     */
    private void getGrowType() {

        isRefresh = true;

        OkGo.<String>get(NetworkUrl.GetStarGrowType)
                .params("TradeType", 1)
                .tag(this)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {

                            // Counted before parsing, so a reply with an error code still counts
                            // toward the two needed to end the refresh.
                            mResponse.add("done");
                            if (mResponse.size() == 2) {
                                mRefreshLayout.finishRefresh(0);
                            }

                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(response.body());
                            if ("200".equals(jsonObject.getString("code"))) {

                                JSONArray data = jsonObject.getJSONArray("data");

                                // Cleared even when the array is empty, so a reply with no types
                                // leaves an empty popup list.
                                mTypeResults.clear();
                                if (data.length() > 0){

                                    for (int i = 0; i < data.length();i ++){

                                        GrowType growType = gson.fromJson(data.getJSONObject(i).toString(), GrowType.class);
                                        mTypeResults.add(growType);

                                    }
                                }
                                initTypeAdapter();

                            } else {
                                if (jsonObject.getString("msg") != null && !jsonObject.getString("msg").equals("")) {
                                    ToastUtils.showToast(GrowthDetailsActivity.this, jsonObject.getString("msg"));
                                } else {
                                    ToastUtils.showToast(GrowthDetailsActivity.this, "获取数据失败");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        isRefresh = false;
                        // The error path ends the refresh at once instead of waiting for the
                        // second reply.
                        mRefreshLayout.finishRefresh(0);
                        ToastUtils.showToast(GrowthDetailsActivity.this, response.getRawResponse() != null ? response.getRawResponse().message() : "获取数据失败");
                    }

                });

    }


    /**
     * Loads the chosen month's summary for tab 0: the month totals plus one entry per day.
     */
    private void getGrowValueSum() {

        mPage = 1;
        isRefresh = true;
        HttpParams params = new HttpParams();
        params.put("PageIndex", mPage);
        params.put("Year", mSelectYear);
        params.put("Month", mSelectMonth);
        // The summary request always sends Type as the string "-1", unlike the detail request,
        // which sends the chosen mType.
        params.put("Type", "-1");
        OkGo.<String>get(NetworkUrl.GetStarGrowValueSum)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // This request is the only one on tab 0, so its reply ends the refresh
                            // without using the mResponse counter.
                            mRefreshLayout.finishRefresh(0);
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(response.body());
                            if ("200".equals(jsonObject.getString("code"))) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // Only the first element of the data array is read; it carries
                                // both the month totals and the list of days.
                                GrowthMonth growthMonth = gson.fromJson(jsonArray.getJSONObject(0).toString(), GrowthMonth.class);
                                upDateRightDetail(growthMonth,null);

                                mResults.clear();
                                List<GrowthDay> growthDays = growthMonth.getMonthDetailHistorys();
                                if (growthDays.size() > 0){
                                    // The field now points at the parsed list itself, which is why
                                    // initAdapter builds a new adapter around it.
                                    mResults = growthDays;
                                    initAdapter();
                                } else {
                                    mRefreshLayout.setEnableLoadmore(false);
                                    // With no days, the adapter is still rebuilt around the
                                    // cleared list so rows from the previous month disappear.
                                    initAdapter();
                                }

                            } else {
                                if (jsonObject.getString("msg") != null && !jsonObject.getString("msg").equals("")) {
                                    ToastUtils.showToast(GrowthDetailsActivity.this, jsonObject.getString("msg"));
                                } else {
                                    ToastUtils.showToast(GrowthDetailsActivity.this, "获取数据失败");
                                }

                            }
                        } catch (JSONException e) {
                            isRefresh = false;
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        isRefresh = false;

                        mRefreshLayout.finishRefresh(0);
                        ToastUtils.showToast(GrowthDetailsActivity.this, response.getRawResponse() != null ? response.getRawResponse().message() : "获取数据失败");
                    }

                });


    }

    /**
     * Loads single growth entries for tab 1, filtered by the chosen year, month and mType.
     */
    private void getGrowValueDetail() {

        mPage = 1;
        isRefresh = true;
        HttpParams params = new HttpParams();
        params.put("PageIndex", mPage);
        params.put("Year", mSelectYear);
        params.put("Month", mSelectMonth);
        params.put("Type", mType);//成长值类型
        OkGo.<String>get(NetworkUrl.GetStarGrowValueDetail)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {

                            // Counted the same way as in getGrowType; whichever of the two replies
                            // comes second ends the refresh.
                            mResponse.add("done");
                            if (mResponse.size() == 2) {
                                mRefreshLayout.finishRefresh(0);
                            }

                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(response.body());
                            if ("200".equals(jsonObject.getString("code"))) {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // As with the summary, only data[0] is read; it holds the month
                                // totals and the entry list.
                                GrowthMonthDetail detail = gson.fromJson(jsonArray.getJSONObject(0).toString(), GrowthMonthDetail.class);
                                upDateRightDetail(null,detail);

                                mDetailResults.clear();
                                List<GrowthDayDetail> growthDayDetails = detail.getDayDetailHistorys();
                                if (growthDayDetails.size() > 0){
                                    mDetailResults = growthDayDetails;
                                    initAdapter();
                                } else {

                                    mRefreshLayout.setEnableLoadmore(false);
                                    // An empty result still rebuilds the adapter so the old
                                    // entries are removed.
                                    initAdapter();
                                }

                            } else {
                                if (jsonObject.getString("msg") != null && !jsonObject.getString("msg").equals("")) {
                                    ToastUtils.showToast(GrowthDetailsActivity.this, jsonObject.getString("msg"));
                                } else {
                                    ToastUtils.showToast(GrowthDetailsActivity.this, "获取数据失败");
                                }

                            }
                        } catch (JSONException e) {

                            isRefresh = false;
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        isRefresh = false;
                        mRefreshLayout.finishRefresh(0);
                        ToastUtils.showToast(GrowthDetailsActivity.this, response.getRawResponse() != null ? response.getRawResponse().message() : "获取数据失败");
                    }

                });


    }


    /**
     * Refreshes the header's total growth value once per screen; it does not touch isRefresh or
     * the refresh layout.
     */
    private void getGrowValue() {

        HttpParams params = new HttpParams();
        // Type 1 selects the growth value on this endpoint; the result is read as a plain integer
        // from data.
        params.put("Type", 1);
        OkGo.<String>get(NetworkUrl.GetStarGrowValeOrReward)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if ("200".equals(jsonObject.getString("code"))) {
                                Integer res = jsonObject.getInt("data");
                                if (res != null) {
                                    // Stored on the shared user object so other screens that read
                                    // UserManager see the new value.
                                    UserManager.getInstance().getUser().setGrowthValue(res);

                                    // Uses the same display rule as initUI: positive values get a
                                    // leading plus, others are shown as they are.
                                    mGrowthValueText.setText(UserManager.getInstance().getUser().getGrowthValue() + "");
                                    //成长值正数显示
                                    if (UserManager.getInstance().getUser().getGrowthValue() > 0) {
                                        mGrowthValueText.setText("+" + UserManager.getInstance().getUser().getGrowthValue());
                                    }
                                }
                            } else {
                                if (jsonObject.getString("msg") != null && !jsonObject.getString("msg").equals("")) {
                                    ToastUtils.showToast(GrowthDetailsActivity.this, jsonObject.getString("msg"));
                                } else {
                                    ToastUtils.showToast(GrowthDetailsActivity.this, "获取数据失败");
                                }

                            }
                        } catch (JSONException e) {

                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        ToastUtils.showToast(GrowthDetailsActivity.this, response.getRawResponse() != null ? response.getRawResponse().message() : "获取数据失败");
                    }

                });


    }

    @Override
    public void onBackPressed() {

        // A visible picker is closed first; only when none is showing does back leave the screen.
        if (mTimePickerDialog != null && mTimePickerDialog.isVisible()
                && mTimePickerDialog.isAdded()) {
            mTimePickerDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
