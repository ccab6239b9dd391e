/*
 * Builds a search panel that shows popular keyword chips, up to six recent-keyword chips and a
 * paged result list filled by POST requests. A keyword can come from a popular chip, a history
 * chip or the host's edit box through textSearch. Each source sets mSearchKey and calls
 * autoRefresh on the list, and the list's onRefresh then fetches page 1 through getProjectBySearch
 * and rebuilds the adapter. onLoadMore raises mPage and getMoreProjectBySearch appends rows to the
 * same mResults list that the adapter and the click handlers read. The isRefresh and isLoading
 * flags keep a second request from starting while one is in flight, and several paths expect the
 * Context to be a SearchMainActivity.
 */
package com.zalmenex.www.dealerportal.CustomView.Search;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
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
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.SearchEditBySales;
import com.zalmenex.www.dealerportal.Interface.ShoppingCartInterface;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.Search.SearchProject;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.Gson;
import com.liangfeizc.flowlayout.FlowLayout;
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
 * Its host drives it through the SearchEditBySales methods, and its XListView calls back into
 * onRefresh and onLoadMore.
 */
public class BySalesView extends LinearLayout implements View.OnClickListener, XListView.IXListViewListener, SearchEditBySales, NetworkInterface {
    /**
     * Replaced in initUI by a copy of the TireShopCart list of popular keywords.
     */
    private ArrayList<SearchProject> mHotList=new ArrayList<SearchProject>();
    /**
     * Kept in order from oldest to newest, because a keyword that is used again is removed and
     * appended at the end.
     */
    private ArrayList<String> mHistoryList=new ArrayList<String>();
    private ArrayList<ResultProject> mResults=new ArrayList<>();
    /**
     * Sent as the SearchKey parameter; it starts empty, so the first automatic refresh searches
     * with an empty key.
     */
    private String mSearchKey="";
    private XListView mListView;
    private  TextView mCenterText;
    private  LinearLayout  mHistoryLayout;
    private  EditText mEditText;
    private SearchAdapter mAdapter;
    private LinearLayout  mSearchLayout;
    private FlowLayout mHotListView;
    private FlowLayout mHistoryListView;
    private Context mContext;
    /**
     * One-based index of the last page requested; a refresh resets it to 1 and each load-more
     * raises it first.
     */
    private int mPage=1;
    private ErrorHandlerTool mHandlerTool;
    private boolean isRefresh;
    /**
     * Set when a load-more request starts and cleared after a refresh succeeds or a load-more
     * returns a full page of 10 rows.
     */
    private boolean isLoading;
    /**
     * Read by initUI while the constructor runs, before any caller can assign it, so that first
     * call always sees false.
     */
    public boolean mIsTextEditSearch;
    /**
     * Inflates view_by_sales into this layout and works on a clone of the stored history, so the
     * stored list changes only when initHistoryList saves the whole list.
     */
    public  BySalesView(Context context,EditText editText){
        super(context);
        mContext =context;
        mEditText=editText;
        LayoutInflater inflater= LayoutInflater.from(mContext);
        inflater.inflate(R.layout.view_by_sales,this);
        mHistoryList=(ArrayList<String>) UserManager.getInstance(mContext).getmHistorySearch().clone();
        mHandlerTool=new ErrorHandlerTool(mContext,this);
        initUI();
    }

