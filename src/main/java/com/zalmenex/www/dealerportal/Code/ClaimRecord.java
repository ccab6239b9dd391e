/*
 * Shows a paged list of claim records for the current user, fetched with Volley GET requests and
 * optionally filtered by a coupon number typed into a collapsible search panel. onCreate reads the
 * user's code, shows a blocking progress dialog and requests page 1. The list's load-more callback
 * then requests further pages through the shared pagenumber counter, which the response handler
 * advances after each non-empty page. Each JSON response is turned into ClaimDetailEntity objects
 * that are collected in mLists, which backs the adapter, and page 1 clears the old rows first.
 * Tapping a row opens ClaimRecordDetail with that row's entity as an extra.
 */
package com.zalmenex.www.dealerportal.Code;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.ClaimRecodeAdapter;
import com.zalmenex.www.dealerportal.Code.utils.CustomeToast;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.ZrcListView;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.util.SimpleFooter;
import com.zalmenex.www.dealerportal.Model.Code.ClaimDetailEntity;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.NetWorkkCheckUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//点击的核销记录，直接展示记录
public class ClaimRecord extends BaseActivity implements View.OnClickListener {
    /**
     * Tapping this toggles the visibility of linear_Code, the panel that holds txt_Code and
     * btn_Code.
     */
    private LinearLayout btn_selectCode;
    private LinearLayout linear_Code;
    private Button btn_Code;
    private EditText txt_Code;
    private LinearLayout claimrecord_back;
    private LinearLayout searchResult_tv;
    /**
     * Appended to the query as createdate only when CodeUtils.isStrNotNull accepts it.
     */
    private String params_date;
    private User user;
    /**
     * Sent as the Code query parameter on every request, and keeps its default when UserManager
     * returns no user.
     */
    private String mCode="";

