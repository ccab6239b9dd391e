/*
 * Shows the signed-in user's shop-inspection jobs in a pull-to-refresh list, loading them page by
 * page from the server with Volley and drawing each row through the inner adapter. All of these
 * share the `results` list: `refresh()` replaces its contents with page 1, `loadMore()` appends
 * later pages, the adapter reads it for every row, and the item-click handler reads it to pick an
 * action. A tap either posts a start-job request or opens JobImagesActivity in edit or read-only
 * mode, chosen by the closed flag, job id, operation, job status and upload deadline.
 * JobImagesActivity reports back through `onRequestRefresh()`, which reloads page 1. Setup order
 * matters: `init()` creates the request queue and `initData()` creates the list and adapter before
 * `initView()` binds them and triggers the first refresh.
 */
package com.zalmenex.www.dealerportal.Activity.Product;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.ZrcListView;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.util.SimpleFooter;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.util.SimpleHeader;
import com.zalmenex.www.dealerportal.Model.Product.JobList;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JobImagesActivity.ResultCallback so the job screen it opens can ask this list to
 * reload.
 */
public class ShopManagerActivity extends BaseActivity implements JobImagesActivity.ResultCallback {
    /**
     * Rows requested per page; a response with fewer rows than this is treated as the last page
     * and stops load-more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 1-based page number sent by the next load-more request; a successful refresh leaves it at 2.
     */
    private int pageIndex = 1;
    private ZrcListView mListView;
    private ShopManagerAdapter mAdapter;
    private User user;
    private Context mContext;

    /**
     * Set to true only when a refresh response contains a Results array, and cleared again on
     * refresh errors or parse failures; `startLoading()` checks it.
     */
    private boolean hasLoaded = false;

    /**
     * Backing list read by the adapter, the click handler, `refresh()` and `loadMore()`; it exists
     * only after `initData()` has run.
     */
    private List<JobList.ResultsBean> results;

