/*
 * Shows a dealer's reward total and two month-scoped views of how it changed: a per-day summary
 * tab and a detail tab filtered by reward type. Both tabs share one RecyclerView. onCreate builds
 * the views and fetches the total and the withdrawal settings once. After that, the
 * SmartRefreshLayout's refresh callback drives all list loading: it reads mCurrentTab, the
 * selected year and month, and on the detail tab mType, then calls the matching endpoint and
 * installs a fresh adapter through initAdapter. Picking a month, switching a tab or choosing a
 * type only changes that shared state and starts another refresh.
 */
package com.zalmenex.www.dealerportal.Activity.StarRelative;

import android.content.DialogInterface;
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
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ZhibaokaHistoryActivity;
import com.zalmenex.www.dealerportal.Adapter.GrowTypeAdapter;
import com.zalmenex.www.dealerportal.Adapter.GrowthAdapter;
import com.zalmenex.www.dealerportal.Adapter.GrowthDetailAdapter;
import com.zalmenex.www.dealerportal.Code.CodeUtils;
import com.zalmenex.www.dealerportal.Code.utils.CustomeToast;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.PopUpView.HintPopupWindow;
import com.zalmenex.www.dealerportal.CustomView.pickerview.TimePickerDialog;
import com.zalmenex.www.dealerportal.CustomView.pickerview.data.Type;
import com.zalmenex.www.dealerportal.CustomView.pickerview.listener.OnDateSetListener;
import com.zalmenex.www.dealerportal.Model.Star.GrowType;
import com.zalmenex.www.dealerportal.Model.Star.GrowthData;
import com.zalmenex.www.dealerportal.Model.Star.GrowthDay;
import com.zalmenex.www.dealerportal.Model.Star.GrowthDayDetail;
import com.zalmenex.www.dealerportal.Model.Star.GrowthMonth;
import com.zalmenex.www.dealerportal.Model.Star.GrowthMonthDetail;
import com.zalmenex.www.dealerportal.Model.User.StarInfo;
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
 * Receives clicks on the tab, withdraw, sales-history, date and type-selector views through one
 * onClick switch, and gets the picked month back through onDateSet.
 */
