/*
 * Builds a search panel in which a brand wheel and a pattern wheel drive a paged tyre product list
 * fetched with OkGo. Construction inflates the layout and wires the list and wheels in initUI.
 * getBrands then loads the brand names, takes the first and chains into getPatternsByBrands, which
 * fills the pattern wheel and asks the list to refresh. onRefresh runs getProjectBySearch for page
 * 1 and rebuilds the adapter, while onLoadMore advances mPage and getMoreProjectBySearch appends
 * rows. A host SearchMainActivity can switch to typed search through isFocus and textSearch, and
 * all requests share mBrandsKey, mSearchKey, mPage and isLoading.
 */
package com.zalmenex.www.dealerportal.CustomView.Search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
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
import com.zalmenex.www.dealerportal.Interface.SearchEditByBrand;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own list listener, click listener, typed-search target and network callback. Every
 * request it sends is tagged with this view instance.
 */
public class ByBrandView extends LinearLayout implements XListView.IXListViewListener,View.OnClickListener, SearchEditByBrand, NetworkInterface {

    //页码
    private int mPage = 1;
    private boolean isScroll = false;
    //Brands的ArrayList
    private ArrayList<String> mBrands = new ArrayList<String>();
    //Pattern的ArrayList
    private ArrayList<String> mPatterns = new ArrayList<String>();

    //搜索关键字 Brands
    private String mBrandsKey = "";
    //用于搜索在界面呈现的结果数据的ArrayList集合
    private ArrayList<ResultProject> mResults = new ArrayList<ResultProject>();
    //搜索关键字
    private String mSearchKey = "";
    //搜索关键字搜索出来的列表Adapter
    private SearchAdapter mAdapter;
    //页面listView
    private XListView mListView;
    /**
     * Hint shown over the list when a full search returns no rows; getProjectBySearch hides it
     * again before each new request.
     */
    private TextView mCenterText;

    /**
     * Set while a load-more page request is in flight, and onLoadMore returns early while it is
     * true. It is cleared by a successful page-1 search, by a full further page, or by
     * loadMoreFailed.
     */
    private boolean isLoading;

    private Context mContext;

    private ErrorHandlerTool mHandlerTool;

    private int mPosition;

    /**
     * Index of the brand wheel item last acted on. It starts at 0, so only a move to a different
     * index triggers a pattern fetch.
     */
    private int mBrandsPosition;

    /**
     * Index of the pattern wheel item last acted on; getPatternsByBrands resets it to 0 whenever
     * the patterns are reloaded.
     */
    private int mPatternPosition;

    /**
     * Records whether the shared edit box drives the search. isFocus updates it, and onRefresh
     * reapplies it to hide or show the wheel container.
     */
    public boolean mIsTextEditSearch = false;
    private EditText mEditText;
    private WheelView mainWheelView;
    private WheelView subWheelView;
    /**
     * Container holding both wheels, hidden while typed search is active.
     */
    private LinearLayout mSearchLayout;

    /**
     * The host passes in the edit box and its initial focus state. initUI has to run before
     * getBrands, because the brand callbacks write to the wheels and the list that initUI looks
     * up.
     */
    public ByBrandView(Context context,EditText editText,boolean isFocus) {
        super(context);
        mContext = context;
        mEditText = editText;
        mIsTextEditSearch = isFocus;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.view_pattern, this);
        mHandlerTool = new ErrorHandlerTool(mContext, this);
        initUI();