    private void initUI() {
        mCenterText=(TextView)findViewById(R.id.search_text);
        mHotListView=(FlowLayout)findViewById(R.id.hot_layout);
        mHistoryListView=(FlowLayout) findViewById(R.id.history_list);
        mHistoryLayout=(LinearLayout)findViewById(R.id.history_layout);
        mListView=(XListView) findViewById(R.id.shop_list);
        // Pull-to-refresh is enabled at once, but load-more stays off until a successful search
        // turns it on.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int index;
                // position 0 is the list header
                if(i==0){
                    return;
                }else {
                    // The header offsets every row by one, so tapping list position 3 reads
                    // mResults.get(2).
                    index=i-1;
                }
               ResultProject resultProject=mResults.get(index);
                // A custom campaign with a non-empty URL opens WebViewActivity and passes the URL,
                // the title (empty when CommonUtils.isNUll flags the campaign name) and the
                // ShowShoppingCart flag.
                if (resultProject.isCustomCampaign()&&resultProject.getCampaignUrl()!=null&&resultProject.getCampaignUrl().length()>0) {
                        Intent intent=new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("urlString",resultProject.getCampaignUrl());
                    if (!CommonUtils.isNUll(resultProject.getCampaignName())) {
                        intent.putExtra("kTitle",resultProject.getCampaignName());
                    }else {
                        intent.putExtra("kTitle","");
                    }
                        intent.putExtra("ShowShoppingCart",true);

                        mContext.startActivity(intent);
                    }else {
                    // Any other row asks the host activity to show its pick view, but only for the
                    // partner type "retailer"; every other partner type gets a short toast
                    // instead.
                    if(UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")) {
                        ((SearchMainActivity) mContext).showPick(mResults.get(index));
                    }else {
                        Toast.makeText(mContext,"您无法添加商品",Toast.LENGTH_SHORT).show();
                    }
                }
                }

        });
        // The adapter wraps the same mResults instance, so later clear and add calls show up after
        // a rebuild or notifyDataSetChanged.
        mAdapter=new SearchAdapter(mContext,mResults);
        mListView.setAdapter(mAdapter);

        mSearchLayout =(LinearLayout)findViewById(R.id.search_layout);
        // Stored keywords are restored with state false so nothing is saved again. Each insert
        // goes to index 0, so looping from oldest to newest leaves the newest chip first.
        if(mHistoryList.size()>0){
            mHistoryLayout.setVisibility(VISIBLE);
            for (int i = 0; i < mHistoryList.size(); i++) {
                initHistoryList(mHistoryList.get(i),false);
            }
        }
        mHotList=new ArrayList<SearchProject>(TireShopCart.getInstance().getmHotList());
        initHotList();
        // Expects at least one popular keyword, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        mEditText.setHint(mHotList.get(0).getName());
        // Triggers onRefresh, which loads page 1 for the current, still empty, key.
        mListView.autoRefresh();
        isFocus(mIsTextEditSearch);
    }

    @Override
    public void isFocus(boolean b) {
        if(b){
            mSearchLayout.setVisibility(GONE);
        }else {
            mSearchLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void textSearch(String s) {
        if(!s.equals("")){
            if(!mHistoryList.contains(s)) {
                mHistoryList.add(s);
                if(mHistoryList.size()>0){
                    mHistoryLayout.setVisibility(VISIBLE);
                    initHistoryList(s,true);
                }
            }else {
                // Drops the keyword's existing chip so that initHistoryList can put it back at the
                // front instead of showing it twice.
                mHistoryListView.removeViewAt(getChildIndex(s));
                mHistoryList.remove(s);
                mHistoryList.add(s);
                if(mHistoryList.size()>0){
                    mHistoryLayout.setVisibility(VISIBLE);
                    initHistoryList(s,true);
                }
            }
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses toggleSoftInput with HIDE_NOT_ALWAYS to dismiss the keyboard the edit box
            // opened.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        mSearchKey=s;
        Log.i("apmv",mSearchKey);
        mListView.autoRefresh();

    }
    @Override
    public void textCommit(String s) {
        if(!s.equals("")){
            if(!mHistoryList.contains(s)) {
                mHistoryList.add(s);
                if(mHistoryList.size()>0){
                    mHistoryLayout.setVisibility(VISIBLE);
                    initHistoryList(s,true);
                }
            }else {
                mHistoryListView.removeViewAt(getChildIndex(s));
                mHistoryList.remove(s);
                mHistoryList.add(s);
                if(mHistoryList.size()>0){
                    mHistoryLayout.setVisibility(VISIBLE);
                    initHistoryList(s,true);
                }
            }
        }
    }
    private String getTime() {
        // Formats the time as month-day hour:minute for the list's last-refreshed label, using
        // Locale.CHINA.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }
    /**
     * Called after each successful page-1 load; it builds a new adapter over mResults and sets the
     * empty label and the load-more switches from the row count.
     */
    private void initAdapter() {
        mAdapter=new SearchAdapter(mContext,mResults);
        mListView.setAdapter(mAdapter);
        if(mResults.size()<=0){
            mCenterText.setVisibility(VISIBLE);
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(false);
            mListView.setAutoLoadEnable(false);
        }else {
            mListView.setPullRefreshEnable(true);
            mCenterText.setVisibility(GONE);
            // Unlike the row click, onShow passes an adapter position with no header, so it
            // indexes mResults directly.
            mAdapter.setmCartInterface(new ShoppingCartInterface() {
                @Override
                public void onShow(int position) {
                    if(mContext instanceof  SearchMainActivity){
                        if(UserManager.getInstance(mContext).getUser().getPartnerType().equals("retailer")){
                        ((SearchMainActivity)mContext).showPick(mResults.get(position));
                        }else {
                            Toast.makeText(mContext,"您没有下单权限",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Load-more is enabled only when the first page was full. With 7 rows it stays off;
            // with 10 rows another page may exist, so it is turned on.
            if(mResults.size()<10){
                mListView.setPullLoadEnable(false);
                mListView.setAutoLoadEnable(false);
            }else {
                mListView.setPullLoadEnable(true);
                mListView.setAutoLoadEnable(true);
            }
        }
    }
    private  void  initHotList(){
        // Adds one styled chip per popular keyword. A tap moves that keyword to the front of the
        // history, saves it and searches for it.
        for (int i = 0; i < mHotList.size(); i++) {
            final TextView view=new TextView(mContext);
            view.setBackgroundResource(R.drawable.search_item_bg);
            view.setText(mHotList.get(i).getName());
            view.setTextColor(getResources().getColor(R.color.search_text));
            view.setTextSize(12);
            view.setPadding(dipToPix(14),dipToPix(10),dipToPix(14),dipToPix(10));
            mHotListView.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = ((TextView) view).getText().toString();
                    if(!mHistoryList.contains(s)) {
                        mHistoryList.add(s);
                        if(mHistoryList.size()>0){
                            mHistoryLayout.setVisibility(VISIBLE);
                            initHistoryList(s,true);
                        }
                    }else {
                        mHistoryListView.removeViewAt(getChildIndex(s));
                        mHistoryList.remove(s);
                        mHistoryList.add(s);
                        if(mHistoryList.size()>0){
                            mHistoryLayout.setVisibility(VISIBLE);
                            initHistoryList(s,true);
                        }
                    }
                        mSearchKey=s;
                        mListView.autoRefresh();
                }
            });
        }
    }
    /**
     * Creates one history chip and places it first. When state is true the whole mHistoryList is
     * saved; that list is never trimmed, so it keeps every keyword while only the newest chips are
     * shown.
     */
    private void initHistoryList(String s,final boolean state) {
        TextView view=new TextView(mContext);
        view.setBackgroundResource(R.drawable.search_item_bg);
        view.setText(s);
        view.setTextColor(getResources().getColor(R.color.search_text));
        view.setTextSize(12);
        view.setPadding(dipToPix(14),dipToPix(10),dipToPix(14),dipToPix(10));
        // newest entry goes first; at most six entries are shown
        if(mHistoryListView.getChildCount()<6){
            mHistoryListView.addView(view,0);
        }else {
            // When the row is full, the last child, which is the oldest shown keyword, is dropped
            // before the new chip goes in at index 0.
            mHistoryListView.removeViewAt(mHistoryListView.getChildCount()-1);
            mHistoryListView.addView(view,0);
        }
        if(state){
            UserManager.getInstance(mContext).setmHistorySearch(mHistoryList);
        }
        // Tapping a history chip only sets the key and refreshes; it does not reorder the history
        // or save it again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView view1=(TextView)view;
                mSearchKey=view1.getText().toString();
                mListView.autoRefresh();
            }
        });
    }
    /**
     * Scans every chip and returns the index of the last one whose text equals s, or 0 when no
     * chip matches.
     */
    private int  getChildIndex(String s){
        int result=0;
        for (int i = 0; i < mHistoryListView.getChildCount(); i++) {
            TextView view= (TextView) mHistoryListView.getChildAt(i);
            if(view.getText().toString().equals(s)){
                result=i;
            }
        }
        return result;
    }
    /**
     * Converts dp to pixels for the current density and truncates the result; at density 2.0, 14
     * dp gives 28 px.
     */
    private int dipToPix(float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.getResources().getDisplayMetrics()));
    }
    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onRefresh() {
        if (mContext instanceof  SearchMainActivity) {
            if (!((SearchMainActivity) mContext).isNetworkConnect) {
                ((SearchMainActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        mListView.setSelection(0);
        getProjectBySearch();
    }

    @Override
    public void onLoadMore() {
        if (mContext instanceof  SearchMainActivity) {
            if (!((SearchMainActivity) mContext).isNetworkConnect) {
                ((SearchMainActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
            // Checked before mPage is raised, so a second call made while a page is loading does
            // not skip a page number.
            if(isLoading){
                return;
            }
        mPage++;
        getMoreProjectBySearch();
    }

    /**
     * Replaces mResults with page 1 for mSearchKey. It sends the same parameters as
     * getMoreProjectBySearch except that PageIndex is fixed at 1.
     */
    private void getProjectBySearch() {
        if (mContext instanceof  SearchMainActivity) {
            if (!((SearchMainActivity) mContext).isNetworkConnect) {
                ((SearchMainActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        mCenterText.setVisibility(GONE);
        String url= NetworkUrl.getProjectListBySearch;
        HttpParams params=new HttpParams();
        User user= UserManager.getInstance().getUser();
        String marketing="";
        int  index=UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        // Maps the user's tire category to the Marketing parameter: 1 becomes "pcr", 2 becomes
        // "tbr", and any other value sends an empty string.
        if (index==1){
            marketing="pcr";
        }else  if (index==2){
            marketing="tbr";
        }
        // This guard sits after the connectivity check and the category lookup, so an offline
        // refresh never sets the flag. While a refresh is in flight, later refresh calls return
        // here without a request. The flag is cleared once onSuccess has handled the response and
        // in onError.
        if (isRefresh){
            return;
        }else {
            isRefresh=true;
        }
        mPage=1;
        params.put("Marketing",marketing);
        params.put("SearchKey",mSearchKey);
        params.put("PageSize","10");
        params.put("PageIndex","1");
        // Users of type "retailer" are identified by their K2 account code and all others by their
        // K1 code. The K1 and sub-K1 codes are always sent as well.
        if (user.getPartnerType().equals("retailer")) {
            params.put("PartnerCode", "" + user.getK2AccountCode());
        } else {
            params.put("PartnerCode", "" + user.getK1AccountCode());
        }
        params.put("PrimaryK1Code", ""+user.getK1AccountCode());
        params.put("SubK1Code", ""+user.getDPSUBK1CODE());
        // The request is tagged with this view, so OkGo can find or cancel it by that tag.
        OkGo.<String>post(NetworkUrl.getProjectListBySearch).params(params).tag(this)
                .execute(new CustomCallBack(){

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject array= new JSONObject(response.body());
                            // The body's code is compared as the string "200". Any other code, a
                            // parse error or a missing data.rows clears isRefresh and stops the
                            // spinner, and the old results stay in the list.
                            if(array.getString("code").equals("200")){
                                Log.i("aemv","ak;mvd");
                                onLoad();
                                // Load-more is switched on here, then initAdapter switches it off
                                // again when fewer than 10 rows arrive.
                                mListView.setPullLoadEnable(true);
                                mListView.setAutoLoadEnable(true);
                                // Clears the old rows only after a valid response, so a failed
                                // refresh keeps the previous list.
                                mResults.clear();
                                JSONArray data=array.getJSONObject("data").getJSONArray("rows");
                                Gson gson=new Gson();
                                ResultProject result;
                                for (int i = 0; i < data.length(); i++) {
                                    result=gson.fromJson(data.getJSONObject(i).toString(),ResultProject.class);
                                    mResults.add(result);
                                }
                                initAdapter();
                                isLoading=false;
                                isRefresh=false;
                            }else {
                                isRefresh=false;
                                onLoad();
                            }
                        } catch (Exception e) {
                            Log.e("MSGCount", e.toString());
                            isRefresh=false;
                            onLoad();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        isRefresh=false;
                        onLoad();
                        Toast.makeText(mContext, response.message(),Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Requests page mPage for the current key and appends the rows to mResults. The adapter is
     * notified instead of rebuilt, so the scroll position is kept.
     */
    private void getMoreProjectBySearch() {
        if (mContext instanceof  SearchMainActivity) {
            if (!((SearchMainActivity) mContext).isNetworkConnect) {
                ((SearchMainActivity) mContext).showNetWorkToast();
                onLoad();
                return;
            }
        }
        // Set before the request is built; paths that do not clear it make onLoadMore return early
        // until the next successful refresh.
        isLoading=true;
        String url=NetworkUrl.getProjectListBySearch;
        HttpParams params=new HttpParams();
        String marketing="";
        int  index=UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        if (index==1){
            marketing="pcr";
        }else  if (index==2){
            marketing="tbr";
        }
        params.put("Marketing",marketing);
        params.put("SearchKey",mSearchKey);
        params.put("PageSize","10");
        params.put("PageIndex",""+mPage);
        User user= UserManager.getInstance().getUser();
        if (user.getPartnerType().equals("retailer")) {
            params.put("PartnerCode", "" + user.getK2AccountCode());
        } else {
            params.put("PartnerCode", "" + user.getK1AccountCode());
        }
        params.put("PrimaryK1Code", ""+user.getK1AccountCode());
        params.put("SubK1Code", ""+user.getDPSUBK1CODE());


        OkGo.<String>post(NetworkUrl.getProjectListBySearch).params(params).tag(this)
                .execute(new CustomCallBack(){

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject array= new JSONObject(response.body());
                            if(array.getString("code").equals("200")){
                                onLoad();
                                JSONArray data=array.getJSONObject("data").getJSONArray("rows");
                                Gson gson=new Gson();
                                ResultProject result;
                                // An empty page shows a short toast and turns load-more off.
                                // isLoading stays set because this path returns early.
                                if (data.length()==0) {
                                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    mListView.setPullLoadEnable(false);
                                    mListView.setAutoLoadEnable(false);
                                    return;
                                }
                                for (int i = 0; i < data.length(); i++) {
                                    result=gson.fromJson(data.getJSONObject(i).toString(),ResultProject.class);
                                    mResults.add(result);
                                }
                                // A short page marks the end of the results. mPage is stepped
                                // back, so page 3 with 4 rows leaves mPage at 2, and load-more is
                                // turned off.
                                if(data.length()<10){
                                    mAdapter.notifyDataSetChanged();
                                    mListView.setPullLoadEnable(false);
                                    mListView.setAutoLoadEnable(false);
                                    mPage--;
                                }else {
                                    mAdapter.notifyDataSetChanged();
                                    isLoading=false;
                                }
                            }else {
                                onLoad();
                            }
                        } catch (Exception e) {
                            Log.i("MSGCount", e.toString());
                            onLoad();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        onLoad();
                        Toast.makeText(mContext, response.message(),Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Called on every exit path of a refresh or load-more so that neither spinner is left running,
     * and it stamps the refresh label with the current time.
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
