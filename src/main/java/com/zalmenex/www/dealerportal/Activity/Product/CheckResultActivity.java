/*
 * Shows an evaluation result for the job id and user name passed in the intent. A missing job id
 * shows a toast and sends no request. Otherwise it sends a Volley GET while a progress dialog is
 * shown and parses the whole JSON reply with Gson into jobResult. It then displays the result in a
 * three-column list: a header row, one row per list entry and a final summary row. The adapter
 * reads jobResult directly, so it is built only after a reply with a non-null "result" has set
 * that field.
 */
package com.zalmenex.www.dealerportal.Activity.Product;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.Product.JobResult;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CheckResultActivity extends BaseActivity {
    JobResult jobResult;
    private ResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; the custom title layout is
        // applied right after the content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_check_result);this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);

        this.getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) this.getWindow().findViewById(R.id.title_label)).setText("考评结果");

        // -1 marks a missing job id and stops the request.
        int JobId = this.getIntent().getIntExtra("JobId", -1);
        String username = this.getIntent().getStringExtra("Username");

        if (JobId != -1) {
            init(username, JobId);
        } else {
            Toast.makeText(this, "未找到！", Toast.LENGTH_SHORT).show();
        }
    }

    private void init(String userName, int jobId) {
        // The query carries the user name, the job id and the NetworkUrl.TOKEN key.
        String url = NetworkUrl.GetJobresultsForApp + "?userName=" + userName + "&jobId=" + jobId + "&key=" + NetworkUrl.TOKEN;

        SweetDialog.showProgressDialog(this, "处理中，请稍等...", true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SweetDialog.hideProgressDialog();
                // The dialog is hidden on both success and error; a null or absent "result" leaves
                // the list unset.
                if (!response.isNull("result")) {
                    Log.e("result", response.toString());
                    jobResult = new Gson().fromJson(response.toString(), JobResult.class);
                    ListView lv_result_table = (ListView) findViewById(R.id.lv_result_table);
                    // The adapter is created here because its constructor reads jobResult, which
                    // is set only on the line above.
                    adapter = new ResultAdapter();
                    lv_result_table.setAdapter(adapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetDialog.hideProgressDialog();
                Toast.makeText(CheckResultActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        });

        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Row count is list size plus 2: position 0 is the header, 1..n map to list index position -
     * 1, and lines - 1 is the summary. Example: 3 entries give 5 rows, and row 4 is the summary.
     */
    class ResultAdapter extends BaseAdapter {
        /**
         * lines is fixed when the adapter is built, while getCount reads the list size again; they
         * agree as long as the list does not change.
         */
        int lines = 0;
        int arrLines = 0;
        public ResultAdapter() {
            arrLines = jobResult.getResult().getJobResultForAppList().size();
            lines = arrLines + 2;
        }

        @Override
        public int getCount() {
            return jobResult.getResult().getJobResultForAppList().size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // Header and summary rows have no data object, so their position is returned as the
            // item.
            if (position == 0) {
                return position;
            } else if (position == lines - 1) {
                return position;
            } else {
                // 第一行是表头，数据行从下标 1 开始
                return jobResult.getResult().getJobResultForAppList().get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every row instead of reusing convertView, so the
            // header's gray backgrounds and the status colours never carry over to another row.
            convertView = LayoutInflater.from(CheckResultActivity.this).inflate(R.layout.item_job_result, parent, false);
            TextView left = (TextView) convertView.findViewById(R.id.left);
            TextView mid = (TextView) convertView.findViewById(R.id.mid);
            TextView right = (TextView) convertView.findViewById(R.id.right);
            if (position == 0) {
                left.setText("评分项目");
                mid.setText("业务代表评级");
                right.setText("总部人员评级");
                left.setBackgroundColor(getResources().getColor(R.color.border_gray));
                mid.setBackgroundColor(getResources().getColor(R.color.border_gray));
                right.setBackgroundColor(getResources().getColor(R.color.border_gray));
            } else if (position == lines - 1) {
                // The summary row shows the overall ratings as strings, without the coloured
                // mapping used for data rows.
                String sresult = jobResult.getResult().getSalesRating();
                String hqresult = jobResult.getResult().getHQRating();
                left.setText(jobResult.getResult().getResultName());
                mid.setText(sresult);
                right.setText(hqresult);
            } else {
                JobResult.ResultBean.JobResultForAppListBean jobResultForAppListBean = jobResult.getResult().getJobResultForAppList().get(position - 1);
                String lname = jobResultForAppListBean.getName();
                int lresult = jobResultForAppListBean.getQualifiedBySalesRep();
                int rresult = jobResultForAppListBean.getQualifiedByHQ();
                left.setText(lname);
                mid.setText(getDescription(mid,lresult));
                right.setText(getDescription(right,rresult));
            }

            return convertView;
        }
    }
    /**
     * Sets the text colour and returns the label: 0 is amber "unrated", 1 is green "qualified" and
     * 2 is red "not qualified". Any other value leaves the colour alone and returns an empty
     * string.
     */
    private String getDescription(TextView item_view,int value) {
        if (value == 0) {
            item_view.setTextColor(Color.parseColor("#FFB90F"));
            return "未评分";
        }
        else if (value == 1) {
            item_view.setTextColor(Color.GREEN);
            return "合格";
        }
        else if (value == 2) {
            item_view.setTextColor(Color.RED);
            return "不合格";
        }
        return "";
    }
}
