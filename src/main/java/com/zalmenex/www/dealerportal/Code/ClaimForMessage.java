/*
 * Shows the tyre claim details carried in the serializable "claimEntity" extra: tyre number, spec,
 * pattern, validity, store code and brand. One click handler finishes on back and opens the return
 * or exchange screen, passing the same entity under the same key.
 */
package com.zalmenex.www.dealerportal.Code;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Model.Code.ClaimEntity;
import com.zalmenex.www.dealerportal.R;

/**
 * 理赔详情
 */
public class ClaimForMessage extends BaseActivity implements View.OnClickListener {
    private LinearLayout claimMessage_back;
    private TextView tireNum;//胎号
    private TextView spec;//规格
    private TextView pattern;//花纹
    private TextView validay;//有效期限
    private TextView storeCode;//配送经销商
    private TextView brand;//品牌
    private RelativeLayout btn_retreat;//我要退换
    private RelativeLayout btn_exchange;//我要置换
    /**
     * Filled from the intent in initData and passed on unchanged to whichever follow-up screen the
     * user opens.
     */
    ClaimEntity dataEntity;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_for_message);
        initView();
        // initData writes into the views that initView looks up, so the two calls must stay in
        // this order.
        initData();
    }

    //初始化view
    private void initView() {
        tireNum = (TextView) findViewById(R.id.claim_tireNum);
        spec = (TextView) findViewById(R.id.claim_spec);
        pattern = (TextView) findViewById(R.id.claim_pattern);
        validay = (TextView) findViewById(R.id.claim_validay);
        storeCode = (TextView) findViewById(R.id.claim_storeCode);
        brand = (TextView) findViewById(R.id.claim_brand);
        claimMessage_back = (LinearLayout) findViewById(R.id.claimMessage_back);
        btn_retreat = (RelativeLayout) findViewById(R.id.claim_retreat);
        btn_exchange = (RelativeLayout) findViewById(R.id.claim_exchange);

        claimMessage_back.setOnClickListener(this);
        btn_retreat.setOnClickListener(this);
        btn_exchange.setOnClickListener(this);

    }

    //初始化数据
    private void initData() {
        intent = getIntent();
        // The caller must supply this extra, because each getter result goes straight into a view.
        dataEntity = (ClaimEntity) intent.getSerializableExtra("claimEntity");
        tireNum.setText(dataEntity.getTyreCode());
        spec.setText(dataEntity.getSpec());
        pattern.setText(dataEntity.getPattern());
        validay.setText(dataEntity.getValidays());
        storeCode.setText(dataEntity.getStoreCode());
        brand.setText(dataEntity.getBrand());
    }

    @Override
    public void onClick(View v) {
        // This one listener serves all three views that initView registered, and tells them apart
        // by view id.
        switch (v.getId()) {
            case R.id.claimMessage_back:
                finish();
                break;
            case R.id.claim_retreat:
                Intent intent = new Intent(ClaimForMessage.this, ClaimForRetreat.class);
                // The key matches the one read in initData, so ClaimForRetreat can read the entity
                // the same way.
                intent.putExtra("claimEntity", dataEntity);
                startActivity(intent);
                break;
            case R.id.claim_exchange:
                Intent intent2 = new Intent(ClaimForMessage.this, ClaimForExchange.class);
                intent2.putExtra("claimEntity", dataEntity);
                startActivity(intent2);
                break;

        }
    }
}
