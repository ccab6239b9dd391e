/*
 * Implements a tyre-size search panel: three linked wheels (section width, aspect ratio, rim
 * diameter) and a typed search both feed one search key, and a pull-to-refresh list shows the
 * matching products ten at a time. The constructor shows a progress dialog and requests a
 * three-level size tree into mLavelData. getListsForComponent turns that tree into the wheels'
 * string lists, indexed by the current left and middle positions, and the first search is then
 * triggered through the list's autoRefresh. A refresh (onRefresh, getProjectBySearch) replaces
 * mResults with page 1 and rebuilds the adapter. Loading more (onLoadMore, getMoreProjectBySearch)
 * appends further pages, with mPage and isLoading tracking the paging. Wheel listeners and
 * textSearch only rewrite mSearchKey and ask the list to refresh, so every query goes through the
 * same paging path.
 */
package com.zalmenex.www.dealerportal.CustomView.Search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import com.zalmenex.www.dealerportal.Interface.SearchEditByPcrFormat;
import com.zalmenex.www.dealerportal.Interface.ShoppingCartInterface;
import com.zalmenex.www.dealerportal.Model.Search.PcrLevelStandard;
import com.zalmenex.www.dealerportal.Model.Search.PcrSecondLevelStandard;
import com.zalmenex.www.dealerportal.Model.Search.PcrThirdLevelStandard;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.Search.Tire;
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
 * Registers itself with SearchMainActivity as the SearchEditByPcrFormat target, so that activity
 * can switch it between wheel and text search through isFocus and textSearch.
 */
public class ByPcrFormatView extends LinearLayout implements XListView.IXListViewListener,View.OnClickListener,SearchEditByPcrFormat,NetworkInterface {

    private LinearLayout mSearchLayout;
    private WheelView leftWheelView,middleWheelView,rightWheelView;
    private boolean isScroll=false;
    /**
     * Sent as SearchKey on every product request. Wheel changes build it as width/ratio%rim, and
     * textSearch stores the typed string unchanged.
     */
    private String mSearchKey="";
    private Context mContext;
    private  EditText mEditText;
    /**
     * The three wheel lists. Each wheel's init method adds a single "" entry to an empty list, so
     * get(0) on them is safe once the wheels are built.
     */
    ArrayList<String> mLeftTires=new ArrayList<>();
    ArrayList<String> mMiddleTires=new ArrayList<>();
    ArrayList<String> mRightTires=new ArrayList<>();
    /**
     * Size tree from the level request: each entry holds its aspect ratios, and each ratio holds
     * its rim diameters. It is read by mLeftPosition, then mMiddlePosition.
     */
    ArrayList<PcrLevelStandard> mLavelData=new ArrayList<>();
    /**
     * When true, isFocus hides the wheel area and the first search after loading sizes uses an
     * empty key instead of the first wheel values.
     */
    public boolean mIsTextEditSearch;
    private XListView mListView;
    private SearchAdapter mAdapter;
    private TextView mCenterText;
    /**
     * Guards onLoadMore against starting a second page request while one is pending. It is set
     * when a load-more starts and cleared after a full page, a failed page or a successful
     * refresh.
     */
    private boolean isLoading;
    private ErrorHandlerTool mHandlerTool;

    private ProgressDialog mDialog;
    private int mLeftPosition;
    private int mMiddlePosition;
    private int mRightPosition;
    /**
     * Page index of the most recent load-more request. getProjectBySearch resets it to 1, so the
     * next load-more asks for page 2.
     */
    private int mPage=1;
    private ArrayList<ResultProject> mResults=new ArrayList<>();
    private ArrayList<String> mSearch=new ArrayList<>();
    /**
     * Handles message 1 by starting a list refresh. The handler binds to the looper of the thread
     * that builds the view.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mListView.autoRefresh();
            }
        }
    };

    /**
     * Inflation must come before initUI because initUI looks up child views, and the dialog must
     * exist before initUI because initUI shows it. The level-data request runs last, once the
     * wheels and list exist to receive its results.
     */
    public ByPcrFormatView(Context context, EditText editText, boolean isTextEditSearch) {
        super(context);
        this.mContext=context;
        this.mEditText=editText;
        this.mIsTextEditSearch=isTextEditSearch;
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_pcr_format,this);
        mHandlerTool = new ErrorHandlerTool(mContext, this);
        mDialog = new ProgressDialog(mContext);
        mDialog.setCancelable(false);

