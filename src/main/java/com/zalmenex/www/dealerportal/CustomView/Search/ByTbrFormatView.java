/*
 * Shows a tire-size wheel and a paged list of projects that match a search key, inside the search
 * screen. On construction a loading dialog is shown and the sizes for the user's tire category are
 * fetched. Once they arrive, the wheel is refilled, mSearchKey is set to the first size (or
 * cleared while typed search is active), and the list is asked to refresh. The refresh callback
 * fetches page one and replaces mResults, while load-more raises mPage and appends the next page
 * of ten rows to the same list the adapter reads. Picking a wheel entry or passing text to
 * textSearch changes mSearchKey and triggers the same refresh path.
 */
package com.zalmenex.www.dealerportal.CustomView.Search;

import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.Search.SearchMainActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.SearchAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.CustomView.WheelView.adapter.ArrayWheelAdapter;
import com.zalmenex.www.dealerportal.CustomView.WheelView.widget.WheelView;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.SearchEditByTbrFormat;
import com.zalmenex.www.dealerportal.Interface.ShoppingCartInterface;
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
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

//tbr项目
public class ByTbrFormatView extends LinearLayout implements   XListView.IXListViewListener, View.OnClickListener, SearchEditByTbrFormat, NetworkInterface {
    private boolean isScroll = false;
    private Context mContext;

    /**
     * True while the typed search field is in use; it decides whether the first tire size becomes
     * the search key after sizes load, and isFocus keeps it in step with the wheel layout's
     * visibility.
     */
    public boolean mIsTextEditSearch;
    private RelativeLayout mSearchLayout;
    /**
     * Query sent as SearchKey; it holds either a tire size taken from the wheel or text passed to
     * textSearch, and is empty by default.
     */
    private String mSearchKey = "";
    private XListView mListView;
    private TextView mCenterText;
    private EditText mEditText;
    private ProgressDialog mDialog;
    //展示的项目
    private SearchAdapter mAdapter;
    /**
     * Tire size names shown in the wheel, in the same order, so a wheel position indexes straight
     * into this list.
     */
    ArrayList<String> mTires = new ArrayList<>();
    //获取该用户的项目
    private ArrayList<ResultProject> mResults = new ArrayList<>();
    private ArrayList<String> mSearch = new ArrayList<>();

    private ErrorHandlerTool mHandlerTool;
    /**
     * Page index of the last load-more request; each first-page query resets it to 1, and
     * onLoadMore raises it before the request.
     */
    private int mPage = 1;
    /**
     * Wheel position last acted on; it starts at 0, so a selection event for the first entry is
     * ignored as long as no other position has been chosen.
     */
    private int mPosition;
    /**
     * Set while a load-more request is in flight, so onLoadMore ignores repeated triggers.
     */
    private boolean isLoading;
    private WheelView mainWheelView;
    /**
     * The order matters: the layout must be inflated before initUI looks up its views, and initUI
     * shows the loading dialog that the tire-size and project requests later dismiss.
     */
    public ByTbrFormatView(Context context, EditText editText, boolean isTextEditSearch) {
        super(context);
        mContext = context;
        mEditText = editText;
        mIsTextEditSearch = isTextEditSearch;
        LayoutInflater.from(context).inflate(R.layout.view_format, this);
        mHandlerTool = new ErrorHandlerTool(mContext, this);
        mDialog = new ProgressDialog(mContext);
        mDialog.setCancelable(false);
        initUI();
        getTireSizes();
    }



