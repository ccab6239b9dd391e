/*
 * Shows one warranty-card order in two swipeable tabs ("sale details" and "view rewards") filled
 * by WarrantCardAdapter. The order arrives as a JSON-serialised CreateZhibaokaModel in the "model"
 * extra. The willPostEventBus extra picks the mode: true gives the 售出 title and a visible history
 * link; false gives the 详情 detail title with the link hidden. Both exits, back and history, go
 * through finishActivity, which posts a finish event on the default EventBus only in the first
 * mode.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.WarrantCardAdapter;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CreateZhibaokaModel;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import org.greenrobot.eventbus.EventBus;

public class WarrantyApplySuccessActivity extends BaseActivity
        implements View.OnClickListener {
    private LinearLayout mBack;
    private TextView mTitleText,title_label;
    private TextView mRecordText;
    public ScrollIndicatorView mIndicator;
    private ViewPager mViewPager;
    private IndicatorViewPager mIndicatorViewPager;
    private WarrantCardAdapter mAdapter;
    /**
     * The array order fixes the page index: 0 is sale details and 1 is rewards.
     */
    private String[] titles = {"售出详情","查看奖励"};
    private TextView mTabText;
    RequestQueue queue;

    private User user;
    /**
     * When true, the screen was opened right after a sale. It drives both the header in initUI and
     * the EventBus post in finishActivity.
     */
    public boolean willPostEventBus;
    public CreateZhibaokaModel model;
    private ImageView backImg;
    private LinearLayout gitipost_linear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_giti_post_result);

        Gson gson=new Gson();


        // A missing extra reads as false. ZhibaokaHistoryActivity.onShow never sets it, so screens
        // opened from the history list show the detail title with the history link hidden.
        willPostEventBus = getIntent().getBooleanExtra("willPostEventBus",false);
        String strSearch = getIntent().getStringExtra("model");
        // The launching intent must carry the "model" string. Without it, strSearch is null and
        // the toString call throws before the UI is built.
        model=gson.fromJson( strSearch.toString(),CreateZhibaokaModel.class );

        initUI();

    }

    private void initUI(){
        mBack = (LinearLayout) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.title_label);
        mRecordText = (TextView) findViewById(R.id.right_text);
        gitipost_linear =findViewById(R.id.gitipost_linear);
        title_label = findViewById(R.id.title_label);
        backImg = findViewById(R.id.img_gitipost_back);
        mRecordText.setOnClickListener(this);
        if(willPostEventBus){
            mTitleText.setText("售出");
            mRecordText.setVisibility(View.VISIBLE);
        }else {
            mTitleText.setText("详情");
            mRecordText.setVisibility(View.GONE);
        }

        // The "PW" theme recolours only the header background, back arrow and title text. Other
        // themes keep the layout's defaults.
        if(UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
            gitipost_linear.setBackgroundColor(getResources().getColor(R.color.jiaan));
            backImg.setImageDrawable(getResources().getDrawable(R.drawable.back_left_white));
            title_label.setTextColor(getResources().getColor(R.color.white));
        }

        mIndicator = (ScrollIndicatorView) findViewById(R.id.indicator);
        mIndicator.setSplitAuto(true);
        // The underline bar has a fixed size of 3 dp high and 60 dp wide, whatever the tab width
        // passed in.
        DrawableBar scrollBar = new DrawableBar(this, R.drawable.title_line, ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getHeight(int tabWidth) {
                return dipToPix(3);
            }

            @Override
            public int getWidth(int tabWidth) {
                return dipToPix(60);
            }
        };

        // Only the bar colour comes from the user's theme type. The drawable and its size are
        // fixed above.
        scrollBar.setColor(UserManager.getInstance().getUserThemeType().getScrollLineColor());

        mIndicator.setScrollBar(scrollBar);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);

        // A limit of 2 exceeds the two pages, so neither page is destroyed while swiping between
        // them.
        mIndicatorViewPager.setPageOffscreenLimit(2);
        mAdapter = new WarrantCardAdapter(WarrantyApplySuccessActivity.this, titles,1);
        mIndicatorViewPager.setAdapter(mAdapter);
        mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {

                // A negative preSelect means there is no earlier tab. Only an existing earlier tab
                // is reset to grey and normal weight.
                if (preSelect >= 0) {
                    View view = mIndicator.getItemView(preSelect);
                    mTabText = (TextView) view.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                    mTabText.getPaint().setFakeBoldText(false);
                }
                mTabText = (TextView) selectItemView.findViewById(R.id.title_text);
                mTabText.setTextColor(getResources().getColor(R.color.search_text));
                // Moves the pager to the tapped tab with animation, so a tab tap and the page stay
                // in step.
                mIndicatorViewPager.setCurrentItem(select, true);
                mTabText.getPaint().setFakeBoldText(true);
            }
        });

        mIndicator.setOnTransitionListener(new Indicator.OnTransitionListener() {
            @Override
            public void onTransition(View view, int position, float positionOffset) {
                // The tab at the pager's current page is kept highlighted. Any other tab turns
                // grey, and the pager is snapped without animation to the indicator's current
                // item.
                if (position == mIndicatorViewPager.getCurrentItem()) {
                    mTabText = (TextView) view.findViewById(R.id.title_text);
                    mTabText.setTextColor(getResources().getColor(R.color.search_text));
                } else {
                    mViewPager.setCurrentItem(mIndicator.getCurrentItem(), false);
                    mTabText = (TextView) view.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                }
            }
        });


    }

    @Override
    public void onClick(View v) {

        // This intent is used only by the right_text branch. The back branch builds its own.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.title_back:

                // Finishing first runs the optional EventBus post. Then a fresh
                // ScanZhiBaoKaActivity is started, so back leads to the scan screen rather than
                // the previous one.
                this.finishActivity();
                Intent i = new Intent(this, ScanZhiBaoKaActivity.class);
                startActivity(i);
                break;
            case R.id.right_text:

                intent.setClass(WarrantyApplySuccessActivity.this, ZhibaokaHistoryActivity.class);
                startActivity(intent);
                // The history screen is started before this one finishes, so in sale mode the
                // finish event is posted after the history launch.
                this.finishActivity();
                break;

            default:
                break;
        }
    }

    public void finishActivity() {
        if(this.willPostEventBus){
            // The event carries only its key and a null payload, so receivers can react to the key
            // alone.
            EventBus.getDefault().post(new EventBusHandler<>("EVENT_BUS_KEY_ON_RESULT_FINISH", null));
        }
        this.finish();
    }
}
