/*
 * Lists the dealer's warranty-card orders from the history endpoint in pages of 10, with
 * pull-to-refresh, load-more and a keyboard search by name. onRefresh and a changed search load
 * page 1, which replaces the list. onLoadMore asks for currentPageIndex, which moves forward only
 * after a page loads with code "200". Rows collect in modelList, and the adapter is told after
 * each change. onShow, the RelpaceRetailOrderInterface callback handed to the adapter, turns one
 * row into a CreateZhibaokaModel and opens a result screen chosen by its scan type.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Interface.RelpaceRetailOrderInterface;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CreateZhibaokaModel;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaBuyProduct;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaHistory;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaHistoryData;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaItemHistoryData;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 查询指保卡历史
 */
public class ZhibaokaHistoryActivity extends BaseActivity
        implements RelpaceRetailOrderInterface , XListView.IXListViewListener {

    private LinearLayout zbk_history_header;
    private ImageView zbk_history_back;
    /**
     * Holds every page loaded so far. It is cleared only when page 1 comes back successfully.
     */
    private List<ZhibaokaHistoryData> modelList = new ArrayList<>();
    private XListView mListView;
    private EditText mSearchEditText;

    private TextView mSearchEmptyText;
    private ZhibaokaHistoryAdapter adapter;
    /**
     * Last text submitted with the keyboard search action. It is null until the first search, so
     * the first submit always queries.
     */
    private String mSearchKey;
    /**
     * Next page for onLoadMore. It is set to page + 1 after each successful load: page 1 succeeds
     * → 2, page 2 succeeds → 3.
     */
    private int currentPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.translucentStatusBar();
        this.initView();
        this.initData();
    }

    private void initView() {
        this.setContentView(R.layout.activity_zhibaoka_history);

        zbk_history_header = (LinearLayout) this.findViewById(R.id.zbk_history_header);
        zbk_history_back = (ImageView) this.findViewById(R.id.zbk_history_back);

        if(UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
            zbk_history_header.setBackgroundColor(getResources().getColor(R.color.jiaan));
            // In the "PW" theme, the back arrow is set as the view background, not as its image.
            zbk_history_back.setBackground(getResources().getDrawable(R.drawable.back_left_white));
        }


        mSearchEditText = (EditText) this.findViewById(R.id.search_edit);
        mSearchEditText.setFocusable(true);
        mSearchEditText.setFocusableInTouchMode(true);
        mSearchEditText.setBackground(new BitmapDrawable(UserManager.getInstance().getUserThemeType().getRoundSearchIcon()));
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) ZhibaokaHistoryActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Toggling with HIDE_NOT_ALWAYS hides the keyboard that was open for
                        // typing the search.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Resubmitting the same text does nothing. A different text, including an
                    // empty one after a search, reloads from page 1 with 10 rows.
                    if(mSearchKey == null || !mSearchKey.equals(v.getText().toString())){
                        mSearchKey = v.getText().toString();
                        getAllModels(1,10,mSearchKey);
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        mSearchEmptyText = (TextView) this.findViewById(R.id.search_empty_text);


        mListView = (XListView) this.findViewById(R.id.history_list);
        // Load-more stays off until a full page of 10 rows arrives in getAllModels.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);

        // The activity is passed as both the context and the row callback, which is how onShow is
        // reached.
        adapter = new ZhibaokaHistoryAdapter(this, this, this.modelList);
        mListView.setAdapter(adapter);

        this.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhibaokaHistoryActivity.this.finish();
            }
        });

    }
    @Override
    public void onRefresh() {
        // Refresh reads the box's current text, even if it was never submitted, and does not
        // update mSearchKey.
        String searchKey = mSearchEditText.getText().toString();
        getAllModels(1,10,searchKey);
    }

    @Override
    public void onLoadMore() {
        String searchKey = mSearchEditText.getText().toString();
        // If the last load failed, currentPageIndex was not advanced, so the same page is asked
        // for again.
        this.getAllModels(this.currentPageIndex, 10, searchKey);
    }

    private void onLoad() {
        // Both the refresh and load-more indicators are stopped, whichever one started the
        // request.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime(){
        // Formats the current time as month-day and hour:minute, shown as the list's last refresh
        // time.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }


    private void initData() {
        // Paging starts at 1 before the list's automatic refresh is asked for.
        this.currentPageIndex = 1;
        mListView.autoRefresh();
    }

    private String encodeURI(String urlString){
        // Uri.encode percent-encodes every character except letters, digits and the listed ones,
        // so a URL's separators are left as they are.
        String str = Uri.encode(urlString,":/-![].,%?&=");
        return str;
    }
    private void getAllModels(final int page , int size , String searchKey)
    {
        // The empty-state text is hidden for each request and shown again only if the list is
        // still empty once the request ends.
        mSearchEmptyText.setVisibility(View.GONE);
        HttpParams params = new HttpParams();

        String UserPartnerCode = UserManager.getInstance(this).getUser().getCode();

        params.put("PartnerCode",UserPartnerCode);
        params.put("PageIndex",page);
        params.put("Pagesize",size);
        if(!TextUtils.isEmpty(searchKey)){
            params.put("SearchName",searchKey);
        }else{

            // SearchName is always sent: an empty or null key is sent as "".
            params.put("SearchName","");
        }

        // Load-more is turned off while a request is in flight, so no second page can be asked for
        // before this one settles.
        mListView.setPullLoadEnable(false);
        OkGo.<String>get(NetworkUrl.RequestZhibaokaHistoryUrl)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        onLoad();
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            Gson gson = new Gson();
                            ZhibaokaHistory history = gson.fromJson(obj.toString(),ZhibaokaHistory.class);

                            // The code is compared as the string "200". Any other value, or a null
                            // history, keeps the current list and shows a failure toast.
                            if( history != null && history.getCode().equals("200") )
                            {
                                List<ZhibaokaHistoryData> data = history.getData();
                                currentPageIndex = page + 1 ;

                                // Page 1 replaces the list. Later pages append: 10 rows, then 4
                                // more, make a list of 14.
                                if( page == 1 ){
                                    modelList.clear();
                                }
                                modelList.addAll(data);

                                // The 10 here matches the size every caller passes. A page of 4
                                // rows ends paging, while exactly 10 rows keeps load-more on, even
                                // if the next page comes back empty.
                                if (data.size() < 10) {
                                    ToastUtils.showToast(ZhibaokaHistoryActivity.this, "没有更多数据了");
                                    mListView.setPullLoadEnable(false);
                                    mListView.setAutoLoadEnable(false);

                                } else {
                                    mListView.setPullLoadEnable(true);
                                    mListView.setAutoLoadEnable(true);
                                }

                                adapter.notifyDataSetChanged();

                            }
                            else{
                                showToast("加载失败，请稍后再试！");
                            }

                        }catch (Exception e){

                            onLoad();
                            showToast("加载失败！");
                            // After a parse failure, load-more is turned back on, so the user can
                            // retry the page that failed.
                            mListView.setPullLoadEnable(true);
                        }

                        if(modelList.size() == 0){
                            mSearchEmptyText.setVisibility(View.VISIBLE);
                        }

                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network error also turns load-more back on while leaving
                        // currentPageIndex unchanged, so pulling up retries the same page.
                        mListView.setPullLoadEnable(true);
                        if(modelList.size() == 0){
                            mSearchEmptyText.setVisibility(View.VISIBLE);
                        }
                        onLoad();
                        showToast("数据请求失败，请稍后再试！");
                    }


                });

    }
    private void showToast(String msg){
        Toast.makeText(ZhibaokaHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShow(int position)
    {
        // Throws if position is outside the loaded rows. Position must index modelList as the
        // adapter shows it.
        ZhibaokaHistoryData data = this.modelList.get(position);
        List<ZhibaokaItemHistoryData> warrantyCardItemHistoryViewModel=data.getWarrantyCardItemHistoryViewModel();
        List<ZhibaokaBuyProduct> barcodeStandardInfos=data.getBarcodeStandardInfos();
        CreateZhibaokaModel model=new CreateZhibaokaModel();
        model.setWarrantyCardOrderID(data.getWarrantyCardOrderID());
        model.setCreateTime(data.getCreateTime());
        model.setCustName(data.getCustName());
        model.setCustPhone(data.getCustPhone());
        model.setCarType(data.getCarType());
        model.setCustBrand(data.getCustBrand());
        model.setOrderStatusText( data.getOrderStatusText() );
        model.setShowOrderStatusText( data.isShowOrderStatusText() );
        model.setWarrantyCardItemHistoryViewModel(data.getWarrantyCardItemHistoryViewModel());
        // Both refund-window flags and the bump-warranty flag are read from the first item only.
        // With no items, they stay false, or unset for the 7-day flag.
        model.setIs15DayRefund(false);
        if(warrantyCardItemHistoryViewModel!=null && warrantyCardItemHistoryViewModel.size()>0){
            model.setIs15DayRefund(warrantyCardItemHistoryViewModel.get(0).isIs15DayRefund());
        }

        model.setBUMPwarranty( false );
        if(warrantyCardItemHistoryViewModel!=null && warrantyCardItemHistoryViewModel.size()>0){
            model.setBUMPwarranty(warrantyCardItemHistoryViewModel.get(0).isBUMPwarranty());
        }

        model.setWarrantyCardQrCodeURL(data.getWarrantyCardQrCodeURL());
        // Joins tire size and pattern with one space. If either is null, the text "null" shows in
        // its place.
        model.setBuyProduct(data.getTireSize()+" "+data.getPattern());
        // A missing item list counts as zero items, like the guarded reads above.
        model.setBuyNumber(warrantyCardItemHistoryViewModel != null ? warrantyCardItemHistoryViewModel.size() : 0);
        // Concatenating with "" turns a null describe or order type into the text "null" rather
        // than a null value.
        model.setDescribe(""+data.getDescribe());
        model.setOrderType(""+ data.getOrderType());
        if(warrantyCardItemHistoryViewModel!=null && warrantyCardItemHistoryViewModel.size()>0){
            model.setIs7DayRefund(warrantyCardItemHistoryViewModel.get(0).isIs7DayRefund());
        }
        model.setBarcodeStandardInfos(barcodeStandardInfos);

        Intent intent=new Intent();
        Gson gson=new Gson();
        // Scan type 1 opens WarrantyApplySuccessActivity and every other value opens
        // GitiPostResultActivity. Both get the same JSON under "model", and neither gets
        // willPostEventBus.
        if(data.getScanType()==1){
            intent.setClass(ZhibaokaHistoryActivity.this, WarrantyApplySuccessActivity.class);
            intent.putExtra("model",gson.toJson(model));
        }else{
            intent.setClass(ZhibaokaHistoryActivity.this, GitiPostResultActivity.class);
            intent.putExtra("model",gson.toJson(model));
        }
        startActivity(intent);

    }
}