        getBrands();
    }

    /**
     * Looks up the views, turns on pull-down refresh, pull-up load and automatic load, and
     * installs the row click handler. It then builds both wheels with placeholder data and
     * registers this view with the host activity.
     */
    private void initUI() {
        mainWheelView = (WheelView) findViewById(R.id.main_wheel);
        subWheelView = (WheelView) findViewById(R.id.sub_wheel);
        mListView = (XListView) findViewById(R.id.shop_list);
        mCenterText = (TextView) findViewById(R.id.search_text);
        // 启用下拉刷新功能
        mListView.setPullRefreshEnable(true);
        // 启用上拉加载功能
        mListView.setPullLoadEnable(true);
        // 启用自动加载功能
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        // Seeds the refresh header label with the current time; onLoad updates it after every
        // request.
        mListView.setRefreshTime(getTime());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项是下拉刷新的头布局
                if (position == 0) return;
                // Header offset: list position 1 maps to mResults index 0, position 2 to index 1,
                // and so on.
                ResultProject selectedProject = mResults.get(position - 1);
                // Three outcomes are possible. A custom-campaign row with a non-empty URL opens
                // WebViewActivity with that URL, the campaign name (or an empty title) and the
                // cart flag. Otherwise a retailer user gets the host's pick dialog for the row,
                // and any other partner type only sees a toast.
                if (selectedProject.isCustomCampaign() && selectedProject.getCampaignUrl() != null && selectedProject.getCampaignUrl().length() > 0) {
                    Intent webview = new Intent(mContext, WebViewActivity.class);
                    webview.putExtra("urlString", selectedProject.getCampaignUrl());
                    if (!CommonUtils.isNUll(selectedProject.getCampaignName()))
                        webview.putExtra("kTitle", selectedProject.getCampaignName());
                    else webview.putExtra("kTitle", "");
                    webview.putExtra("ShowShoppingCart", true);
                    mContext.startActivity(webview);
                } else if (UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")) {
                    ((SearchMainActivity) mContext).showPick(mResults.get(position - 1));
                } else {
                    Toast.makeText(mContext, "您无法添加商品", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);

        initMainWheelView();
        initSubWheelView();

        // Hands this view to the hosting SearchMainActivity as its SearchEditByBrand, the
        // interface whose isFocus and textSearch are implemented below.
        if (mContext instanceof SearchMainActivity){
            ((SearchMainActivity) mContext).setmSearchEditByBrand(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * true hides the wheel container for typed search and false shows it again. The flag is stored
     * so that onRefresh can reapply the same state later.
     */
    @Override
    public void isFocus(boolean isFocus) {
        mIsTextEditSearch = isFocus;
        if (isFocus){
            mSearchLayout.setVisibility(GONE);
        }else {
            mSearchLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * The typed text becomes the brand key and the pattern key is emptied. The next search
     * therefore sends SearchKey as the text and AddSearchQuery as an empty string, and the wheel
     * selections are left as they were.
     */
    @Override
    public void textSearch(String searchText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the soft keyboard before the search starts, only when an input method manager
        // exists and is active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        mBrandsKey = searchText;
        mSearchKey = "";
        Log.i("apmv",searchText);
        // Asks the list to refresh, the same call the pattern wheel and the pattern load use to
        // start a new page-1 search.
        mListView.autoRefresh();
    }

    /**
     * Builds the refresh-time label, for example "03-07 14:05" for 7 March at 14:05.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Runs once from initUI with an empty list and again after the brands arrive. Each run
     * installs a fresh adapter, data set, selection listener and style.
     */
    private void initMainWheelView() {
        // Gives the wheel a single empty entry while there is no data; getBrands clears it
        // together with the rest of the list on success.
        if (mBrands.size() == 0){
            mBrands.add("");
        }
        mainWheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
        mainWheelView.setSkin(WheelView.Skin.Holo);
        mainWheelView.setWheelData(mBrands);
        mainWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Log.i("position",""+position);
                // Re-selecting the current index is ignored. Because mBrandsPosition starts at 0,
                // the first brand is never fetched from here; getBrands fetches it directly.
                if (position == mBrandsPosition){
                    return;
                }
                mBrandsPosition = position;
                // The chosen brand name becomes the key for both the pattern request and the
                // product search.
                mBrandsKey = mBrands.get(position);
                getPatternsByBrands();
            }
        });

        // Both wheels use the same style: 13 for normal and selected text size, grey text, and a
        // highlighted colour for the selected item.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 13;
        style.textSize = 13;
        style.backgroundColor = Color.parseColor("#fafafa");
        style.holoBorderColor = Color.parseColor("#959595");
        style.holoBorderWidth = (int) getResources().getDimension(R.dimen.border_width);
        style.selectedTextColor = getResources().getColor(R.color.search_adapter);
        style.textColor = Color.parseColor("#b3b3b3");
        mainWheelView.setStyle(style);
    }

    /**
     * Mirrors initMainWheelView for the pattern list. It runs from initUI and again after each
     * successful pattern load.
     */
    private void initSubWheelView() {
        if (mPatterns.size() == 0){
            mPatterns.add("");
        }
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 13;
        style.textSize = 13;
        style.backgroundColor = Color.parseColor("#fafafa");
        style.holoBorderColor = Color.parseColor("#959595");
        style.holoBorderWidth = (int) getResources().getDimension(R.dimen.border_width);
        style.selectedTextColor = getResources().getColor(R.color.search_adapter);
        style.textColor = Color.parseColor("#b3b3b3");
        subWheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
        subWheelView.setSkin(WheelView.Skin.Holo);
        subWheelView.setWheelData(mPatterns);
        subWheelView.setStyle(style);
        subWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Same no-change guard as the brand wheel; getPatternsByBrands resets the index to
                // 0 first, so a callback for the first pattern counts as no change.
                if (position == mPatternPosition){
                    return;
                }
                mPatternPosition = position;
                // Picking a pattern keeps the brand key and re-runs the search with this pattern
                // as AddSearchQuery.
                mSearchKey = mPatterns.get(position);
                mListView.autoRefresh();
            }
        });
    }

    /**
     * 将搜索shopItem的结果集放入适配器中
     */
    private void initAdapter() {
        // A new adapter is built for every full search. The load-more path then calls
        // notifyDataSetChanged on this instance after it appends rows to mResults.
        mAdapter = new SearchAdapter(mContext, mResults);
        mListView.setAdapter(mAdapter);

        // An empty result shows the hint and turns off paging; the page-size check below keeps
        // paging off, since 0 is less than 10.
        if (mResults.size() <= 0) {
            // 给出提示
            mCenterText.setVisibility(View.VISIBLE);
            mListView.setPullLoadEnable(false);
            mListView.setAutoLoadEnable(false);
        } else {
            mCenterText.setVisibility(GONE);
            // The cart callback is attached only when there are rows to act on.
            mAdapter.setmCartInterface(new ShoppingCartInterface() {
                @Override
                public void onShow(int position) {
                    // Adapter callbacks pass mResults indices directly, with no header offset,
                    // unlike the row click handler.
                    if (UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")) {
                        ((SearchMainActivity) mContext).showPick(mResults.get(position));
                    } else {
                        Toast.makeText(mContext, "您无法添加商品", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // One page holds 10 rows, so a shorter first page means there is nothing more to load. For
        // example, 7 rows turns paging off, while exactly 10 rows keeps it on.
        if (this.mResults.size() < 10) {
            mListView.setPullLoadEnable(false);
            mListView.setAutoLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
            mListView.setAutoLoadEnable(true);
        }
    }

    /**
     * Fetches brand names for the current tyre category and starts the chain into patterns and
     * products. When offline it only shows the host's toast, and the placeholder brand stays in
     * place.
     */
    private void getBrands(){
        Context context = this.getContext();
        if (context instanceof SearchMainActivity) {
            boolean isNetWork = ((SearchMainActivity) context).isNetworkConnect;
            if (!isNetWork) {
                ((SearchMainActivity) context).showNetWorkToast();
                return;
            }
        }
        //pcr//tbr
        String marketing = "";
        // Tyre category 1 maps to "pcr" and 2 to "tbr"; any other value sends an empty Marketing
        // parameter. The three request methods below repeat the same mapping.
        int tireMode = UserManager.getInstance(this.getContext()).getUser().getCurrentTireCategory();
        if (tireMode == 1) {
            marketing = "pcr";
        } else if (tireMode == 2) {
            marketing = "tbr";
        }
        String url = NetworkUrl.GetProjectBrands + "?Marketing=" + marketing;

        HttpParams params = new HttpParams();
        String marketStr = marketing;
        params.put("Marketing", marketStr);

        // Sent as a GET with Marketing as its only parameter.
        OkGo.<String>get(NetworkUrl.GetProjectBrands)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject responseJson = new JSONObject(response.body());
                            String code = responseJson.getString("code");
                            // The code is compared as the string "200"; any other code leaves the
                            // brand wheel unchanged.
                            if(code.equals("200")) {
                                mBrands.clear();
                                JSONArray dataArr = responseJson.getJSONArray("data");
                                Gson gson = new Gson();
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject currJsonObj = dataArr.getJSONObject(i);
                                    Brand temp = gson.fromJson(currJsonObj.toString(), Brand.class);
                                    // Entries with a null or empty name are skipped, so a wheel
                                    // index can differ from the index in the server array.
                                    if (temp.getName() != null && !temp.getName().equals("")){
                                        mBrands.add(temp.getName());
                                    }
                                }
                                // The first brand becomes the key, and the chain continues: the
                                // brand wheel is rebuilt, then that brand's patterns are loaded.
                                mBrandsKey = mBrands.get(0);
                                initMainWheelView();
                                getPatternsByBrands();
                            }
                        }
                        catch (Exception e){
                            // Parse failures are only logged; the wheels keep their previous data.
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Stops any running header or footer animation on the list before the
                        // error toast is shown.
                        onLoad();
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the marketing value with mBrandsKey as Name, then replaces the pattern wheel with the
     * returned names.
     */
    private void getPatternsByBrands(){
        Context context = this.getContext();
        if (context instanceof SearchMainActivity) {
            boolean isNetWork = ((SearchMainActivity) context).isNetworkConnect;
            if (!isNetWork) {
                ((SearchMainActivity) context).showNetWorkToast();
                onLoad();
                return;
            }
        }
        //pcr//tbr
        String marketing = "";
        int tireMode = UserManager.getInstance(this.getContext()).getUser().getCurrentTireCategory();
        if (tireMode == 1) {
            marketing = "pcr";
        } else if (tireMode == 2) {
            marketing = "tbr";
        }

        String marketStr = marketing;
        HttpParams params = new HttpParams();
        params.put("Marketing", marketStr);
        params.put("Name", mBrandsKey);

        OkGo.<String>post(NetworkUrl.GetPattenByBrand)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject responseJson = new JSONObject(response.body());
                            String code = responseJson.getString("code");
                            if(code.equals("200")) {
                                mPatterns.clear();
                                ArrayList<Pattern> tempArr = new ArrayList<>();
                                JSONArray dataArr = responseJson.getJSONArray("data");
                                Gson gson = new Gson();
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject currJsonObj = dataArr.getJSONObject(i);
                                    Pattern temp = gson.fromJson(currJsonObj.toString(), Pattern.class);
                                    if (temp.getName() != null && !temp.getName().equals("")){
                                        mPatterns.add(temp.getName());
                                    }
                                }
                                // The index is reset before the wheel is rebuilt, so the no-change
                                // guard in the pattern listener sees the first item as already
                                // selected.
                                mPatternPosition = 0;
                                initSubWheelView();
                                // The first pattern becomes AddSearchQuery and the list refreshes,
                                // which completes the chain started by getBrands or by a brand
                                // wheel change.
                                mSearchKey = mPatterns.get(0);
                                mListView.autoRefresh();
                            }
                        }
                        catch (Exception e){
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        onLoad();
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /***
     * 获取Brands和PatternName对应的产品列表
     */
    private void getProjectBySearch() {
        Context context = this.getContext();
        if (context instanceof SearchMainActivity) {
            boolean isNetWork = ((SearchMainActivity) context).isNetworkConnect;
            if (!isNetWork) {
                ((SearchMainActivity) context).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // The empty hint is hidden while the request runs; initAdapter shows it again if the
        // result is empty.
        mCenterText.setVisibility(View.GONE);

        HttpParams params = new HttpParams();
        User user = null;
        String marketing = "";
        int tireMode = UserManager.getInstance(this.getContext()).getUser().getCurrentTireCategory();
        if (tireMode == 1) {
            marketing = "pcr";
        } else if (tireMode == 2) {
            marketing = "tbr";
        }
        // A full search always restarts paging: mPage goes back to 1, and PageIndex is sent as 1.
        mPage = 1;
        params.put("Marketing", marketing);
        params.put("SearchKey", mBrandsKey);
        params.put("AddSearchQuery", mSearchKey);
        params.put("PageSize", "10");
        params.put("PageIndex", "1");

        // Retailers send their K2 account code as PartnerCode and other partner types send their
        // K1 code. The K1 and sub-K1 codes are sent in every case.
        user = UserManager.getInstance().getUser();
        if (user.getPartnerType().equals("retailer")) {
            params.put("PartnerCode", user.getK2AccountCode() + "");
        } else {
            params.put("PartnerCode", user.getK1AccountCode() + "");
        }
        params.put("PrimaryK1Code", user.getK1AccountCode() + "");
        params.put("SubK1Code", user.getDPSUBK1CODE()+ "");

        OkGo.<String>post(NetworkUrl.getProjectListBySearch)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject responseJson = new JSONObject(response.body());
                            String code = responseJson.getString("code");
                            if(code.equals("200")) {
                                // On success the list stops its indicators and paging is
                                // re-enabled before initAdapter decides from the row count.
                                // Clearing isLoading lets load-more run again after a previous
                                // last page.
                                onLoad();
                                mListView.setPullLoadEnable(true);
                                mListView.setAutoLoadEnable(true);
                                mResults.clear();
                                JSONObject temp = responseJson.getJSONObject("data");
                                JSONArray dataArr = temp.getJSONArray("rows");
                                Gson gson = new Gson();
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject currJsonObj = dataArr.getJSONObject(i);
                                    ResultProject resProj = gson.fromJson(currJsonObj.toString(), ResultProject.class);
                                    mResults.add(resProj);
                                }
                                initAdapter();
                                isLoading = false;
                            } else {
                                // A non-200 code only stops the indicators, so the rows already
                                // shown stay on screen.
                                onLoad();
                            }
                        }
                        catch (Exception e){
                            Log.e("MSGCount", e.toString());
                            onLoad();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        onLoad();
                         Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests page mPage, which onLoadMore has already advanced, with the same filters as the
     * full search, and appends the returned rows to mResults.
     */
    private void getMoreProjectBySearch() {
        Context context = this.getContext();
        if (context instanceof SearchMainActivity) {
            boolean isNetWork = ((SearchMainActivity) context).isNetworkConnect;
            if (!isNetWork) {
                ((SearchMainActivity) context).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // Set before the request goes out, so a second onLoadMore fired while this page is pending
        // returns early.
        isLoading = true;
        String url = NetworkUrl.getProjectListBySearch;
        User user = null;

        HttpParams params = new HttpParams();
        String marketing = "";
        int tireMode = UserManager.getInstance(this.getContext()).getUser().getCurrentTireCategory();
        if (tireMode == 1) {
            marketing = "pcr";
        } else if (tireMode == 2) {
            marketing = "tbr";
        }
        params.put("Marketing", marketing);
        params.put("SearchKey", mBrandsKey);
        params.put("AddSearchQuery", mSearchKey);
        params.put("PageSize", "10");
        params.put("PageIndex", mPage+"");

        user = UserManager.getInstance().getUser();
        if (user.getPartnerType().equals("retailer")) {
            params.put("PartnerCode", user.getK2AccountCode() + "");
        } else {
            params.put("PartnerCode", user.getK1AccountCode() + "");
        }
        params.put("PrimaryK1Code", user.getK1AccountCode() + "");
        params.put("SubK1Code", user.getDPSUBK1CODE()+ "");

        OkGo.<String>post(NetworkUrl.getProjectListBySearch)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject responseJson = new JSONObject(response.body());
                            String code = responseJson.getString("code");
                            if(code.equals("200")) {
                                onLoad();
                                JSONObject temp = responseJson.getJSONObject("data");
                                JSONArray dataArr = temp.getJSONArray("rows");
                                Gson gson = new Gson();
                                // An empty page ends paging: a toast appears and pull-up and
                                // auto-load are switched off. isLoading stays set, so onLoadMore
                                // keeps returning early until a full search clears it.
                                if (dataArr.length() == 0) {
                                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    mListView.setPullLoadEnable(false);
                                    mListView.setAutoLoadEnable(false);
                                    return;
                                }

                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject currJsonObj = dataArr.getJSONObject(i);
                                    ResultProject resProj = gson.fromJson(currJsonObj.toString(), ResultProject.class);
                                    mResults.add(resProj);
                                }
                                mAdapter.notifyDataSetChanged();
                                // A page shorter than 10 rows is the last one, so paging is turned
                                // off and mPage is stepped back. For example, page 3 returning 4
                                // rows leaves mPage at 2, and isLoading stays set until the next
                                // full search.
                                if (dataArr.length() < 10) {
                                    mListView.setPullLoadEnable(false);
                                    mListView.setAutoLoadEnable(false);
                                    mPage--;
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                    isLoading = false;
                                }
                            } else {
                                // A non-200 code or a parse failure counts as a failed page, so
                                // the next pull-up asks for the same page again.
                                loadMoreFailed();
                            }
                        }
                        catch (Exception e){
                            Log.i("MSGCount", e.toString());
                            loadMoreFailed();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loadMoreFailed();
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** A failed load-more page: the footer stops, loading may be tried again, and the page is not counted. */
    private void loadMoreFailed() {
        onLoad();
        isLoading = false;
        // Undoes the increment made in onLoadMore. If page 3 fails, mPage returns to 2 and the
        // next attempt requests page 3 again.
        mPage--;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Pull-down refresh handler. It checks the network, scrolls to the top, runs the page-1 search
     * and reapplies the typed-search layout state.
     */
    @Override
    public void onRefresh() {
        Context context = this.getContext();
        if (context instanceof SearchMainActivity) {
            boolean isNetWork = ((SearchMainActivity) context).isNetworkConnect;
            if (!isNetWork) {
                ((SearchMainActivity) context).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // Jumps back to the first row, because the rows are about to be replaced by page 1.
        mListView.setSelection(0);
        getProjectBySearch();
        isFocus(mIsTextEditSearch);

    }

    @Override
    public void onLoadMore() {
        Context context = this.getContext();
        if (context instanceof SearchMainActivity) {
            boolean isNetWork = ((SearchMainActivity) context).isNetworkConnect;
            if (!isNetWork) {
                ((SearchMainActivity) context).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // Blocks overlapping page requests while one is pending or after the last page has been
        // reached.
        if (isLoading){
            return;
        }
        // 到底的时候进行加载更多
        mPage++;
        getMoreProjectBySearch();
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

    /**
     * Ends both the pull-down and the pull-up indicators and updates the refresh label. Every
     * finished or aborted request path calls it.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }
}
