/*
 * Shows a tire search screen where the user picks a brand series on one wheel and a pattern on a
 * second wheel, while a pull-to-refresh list pages through the matching products. Construction
 * loads the series from the server, then loads the patterns of the chosen series, then sets the
 * first pattern as the search key and refreshes the list. Later wheel changes or typed text
 * restart that chain from the matching step. A refresh fetches page 1 into mResults and rebuilds
 * the adapter; load-more appends further pages of ten, and isLoading, mPage and mSearchGeneration
 * keep overlapping or stale page responses out.
 */
package com.zalmenex.www.dealerportal.CustomView.Search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.Search.SearchMainActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.SearchAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.CustomView.WheelView.adapter.ArrayWheelAdapter;
import com.zalmenex.www.dealerportal.CustomView.WheelView.widget.WheelView;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.SearchEditByPattern;
import com.zalmenex.www.dealerportal.Interface.ShoppingCartInterface;
import com.zalmenex.www.dealerportal.Model.Search.Brand;
import com.zalmenex.www.dealerportal.Model.Search.Pattern;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the XListView listener for refresh and load-more, and as the SearchEditByPattern
 * target through which SearchMainActivity passes focus changes and typed searches (it registers
 * itself in initUI).
 */
public class ByPatternView extends LinearLayout implements XListView.IXListViewListener, View.OnClickListener, SearchEditByPattern, NetworkInterface {

    /**
     * True while the external search field has focus; isFocus hides the wheel layout then, and
     * onRefresh applies it again after each search.
     */
    public boolean mIsTextEditSearch;
    private Context mContext;
    private XListView mListView;
    private EditText mEditText;

    private TextView mCenterText;
    private LinearLayout mSearchLayout;

    private SearchAdapter mAdapter;
    private boolean isScroll = false;
    private WheelView mainWheelView, subWheelView;
    /**
     * 1-based index of the last page requested; each first-page search resets it to 1 and
     * onLoadMore raises it before fetching.
     */
    private int mPage = 1;

    /**
     * Series names for the main wheel: only non-empty names from the server, or a single ""
     * placeholder before any have loaded.
     */
    private ArrayList<String> mSeries = new ArrayList<>();
    /**
     * Pattern names for the sub wheel of the selected series, filled the same way as mSeries.
     */
    private ArrayList<String> mPatterns = new ArrayList<>();
    /**
     * Rows shown in the list and handed to each new SearchAdapter; a first-page search clears and
     * refills it, and load-more appends to it.
     */
    private ArrayList<ResultProject> mResults = new ArrayList<>();

    /** 搜索条件的关键字 */
    private String mSearchKey = "";
    /** 搜索花纹途经哪个品牌系列的关键字 */
    private String mSeriesKey = "";
    /**
     * Set while a page request is running or once the last page has come back; onLoadMore returns
     * early while it is true.
     */
    private boolean isLoading;
    /**
     * Raised by each first-page search; page requests capture it so that responses arriving after
     * a newer search are ignored.
     */
    private int mSearchGeneration;
    /** series的节点 */
    private int mSeriesPosition;
    /**
     * Index of the selected pattern in mPatterns; reset to 0 whenever a new pattern list arrives.
     */
    private int mPatternPosition;

    private ErrorHandlerTool mHandlerTool;
    /**
     * Non-cancelable progress dialog that the response handlers dismiss.
     */
    private ProgressDialog mDialog;