    private void initUI() {
        mCenterText = findViewById(R.id.search_text);
        mListView = findViewById(R.id.shop_list);
        mCenterText = findViewById(R.id.search_text);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list reports data rows from position 1, so position 0 is ignored and i-1
                // maps to mResults; for example, a tap at position 3 reads mResults index 2.
                if(i == 0){
                    return;
                }
                ResultProject mResultProject = mResults.get(i-1);
                // Campaign items with a non-empty URL open in WebViewActivity instead of the pick
                // dialog; the title falls back to an empty string when CommonUtils.isNUll reports
                // the name as missing.
                if (mResultProject.isCustomCampaign() && mResultProject.getCampaignUrl()!=null&&mResultProject.getCampaignUrl().length()>0){
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("urlString", mResultProject.getCampaignUrl());
                    if (!CommonUtils.isNUll(mResultProject.getCampaignName())){
                        intent.putExtra("kTitle", mResultProject.getCampaignName());
                    }else {
                        intent.putExtra("kTitle","");
                    }
                    intent.putExtra("ShowShoppingCart",true);
                    mContext.startActivity(intent);
                }else if (UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")) {
                    ((SearchMainActivity) mContext).showPick(mResults.get(i-1));
                }
                else{
                    // Only retailer accounts may pick items; other partner types just get a toast
                    // saying they cannot add goods.
                    Toast.makeText(mContext, "您无法添加商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSearchLayout = (RelativeLayout)findViewById(R.id.search_layout);

        initWheelView();

        // Hands this view to SearchMainActivity as its SearchEditByTbrFormat; no other host type
        // is registered.
        if (mContext instanceof SearchMainActivity){
            ((SearchMainActivity) mContext).setmSearchEditByTbrFormat(this);
        }
        // The dialog is not cancelable, so it stays up until a request callback dismisses it.
        mDialog.setMessage("加载中");
        mDialog.show();
    }

    /**
     * Left empty; each request handles its own failures in its onError callback.
     */
    @Override
    public void showErrorMessage() {

    }

    @Override
    public void timeoutError() {

    }

    @Override
    public void connectionError() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    /**
     * While typed search has focus, the wheel layout is hidden; otherwise it is shown again.
     */
    @Override
    public void isFocus(boolean focus) {
        mIsTextEditSearch = focus;
        if (focus){
            mSearchLayout.setVisibility(GONE);
        }else {
            mSearchLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void textSearch(String searchKey) {
        // The soft keyboard is hidden before searching, so it does not cover the refreshed list.
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null){
            if (mInputMethodManager.isActive()){
                //隐藏软键盘
                mInputMethodManager.hideSoftInputFromWindow(getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The typed text replaces any wheel-chosen size as the query, and the refresh reloads page
        // one with it.
        mSearchKey = searchKey;
        Log.i("apmv",searchKey);
        mListView.autoRefresh();
    }


    /**
     * 获取时间
     */
    private String getTime() {
        // Formats the current time as month-day hour:minute, used as the list's last-refresh
        // label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    private void initWheelView() {
        // An empty wheel gets a single blank entry, so the wheel always has a row and
        // mTires.get(0) is safe; if the server returns no named sizes, the default search key
        // becomes the empty string.
        if(mTires.size() == 0)mTires.add("");
        mainWheelView = (WheelView) findViewById(R.id.main_wheel);

        // Runs once from initUI and again after sizes load, each time installing a fresh adapter,
        // listener and style before setting the data.
        mainWheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
        mainWheelView.setSkin(WheelView.Skin.Holo);
        mainWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Log.i("position",""+position);
                // Reselecting the current position is ignored; moving from 0 to 3 sets the key to
                // mTires.get(3) and refreshes the list.
                if (position == mPosition)return;
                mPosition = position;
                mSearchKey = mTires.get(position);
                mListView.autoRefresh();
            }
        });
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 18;
        style.textSize = 18;
        style.backgroundColor = Color.parseColor("#fafafa");
        style.holoBorderColor=Color.parseColor("#959595");
        style.holoBorderWidth=(int)getResources().getDimension(R.dimen.border_width);
        style.selectedTextColor = getResources().getColor(R.color.search_adapter);
        style.textColor=Color.parseColor("#b3b3b3");
        mainWheelView.setStyle(style);

        mainWheelView.setWheelData(mTires);
    }
    /**
     * Rebuilds the adapter over mResults after every successful first-page load and decides
     * whether load-more stays enabled.
     */
    private void initAdapter() {
        mAdapter = new SearchAdapter(mContext, mResults);
        mListView.setAdapter(mAdapter);
        // With no rows, the empty-state text is shown and load-more is disabled.
        if (mResults.size() <= 0) {
            mCenterText.setVisibility(VISIBLE);
            mListView.setPullLoadEnable(false);
            mListView.setAutoLoadEnable(false);
        } else {
            mCenterText.setVisibility(GONE);
            // The cart callback passes an adapter position, which indexes mResults directly,
            // unlike the list click handler's shifted position.
            mAdapter.setmCartInterface(new ShoppingCartInterface() {
                @Override
                public void onShow(int position) {
                    if (UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")) {
                        ((SearchMainActivity)mContext).showPick(mResults.get(position));
                    }
                    else{
                        Toast.makeText(mContext, "您无法添加商品", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The page size is 10, so a first page with fewer rows means no further page exists;
            // for example, 7 rows disables load-more.
            if (mResults.size()<10){
                mListView.setPullLoadEnable(false);
                mListView.setAutoLoadEnable(false);
            }else{
                mListView.setPullLoadEnable(true);
                mListView.setAutoLoadEnable(true);
            }
        }
    }



    /**
     * 获取尺寸
     */
    private void getTireSizes() {
        // Without a connection the request is skipped and the loading dialog is closed, so no
        // project search follows.
        if(mContext instanceof  SearchMainActivity
                && !((SearchMainActivity)mContext).isNetworkConnect){
            ((SearchMainActivity)mContext).showNetWorkToast();
            if (mDialog.isShowing()){
                mDialog.dismiss();
            }
            return;
        }
        // Category 1 maps to pcr and 2 to tbr; any other value sends an empty Marketing value.
        int mSelected = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        String data = "";
        if (mSelected == 1) {
            data = "pcr";
        } else if (mSelected == 2) {
            data = "tbr";
        }
        HttpParams params = new HttpParams();
        params.put("Marketing", data);

        OkGo.<String>post(NetworkUrl.GetTireSizes).params(params).tag(this).execute(new CustomCallBack() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject mJSONObject = new JSONObject(response.body());
                    // Only code 200 replaces the size list; any other code just closes the dialog
                    // and leaves the wheel as it was.
                    if(mJSONObject.getString("code").equals("200")){
                        mTires.clear();
                        JSONArray mJSONArray = mJSONObject.getJSONArray("data");
                        Gson gson = new Gson();
                        for(int i = 0;i<mJSONArray.length();i++){
                            Tire tire = gson.fromJson(mJSONArray.getJSONObject(i).toString(),Tire.class);
                            // Sizes with a null or empty name are dropped, so wheel positions
                            // match only named sizes.
                            if ( tire.getName()!=null && !tire.getName().equals("")){
                                mTires.add(tire.getName());
                            }
                        }
                        initWheelView();
                        // While typed search is active the key is cleared instead of defaulting to
                        // the first size; the refresh then runs the project search, which
                        // dismisses the dialog.
                        if (!mIsTextEditSearch) {
                            mSearchKey = mTires.get(0);
                        }else{
                            mSearchKey = "";
                        }
                        mListView.autoRefresh();

                    }else if (mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    // On a parse failure the dialog is closed here, because no project search is
                    // started.
                    if (mDialog.isShowing()) mDialog.dismiss();
                    Log.e("MSGCount", e.toString());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed size request stops the list indicators and closes the dialog; no
                // project search starts.
                onLoad();
                if (mDialog.isShowing()) mDialog.dismiss();
                Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    // 根据搜索关键字获取项目列表
    private void getProjectBySearch() {
        // Runs the first-page query; a missing connection instead stops the refresh indicator and
        // closes the dialog.
        if(mContext instanceof  SearchMainActivity
                && !((SearchMainActivity)mContext).isNetworkConnect){
            ((SearchMainActivity)mContext).showNetWorkToast();
            onLoad();
            if (mDialog.isShowing()){
                mDialog.dismiss();
            }
            return;
        }
        mCenterText.setVisibility(GONE);
        String url = NetworkUrl.getProjectListBySearch;
        HttpParams params = new HttpParams();
        int mSelected = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        String data = "";
        if (mSelected == 1) {
            data = "pcr";
        } else if (mSelected == 2) {
            data = "tbr";
        }
        // A new search always starts over from page 1, so later load-more calls count up from
        // here.
        mPage = 1;
        params.put("Marketing", data);
        params.put("SearchKey", mSearchKey);
        params.put("PageSize", "10");
        params.put("PageIndex", "1");
        // Retailers send their K2 account code as PartnerCode and other partner types send their
        // K1 code; the K1 and sub-K1 codes are sent in both cases.
        User mUserInfo = UserManager.getInstance().getUser();
        if(mUserInfo.getPartnerType().equals("retailer"))
            params.put("PartnerCode",""+mUserInfo.getK2AccountCode());
        else
            params.put("PartnerCode",""+mUserInfo.getK1AccountCode());
        params.put("PrimaryK1Code",""+mUserInfo.getK1AccountCode());
        params.put("SubK1Code",""+mUserInfo.getDPSUBK1CODE());

        OkGo.<String>post(NetworkUrl.getProjectListBySearch).params(params).tag(this).execute(new CustomCallBack() {

            @Override
            public void onSuccess(Response<String> response) {
                // The dialog is closed as soon as any response arrives, whatever its code.
                if (mDialog.isShowing()) mDialog.dismiss();
                try {
                    JSONObject mJSONObject = new JSONObject(response.body());
                    if(mJSONObject.getString("code").equals("200")){
                        onLoad();
                        mListView.setPullLoadEnable(true);
                        mListView.setAutoLoadEnable(true);
                        // On success the previous results are replaced, not merged; with another
                        // code the old rows stay in place.
                        mResults.clear();
                        mJSONObject = mJSONObject.getJSONObject("data");
                        JSONArray mJSONArray = mJSONObject.getJSONArray("rows");
                        Gson gson = new Gson();
                        for(int i = 0;i<mJSONArray.length();i++){
                            ResultProject result = gson.fromJson(mJSONArray.getJSONObject(i).toString(),ResultProject.class);
                            mResults.add(result);
                        }
                        initAdapter();
                        isLoading = false;
                    } else {
                        onLoad();
                    }
                } catch (Exception e) {
                    if (mDialog.isShowing()) mDialog.dismiss();
                    Log.e("MSGCount", e.toString());
                    onLoad();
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

    //加载更多项目
    private void getMoreProjectBySearch() {

        // Fetches page mPage, which onLoadMore has already raised; a missing connection only stops
        // the indicators.
        if(mContext instanceof  SearchMainActivity
                && !((SearchMainActivity)mContext).isNetworkConnect){
            ((SearchMainActivity)mContext).showNetWorkToast();
            onLoad();
            return;
        }

        // Marks a request as in flight, so onLoadMore does not start another until a callback
        // clears the flag.
        isLoading = true;
        String url = NetworkUrl.getProjectListBySearch;
        HttpParams params = new HttpParams();
        int mSelected = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        String data = "";
        if (mSelected == 1) {
            data = "pcr";
        } else if (mSelected == 2) {
            data = "tbr";
        }
        params.put("Marketing", data);
        params.put("SearchKey", mSearchKey);
        params.put("PageSize", "10");
        params.put("PageIndex", "" + mPage);
        User mUserInfo = UserManager.getInstance().getUser();
        if(mUserInfo.getPartnerType().equals("retailer"))
            params.put("PartnerCode",""+mUserInfo.getK2AccountCode());
        else
            params.put("PartnerCode",""+mUserInfo.getK1AccountCode());
        params.put("PrimaryK1Code",""+mUserInfo.getK1AccountCode());
        params.put("SubK1Code",""+mUserInfo.getDPSUBK1CODE());

        OkGo.<String>post(NetworkUrl.getProjectListBySearch).params(params).tag(this).execute(new CustomCallBack() {

            @Override
            public void onSuccess(Response<String> response) {
                isLoading = false;
                onLoad();
                try {
                    JSONObject mJSONObject = new JSONObject(response.body());
                    if(mJSONObject.getString("code").equals("200")){
                        onLoad();
                        mJSONObject = mJSONObject.getJSONObject("data");
                        JSONArray mJSONArray = mJSONObject.getJSONArray("rows");
                        Gson gson = new Gson();
                        // An empty page means the previous page was the last, so load-more is
                        // turned off and nothing is appended.
                        if (mJSONArray.length() == 0){
                            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                            return;
                        }
                        for(int i = 0;i<mJSONArray.length();i++){
                            ResultProject result = gson.fromJson(mJSONArray.getJSONObject(i).toString(),ResultProject.class);
                            mResults.add(result);
                        }
                        // A short page is still appended, then load-more is disabled because no
                        // further rows exist.
                        if (mJSONArray.length() <10){
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                            mPage--;
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                        mAdapter.notifyDataSetChanged();
                        isLoading = false;
                    } else {
                        // A non-200 code or a parse failure undoes onLoadMore's increment, so a
                        // retry asks for the same page; from mPage 1, a failed load of page 2
                        // returns to 1 and the next attempt requests 2 again.
                        mPage--;
                    }
                } catch (Exception e) {
                    mPage--;
                    Log.i("MSGCount", e.toString());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                isLoading = false;
                mPage--;
                mDialog.dismiss();
                onLoad();
                Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    //刷新
    @Override
    public void onRefresh() {
        // Without a connection only the indicator is stopped; otherwise the list scrolls to the
        // top, page one is reloaded, and the wheel layout's visibility is reapplied for the
        // current search mode.
        if(mContext instanceof  SearchMainActivity
                && !((SearchMainActivity)mContext).isNetworkConnect){
            ((SearchMainActivity)mContext).showNetWorkToast();
            onLoad();
            return;
        }
        mListView.setSelection(0);
        getProjectBySearch();
        isFocus(mIsTextEditSearch);
    }

    //下一页
    @Override
    public void onLoadMore() {
        // The page number is raised before the request, and getMoreProjectBySearch lowers it again
        // when the page fails.
        if(mContext instanceof  SearchMainActivity
                && !((SearchMainActivity)mContext).isNetworkConnect){
            ((SearchMainActivity)mContext).showNetWorkToast();
            onLoad();
            return;
        }
        if (isLoading)return;
        mPage++;
        getMoreProjectBySearch();
    }
    /**
     * Stops both the refresh and load-more indicators and stamps the refresh label with the
     * current time; it is used when a request finishes or is skipped.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

}