public class BonusActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {
    private TextView mPoolText, mDetailText;
    private LinearLayout mBackLeft;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView,mTypeRecyclerView;
    private GrowthAdapter mAdapter;
    private GrowthDetailAdapter mDetailAdapter;
    private GrowTypeAdapter mTypeAdapter;
    /**
     * Withdrawal settings parsed by getBonusValue. The field is null until that request succeeds,
     * and while it is null a tap on withdraw does nothing.
     */
    private GrowthData mGrowthData;
    /**
     * 0 selects the summary tab (GrowthAdapter over mResults) and 1 selects the detail tab
     * (GrowthDetailAdapter over mDetailResults). The value decides which request a refresh sends
     * and which adapter initAdapter builds when that request answers.
     */
    private int mCurrentTab = 0;
    private ImageView mSalesImageView, mWithdrawImageView;
    private TextView mSalesText, mWithdrawText, mRightText, mDateText, mAddText, mReduceText, mRightDetailText,mRewardValueText,mTitle;
    private ImageView mDateImage, mTitleImage;
    private LinearLayout mRightDetailLayout, header_layout,mTitleLayout;
    private boolean isRefresh = false;
    /**
     * Formats the selected month for mDateText with a zero-padded month, so month 3 shows as 03,
     * followed by the unit character.
     */
    private SimpleDateFormat td = new SimpleDateFormat("yyyy年MM月");
    private TimePickerDialog mTimePickerDialog;
    /**
     * Selected calendar year and 1-based month (January = 1), sent as the Year and Month request
     * parameters. Both start at the current month and afterwards change only in onDateSet.
     */
    private int mSelectYear, mSelectMonth;
    /**
     * Minimum gap in milliseconds handed to CodeUtils.isFastClick before the date picker may be
     * opened or closed again.
     */
    private long interva = 1500;
    private HintPopupWindow mPopupWindow;
    /**
     * Backing lists given to the adapters. Loaders clear and refill them in place, then build a
     * new adapter over the same list object.
     */
    private List<GrowthDayDetail> mDetailResults = new ArrayList<>();
    public ArrayList<GrowType> mTypeResults = new ArrayList<>();
    private ArrayList<GrowthDay> mResults = new ArrayList<>();
    /**
     * Counts successful replies during a detail-tab refresh. onRefresh clears it, and getGrowType
     * and getBonusValueDetail each add one entry, so the spinner stops when the size reaches 2.
     */
    private List<String> mResponse = new ArrayList<>();
    /**
     * Only ever set to 1, and load-more is switched off, so each list request asks for the first
     * page.
     */
    private Integer mPage = 1;
    /**
     * Type filter for the detail request. -1, shown with the label mTypeText, is the starting
     * choice; both fields are replaced when an entry in the type popup is tapped.
     */
    private Integer mType = -1;
    public String mTypeText = "全部";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_bonus);
        // initUI has to run first, because the callbacks of the two requests below write into
        // views it looks up.
        initUI();
        // These two fetches run once per screen. The list data comes separately, from the
        // auto-refresh that initUI starts.
        getGrowValue();
        getBonusValue();
    }

    /**
     * Looks up and themes the views, wires their listeners, builds the time picker and the type
     * popup, and starts the first list refresh.
     */
    private void initUI() {
        // The title text, title bar and back icon take their colour and image from the user's
        // current theme.
        UserThemeType theme = UserManager.getInstance().getUserThemeType();
        mTitle = findViewById(R.id.title_text);
        mTitle.setText("奖励金");
        mTitle.setTextColor(theme.getFontColor());
        mTitleLayout = findViewById(R.id.title_layout);
        mTitleLayout.setBackgroundColor(theme.getThemeColor());
        mTitleImage = findViewById(R.id.title_left_bg);
        mTitleImage.setImageDrawable(new BitmapDrawable(theme.getStarLeftIcon()));
        mBackLeft = findViewById(R.id.back_left);
        mBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BonusActivity.this.finish();
            }
        });
        mRightText = findViewById(R.id.right_text);
        mRightText.setText("奖励政策");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BonusActivity.this, WebViewActivity.class);
                intent.putExtra("urlString", NetworkUrl.IncentivePolicyUrl);
                intent.putExtra("kTitle", "奖励政策");
                startActivity(intent);
            }
        });
        mRewardValueText = findViewById(R.id.reward_value);
        // The total shown at first is the value cached in the user's star info, if present.
        // getGrowValue later overwrites it with the server's number.
        StarInfo mStarInfo = UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo();
        if(mStarInfo != null && mStarInfo.getStarLevelDetail() != null && mStarInfo.getStarLevelDetail().getTotalRewardMoney() != null) {
            mRewardValueText.setText(UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail().getTotalRewardMoney() + "");
        }
        header_layout = findViewById(R.id.header_layout);
        UserManager.getInstance().getUser().getAuthorizedBrands();
        // Under the theme keyed PW, the policy link turns white and the header gets a different
        // background drawable. Other themes keep the layout defaults.
        if(UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")) {
            mRightText.setTextColor(getResources().getColor(R.color.white));
            header_layout.setBackground(getResources().getDrawable(R.drawable.icon_growth_header_blue));
        }
        mSalesImageView = (ImageView) findViewById(R.id.sales_image);
        mSalesText = (TextView) findViewById(R.id.sales_text);
        // Both the icon and the text of sales and of withdraw go to the shared onClick, which
        // tells them apart by view id.
        mSalesImageView.setOnClickListener(this::onClick);
        mSalesText.setOnClickListener(this::onClick);
        mWithdrawImageView = (ImageView) findViewById(R.id.withdraw_image);
        mWithdrawText = (TextView) findViewById(R.id.withdraw_text);
        mWithdrawImageView.setOnClickListener(this::onClick);
        mWithdrawText.setOnClickListener(this::onClick);
        mPoolText = (TextView) findViewById(R.id.pool_text);
        mDetailText = (TextView) findViewById(R.id.detail_text);
        mPoolText.setOnClickListener(this::onClick);
        mDetailText.setOnClickListener(this::onClick);
        mRightDetailText = (TextView) findViewById(R.id.right_detail_text);
        mRightDetailLayout = (LinearLayout) findViewById(R.id.right_detail_layout);
        mRightDetailLayout.setOnClickListener(this::onClick);
        initTimePicker();
        mDateText = (TextView) findViewById(R.id.date_text);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        mDateText.setText(Calendar.getInstance().get(Calendar.YEAR) + "年" + month + "月");
        mDateImage = (ImageView) findViewById(R.id.arrow_image);
        mAddText = (TextView) findViewById(R.id.add_text);
        mReduceText = (TextView) findViewById(R.id.reduce_text);
        mDateText.setOnClickListener(this);
        mDateImage.setOnClickListener(this);
        // The selection starts at the current month, so the first refresh asks for this month's
        // data.
        mSelectYear = Calendar.getInstance().get(Calendar.YEAR);//获取当前年份
        mSelectMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;//获取当前月份
        // This replaces the label set a few lines above with the td format, so it matches the text
        // that onDateSet writes later.
        mDateText.setText(td.format(new Date(System.currentTimeMillis())));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The type list is inflated without a parent and handed to HintPopupWindow below. It is
        // therefore visible only inside the popup opened from the type selector.
        mTypeRecyclerView = (RecyclerView) LayoutInflater.from(this).inflate(R.layout.view_popup_window, null);
        mTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // On the summary tab a refresh sends one request. On the detail tab it reloads the type
        // list and the detail rows at the same time; mResponse is cleared first so that their two
        // successes can be counted from zero.
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mResponse.clear();
                if (mCurrentTab == 0) {
                    getBonusValueSum();
                } else {
                    getGrowType();
                    getBonusValueDetail();
                }
            }
        });
        // Refreshing with no delay runs onRefresh, which performs the first list load. Load-more
        // stays off because the loaders always request page 1.
        mRefreshLayout.autoRefresh(0);
        mRefreshLayout.setEnableLoadmore(false);
        mPopupWindow = new HintPopupWindow(this, mTypeRecyclerView);
    }

    /**
     * Builds a year-and-month picker. Its lower bound is the fixed year and month set on the
     * calendar below, and both its upper bound and its starting position are the current time. The
     * chosen time comes back through onDateSet.
     */
    private void initTimePicker() {
        Calendar instance = Calendar.getInstance();
        // Only the year and the month are changed here; the day and the time of day keep their
        // current values.
        instance.set(Calendar.YEAR, 2018);
        instance.set(Calendar.MONTH, Calendar.OCTOBER);
        mTimePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setCyclic(false)
                .setMinMillseconds(instance.getTimeInMillis())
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


    /**
     * Stores the picked year and 1-based month, shows the month in the label and auto-refreshes,
     * so the current tab reloads for that month. For example, a pick whose Calendar.MONTH is 0 is
     * stored as mSelectMonth = 1.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Date date = new Date(millseconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        mSelectYear = calendar.get(calendar.YEAR);//获取所选年份
        mSelectMonth = calendar.get(calendar.MONTH) + 1;//获取所选月份
        String text = td.format(date);
        if (text != null) {
            mDateText.setText(text);
            mRefreshLayout.autoRefresh(0);
        } else {
            CustomeToast.showToast(this, "时间选择错误", 2000);
        }
    }

    /**
     * Fills the increase and decrease labels from whichever argument matches mCurrentTab:
     * growthMonth on the summary tab, growthDay on the detail tab. The other argument is not read,
     * which is why the loaders pass null for it.
     */
    private void upDateRightDetail(GrowthMonth growthMonth, GrowthMonthDetail growthDay) {
        String addText = "";
        String reduceText = "";
        if (mCurrentTab == 0) {
            addText = "新增 +" + growthMonth.getGetNumber();
            // Any minus sign in the used amount is removed because the label already supplies one.
            // A value of -30 therefore shows once as -30, not as --30.
            reduceText = "减少 -" + growthMonth.getUseNumber().replace("-", "");
        } else {
            addText = "新增 +" + growthDay.getGetNumber();
            reduceText = "减少 -" + growthDay.getUseNumber().replace("-", "");
        }
        // Indices 0 to 2 hold the two-character label, drawn black at 80% size. The rest, starting
        // with the space, is the amount, drawn coloured at 93.3% size. For "新增 +15" the second
        // pair of spans covers indices 2 to 6, that is " +15".
        SpannableString addStr = new SpannableString(addText);
        addStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        addStr.setSpan(new RelativeSizeSpan(0.80f), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        addStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_yellow)), 2, addText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        addStr.setSpan(new RelativeSizeSpan(0.933f), 2, addText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString reduceStr = new SpannableString(reduceText);
        reduceStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reduceStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grow_reduce_gray)), 2, reduceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reduceStr.setSpan(new RelativeSizeSpan(0.80f), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reduceStr.setSpan(new RelativeSizeSpan(0.933f), 2, reduceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mAddText.setText(addStr);
        mReduceText.setText(reduceStr);
        mAddText.setVisibility(View.VISIBLE);
        mReduceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The intent is used only by the sales branch. View ids that no case lists fall through
        // and do nothing.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.withdraw_image:
            case R.id.withdraw_text:
                // The dialog appears only when the settings have loaded and say the reward cannot
                // be used. With null settings, or a usable reward, the tap does nothing. A missing
                // or empty server message falls back to a fixed notice.
                if(mGrowthData != null && !mGrowthData.isCanUseReward()) {
                    String useRewardMoneyText = mGrowthData.getUseRewardMoneyText();
                    if(useRewardMoneyText == null || useRewardMoneyText.length() == 0) {
                        useRewardMoneyText = "暂未开放，敬请期待";
                    }
                    PauseDialog.Builder builder = new PauseDialog.Builder(this).setMessage(useRewardMoneyText);
                    PauseDialog dialog = builder.create();
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                break;
            case R.id.sales_image:
            case R.id.sales_text:
                // The sales icon and text both open the history screen with an explicit class and
                // no extras.
                intent.setClass(this, ZhibaokaHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.pool_text:
                // A switch is refused while a list load is in flight. initAdapter picks its
                // adapter from mCurrentTab at the moment the response arrives, so switching
                // mid-request would install the other tab's adapter over the wrong list.
                if (isRefresh){
                    ToastUtils.showToast(this, "正在刷新，请稍后操作");
                    return;
                }
                mCurrentTab = 0;
                mPoolText.setTextColor(getResources().getColor(R.color.black));
                mDetailText.setTextColor(getResources().getColor(R.color.confirm_order_gray));
                mPoolText.setBackground(getResources().getDrawable(R.drawable.change_item_selected));
                mDetailText.setBackground(null);
                // The summary tab hides the type selector, and the detail tab below shows it
                // again.
                mRightDetailText.setVisibility(View.GONE);
                mRightDetailLayout.setVisibility(View.GONE);
                // The refresh runs onRefresh, which reads the new mCurrentTab and sends that tab's
                // request.
                mRefreshLayout.autoRefresh();
                break;
            case R.id.detail_text:
                if (isRefresh){
                    ToastUtils.showToast(this, "正在刷新，请稍后操作");
                    return;
                }
                mCurrentTab = 1;
                mDetailText.setTextColor(getResources().getColor(R.color.black));
                mPoolText.setTextColor(getResources().getColor(R.color.confirm_order_gray));
                mDetailText.setBackground(getResources().getDrawable(R.drawable.change_item_selected));
                mPoolText.setBackground(null);
                mRightDetailText.setVisibility(View.VISIBLE);
                mRightDetailLayout.setVisibility(View.VISIBLE);
                mRefreshLayout.autoRefresh();
                break;
            case R.id.arrow_image:
            case R.id.date_text:
                // Taps closer together than interva milliseconds are ignored. A tap while the
                // picker is already showing closes it instead of opening it a second time.
                if (CodeUtils.isFastClick(interva)) {
                    Log.i("yqy", "频繁操作");
                    return;
                }
                if (mTimePickerDialog != null && mTimePickerDialog.isVisible() && mTimePickerDialog.isAdded()) {
                    mTimePickerDialog.dismiss();
                    return;
                }
                mTimePickerDialog.show(getSupportFragmentManager(), "year_month");
                break;
            case R.id.right_detail_layout:
                // Opens the type list popup anchored to the selector layout; choosing an entry is
                // handled in initTypeAdapter.
                showPopWindow(mRightDetailLayout);
                break;
        }
    }

    /**
     * Creates a new adapter for the current tab over its backing list and sets it on the shared
     * RecyclerView, replacing whatever adapter was shown before.
     */
    private void initAdapter() {
        if (mCurrentTab == 0) {
            mAdapter = new GrowthAdapter(this, mResults);
            mAdapter.setItemInterface(new GrowthAdapter.onItemInterface(){
                @Override
                public void onTypeClick(View view) {

                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mDetailAdapter = new GrowthDetailAdapter(this, mDetailResults);
            mDetailAdapter.setItemInterface(new GrowthDetailAdapter.onItemInterface(){
                @Override
                public void onTypeClick(View view) {

                }
            });
            mRecyclerView.setAdapter(mDetailAdapter);
        }
        // isRefresh is set by the sum and detail loaders and cleared here, after an adapter is
        // installed, or in their onError. While it stays true, the tab buttons refuse to switch.
        isRefresh = false;
    }
    /**
     * Rebuilt after each successful type-list load. Tapping an entry closes the popup, stores the
     * entry's text and value as the current filter, shows the text on the selector, and refreshes
     * so the detail rows reload with the new Type.
     */
    private void initTypeAdapter(){
        mTypeAdapter = new GrowTypeAdapter(this, mTypeResults);
        mTypeAdapter.setItemInterface(new GrowTypeAdapter.onItemInterface(){
            @Override
            public void onItemClick(View view, int position) {
                mPopupWindow.dismissPopupWindow();
                mTypeText = mTypeResults.get(position).getText();
                mType = mTypeResults.get(position).getValue();
                mRightDetailText.setText(mTypeText);
                mRefreshLayout.autoRefresh(0);
            }
        });
        mTypeRecyclerView.setAdapter(mTypeAdapter);
    }

    private void showPopWindow(View view) {
        mPopupWindow.showPopupWindow(view);
    }

    /**
     * Fetches the withdrawal settings. The market code comes from the user's current tire
     * category: 1 gives pcr, 2 gives tbr, and any other value gives an empty string. Type is fixed
     * at -1.
     */
    private void getBonusValue() {
        String marketStr = "";
        if(UserManager.getInstance().getUser().getCurrentTireCategory()==1)
        {
            marketStr="pcr";
        }else if(UserManager.getInstance().getUser().getCurrentTireCategory()==2) {
            marketStr="tbr";
        }

        HttpParams params = new HttpParams();
        params.put("PageIndex", mPage,false);
        params.put("PartnerCode", UserManager.getInstance().getUser().getCode(), false);
        params.put("Type", "-1", false);
        params.put("Marketing", marketStr, false);
        OkGo.<String>get(NetworkUrl.GetStarReward)
                .tag(this)
                .params(params)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mRefreshLayout.finishRefresh(0);
                        try {
                            Gson gson = new Gson();
                            JSONObject rootObject = new JSONObject( response.body());
                            String code = rootObject.getString("code");
                            // Only the code "200" counts as success. Any other code shows the
                            // server's msg, or a generic failure text when msg is empty. A
                            // JSONException, such as a body that is not JSON or has no code, is
                            // only logged. The other loaders follow the same pattern.
                            if ("200".equals(code)) {
                               JSONObject dataObject = rootObject.getJSONObject("data");
                               GrowthData growthData =  gson.fromJson(dataObject.toString(), GrowthData.class);
                               // mGrowthData is replaced only on success, so a failed load keeps
                               // the previous value, which is null at first.
                               mGrowthData = growthData;
                            } else {
                                if (rootObject.getString("msg") != null && !rootObject.getString("msg").equals("")) {
                                    ToastUtils.showToast(BonusActivity.this,rootObject.getString("msg"));
                                } else {
                                    ToastUtils.showToast(BonusActivity.this,"获取数据失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mRefreshLayout.finishRefresh(0);
                        // The toast shows the HTTP status message from the raw response, or the
                        // generic failure text when there is no raw response.
                        ToastUtils.showToast(BonusActivity.this,response.getRawResponse() != null ? response.getRawResponse().message() : "获取数据失败");
                    }
                });
    }
    //加载奖励类型数据
    private void getGrowType() {
        // Loads the entries of the type popup with TradeType 2. It is called only from a
        // detail-tab refresh, at the same time as getBonusValueDetail.
        HttpParams params = new HttpParams();
        params.put("TradeType", 2, false);
        OkGo.<String>get(NetworkUrl.GetStarGrowType)
                .tag(this)
                .params(params)
                .execute(new CustomCallBack() {

                    @Override

                    public void onSuccess(Response<String> response) {
                        try {
                            // The count is raised before parsing, so a non-200 or unparseable
                            // reply still counts toward the two replies that end the refresh.
                            mResponse.add("done");
                            if(mResponse.size()==2){
                                mRefreshLayout.finishRefresh(0);
                            }
                            Gson gson = new Gson();
                            JSONObject rootObject = new JSONObject( response.body());
                            String code = rootObject.getString("code");
                            if ("200".equals(code)) {
                                JSONArray dataArray = rootObject.getJSONArray("data");
                                // The list is cleared only on a 200 reply and then refilled from
                                // each element of the array. An empty array therefore leaves the
                                // popup with no entries once the adapter is rebuilt.
                                mTypeResults.clear();
                                if (dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject temp = dataArray.getJSONObject(i);
                                        GrowType tempData = gson.fromJson(temp.toString(), GrowType.class);
                                        mTypeResults.add(tempData);
                                    }
                                }
                                initTypeAdapter();
                            } else {
                                if (rootObject.getString("msg") != null && !rootObject.getString("msg").equals("")) {
                                    ToastUtils.showToast(BonusActivity.this,rootObject.getString("msg"));
                                } else {
                                    ToastUtils.showToast(BonusActivity.this,"获取数据失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failure ends the spinner at once, without waiting for the detail
                        // request.
                        mRefreshLayout.finishRefresh(0);
                        ToastUtils.showToast(BonusActivity.this,response.getRawResponse() != null ? response.getRawResponse().message() : "获取数据失败");
                    }
                });
    }
    /**
     * Loads the selected month's summary: page 1 with Year, Month and Type -1. It reads one
     * GrowthMonth, updates the increase and decrease labels from it, and fills mResults with its
     * day entries.
     */
    private void getBonusValueSum() {
        mPage = 1;
        isRefresh = true;
        HttpParams params = new HttpParams();
        params.put("PageIndex", mPage,false);
        params.put("Year", mSelectYear, false);
        params.put("Month", mSelectMonth, false);
        params.put("Type", "-1", false);
        OkGo.<String>get(NetworkUrl.GetStarRewardSum)
                .tag(this)
                .params(params)
                .execute(new CustomCallBack() {

                    @Override

                    public void onSuccess(Response<String> response) {
                        // Unlike the detail refresh, this refresh has only one request, so the
                        // spinner ends on this reply.
                        mRefreshLayout.finishRefresh(0);
                        try {
                            Gson gson = new Gson();
                            JSONObject rootObject = new JSONObject( response.body());
                            String code = rootObject.getString("code");
                            if ("200".equals(code)) {
                                JSONArray dataArray = rootObject.getJSONArray("data");
                                // Only the first element of the data array is read, as one month's
                                // summary. An empty array throws JSONException, which is caught,
                                // and the list is then cleared and the adapter rebuilt.
                                GrowthMonth growthMonth = gson.fromJson(dataArray.getJSONObject(0).toString(), GrowthMonth.class);
                                upDateRightDetail(growthMonth, null);
                                mResults.clear();
                                List<GrowthDay> growthDays = growthMonth.getMonthDetailHistorys();
                                // An empty day list still rebuilds the adapter, so the screen
                                // shows an empty list rather than the rows of the previously
                                // selected month.
                                if (growthDays.size() > 0) {
                                    mResults.addAll(growthDays);
                                    initAdapter();
                                } else {
                                    mRefreshLayout.setEnableLoadmore(false);
                                    initAdapter();
                                }
                            } else {
                                // A non-200 reply leaves the rows, the adapter and isRefresh as
                                // they were.
                                if (rootObject.getString("msg") != null && !rootObject.getString("msg").equals("")) {
                                    ToastUtils.showToast(BonusActivity.this,rootObject.getString("msg"));
                                } else {
                                    ToastUtils.showToast(BonusActivity.this,"获取数据失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mResults.clear();
                            initAdapter();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // No adapter is installed on failure, so isRefresh is lowered here to let
                        // the tabs switch again.
                        isRefresh = false;
                        mRefreshLayout.finishRefresh(0);
                        ToastUtils.showToast(BonusActivity.this,response.getRawResponse() != null ? response.getRawResponse().message() : "获取数据失败");
                    }
                });
    }
    /**
     * Loads the selected month's detail rows, filtered by mType (-1 at first), into
     * mDetailResults. It runs alongside getGrowType, and the spinner stops only after both have
     * answered successfully, or after either one fails.
     */
    private void getBonusValueDetail() {
        mPage = 1;
        isRefresh = true;
        HttpParams params = new HttpParams();
        params.put("PageIndex", mPage,false);
        params.put("Year", mSelectYear, false);
        params.put("Month", mSelectMonth, false);
        params.put("Type", mType, false);
        OkGo.<String>get(NetworkUrl.GetStarRewardDetail)
                .tag(this)
                .params(params)
                .execute(new CustomCallBack() {
                    @Override

                    public void onSuccess(Response<String> response) {
                        // As in getGrowType, the count is raised before parsing, so whichever
                        // success arrives second ends the refresh.
                        mResponse.add("done");
                        if(mResponse.size()==2){
                            mRefreshLayout.finishRefresh(0);
                        }
                        try {
                            Gson gson = new Gson();
                            JSONObject rootObject = new JSONObject( response.body());
                            String code = rootObject.getString("code");
                            if ("200".equals(code)) {
                                JSONArray dataArray = rootObject.getJSONArray("data");
                                // Only the first array element is read, as in the summary load. An
                                // empty array raises JSONException, which the catch below turns
                                // into an empty list.
                                GrowthMonthDetail growthMonthDetail = gson.fromJson(dataArray.getJSONObject(0).toString(), GrowthMonthDetail.class);
                                upDateRightDetail(null, growthMonthDetail);
                                mDetailResults.clear();
                                // The labels are updated before the rows, so they show the new
                                // month even if the day list has no entries.
                                List<GrowthDayDetail> growthDayDetails = growthMonthDetail.getDayDetailHistorys();
                                if (growthDayDetails.size() > 0) {
                                    mDetailResults.addAll(growthDayDetails);
                                    initAdapter();
                                } else {
                                    mRefreshLayout.setEnableLoadmore(false);
                                    initAdapter();
                                }
                            } else {
                                if (rootObject.getString("msg") != null && !rootObject.getString("msg").equals("")) {
                                    ToastUtils.showToast(BonusActivity.this,rootObject.getString("msg"));
                                } else {
                                    ToastUtils.showToast(BonusActivity.this,"获取数据失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDetailResults.clear();
                            initAdapter();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        isRefresh = false;
                        mRefreshLayout.finishRefresh(0);
                        ToastUtils.showToast(BonusActivity.this,response.getRawResponse() != null ? response.getRawResponse().message() : "获取数据失败");
                    }
                });
    }

    /**
     * Fetches the current reward total with Type 2. It writes the total into the cached star info
     * when that detail exists, and shows it in place of the cached value that initUI displayed.
     */
    private void getGrowValue() {
        HttpParams params = new HttpParams();
        params.put("Type", 2, false);
        OkGo.<String>get(NetworkUrl.GetStarGrowValeOrReward)
                .tag(this)
                .params(params)
                .execute(new CustomCallBack() {

                    @Override

                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject rootObject = new JSONObject( response.body());
                            String code = rootObject.getString("code");
                            if ("200".equals(code)) {
                                // getInt throws JSONException when data is absent or not a number.
                                // The catch only logs it, so the previous total stays on screen.
                                Integer data = rootObject.getInt("data");
                                if(data != null) {
                                    StarInfo starInfo = UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo();
                                    if(starInfo != null && starInfo.getStarLevelDetail() != null) {
                                        // initUI reads this same cached field, so a later build of
                                        // this screen starts from the fetched total rather than
                                        // the old one.
                                        starInfo.getStarLevelDetail().setTotalRewardMoney(data);
                                    }
                                    mRewardValueText.setText(data + "");
                                }
                            } else {
                                if (rootObject.getString("msg") != null && !rootObject.getString("msg").equals("")) {
                                    ToastUtils.showToast(BonusActivity.this,rootObject.getString("msg"));
                                } else {
                                    ToastUtils.showToast(BonusActivity.this,"获取数据失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On failure the displayed total stays unchanged and the spinner is not
                        // touched, because this request is not part of a refresh.
                        ToastUtils.showToast(BonusActivity.this,response.getRawResponse() != null ? response.getRawResponse().message() : "获取数据失败");
                    }
                });
    }
}