    public ByPatternView(Context context, EditText editText, boolean isFocus) {
        super(context);
        mContext = context;
        mEditText = editText;
        mIsTextEditSearch = isFocus;
        // Inflating into this view must come before initUI, because its findViewById lookups
        // resolve against the view_pattern layout.
        LayoutInflater.from(context).inflate(R.layout.view_pattern, this);
        mHandlerTool = new ErrorHandlerTool(mContext, this);
        mDialog = new ProgressDialog(mContext);
        mDialog.setCancelable(false);

        initUI();
        // Starts the series → patterns → results chain, whose callbacks fill the wheels and list
        // that initUI has just set up.
        getSeries();
    }

    
    private void initUI() {
        mainWheelView = (WheelView) findViewById(R.id.main_wheel);
        subWheelView = (WheelView) findViewById(R.id.sub_wheel);
        mListView = (XListView) findViewById(R.id.shop_list);
        mCenterText = (TextView) findViewById(R.id.search_text);
        // Paging starts enabled; initAdapter later turns it off when a result page holds fewer
        // than ten rows.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so data rows are offset by one: tapping position
                // 3 reads mResults.get(2).
                if(position == 0){
                    // header row
                }else{
                    ResultProject wcm = mResults.get(position-1);
                    // Only a campaign row with a non-null, non-empty URL opens the web page; any
                    // other row falls through to the pick path.
                    if(wcm.isCustomCampaign()&&wcm.getCampaignUrl()!=null && wcm.getCampaignUrl().length()>0){
                        Intent intent=new Intent(mContext,WebViewActivity.class);
                        intent.putExtra("urlString",wcm.getCampaignUrl());
                        if (!CommonUtils.isNUll(wcm.getCampaignName())){
                            // kTitle is always supplied, as an empty string when the campaign has
                            // no name.
                            intent.putExtra("kTitle",wcm.getCampaignName());
                        }else {
                            intent.putExtra("kTitle","");
                        }
                        intent.putExtra("ShowShoppingCart",true);

                        mContext.startActivity(intent);
                    }else {
                        // Only users whose partner type is "retailer" reach the activity's pick
                        // dialog; all others get a toast instead.
                        if (UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                            ((SearchMainActivity)mContext).showPick(mResults.get(position-1));
                        }else {
                            Toast.makeText(mContext,"您无法添加商品",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        mSearchLayout = findViewById(R.id.search_layout);
        // Registering with the host activity lets it call isFocus and textSearch on this view.
        if (mContext instanceof SearchMainActivity) {
            ((SearchMainActivity) mContext).setmSearchEditByPattern(this);
        }

        initMainWheelView();
        initSubWheelView();
    }

    /**
     * Timestamp shown beside the refresh indicator, as month-day hour:minute.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void isFocus(boolean isFocus) {
        mIsTextEditSearch = isFocus;
        if (isFocus) {
            //had focus.
            mSearchLayout.setVisibility(GONE);
        } else {
            //not have Focus
            mSearchLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void textSearch(String text) {
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            if (im.isActive()) {
                // Hides the keyboard only when the input method reports itself active.
                im.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        mSeriesKey = text;
        mSearchKey = "";
        Log.i("apmv",text);

        // Asks the list to refresh; the search then runs through the onRefresh listener path.
        mListView.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Builds a fresh adapter over mResults after each first-page search, then sets the empty text
     * and the paging switches from the row count.
     */
    private void initAdapter() {
        mAdapter = new SearchAdapter(mContext, mResults);
        mListView.setAdapter(mAdapter);
        // With no rows, the empty-result text is shown and paging is switched off.
        if(mResults.size() <= 0){
            mCenterText.setVisibility(View.VISIBLE);
            mListView.setPullLoadEnable(false);
            mListView.setAutoLoadEnable(false);
        }else {
            mCenterText.setVisibility(View.GONE);
            // Here position indexes mResults directly, without the header offset that the item
            // click handler subtracts.
            mAdapter.setmCartInterface(new ShoppingCartInterface() {
                @Override
                public void onShow(int position) {
                    if (UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        ((SearchMainActivity)mContext).showPick(mResults.get(position));
                    }else {
                        Toast.makeText(mContext,"您无法添加商品",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Ten matches the PageSize sent to the server: 7 rows means the last page has already
        // arrived and load-more stays off, while 10 rows leaves it on.
        if(mResults.size() < 10){
            mListView.setPullLoadEnable(false);
            mListView.setAutoLoadEnable(false);
        }else {
            mListView.setPullLoadEnable(true);
            mListView.setAutoLoadEnable(true);
        }
    }

    /**
     * Runs once from initUI with a placeholder and again after the series arrive; each call sets a
     * new adapter, the data and the selection listener.
     */
    private void initMainWheelView() {
        // One empty entry keeps the wheel from being built with no items before the server
        // answers.
        if(mSeries.size() == 0){
            mSeries.add("");
        }
        mainWheelView.setWheelAdapter(new ArrayWheelAdapter<String>(mContext));
        mainWheelView.setSkin(WheelView.Skin.Holo);

        mainWheelView.setWheelData(mSeries);
        mainWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String s) {
                Log.i("position",""+position);
                // Re-selecting the current index does nothing; mSeriesPosition starts at 0, so
                // choosing the first series fetches nothing new.
                if(position != mSeriesPosition){
                    mSeriesPosition = position;
                    mSeriesKey = mSeries.get(position);
                    // Loads the patterns of the newly selected series, and that load in turn
                    // refreshes the results.
                    getPatternsBySeries();
                }
            }
        });
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 13;
        style.textSize = 13;
        style.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        style.backgroundColor = Color.parseColor("#fafafa");
        style.holoBorderColor = Color.parseColor("#959595");
        style.holoBorderWidth = (int) getResources().getDimension(R.dimen.border_width);

        style.selectedTextColor = getResources().getColor(R.color.search_adapter);
        style.textColor = Color.parseColor("#b3b3b3");
        mainWheelView.setStyle(style);
    }

    /**
     * Set up like the main wheel; it is rebuilt each time a new pattern list arrives.
     */
    private void initSubWheelView() {
        // Same empty-entry placeholder as the main wheel, used until patterns load.
        if(mPatterns.size() == 0){
            mPatterns.add("");
        }
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 13;
        style.textSize = 13;
        style.backgroundColor = Color.parseColor("#fafafa");
        style.holoBorderColor = Color.parseColor("#959595");
        style.holoBorderWidth = (int) getResources().getDimension(R.dimen.border_width);
        style.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;

        style.selectedTextColor =  getResources().getColor(R.color.search_adapter);
        style.textColor = Color.parseColor("#b3b3b3");
        subWheelView.setWheelAdapter(new ArrayWheelAdapter<String>(mContext));
        subWheelView.setSkin(WheelView.Skin.Holo);
        subWheelView.setWheelData(mPatterns);
        subWheelView.setStyle(style);
        subWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String s) {
                // Choosing the pattern already selected starts no new search; mPatternPosition
                // starts at 0 and goes back to 0 when the pattern list is replaced.
                if(position != mPatternPosition){
                    mPatternPosition = position;
                    mSearchKey = mPatterns.get(mPatternPosition);
                    mListView.autoRefresh();
                }
            }
        });
    }

    /**
     * Loads the series names for the user's tire category and then starts loading patterns for the
     * first series.
     */
    private void getSeries(){
        if (mContext instanceof SearchMainActivity) {
            // When offline, only the toast is shown; the chain stops and nothing retries it here.
            if (!((SearchMainActivity) mContext).isNetworkConnect){
                ((SearchMainActivity) mContext).showNetWorkToast();
                return;
            }
        }
        int tireType = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        HttpParams param = new HttpParams();
        String marketing = "";
        User user =  UserManager.getInstance().getUser();
        // Category 1 sends "pcr" with the K1Code, category 2 sends "tbr", and any other value
        // sends an empty Marketing.
        if (tireType == 1) {
            marketing = "pcr";
            String k1Code = user.getK1AccountCode() + "";
            param.put("K1Code", k1Code);
            Log.i("k1code","" + k1Code);

        } else if (tireType == 2) {
            marketing = "tbr";
        }
        param.put("Marketing", marketing);
        String getSeries = NetworkUrl.GetProjectSeries;
        OkGo.<String>post(getSeries)
                .params(param)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> respond) {
                        try {
                            JSONObject json = new JSONObject(respond.body());
                            // Only the string code "200" is handled; any other code leaves both
                            // lists unchanged, with no message.
                            if (json.getString("code").equals("200")) {
                                mSeries.clear();
                                // Patterns are cleared together with the series because they
                                // belong to the series being replaced.
                                mPatterns.clear();
                                JSONArray arr = json.getJSONArray("data");
                                Gson gson = new Gson();
                                for (int i = 0; i < arr.length(); i++) {
                                    Brand mss = gson.fromJson(arr.getJSONObject(i).toString(), Brand.class);
                                    // Entries with a null or empty name are skipped, so wheel
                                    // positions count only named series.
                                    if(mss.getName() != null && !mss.getName().equals("")){
                                        mSeries.add(mss.getName());
                                    }
                                }

                                // If no named series came back, get(0) throws; the catch below
                                // only logs it, leaving both lists empty.
                                mSeriesKey = mSeries.get(0);
                                initMainWheelView();
                                // Uses mSeries.get(mSeriesPosition) for the request, which is not
                                // reset here, while mSeriesKey is set to the first series.
                                getPatternsBySeries();

                            }
                        } catch (Exception e) {
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Stops any refresh or load-more indicator that is still spinning after
                        // the failure.
                        onLoad();
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads the patterns of the selected series, makes the first one the search key, refreshes the
     * results and rebuilds the sub wheel.
     */
    private void getPatternsBySeries(){
        if (mContext instanceof SearchMainActivity) {
            if (!((SearchMainActivity) mContext).isNetworkConnect){
                ((SearchMainActivity) mContext).showNetWorkToast();
                return;
            }
        }
        int tireType = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        User user =  UserManager.getInstance().getUser();
        HttpParams param = new HttpParams();
        String marketing = "";
        if (tireType == 1) {
            marketing = "pcr";
            String k1Code = user.getK1AccountCode() + "";
            param.put("K1Code", k1Code);
        } else if (tireType == 2) {
            marketing = "tbr";
        }
        param.put("Marketing", marketing);
        // The series name is read by wheel position from mSeries, not from mSeriesKey.
        param.put("Name", mSeries.get(mSeriesPosition));
        String getSeries = NetworkUrl.GetPattenBySeries;
        OkGo.<String>post(getSeries)
                .params(param)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> respond) {
                        try {
                            JSONObject json = new JSONObject(respond.body());
                            if (json.getString("code").equals("200")) {
                                mPatterns.clear();
                                ArrayList<Pattern> data = new ArrayList<>();
                                JSONArray arr = json.getJSONArray("data");
                                Gson gson = new Gson();
                                for (int i = 0; i < arr.length(); i++) {
                                    Pattern pattern = gson.fromJson(arr.getJSONObject(i).toString(), Pattern.class);
                                    if(pattern.getName() != null && !pattern.getName().equals("")){
                                        mPatterns.add(pattern.getName());
                                    }
                                }
                                // If no named pattern came back, get(0) throws and the catch only
                                // logs it, so no search is started.
                                mSearchKey = mPatterns.get(0);
                                mPatternPosition = 0;
                                // The refresh is requested before the sub wheel is rebuilt with
                                // the new pattern names.
                                mListView.autoRefresh();
                                initSubWheelView();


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
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches page 1 of the results for mSeriesKey and mSearchKey, replacing mResults and
     * rebuilding the adapter.
     */
    private void getProjectBySearch() {

        if (mContext instanceof SearchMainActivity) {
            if (!((SearchMainActivity) mContext).isNetworkConnect){
                ((SearchMainActivity) mContext).showNetWorkToast();
                // Ends the refresh indicator that started this call, since no request will come
                // back to end it.
                onLoad();
                return;
            }
        }
        // Hides the empty-result text while loading; initAdapter shows it again if nothing comes
        // back.
        mCenterText.setVisibility(View.GONE);
        HttpParams param = new HttpParams();
        int tireType = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        String marketing = "";
        if (tireType == 1) {
            marketing = "pcr";
        } else if (tireType == 2) {
            marketing = "tbr";
        }
        // Resetting the page and raising the generation here makes any page request still in
        // flight discard its response.
        mPage = 1;
        mSearchGeneration++;
        param.put("Marketing", marketing);
        // SearchKey carries the series (or typed text) and AddSearchQuery the pattern, the same
        // pair that load-more sends.
        param.put("SearchKey", mSeriesKey);
        param.put("AddSearchQuery", mSearchKey);
        param.put("PageSize", "10");
        param.put("PageIndex", "1");

        User user = UserManager.getInstance().getUser();

        // Retailers are identified by their K2 code and everyone else by their K1 code; the K1 and
        // sub-K1 codes are sent in both cases.
        if (user.getPartnerType().equals("retailer")) {
            param.put("PartnerCode", user.getK2AccountCode() + "");
        } else {
            param.put("PartnerCode", user.getK1AccountCode() + "");
        }
        param.put("PrimaryK1Code", user.getK1AccountCode() + "");;
        param.put("SubK1Code", user.getDPSUBK1CODE() + "");

        Log.i("search KEY", mSearchKey+"------"+ mSeriesKey);
        String getDealerList = NetworkUrl.getProjectListBySearch;
        OkGo.<String>post(getDealerList)
                .params(param)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> respond) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        try {
                            JSONObject json = new JSONObject(respond.body());
                            if (json.getString("code").equals("200")) {
                                onLoad();
                                // Paging is switched back on here, and initAdapter then turns it
                                // off again if fewer than ten rows arrived.
                                mListView.setPullLoadEnable(true);
                                mListView.setAutoLoadEnable(true);
                                // Clearing just before appending means a failed or non-200
                                // response leaves the previous results visible.
                                mResults.clear();
                                JSONArray arr = json.getJSONObject("data").getJSONArray("rows");
                                Gson gson = new Gson();

                                for (int i = 0; i < arr.length(); i++) {
                                    ResultProject project = gson.fromJson(arr.getJSONObject(i).toString(), ResultProject.class);
                                    mResults.add(project);
                                }
                                initAdapter();
                                // A successful first page lifts any load-more block left by an
                                // earlier last page.
                                isLoading = false;
                            }
                        } catch (Exception e) {
                            Log.e("MSGCount", e.toString());
                        }
                        // Runs on every success-callback outcome, including non-200 codes and
                        // parse errors, so the indicator never stays spinning.
                        onLoad();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        onLoad();
                        mDialog.dismiss();
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void connectionError() {

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void timeoutError() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

    }

    @Override
    public void onRefresh() {
        if (mContext instanceof SearchMainActivity) {
            if (!((SearchMainActivity) mContext).isNetworkConnect){
                ((SearchMainActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // Scrolls to the top before the search so the new results are seen from their start.
        mListView.setSelection(0);
        getProjectBySearch();
        // Applies the current focus state again, so the wheel layout stays hidden while the search
        // field has focus.
        isFocus(mIsTextEditSearch);
    }

    @Override
    public void onLoadMore() {
        if (mContext instanceof SearchMainActivity) {
            if (!((SearchMainActivity) mContext).isNetworkConnect){
                ((SearchMainActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // Keeps overlapping page requests out while one is running or after the last page has been
        // reached. A successful first-page search or a failed page request clears the flag.
        if(isLoading){
            return;
        }

        // The page number is raised before the request. It is lowered again when a short page
        // (1 to 9 rows) comes back or the page request fails.
        mPage++;
        getMoreProjectBySearch();
    }

    /**
     * Fetches page mPage with the current keys and appends its rows to mResults.
     */
    private void getMoreProjectBySearch() {
        try {
            if (mContext instanceof SearchMainActivity) {
                if (!((SearchMainActivity) mContext).isNetworkConnect){
                    ((SearchMainActivity) mContext).showNetWorkToast();
                    onLoad();
                    return;
                }
            }
            // The flag is set before the request, so a second load-more while this one runs
            // returns early in onLoadMore.
            isLoading = true;
            // Captured so that callbacks can tell whether a first-page search has run since this
            // request was sent.
            final int generation = mSearchGeneration;
            HttpParams param = new HttpParams();
            int tireType = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
            String marketing = "";
            if (tireType == 1) {
                marketing = "pcr";
            } else if (tireType == 2) {
                marketing = "tbr";
            }
            param.put("Marketing", marketing);
            param.put("SearchKey", mSeriesKey);
            param.put("AddSearchQuery", mSearchKey);
            param.put("PageSize", "10");
            // Uses the page number already raised by onLoadMore, so the first load-more after a
            // refresh asks for page 2.
            param.put("PageIndex", mPage + "");

            User user = UserManager.getInstance().getUser();
            if (user.getPartnerType().equals("retailer")) {
                param.put("PartnerCode", user.getK2AccountCode() + "");
            } else {
                param.put("PartnerCode", user.getK1AccountCode() + "");
            }
            param.put("PrimaryK1Code", user.getK1AccountCode() + "");;
            param.put("SubK1Code", user.getDPSUBK1CODE() + "");

            String getDealerList = NetworkUrl.getProjectListBySearch;
            OkGo.<String>post(getDealerList)
                    .params(param)
                    .tag(this)
                    .execute(new CustomCallBack() {
                        @Override
                        public void onSuccess(Response<String> respond) {
                            // With generation 4 captured, a refresh that raises mSearchGeneration
                            // to 5 makes this response return here, so its rows never join the new
                            // results.
                            if (generation != mSearchGeneration) {
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(respond.body());
                                if (json.getString("code").equals("200")) {
                                    onLoad();
                                    JSONArray arr = json.getJSONObject("data").getJSONArray("rows");

                                    Gson gson = new Gson();
                                    // An empty page switches paging off and returns with isLoading
                                    // still set, blocking load-more until the next first-page
                                    // search.
                                    if(arr.length() == 0){
                                        Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        mListView.setPullLoadEnable(false);
                                        mListView.setAutoLoadEnable(false);
                                        return;
                                    }
                                    for (int i = 0; i < arr.length(); i++) {
                                        ResultProject project = gson.fromJson(arr.getJSONObject(i).toString(), ResultProject.class);
                                        mResults.add(project);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // A short page is the last one: for example 7 rows on page 3
                                    // switch paging off and set mPage back to 2, with isLoading
                                    // left set.
                                    if(arr.length()< 10){
                                        mListView.setPullLoadEnable(false);
                                        mListView.setAutoLoadEnable(false);
                                        mPage--;
                                        return;
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // Only a full page of ten clears the flag, allowing the next
                                    // load-more.
                                    isLoading = false;
                                } else {
                                    // A non-200 code is treated like a failed request: the page
                                    // number is rolled back and the flag cleared.
                                    loadMoreFailed();
                                }
                            } catch (Exception e) {
                                Log.i("MSGCount", e.toString());
                                loadMoreFailed();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // A failure of an outdated request must not roll back the page number
                            // of the newer search.
                            if (generation != mSearchGeneration) {
                                return;
                            }
                            loadMoreFailed();
                            Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ex) {
            // Covers exceptions while building the request: the dialog and list indicators are
            // closed.
            mDialog.dismiss();
            onLoad();
        }
    }

    /**
     * Ends both list indicators and updates the refresh timestamp; each request path calls it when
     * it finishes.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    /**
     * Undoes the increment from onLoadMore and clears the flag, so the next load-more asks for the
     * same page again: after page 3 fails, mPage returns to 2 and the retry requests 3.
     */
    private void loadMoreFailed() {
        onLoad();
        isLoading = false;
        mPage--;
    }

}