        initUI();

        getTireSizesLevelData();
    }

    /**
     * Wires the list and wheels and leaves the loading dialog showing. The dialog is dismissed
     * after the first search response or on any failure of the level request.
     */
    private void initUI(){
        mCenterText = (TextView) findViewById(R.id.search_text);
        mListView = findViewById(R.id.shop_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) return;// 第一项是列表头
                // The list's header takes position 0, so list position i maps to mResults index
                // i-1. For example, position 3 opens mResults.get(2).
                ResultProject object = mResults.get(i-1);

                // Only a custom campaign with a non-empty URL opens the web page. Every other row
                // goes to the pick flow.
                if(object.isCustomCampaign() && object.getCampaignUrl()!=null && object.getCampaignUrl().length()>0 ){
                    //启动WebView
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("urlString", object.getCampaignUrl());
                    if(!CommonUtils.isNUll(object.getCampaignName())){
                        intent.putExtra("kTitle", object.getCampaignName());
                    } else {
                        intent.putExtra("kTitle", "");
                    }
                    intent.putExtra("ShowShoppingCart", true);
                    mContext.startActivity(intent);
                } else {
                    // Only users whose partner type is "retailer" may pick a product. The cast
                    // assumes the context is a SearchMainActivity.
                    if(UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        ((SearchMainActivity)mContext).showPick(mResults.get(i-1));
                    }else {
                        Toast.makeText(mContext, "您无法添加商品", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        mCenterText = (TextView) findViewById(R.id.search_text);
        mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
        if(mContext instanceof SearchMainActivity){
            ((SearchMainActivity)mContext).setmSearchEditByPcrFormat(this);
        }

        // The wheels are built before any data arrives, so each starts with one blank row. The
        // level request's success handler rebuilds them with real values.
        initLeftWheelView();
        initMiddleWheelView();
        initRightWheelView();


        mDialog.setMessage("加载中");
        mDialog.show();
    }

    /**
     * Produces the month-day hour:minute label shown as the list's last refresh time.
     */
    private String getTime() {
        SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void isFocus(boolean isFocus) {//ByPcrFormat
        mIsTextEditSearch = isFocus;
        if(true == isFocus){
            mSearchLayout.setVisibility(GONE);
        }else
            mSearchLayout.setVisibility(VISIBLE);
    }

    @Override
    public void textSearch(String string) {//ByPcrFormat
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // 如果开启
            imm.hideSoftInputFromWindow(this.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS); // 关闭软键盘
        }
        mSearchKey = string;
        Log.i("apmv",string);
        mListView.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    /**
     * Rebuilds the left wheel from scratch (adapter, skin, listener, style, data) and resets
     * mLeftPosition to 0. It runs again each time the size data is reloaded.
     */
    private void initLeftWheelView(){//init方法外部有调用
        if (mLeftTires.size() == 0)
            mLeftTires.add("");
        leftWheelView = (WheelView) findViewById(R.id.left_wheel);
        leftWheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
        leftWheelView.setSkin(WheelView.Skin.Holo);
        mLeftPosition=0;
        leftWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Log.i("position",""+position);
                // Ignores a report of the row already selected, so re-showing the current row does
                // not start a new search.
                if (position==mLeftPosition)
                    return;
                mLeftPosition=position;
                // The positions are reset before the lists are rebuilt because
                // getListsForComponent reads mLeftPosition and mMiddlePosition. The middle list is
                // rebuilt before the right one because rim diameters are looked up under the
                // middle position. Example: moving left to row 2 fills the middle wheel from
                // mLavelData.get(2) and the right wheel from that entry's first aspect ratio.
                mMiddlePosition=0;
                mRightPosition=0;
                mMiddleTires = getListsForComponent(1);
                initMiddleWheelView();
                mRightTires = getListsForComponent(2);
                initRightWheelView();
                // With widths "205", ratios "55" and rims "16", this key becomes "%205/55%16". The
                // middle and right parts use index 0 because both wheels were just reset.
                mSearchKey="%"+mLeftTires.get(mLeftPosition)+"/"+mMiddleTires.get(0)+"%"+mRightTires.get(0);
                mListView.autoRefresh();
            }
        });

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 18;
        style.textSize = 18;
        style.backgroundColor = Color.parseColor("#fafafa");
        style.holoBorderColor = Color.parseColor("#959595");
        // The dimension is truncated to whole pixels for the border width.
        style.holoBorderWidth = (int)((int) getResources().getDimension(R.dimen.border_width));
        style.selectedTextColor = getResources().getColor(R.color.search_adapter);
        style.textColor = Color.parseColor("#b3b3b3");
        leftWheelView.setStyle(style);
        leftWheelView.setWheelData(mLeftTires);
    }

    /**
     * Same rebuild as the left wheel. mMiddlePosition is reset to 0 here, matching the first row
     * shown after new data.
     */
    private void initMiddleWheelView(){
        if (mMiddleTires.size() == 0)
            mMiddleTires.add("");
        mMiddlePosition=0;
        middleWheelView = (WheelView) findViewById(R.id.mid_wheel);
        middleWheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
        middleWheelView.setSkin(WheelView.Skin.Holo);
        middleWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Log.i("position",""+position);
                if (position==mMiddlePosition)
                    return;
                mMiddlePosition=position;
                // Rim diameters depend on the chosen ratio, so the right wheel is reset and
                // refilled before the key is rebuilt.
                mRightPosition=0;
                mRightTires = getListsForComponent(2);
                initRightWheelView();
                mSearchKey="%"+mLeftTires.get(mLeftPosition)+"/"+mMiddleTires.get(mMiddlePosition)+"%"+mRightTires.get(0);
                mListView.autoRefresh();
            }
        });

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 18;
        style.textSize = 18;
        style.backgroundColor = Color.parseColor("#fafafa");
        style.holoBorderColor = Color.parseColor("#959595");
        style.holoBorderWidth = (int)((int) getResources().getDimension(R.dimen.border_width));
        style.selectedTextColor = getResources().getColor(R.color.search_adapter);
        style.textColor = Color.parseColor("#b3b3b3");
        middleWheelView.setStyle(style);
        middleWheelView.setWheelData(mMiddleTires);
    }

    /**
     * The right wheel is the last level: a change here only rebuilds the key and refreshes. No
     * other wheel depends on it.
     */
    private void initRightWheelView(){
        if (mRightTires.size() == 0)
            mRightTires.add("");
        rightWheelView = (WheelView) findViewById(R.id.right_wheel);
        rightWheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
        rightWheelView.setSkin(WheelView.Skin.Holo);
        mRightPosition=0;
        rightWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Log.i("position",""+position);
                if (position==mRightPosition)
                    return;
                mRightPosition=position;
                mSearchKey="%"+mLeftTires.get(mLeftPosition)+"/"+mMiddleTires.get(mMiddlePosition)+"%"+mRightTires.get(mRightPosition);
                mListView.autoRefresh();
            }
        });

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 18;
        style.textSize = 18;
        style.backgroundColor = Color.parseColor("#fafafa");
        style.holoBorderColor = Color.parseColor("#959595");
        style.holoBorderWidth = (int)((int) getResources().getDimension(R.dimen.border_width));
        style.selectedTextColor = getResources().getColor(R.color.search_adapter);
        style.textColor = Color.parseColor("#b3b3b3");
        rightWheelView.setStyle(style);
        rightWheelView.setWheelData(mRightTires);
    }

    /**
     * Builds a fresh adapter on every refresh. With no rows it shows the empty-state text and
     * disables loading more. With fewer than ten rows (the page size) there can be no next page,
     * so loading more is disabled: 7 rows disable it, and 10 leave it on.
     */
    private void initAdapter() {
        mAdapter = new SearchAdapter(mContext, mResults);
        mListView.setAdapter(mAdapter);
        if (mResults.size() <= 0) {
            mCenterText.setVisibility(VISIBLE);
            mListView.setPullLoadEnable(false);
            mListView.setAutoLoadEnable(false);
        } else {
            mCenterText.setVisibility(GONE);
            // The adapter's callback passes an index into mResults directly, with no header
            // offset, unlike the list's item click.
            mAdapter.setmCartInterface(new ShoppingCartInterface() {
                @Override
                public void onShow(int i) {
                    if(UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        ((SearchMainActivity)mContext).showPick(mResults.get(i));
                    }else {
                        Toast.makeText(mContext, "您无法添加商品", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (mResults.size()<10){
                mListView.setPullLoadEnable(false);
                mListView.setAutoLoadEnable(false);
            }else {
                mListView.setPullLoadEnable(true);
                mListView.setAutoLoadEnable(true);
            }
        }
    }

    /**
     * Loads three flat size lists from one response (widths, ratios, rims) instead of the level
     * tree. Category 1 maps to "pcr", 2 to "tbr", and any other value to an empty Marketing
     * string.
     */
    private void getTireSizes(){
        if (mContext instanceof SearchMainActivity && !((SearchMainActivity) mContext).isNetworkConnect){
            ((SearchMainActivity) mContext).showNetWorkToast();
            if (mDialog.isShowing()) mDialog.dismiss();
            return;
        }
        int currentTireCategory = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        String marketing="";
        if(currentTireCategory==1){marketing = "pcr";}
        else if(currentTireCategory==2){marketing = "tbr";}

        String url = NetworkUrl.GetPCRTireSizes;
        HttpParams params = new HttpParams();
        params.put("Marketing" ,marketing);
        OkGo.<String>post(NetworkUrl.GetPCRTireSizes)
                .params(params)
                .tag(ByPcrFormatView.this)
                .execute(new CustomCallBack(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            JSONObject jsonObject=new JSONObject(response.body());
                            if(jsonObject.getString("code").equals("200")){
                                mLeftTires.clear();
                                mMiddleTires.clear();
                                mRightTires.clear();
                                Gson gson=new Gson();
                                JSONArray NominalSectionWidths=jsonObject.getJSONObject("data").getJSONArray("NominalSectionWidths");
                                for(int i=0;i<NominalSectionWidths.length();i++){
                                    Tire tires = gson.fromJson(NominalSectionWidths.getJSONObject(i).toString(), Tire.class);
                                    // Entries with a null or empty name are skipped, so a wheel
                                    // can end up with fewer rows than the response array has.
                                    if (tires.getName()!=null && !tires.getName().equals(""))
                                        mLeftTires.add(tires.getName());
                                }
                                JSONArray NominalAspectRatios=jsonObject.getJSONObject("data").getJSONArray("NominalAspectRatios");
                                for(int i=0;i<NominalAspectRatios.length();i++){
                                    Tire tires = gson.fromJson(NominalAspectRatios.getJSONObject(i).toString(), Tire.class);
                                    if (tires.getName()!=null && !tires.getName().equals(""))
                                        mMiddleTires.add(tires.getName());
                                }
                                JSONArray RimDiameters=jsonObject.getJSONObject("data").getJSONArray("RimDiameters");
                                for(int i=0;i<RimDiameters.length();i++){
                                    Tire tires = gson.fromJson(RimDiameters.getJSONObject(i).toString(), Tire.class);
                                    if (tires.getName()!=null && !tires.getName().equals(""))
                                        mRightTires.add(tires.getName());
                                }
                                initLeftWheelView();
                                initMiddleWheelView();
                                initRightWheelView();
                                if (!mIsTextEditSearch){
                                    // This key has no leading "%", unlike the keys built by the
                                    // wheel listeners.
                                    mSearchKey=mLeftTires.get(0)+"/"+mMiddleTires.get(0)+"%"+mRightTires.get(0);
                                }else
                                    mSearchKey="";
                                mListView.autoRefresh();
                            }
                        }catch (Exception e){
                            Log.e("MSGCount",e.toString());
                            if (mDialog.isShowing()) mDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        onLoad();
                        if (mDialog.isShowing()) mDialog.dismiss();
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests the three-level size tree with Marketing fixed to "pcr" and the user's K1 account
     * code. On success it replaces all wheel data and starts the first search.
     */
    private void getTireSizesLevelData(){
        if (mContext instanceof SearchMainActivity && !((SearchMainActivity) mContext).isNetworkConnect){
            ((SearchMainActivity) mContext).showNetWorkToast();
            if (mDialog.isShowing()) mDialog.dismiss();
            return;
        }

        String marketing = "pcr";
        String k1Code = "" + UserManager.getInstance().getUser().getK1AccountCode();

        HttpParams params = new HttpParams();
        params.put("strMarketing" , marketing);
        params.put("K1Code" , k1Code);
        OkGo.<String>get(NetworkUrl.GetPCRLeverTireSizes)
                .params(params)
                .tag(ByPcrFormatView.this)
                .execute(new CustomCallBack(){
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    JSONObject jsonObject=new JSONObject(response.body());
                    if(jsonObject.getString("code").equals("200")){
                        Gson gson=new Gson();
                        // All four lists are cleared together so the wheels never mix values from
                        // an old and a new response.
                        mLavelData.clear();
                        mLeftTires.clear();
                        mMiddleTires.clear();
                        mRightTires.clear();


                        JSONArray jsonArray =jsonObject.getJSONArray("data");

                        for(int i=0;i<jsonArray.length();i++) {
                            PcrLevelStandard pcrLevelStandard = gson.fromJson(jsonArray.getJSONObject(i).toString(), PcrLevelStandard.class);
                            mLavelData.add(pcrLevelStandard);
                        }

                        // The order matters: the middle list is read from mLavelData at
                        // mLeftPosition, and the right list from the middle position. An empty
                        // data array makes the component-1 call fail at get(0), and the catch
                        // below logs it and dismisses the dialog.
                        mLeftTires = getListsForComponent(0);
                        mMiddleTires = getListsForComponent(1);
                        mRightTires = getListsForComponent(2);

                        initLeftWheelView();
                        initMiddleWheelView();
                        initRightWheelView();
                        if (!mIsTextEditSearch){
                            mSearchKey=mLeftTires.get(0)+"/"+mMiddleTires.get(0)+"%"+mRightTires.get(0);
                        }else
                            mSearchKey="";
                        mListView.autoRefresh();
                    }else if (mDialog.isShowing()) mDialog.dismiss();
                }catch (Exception e){
                    Log.e("MSGCount",e.toString());
                    if (mDialog.isShowing()) mDialog.dismiss();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                onLoad();
                if (mDialog.isShowing()) mDialog.dismiss();
                Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据不同的位置索引取值
     * @param component 0=>SectionWidth(左轮)，1=>NominalAspectRatios，2=>RimDiameters(右轮)
     * @return ArrayList<String>
     */
    private ArrayList<String> getListsForComponent(int component){
        ArrayList<String> strings = new ArrayList<>();

        // SectionWidth
        if(component == 0){
            PcrLevelStandard pcrLevelStandard = null;

            for(int i=0; i < mLavelData.size(); i++){
                pcrLevelStandard = mLavelData.get(i);
                strings.add("" + pcrLevelStandard.getSectionWidthName());
            }
        }
        // NominalAspectRatios
        else if (component == 1){
            int leftIndex = 0;
            if(leftWheelView != null){
                leftIndex = mLeftPosition;
            }

            // Aspect ratios come from the tree entry at the selected left position.
            PcrLevelStandard pcrLevelStandard = mLavelData.get(leftIndex);
            PcrSecondLevelStandard pcrSecondLevelStandard = null;
            for(int i=0; i < pcrLevelStandard.getNominalAspectRatios().size(); i++){
                pcrSecondLevelStandard = (PcrSecondLevelStandard)pcrLevelStandard.getNominalAspectRatios().get(i);
                strings.add("" + pcrSecondLevelStandard.getAspectRatioName());
            }
        }
        // RimDiameters
        else{
            int leftIndex = 0;
            if(leftWheelView != null){
                leftIndex = mLeftPosition;
            }
            // Rim diameters come from the selected left entry and then its selected aspect ratio.
            PcrLevelStandard pcrLevelStandard = mLavelData.get(leftIndex);

            int midleIndex = 0;
            if(middleWheelView != null){
                midleIndex = mMiddlePosition;
            }
            PcrSecondLevelStandard pcrSecondLevelStandard = (PcrSecondLevelStandard)pcrLevelStandard.getNominalAspectRatios().get(midleIndex);

            for(int j = 0; j < pcrSecondLevelStandard.getRimDiameters().size(); j++){
                PcrThirdLevelStandard pcrThirdLevelStandard = (PcrThirdLevelStandard)pcrSecondLevelStandard.getRimDiameters().get(j);
                strings.add("" + pcrThirdLevelStandard.getRimDiameterName());
            }

        }

        return strings;
    }

    // 获取资源
    private void getProjectBySearch(){
        if (mContext instanceof SearchMainActivity && !((SearchMainActivity) mContext).isNetworkConnect){
            ((SearchMainActivity) mContext).showNetWorkToast();
            onLoad();
            return;
        }
        // Hides the empty-state text while the request runs. initAdapter shows it again if the
        // result is empty.
        mCenterText.setVisibility(GONE);
        HttpParams params = new HttpParams();
        int currentTireCategory = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        String marketing="";
        if(currentTireCategory==1){marketing = "pcr";}
        else if(currentTireCategory==2){marketing = "tbr";}

        // Resetting the page here means the next onLoadMore increments to 2 and asks for page 2.
        mPage = 1;
        params.put("Marketing" ,marketing);
        params.put("SearchKey" ,mSearchKey);
        params.put("PageSize" ,"10");
        params.put("PageIndex" ,"1");
        User user = UserManager.getInstance().getUser();
        if(user.getPartnerType().equals("retailer")){
            params.put("PartnerCode" ,"" + user.getK2AccountCode());
        }else {
            params.put("PartnerCode" ,"" + user.getK1AccountCode());
        }

        params.put("PrimaryK1Code" ,"" + user.getK1AccountCode());
        // SubK1Code is DPSUBK1CODE, the same value the load-more request sends.
        params.put("SubK1Code" ,"" + user.getDPSUBK1CODE());

        OkGo.<String>post(NetworkUrl.getProjectListBySearch)
                .params(params)
                .tag(ByPcrFormatView.this)
                .execute(new CustomCallBack(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The dialog is dismissed before the code is checked, so the initial
                        // loading dialog closes on any successful response, even a non-200 one.
                        if(mDialog.isShowing()) mDialog.dismiss();
                        try{
                            JSONObject jsonObject=new JSONObject(response.body());
                            if(jsonObject.getString("code").equals("200")){
                                // ↓ 结束更新动画
                                onLoad();
                                // ↓ 列表可以继续上拉加载更多
                                mListView.setPullLoadEnable(true);
                                mListView.setAutoLoadEnable(true);
                                // Cleared only after a 200 code, so a failed refresh keeps the
                                // previous rows on screen.
                                mResults.clear();
                                // ↓ 解析数据
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rows");
                                Gson gson=new Gson();
                                for(int i=0;i<jsonArray.length();i++){
                                    ResultProject resultProject = gson.fromJson(jsonArray.getJSONObject(i).toString(), ResultProject.class);
                                    Log.i("asdfhjkasdkfa",""+resultProject.getSalePrice());
                                    mResults.add(resultProject);
                                }
                                // ↓ 为列表添加适配器
                                initAdapter();
                                isLoading = false;
                            }else {
                                onLoad();
                            }
                        }catch (Exception e){
                            Log.e("MSGCount",e.toString());
                            onLoad();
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
     * Requests page mPage, which onLoadMore has already incremented, with the same filters as
     * getProjectBySearch, and appends the rows to mResults.
     */
    private void getMoreProjectBySearch() {
        if (mContext instanceof SearchMainActivity && !((SearchMainActivity) mContext).isNetworkConnect){
            ((SearchMainActivity) mContext).showNetWorkToast();
            onLoad();
            return;
        }
        isLoading = true;
        HttpParams params = new HttpParams();
        int currentTireCategory = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        String marketing = "";
        if(currentTireCategory == 1){marketing = "pcr";}
        else if(currentTireCategory == 2){marketing = "tbr";}

        // 拼装参数
        params.put("Marketing" , marketing);
        params.put("SearchKey" , mSearchKey);
        params.put("PageSize" , "10");
        params.put("PageIndex" , "" + mPage);

        User user = UserManager.getInstance().getUser();
        if(user.getPartnerType().equals("retailer")){
            params.put("PartnerCode" , "" + user.getK2AccountCode());
        }else{
            params.put("PartnerCode" , "" + user.getK1AccountCode());
        }
        params.put("PrimaryK1Code" , "" + user.getK1AccountCode());
        params.put("SubK1Code" , "" + user.getDPSUBK1CODE());

        OkGo.<String>post(NetworkUrl.getProjectListBySearch)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            JSONObject jsonObject=new JSONObject(response.body());
                            if(jsonObject.getString("code").equals("200")){
                                // 结束更新动画
                                onLoad();
                                // 解析数据
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rows");
                                Gson gson=new Gson();
                                // An empty page disables loading more and returns with isLoading
                                // still true. Further onLoadMore calls stay blocked until a
                                // successful refresh clears it.
                                if (jsonArray.length()==0){
                                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    mListView.setPullLoadEnable(false);
                                    mListView.setAutoLoadEnable(false);
                                    return;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // 添加数据
                                    ResultProject resultProject = gson.fromJson(jsonArray.getJSONObject(i).toString(), ResultProject.class);
                                    mResults.add(resultProject);
                                }
                                // 刷新数据
                                mAdapter.notifyDataSetChanged();
                                // A short page means the end of the results: loading more is
                                // turned off and mPage steps back. Example: page 3 returning 4
                                // rows leaves mPage at 2. isLoading stays true in this case.
                                if (jsonArray.length()<10){
                                    mListView.setPullLoadEnable(false);
                                    mListView.setAutoLoadEnable(false);
                                    mPage--;
                                }else {
                                    // Only a full page of ten clears isLoading, allowing the next
                                    // page to be requested.
                                    mAdapter.notifyDataSetChanged();
                                    isLoading = false;
                                }
                            }else {
                                // A non-200 code is treated like a network failure: the page
                                // counter is rolled back so the same page can be requested again.
                                loadMoreFailed();
                            }
                        }catch (Exception e){
                            Log.i("MSGCount",e.toString());
                            loadMoreFailed();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Also dismisses the dialog, in case the initial loading dialog is still
                        // open when a load-more fails.
                        mDialog.dismiss();
                        loadMoreFailed();
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** A failed load-more page: the footer stops, loading may be tried again, and the page is not counted. */
    private void loadMoreFailed() {
        // Rolling back mPage undoes onLoadMore's increment. If page 3 fails, mPage returns to 2
        // and the next attempt asks for page 3 again.
        onLoad();
        isLoading = false;
        mPage--;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onRefresh() {
        if (mContext instanceof SearchMainActivity && !((SearchMainActivity) mContext).isNetworkConnect){
            ((SearchMainActivity) mContext).showNetWorkToast();
            onLoad();
            return;
        }
        mListView.setSelection(0);
        getProjectBySearch();
        isFocus(mIsTextEditSearch);
    }

    @Override
    public void onLoadMore() {
        if (mContext instanceof SearchMainActivity && !((SearchMainActivity) mContext).isNetworkConnect){
            ((SearchMainActivity) mContext).showNetWorkToast();
            onLoad();
            return;
        }
        if (isLoading) return;
        mPage++;
        getMoreProjectBySearch();
    }

    /**
     * 停止更新动画
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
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
}
