/*
 * Confirmation screen that shows the current date and the code passed in the "code" extra. Both
 * the back key and the back button open MainActivity with item "0" and then finish this screen.
 */
package com.zalmenex.www.dealerportal.Code;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DateConvert;

public class ClaimEnd extends AppCompatActivity {
    private LinearLayout claimend_back;
    private TextView claimend_time;//时间
    private TextView claimend_code;//返回码
    private Intent intent;

    @Override
    public void onBackPressed() {
        // After super runs, MainActivity is started with item "0", so back lands on that tab and
        // not on the screen below.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("item", "0");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_end);
        claimend_back = (LinearLayout) findViewById(R.id.claimend_back);//返回
        claimend_time = (TextView) findViewById(R.id.claimend_time);//时间
        claimend_code = (TextView) findViewById(R.id.claimend_code);//返回码
        claimend_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClaimEnd.this, MainActivity.class);
                intent.putExtra("item", "0");
                startActivity(intent);
                finish();
            }
        });
        intent = getIntent();
        // The time shown is taken when the screen is created, not passed in by the caller.
        claimend_time.setText(DateConvert.getCurrentDate());
        claimend_code.setText(intent.getStringExtra("code"));

    }
}
