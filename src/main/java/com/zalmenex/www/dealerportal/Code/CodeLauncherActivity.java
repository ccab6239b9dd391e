/*
 * Start screen for scanning, which reads a "num" value from the JSON text FileUtils returns for
 * "scanimg_num". When the start button is tapped, it passes that value to ScanCodeActivity as the
 * "num" extra.
 */
package com.zalmenex.www.dealerportal.Code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalmenex.www.dealerportal.Code.utils.FileUtils;
import com.zalmenex.www.dealerportal.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeLauncherActivity extends Activity{
    /**
     * Stays 0 when the JSON is null, empty or malformed, or has no "num" key.
     */
    private int scanNumPic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_launcher);


        String jsonData = FileUtils.getJson(this, "scanimg_num");
        if(jsonData != null && !"".equals(jsonData)){
            try {
                JSONObject json_data = new JSONObject(jsonData);
                if(json_data.has("num")){
                    scanNumPic = json_data.getInt("num");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.startScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(CodeLauncherActivity.this,ScanCodeActivity.class);
                it.putExtra("num",scanNumPic);
                startActivity(it);
            }
        });
    }
}