    /**
     * Created in `init()`; `startJob`, `refresh` and `loadMore` all add to it, so it must exist
     * before the first refresh fires.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        /*
         * 设置当前界面的布局
         */
        setContentView(R.layout.activity_shop_manager);
        //K0\K1类型的用户不加载店检列表
        User user = UserManager.getInstance(mContext).getUser();
        // For K0 or K1 users no further setup runs, so the queue, adapter and list stay unset and
        // the back button gets no listener.
        if (user.isK0Type() || user.isK1Type()) {
        } else {
            // `init()` must run first, because `startLoading()` → `initView()` →
            // `mListView.refresh()` ends in `refresh()`, which adds to `queue`.
            init();
            startLoading();
        }
    }

    private void init() {
        queue = Volley.newRequestQueue(mContext);
    }

    public void startLoading() {
        // `hasLoaded` is only set asynchronously by the refresh response, so a second call before
        // that response arrives repeats setup and replaces `results` and the adapter.
        if (!hasLoaded) {
            // The refresh response and error handlers both hide this dialog.
            SweetDialog.showProgressDialog(mContext, "加载中...", true);
            initData();
            initView();
        }
    }

    public boolean hasLoaded() {
        return hasLoaded;
    }

    private void initData() {
        // The adapter reads the `results` field on each call rather than holding its own copy, so
        // it sees whatever list this field points to.
        results = new ArrayList<>();
        mAdapter = new ShopManagerAdapter();
        // Fills the field; the `user` declared in onCreate is a local variable that shadows it,
        // and the listeners and requests read this field.
        user = UserManager.getInstance(mContext).getUser();
    }

    /**
     * 初始化店检列表界面
     */
    private void initView() {
        //返回
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取到ListView，然后提供准备好的数据和Adapter即可
        mListView = (ZrcListView) findViewById(R.id.lv_container);

        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(mContext);
        // Colours are ARGB ints; the leading ff makes them fully opaque.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        mListView.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(mContext);
        footer.setCircleColor(0xff33bbee);
        footer.setCircleColor(mContext.getResources()
                .getColor(R.color.border_gray));
        mListView.setFootable(footer);

        // 将Adapter和ListView关联起来
        mListView.setAdapter(mAdapter);

        //监听器使用下拉刷新
        mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        //监听器使用加载更多
        mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        //刷新一次
        mListView.refresh();

        //点击操作
        mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int i, long l) {
                // The row position is used directly as the index into `results`.
                JobList.ResultsBean resultsBean = results.get(i);
                int jobId = resultsBean.getJobId();
                int operation = resultsBean.getOperation();
                int jobStatus = resultsBean.getJobStatus();
                String exDate = resultsBean.getPeriodUploadDeadLine();
                int periodId = resultsBean.getPeriodId();
                String userName = user.getUserName();
                // Closed periods only allow viewing. An expired period that was never started
                // shows a notice, and a started one opens in read-only mode (MODE_READ_ONLY).
                if (resultsBean.isIsClosed()) {
                    // 任务未开始，是否过期？
                    if (jobId == 0) {
                        // 任务未开始
                        if (operation == 1) {
                            //过期了
                            SweetDialog.showAlertDialog(
                                    mContext,
                                    "温馨提示",
                                    "本次店检已过期",
                                    "好",
                                    new SweetDialog.OnClickListener() {
                                        @Override
                                        public void onPositiveButtonClick(DialogInterface v) {
                                            v.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(DialogInterface v) {
                                        }
                                    },
                                    true);
                        }
                    } else {
                        // 任务已开始，是否过期?
                        if (operation == 2) {
                            // 前往查看
                            JobImagesActivity.startActivity(mContext, userName, jobId, periodId, JobImagesActivity.MODE_READ_ONLY, ShopManagerActivity.this);
                        }
                    }
                } else {
                    // 任务未开始，作任务
                    if (jobId == 0) {
                        // 任务未开始，作任务
                        if (operation == 3) {
                            // 开始任务
                            if (isValid(exDate)) {
                                // Only a not-started job (jobId 0) with operation 3 and a deadline
                                // still ahead gets a new job on the server; a passed or unparsable
                                // deadline opens read-only with jobId 0 instead.
                                startJob(user.getUserName(), periodId);
                            } else {
                                JobImagesActivity.startActivity(mContext, userName, jobId, periodId, JobImagesActivity.MODE_READ_ONLY, ShopManagerActivity.this);
                            }
                        }
                    } else {
                        // 任务已开始
                        if (jobStatus == 1) {
                            // 重新提交
                            if (isValid(exDate)) {
                                // A started job with status 1 can be edited only while its upload
                                // deadline is ahead; status 0 does nothing, and every other status
                                // opens read-only.
                                JobImagesActivity.startActivity(mContext, userName, jobId, periodId, JobImagesActivity.MODE_EDIT, ShopManagerActivity.this);
                            } else {
                                JobImagesActivity.startActivity(mContext, userName, jobId, periodId, JobImagesActivity.MODE_READ_ONLY, ShopManagerActivity.this);
                            }
                        } else if (jobStatus == 0) {
                            //无需处理
                        } else {
                            // 查看
                            JobImagesActivity.startActivity(mContext, userName, jobId, periodId, JobImagesActivity.MODE_READ_ONLY, ShopManagerActivity.this);
                        }
                    }
                }

            }
        });
    }

    /**
     * 开始任务
     */
    private void startJob(final String userName, final int periodId) {
        // Posts a form with userName, periodId and key; on success the server's Msg field must
        // hold the new job id as a decimal string, for example "57" opens job 57 in edit mode.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                NetworkUrl.StartJobForApp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Called on every outcome, so any alert dialog still open is closed before
                        // the result is handled.
                        SweetDialog.hideAlertDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject result = json.getJSONObject("result");
                            String msg = result.getString("Msg");
                            int success = result.getInt("Success");
                            // Any Success value other than 1 shows the start-failed toast and
                            // opens nothing.
                            if (success == 1) {
                                JobImagesActivity.startActivity(mContext, userName, Integer.valueOf(msg), periodId, JobImagesActivity.MODE_EDIT, ShopManagerActivity.this);
                            } else {
                                Toast.makeText(mContext, "开始任务失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(mContext, "解析异常", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetDialog.hideAlertDialog();
                        Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // For a POST, StringRequest sends these pairs form-encoded in the request body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userName", userName);
                // Appending "" turns the int into its decimal string.
                params.put("periodId", periodId + "");
                params.put("key", NetworkUrl.TOKEN);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    //下拉刷新时调用
    private void refresh() {
        // The list is emptied only once the first page arrives, so a failed request keeps the
        // rows that were already shown.
        pageIndex = 1;
        SweetDialog.showProgressDialog(mContext, "加载中...", false);
        // Parameters are appended as they stand, for example page=1&pageSize=10 on every refresh.
        String url = NetworkUrl.GetJobListForApp + "?userName=" +
                user.getUserName() + "&page=" + pageIndex +
                "&pageSize=" + PAGE_SIZE +
                "&key=" + NetworkUrl.TOKEN;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SweetDialog.hideProgressDialog();
                // The header is told the refresh succeeded before the body is parsed, so it still
                // shows success when parsing then fails.
                mListView.setRefreshSuccess("刷新成功"); // 通知加载成功

                // The date pattern only affects fields Gson maps to java.util.Date; plain string
                // fields such as the deadlines are left as they are.
                Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd'T'HH:mm:ss").create();
                try {
                    JSONObject jsonObject = response.getJSONObject("result");
                    // org.json's getJSONObject throws when "result" is missing or not an object,
                    // so that case reaches the catch block rather than the else branch.
                    if (jsonObject != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Results");
                        if (results != null) results.clear();
                        hasLoaded = true;
                        // The JSONArray is used only for its length; the rows come from Gson
                        // re-parsing the whole result object. For example, 7 rows means last page
                        // and load-more stops, while 10 rows turns load-more on with pageIndex now
                        // 2.
                        if (jsonArray.length() < PAGE_SIZE) {
                            List<JobList.ResultsBean> beans = gson.fromJson(jsonObject.toString(), JobList.class).getResults();
                            results.addAll(beans);
                            // pageIndex advances in both branches, so page 2 is the next one
                            // requested either way.
                            pageIndex++;
                            mListView.stopLoadMore();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            List<JobList.ResultsBean> beans = gson.fromJson(jsonObject.toString(), JobList.class).getResults();
                            results.addAll(beans);
                            mAdapter.notifyDataSetChanged();
                            pageIndex++;
                            mListView.startLoadMore(); // 开启LoadingMore功能
                        }
                    } else {
                        Toast.makeText(mContext, "没有店检信息", Toast.LENGTH_SHORT).show();
                        // Leaving this false lets a later `startLoading()` call rebuild and
                        // reload.
                        hasLoaded = false;
                    }
                } catch (JSONException e) {
                    //解析失败
                    hasLoaded = false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetDialog.hideProgressDialog();
                // Clearing the flag lets `startLoading()` run again after a failed first load.
                hasLoaded = false;
                mListView.setRefreshFail("刷新失败");
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext, "请求数据超时！", Toast.LENGTH_SHORT).show();
                } else {
                    // networkResponse is null when no HTTP reply arrived (for example no
                    // connection), so only server replies have their body logged, decoded with the
                    // platform default charset.
                    if (error.networkResponse != null) {
                        Log.e("ShopManagerActivity", new String(error.networkResponse.data));
                    }
                }
            }
        });
        queue.add(jsonObjectRequest);
    }

    //加载更多
    private void loadMore() {
        // Requests the page stored in pageIndex by the previous successful refresh or full
        // load-more page.
        String url = NetworkUrl.GetJobListForApp + "?userName=" +
                user.getUserName() + "&page=" + pageIndex +
                "&pageSize=" + PAGE_SIZE +
                "&key=" + NetworkUrl.TOKEN;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd'T'HH:mm:ss").create();
                // The footer is marked successful before parsing, so a malformed body still ends
                // the loading state.
                mListView.setLoadMoreSuccess();// 通知加载成功
                try {
                    JSONObject jsonObject = response.getJSONObject("result");
                    if (jsonObject != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Results");
                        // New rows are appended without clearing, after the rows already shown.
                        List<JobList.ResultsBean> beans = gson.fromJson(jsonObject.toString(), JobList.class).getResults();
                        results.addAll(beans);
                        mAdapter.notifyDataSetChanged();
                        // pageIndex advances only after a full page. For example, if page 2
                        // returns 10 rows the next request asks for page 3; if it returns 4 rows
                        // load-more stops and pageIndex stays 2.
                        if (jsonArray.length() < PAGE_SIZE) {
                            mListView.stopLoadMore();
                        } else {
                            pageIndex++;
                            mListView.startLoadMore(); // 开启LoadingMore功能
                        }
                    } else if (jsonObject == null) {
                        Toast.makeText(mContext, "没有店检信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetDialog.hideProgressDialog();
                // The footer is released on failure too; pageIndex is unchanged, so the next
                // load-more asks for the same page again.
                mListView.setLoadMoreSuccess();
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext, "请求数据超时！", Toast.LENGTH_SHORT).show();
                } else {
                    if (error.networkResponse != null) {
                        Log.e("ShopManagerActivity", new String(error.networkResponse.data));
                    }
                }
            }
        });
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onRequestRefresh() {
        // Goes through the list's refresh so the header animation shows and its refresh listener
        // calls `refresh()`, reloading page 1.
        mListView.refresh();
    }

    /**
     * 日期是否晚于当前时间（无法解析时视为无效）
     */
    private boolean isValid(String strDate) {
        Date nowDate = new Date(System.currentTimeMillis());
        Date exDate;
        try {
            // parse(String) reads only as much text as the pattern needs, so a value with a
            // trailing time part still parses; the result is midnight at the start of that day in
            // the default time zone.
            exDate = new SimpleDateFormat("yyyy/MM/dd").parse(strDate);
        }catch (ParseException e){
            return false;
        }
        // Because the parsed time is midnight, a deadline of today already lies before now, so
        // today's date counts as invalid.
        return exDate.after(nowDate);
    }

    /**
     * 店检Adapter
     */
    class ShopManagerAdapter extends BaseAdapter {

        public ShopManagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // The count follows `results`, so every change to the list must be followed by
            // notifyDataSetChanged, as refresh and loadMore do.
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        //使用自定义的布局xml文件, 重新定制显示效果
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is returned only when the
            // position lies outside `results`.
            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_job_list, parent, false);
            //为自定义Item设定状态,
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tv_exDate = (TextView) itemView.findViewById(R.id.tv_exdate);
            TextView tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            // Guards against a position at or beyond the list size, returning the recycled view
            // (possibly null) unchanged.
            if (position < results.size()) {
                JobList.ResultsBean resultsBean = results.get(position);
                tv_title.setText(resultsBean.getName());
                tv_exDate.setText( String.format("%s 至 %s", resultsBean.getStartDate(), resultsBean.getEndDate()));
                // This default is kept whenever no branch below replaces it, for example status 3
                // with an end date already passed.
                String jobStatus = "已完成";
                int status = resultsBean.getJobStatus();
                int jobId = resultsBean.getJobId();
                // The row text judges expiry by the end date, while the click handler judges by
                // the upload deadline, so the two can disagree for the same job.
                final boolean isValid = isValid(resultsBean.getEndDate());
                // For a started job, status 0 or 1 shows pending-submit or expired, 2 first-review
                // or expired, 3 second-review only while the end date is ahead, 4 and 6 done, and
                // any other status a blank label.
                if (jobId != 0){
                    //已开始
                    switch (status){
                        case 0:
                        case 1:
                            //已开始，未提交，判断是否过期
                            if (!isValid) {
                                jobStatus = "已过期";
                            }else jobStatus = "待提交";
                            break;
                        case 3:
                            //已提交,判断是否过期
                            if (isValid) {
                                jobStatus = "待复审";
                            }
                            break;
                        case 4:
                        case 6:
                            jobStatus = "已完成";
                            break;
                        case 2:
                            //待初审,判断是否过期
                            if (!isValid) {
                                jobStatus = "已过期";
                            }else {
                                jobStatus = "待初审";
                            }
                            break;
                        default:
                            jobStatus = "";
                            break;
                    }
                }else{
                    //未开始
                    if (resultsBean.isIsClosed()){
                        jobStatus = "已过期";
                    }else if (status == 0 || status == 1){
                        //未提交，判断是否过期
                        if (!isValid) {
                            jobStatus = "已过期";
                        }else jobStatus = "待提交";
                    }else{
                        // Statuses other than 0 and 1 use the same mapping as the started-job
                        // switch above.
                        switch (status){
                            case 3:
                                //已提交,判断是否过期
                                if (isValid) {
                                    jobStatus = "待复审";
                                }
                                break;
                            case 4:
                            case 6:
                                jobStatus = "已完成";
                                break;
                            case 2:
                                //待初审,判断是否过期
                                if (!isValid) {
                                    jobStatus = "已过期";
                                }else {
                                    jobStatus = "待初审";
                                }
                                break;
                            default:
                                jobStatus = "";
                                break;
                        }
                    }
                }
                // Sets the label worked out above, or the blank string for unknown statuses.
                tv_status.setText(jobStatus);
            } else {
                return convertView;
            }
            return itemView;
        }
    }

}