    private ZrcListView recordsList;//这是可以加载更多的list，主要用于显示核销记录
    private TextView loadMoreTip;//获取更多尝试
    private ClaimRecodeAdapter mCheckRecordsAdapter;//核销记录adapter
    private ProgressDialog mDialog;
    private RequestQueue requestQueue;
    /**
     * A page with at least this many rows is taken as a sign that more may follow, so load-more is
     * started again.
     */
    private int pagesize=10;//每页10条数据
    /**
     * Holds the next page to request: it is reset to 1 by btn_Code and increased by one after each
     * non-empty page is received.
     */
    private int pagenumber=1;//第几页
    /**
     * Taken from PageCount on the first row of each non-empty page.
     */
    private int totalPageSize=0;//总页数
    /**
     * Holds every row loaded so far across pages. Row positions in recordsList index into it, so
     * item clicks depend on it matching the adapter's order.
     */
    private List<ClaimDetailEntity> mLists=new ArrayList<>();


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_record);

        user = UserManager.getInstance(this).getUser();
        if (user != null) {
            mCode= user.getCode();
        }

        // The dialog cannot be cancelled by the user and is closed only inside refreshData or
        // refreshNoData.
        mDialog=new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setTitle("正在搜索，请稍后...");
        mDialog.show();

        // initView must run first, because startSearch reads txt_Code and the response handler
        // uses recordsList, loadMoreTip and searchResult_tv.
        initView();
        initData();
    }

    private void initView() {
        btn_selectCode= findViewById(R.id.btn_selectCode);
        btn_selectCode.setOnClickListener(this);//监听搜索

        linear_Code= findViewById(R.id.linear_Code);

        txt_Code= findViewById(R.id.txt_Code);

        btn_Code= findViewById(R.id.btn_Code);
        btn_Code.setOnClickListener(this);//监听确定

        claimrecord_back= findViewById(R.id.claimrecord_back);
        claimrecord_back.setOnClickListener(this);//监听返回

        searchResult_tv=findViewById(R.id.searchResult_tv);

        recordsList= findViewById(R.id.recordsList);
        loadMoreTip=findViewById(R.id.loadMoreTip);
        // The footer is the indicator recordsList shows while a further page is loading.
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(getResources().getColor(R.color.border_gray));
        recordsList.setFootable(footer);
        recordsList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMoreTip.setVisibility(View.GONE);
                // pagenumber already points at the next page here, because the handler advanced it
                // after the last page arrived.
                startSearch(pagenumber);
            }
        });

        recordsList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                //查看某一条核销记录的详情
                Intent intent=new Intent(ClaimRecord.this,ClaimRecordDetail.class);
                // The cast needs ClaimDetailEntity to implement Serializable, or it throws
                // ClassCastException.
                intent.putExtra("claimdetail", (Serializable) mLists.get(position));
                startActivity(intent);
            }
        });
    }

    private void initData() {
        startSearch(pagenumber);
    }


    private void startSearch(int pageindex) {
        // The box is read on every call, so a load-more request uses whatever text is in the box
        // at that moment, not the text of the first search.
        String couponNumbeEditable=String.valueOf(txt_Code.getEditableText());
        // For example, with code A1 and page 2 this gives Code=A1&pagesize=10&pagenumber=2, before
        // the optional filters are added.
        String params = "Code="+mCode+"&pagesize="+pagesize+"&pagenumber="+pageindex;
        if(CodeUtils.isStrNotNull(couponNumbeEditable)){
            params += "&couponnumber="+couponNumbeEditable;
        }

        if (CodeUtils.isStrNotNull(params_date)) {
            params += "&createdate="+params_date;//没日期， 这参数不用加
        }
        // The tire category is sent only when it is 1 or 2. For any other value the parameter is
        // left out, as it is when there is no user.
        if(user != null && (user.getCurrentTireCategory()==1||user.getCurrentTireCategory()==2)){
            params +="&pcortb="+user.getCurrentTireCategory();
        }

        Log.i("fyx","核销记录请求参数"+params);
        // The parameter string is joined directly onto the base address taken from
        // NetworkUrl.getCardCodeMessage.
        String url= NetworkUrl.getCardCodeMessage+params;
        // The request queue is built on the first search and reused after that.
        if(requestQueue==null){
            requestQueue= Volley.newRequestQueue(this);
        }
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A null or empty body is handled like an empty result: the rows are cleared and
                // the no-records message is shown.
                if(s!=null&!s.equals("") ){
                    JSONObject jsonObject =null;
                    try {
                        jsonObject=new JSONObject(s);
                        if (jsonObject.has("Status")) {
                            Object status=jsonObject.get("Status");
                            // The status is compared with Object.equals, so only a string value of
                            // exactly success counts as success.
                            if (status.equals("success")) {//请求成功
                                // Data must be a JSONArray. Any other type or a missing key goes
                                // to the no-records branch.
                                if(jsonObject.has("Data")&&jsonObject.get("Data")!=null&&jsonObject.get("Data") instanceof JSONArray){
                                    JSONArray dataArr =  jsonObject.getJSONArray("Data");
                                    Log.i("fyx","核销记录::"+dataArr.toString());
                                    try {
                                        if(dataArr!=null&&dataArr.length()>0){
                                            // PageCount is read only from the first element of the
                                            // page.
                                            if(dataArr.getJSONObject(0)!=null&&dataArr.getJSONObject(0).has("PageCount")){
                                                totalPageSize=dataArr.getJSONObject(0).getInt("PageCount");
                                            }

                                            // For example, 10 rows against pagesize 10 keep
                                            // load-more going, while 7 rows show the page is the
                                            // last one and stop it.
                                            if(dataArr.length() >= pagesize){
                                                loadMoreTip.setVisibility(View.VISIBLE);
                                                recordsList.startLoadMore();
                                            }else{
                                                loadMoreTip.setVisibility(View.GONE);
                                                recordsList.stopLoadMore();
                                            }

                                            //添加数据  第一页时清空数据
                                            if(pagenumber==1){
                                                mLists.clear();
                                            }
                                            // The counter moves on before the rows are parsed, so
                                            // a parse error later in this page does not change
                                            // which page load-more asks for next.
                                            pagenumber++;

                                            // Fields missing from a row are simply left unset on
                                            // its entity, and the entity is still added to the
                                            // list.
                                            for(int i=0;i<dataArr.length();i++) {
                                                ClaimDetailEntity claimDetailEntity=new ClaimDetailEntity();

                                                final JSONObject CodeRecord = dataArr.getJSONObject(i);
                                                if(CodeRecord!=null){
                                                    if(CodeRecord.has("CreateDate")){
                                                        claimDetailEntity.setCarDate(String.valueOf(CodeRecord.get("CreateDate")));
                                                    }
                                                    if(CodeRecord.has("CouponNumber")){
                                                        claimDetailEntity.setCardCode(CodeRecord.getString("CouponNumber").toString());
                                                    }
                                                    if(CodeRecord.has("ID")){
                                                        // ID and Numbers are read as ints and stored as
                                                        // strings. A non-numeric value throws, and the catch
                                                        // below stops the page there; on page 1 it shows no data.
                                                        claimDetailEntity.setCarID(String.valueOf(CodeRecord.getInt("ID")));
                                                    }
                                                    if(CodeRecord.has("Numbers")){
                                                        claimDetailEntity.setNumbers(String.valueOf(CodeRecord.getInt("Numbers")));
                                                    }
                                                    if(CodeRecord.has("Status")){
                                                        // 1, 2 and 3 map to passed, rejected and pending
                                                        // labels. Any other value, or an empty one, gets the
                                                        // none-yet label.
                                                        String zt=CodeRecord.getString("Status");//1 审核成功 2 审核失败 3 待批核
                                                        if(CodeUtils.isStrNotNull(zt)){
                                                            if(zt.equals("1")){
                                                                claimDetailEntity.setStatus("已通过");
                                                            }else if(zt.equals("2")){
                                                                claimDetailEntity.setStatus("未通过");
                                                            }else if(zt.equals("3")){
                                                                claimDetailEntity.setStatus("待审核");
                                                            }else{
                                                                claimDetailEntity.setStatus("暂无");
                                                            }
                                                        }else{
                                                            claimDetailEntity.setStatus("暂无");
                                                        }

                                                    }
                                                }else{
                                                    CustomeToast.showToast(ClaimRecord.this,"搜索数据失败",2000);
                                                    refreshNoData();
                                                }
                                                mLists.add(claimDetailEntity);//添加数据
                                            }

                                            // Runs once per page, after all of its rows have been
                                            // appended.
                                            refreshData();
                                        }else if(pagenumber>1){
                                            recordsList.stopLoadMore();
                                        }else{
                                            refreshNoData();
                                            CustomeToast.showToast(ClaimRecord.this,"没有记录",2000);
                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                        // Ends the footer's loading state. Only a first-page
                                        // request clears the list, so rows from earlier pages stay
                                        // visible.
                                        recordsList.setLoadMoreSuccess();
                                        if(pageindex==1){
                                            refreshNoData();
                                        }
                                        CustomeToast.showToast(ClaimRecord.this,"搜索数据失败",2000);
                                    }
                                }else{
                                    refreshNoData();
                                    CustomeToast.showToast(ClaimRecord.this,"没有记录",2000);
                                }

                            }else{//请求失败
                                refreshNoData();
                                CustomeToast.showToast(ClaimRecord.this,"搜索失败",2000);
                            }
                        }else{
                            refreshNoData();
                            CustomeToast.showToast(ClaimRecord.this,"没有记录",2000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        recordsList.setLoadMoreSuccess();
                        if(pageindex==1){
                            refreshNoData();
                        }
                        CustomeToast.showToast(ClaimRecord.this,"搜索数据失败",2000);
                    }
                }else{
                    refreshNoData();
                    CustomeToast.showToast(ClaimRecord.this,"没有记录",2000);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This checks the pagenumber field rather than pageindex. On a failed first page
                // it clears the list and closes the dialog through refreshNoData.
                recordsList.setLoadMoreSuccess();
                //与服务器连接失败，首页时显示空数据， 并且提示“搜索数据失败”
                if(pagenumber==1){
                    refreshNoData();
                }
                CustomeToast.showToast(ClaimRecord.this,"搜索数据失败",2000);
            }
        });
        // Each request times out after 60 seconds with zero retries, so the backoff multiplier of
        // 1.0 has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * 显示 搜索无记录
     */
    private void refreshNoData() {
        // Clears the shared rows, closes the dialog if it is showing and shows the empty-result
        // view. If no page has been loaded yet, the adapter is created here with the same
        // arguments as in refreshData.
        mLists.clear();
        if(mCheckRecordsAdapter==null){
            mCheckRecordsAdapter=new ClaimRecodeAdapter(ClaimRecord.this,1);
        }
        if(mDialog.isShowing()){
            mDialog.dismiss();
        }
        mCheckRecordsAdapter.notifyDataSetChanged();
        searchResult_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the accumulated mLists to the adapter and attaches the adapter to recordsList again,
     * then closes the dialog and hides the empty-result view.
     */
    private void refreshData(){
        if(mCheckRecordsAdapter==null){
            mCheckRecordsAdapter=new ClaimRecodeAdapter(ClaimRecord.this,1);
        }
        mCheckRecordsAdapter.setmLists(mLists);
        recordsList.setAdapter(mCheckRecordsAdapter);
        if(mDialog.isShowing()){
            mDialog.dismiss();
        }
        searchResult_tv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The same 1500 ms interval guards both search buttons. When CodeUtils.isFastClick reports
        // true, the click is ignored.
        long interva=1500;
        switch (v.getId()){
            case R.id.btn_selectCode:
                if(CodeUtils.isFastClick(interva)){
                    return;
                }

                // Each accepted tap flips the panel between shown and hidden.
                if(linear_Code.getVisibility()==View.VISIBLE){
                    linear_Code.setVisibility(View.GONE);
                }
                else{
                    linear_Code.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_Code:
                // Network availability is checked first. When offline, a toast is shown and no
                // request is made.
                if(isNetworkAvailable(this)){
                    if(CodeUtils.isFastClick(interva)){
                        return;
                    }

                    mDialog.show();
                    // Resetting to page 1 makes the response clear the old rows before adding the
                    // new results.
                    pagenumber=1;
                    startSearch(pagenumber);

                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive() && imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }

                }else{
                    Toast.makeText(this, "请检查网络状态", Toast.LENGTH_LONG).show();
                }
                // The search panel is hidden whether or not a request was sent.
                linear_Code.setVisibility(View.GONE);
                String Code=txt_Code.getText().toString().trim();
                break;
            case R.id.claimrecord_back://返回键
                finish();
                break;
        }
    }

    // 网络判断
    public static boolean isNetworkAvailable(Context context) {
        // Delegates to the shared NetWorkkCheckUtils instance, so the check is the same as
        // wherever else that helper is used.
        return 	NetWorkkCheckUtils.getInstance().isNetworkAvailable(context);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // activity is destroyed. The queue exists only if at least one search has run.
        if(requestQueue!=null){
            requestQueue.stop();
        }
        mLists.clear();
    }
}
