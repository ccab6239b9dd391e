/*
 * Collects up to mMax distinct tire codes from CaptureActivity. The camera permission is requested
 * first when it is missing. Each accepted code is added to mCodes and to a display row in mRows at
 * the same index. A GET to checkQuaCode then rewrites that row with the brand, size and pattern,
 * or with an error text.
 */
package com.zalmenex.www.dealerportal.Code;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Scans tire codes, up to the extra "num" of them (the campaign's scan count, default 9), and
 * shows each with the brand, size and pattern the server knows for it (checkQuaCode).
 */
public class ScanCodeActivity extends BaseActivity {

    private static final int REQUEST_SCAN = 0x11;
    private static final int REQUEST_CAMERA = 3;

    private int mMax;
    /**
     * mCodes holds the raw codes, used for the count and the duplicate check. mRows holds the
     * display text at the same indices.
     */
    private final ArrayList<String> mCodes = new ArrayList<>();
    private final ArrayList<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mCount;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        initTitleBar("扫码");
        int num = getIntent().getIntExtra("num", 0);
        // A missing, zero or negative "num" falls back to 9.
        mMax = num > 0 ? num : 9;
        mCount = (TextView) findViewById(R.id.scan_count);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        ((ListView) findViewById(R.id.scan_list)).setAdapter(mAdapter);
        mQueue = Volley.newRequestQueue(this);
        findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        showCount();
    }

    private void showCount() {
        mCount.setText("已扫描 " + mCodes.size() + "/" + mMax);
        // The scan button turns off once the limit is reached. With mMax 9, it is disabled after
        // the ninth accepted code.
        findViewById(R.id.scan_btn).setEnabled(mCodes.size() < mMax);
    }

    private void scan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null) {
            return;
        }
        String code = data.getStringExtra("result");
        // An empty scan result is dropped. The limit is checked again here in case a scan finishes
        // after the count is already full.
        if (!CodeUtils.isStrNotNull(code) || mCodes.size() >= mMax) {
            return;
        }
        // Duplicates are detected by exact string equality, so the same code with different
        // spacing would count as new.
        if (mCodes.contains(code)) {
            Toast.makeText(this, "该条码已扫描", Toast.LENGTH_SHORT).show();
            return;
        }
        mCodes.add(code);
        showCount();
        // The row first shows only the code, until lookUp answers.
        mRows.add(code);
        mAdapter.notifyDataSetChanged();
        // lookUp receives the row's index, so a late answer updates the right row. Rows are never
        // removed, so the index stays valid.
        lookUp(code, mRows.size() - 1);
    }

    /**
     * Completes row with what the server knows about the tire code.
     */
    private void lookUp(final String code, final int row) {
        // Uri.encode keeps characters in the scanned code from breaking the query string.
        String url = NetworkUrl.checkQuaCode + "?serialnumber=" + Uri.encode(code);
        mQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject tire = response.optJSONObject("Data");
                if ("success".equals(response.optString("Status")) && tire != null) {
                    mRows.set(row, code + "\n" + tire.optString("ItemBrand") + "  " + tire.optString("ItemSpec") + "  "
                            + tire.optString("FLOWER_PATTERN"));
                } else {
                    // The server's ErrorMsg is shown when present. Otherwise the default "not
                    // found" text is used.
                    mRows.set(row, code + "\n" + response.optString("ErrorMsg", "未查询到该轮胎信息"));
                }
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors leave the code in the row with a note to check the
                // network.
                mRows.set(row, code + "\n查询失败，请检查网络");
                mAdapter.notifyDataSetChanged();
            }
        }));
    }
}
