/*
 * Shows a summary of a warranty order, taken from the CreateZhibaokaModel held by a hosting
 * WarrantyApplySuccessActivity. The constructor inflates the layout, binds the widgets in initUI
 * and then fills them in initData, so initUI must run first. initData reads the host's
 * willPostEventBus flag to decide whether the continue button shows. It then renders the creation
 * time, buy count, one inflated row per product, an HTML description and an optional status block.
 * The Volley queue follows window attachment, and tapping continue leaves for the scan screen.
 */
package com.zalmenex.www.dealerportal.CustomView.WarrantyCard;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ScanZhiBaoKaActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.WarrantyApplySuccessActivity;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CreateZhibaokaModel;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaBuyProduct;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;

import java.util.List;

public class NoneWarrantyCardView extends LinearLayout implements View.OnClickListener {
    private WebView mMessageText;
    private TextView mContinueText;
    private Context mContext;
    private boolean willPostEventBus;
    RequestQueue queue;
    private User user;
    private RelativeLayout mFeedbackLayout;
    private TextView mTimeText, mNumberText, mFeedbackText;
    private ScrollView mScrollView;
    private View mBottomLine;

    CreateZhibaokaModel model;
    private LinearLayout product_linear;

    public NoneWarrantyCardView(Context context) {
        super(context);
        this.mContext = context;
        // The queue is created here but is started only in onAttachedToWindow and stopped in
        // onDetachedFromWindow.
        queue = Volley.newRequestQueue(mContext);
        user = UserManager.getInstance(mContext).getUser();
        LayoutInflater.from(context).inflate(R.layout.view_none_warrant_card, this);
        initUI();
        initData();
    }

    private void initUI() {
        product_linear = (LinearLayout) findViewById(R.id.product_linear);
        mTimeText = (TextView) findViewById(R.id.time_text);
        mNumberText = (TextView) findViewById(R.id.number_text);
        mMessageText = (WebView) findViewById(R.id.message_text);
        mContinueText = (TextView) findViewById(R.id.warranty_continue_text);
        mContinueText.setOnClickListener(this);
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        mFeedbackText = (TextView) findViewById(R.id.feedback_text);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mBottomLine = findViewById(R.id.bottom_line);

        // Only the "PW" theme restyles the continue button, with a different background and white
        // text; other themes keep the layout's look.
        if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")) {
            mContinueText.setBackground(getResources().getDrawable(R.drawable.exit_bg_blue));
            mContinueText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initData() {
        // The flag and the model are read only from this host activity; from any other context
        // willPostEventBus stays false and model stays null.
        if (mContext instanceof WarrantyApplySuccessActivity) {
            willPostEventBus = ((WarrantyApplySuccessActivity) mContext).willPostEventBus;
            model = ((WarrantyApplySuccessActivity) mContext).model;
        }
        // The cast requires the scroll view's parent to be a RelativeLayout, because a view's
        // layout params come from its parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        if (willPostEventBus) {
            mContinueText.setVisibility(View.VISIBLE);
            // The 64 dp bottom margin, converted to pixels, stops the visible continue button from
            // covering the end of the scroll content; when the button is gone, the margin drops to
            // zero.
            layoutParams.setMargins(0, 0, 0, CommonUtils.dip2px(mContext, 64));
        } else {
            mContinueText.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
        }
        mScrollView.setLayoutParams(layoutParams);

        // Everything below dereferences model, so a missing model leaves only the button and
        // margin setup applied.
        if (model == null)
            return;
        // A null creation time leaves the layout's default text in place.
        if (model.getCreateTime() != null)
            mTimeText.setText(model.getCreateTime());
        mNumberText.setText(model.getBuyNumber() + "条");


        if ( model.getBarcodeStandardInfos() !=null){
            List<ZhibaokaBuyProduct> bp = model.getBarcodeStandardInfos();
            // Each product adds a new row to product_linear; initData runs once from the
            // constructor, so rows are not duplicated.
            for(int i = 0; i < bp.size(); i++){
                ZhibaokaBuyProduct z = bp.get(i);
                View reviewItemView = View.inflate(mContext, R.layout.zhibaokaproductitem, null);
                TextView product_TireSize_Pattern = (TextView) reviewItemView.findViewById(R.id.product_TireSize_Pattern);
                // Tire size and pattern are joined with a single space, for example size "A" and
                // pattern "B" give "A B".
                product_TireSize_Pattern.setText(z.getTireSize() + " " + z.getPattern());
                TextView product_Qty = (TextView) reviewItemView.findViewById(R.id.product_Qty);
                product_Qty.setText(z.getQty()+"条");
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                product_linear.addView(reviewItemView,layoutParams2);
            }
        }

        WebSettings webSettings = mMessageText.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The description is loaded as UTF-8 HTML with no base URL.
        mMessageText.loadDataWithBaseURL(null, "" + model.getDescribe(), "text/html", "UTF-8", null);
        // Consuming ACTION_MOVE keeps drags away from the WebView's own handling, so it does not
        // scroll itself, while down and up events still reach it.
        mMessageText.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        // The feedback block and its bottom divider are always shown or hidden together.
        if (model.isShowOrderStatusText()) {
            mFeedbackLayout.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.VISIBLE);
            mFeedbackText.setText(model.getOrderStatusText());
        } else {
            mFeedbackLayout.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        queue.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The queue is stopped before the superclass detaches the view.
        queue.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.warranty_continue_text:
                // When hosted by the success activity, the view asks it to finish through
                // finishActivity before the scan screen starts; from any other context only the
                // scan screen is started.
                if (mContext instanceof WarrantyApplySuccessActivity) {
                    ((WarrantyApplySuccessActivity) mContext).finishActivity();
                }
                intent.setClass(mContext, ScanZhiBaoKaActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }


}
