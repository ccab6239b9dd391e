/*
 * Shows the result of a warranty-card sale in two swipeable tabs, one for sale details and one for
 * rewards, built from a WarrantCardAdapter inside an IndicatorViewPager. The willPostEventBus
 * extra switches the screen between a sale result with a link to the history list and a plain
 * detail view. Every way out (title back, system back, history link) goes through finishActivity,
 * which posts an EventBus event when that flag is set. Tab text colours follow both taps and
 * swipes through the indicator's select and transition listeners.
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
import com.android.volley.toolbox.Volley;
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

public class GitiPostResultActivity extends BaseActivity {

    private ImageView backImg;
    private LinearLayout gitipost_linear;
    /* tab */
    public ScrollIndicatorView mIndicator;
    private WarrantCardAdapter mAdapter;
    private TextView mTabText;
    private ViewPager mViewPager;
    private IndicatorViewPager mIndicatorViewPager;
    private String[] titles = { "售出详情", "查看奖励" };
    private TextView mTitleText;
    private TextView mRecordText;
    RequestQueue queue;
    private User user;
    private TextView title_label;

    /**
     * Parsed from the "model" JSON extra; Gson returns null when the extra is absent.
     */
    public CreateZhibaokaModel model;
    public boolean willPostEventBus;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();

        queue = Volley.newRequestQueue(this);
        user = UserManager.getInstance(this).getUser();
        Gson gson = new Gson();
        // Defaults to false, which gives the plain "详情" view with no history link and no event on
        // exit.
        willPostEventBus = getIntent().getBooleanExtra("willPostEventBus", false);

        model = gson.fromJson(getIntent().getStringExtra("model"), CreateZhibaokaModel.class);

        initView();
    }

    private void initView() {
        // The layout is set here rather than in onCreate, so it must stay ahead of every
        // findViewById below.
        setContentView(R.layout.activity_giti_post_result);

        mTitleText = (TextView) findViewById(R.id.title_label);
        mRecordText = (TextView) findViewById(R.id.right_text);
        gitipost_linear = (LinearLayout)findViewById(R.id.gitipost_linear);
        title_label = (TextView)findViewById(R.id.title_label);
        backImg = (ImageView)findViewById(R.id.img_gitipost_back);
        mRecordText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GitiPostResultActivity.this,ZhibaokaHistoryActivity.class);
                    startActivity(intent);
                    // Closes through finishActivity rather than finish, so opening the history
                    // list still posts the finish event.
                    finishActivity();
                }
            });
        if (willPostEventBus) {
            mRecordText.setVisibility(View.VISIBLE);
            mTitleText.setText("售出");
        } else {
            mRecordText.setVisibility(View.GONE);
            mTitleText.setText("详情");
        }


        // The "PW" theme recolours the header background, back icon and title to match that theme.
        if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
            gitipost_linear.setBackgroundColor(getResources().getColor(R.color.jiaan));
            backImg.setImageDrawable(getResources().getDrawable(R.drawable.back_left_white));
            title_label.setTextColor(getResources().getColor(R.color.white));
        }
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        mIndicator = (ScrollIndicatorView) findViewById(R.id.indicator);
        mIndicator.setSplitAuto(true);
        // The underline has a fixed size of 3dp by 60dp whatever the tab size, converted to pixels
        // with dipToPix.
        DrawableBar scrollBar = new DrawableBar(this, R.drawable.title_line, ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getHeight(int tabHeight) {
                return dipToPix(3);
            }

            @Override
            public int getWidth(int tabWidth) {
                return dipToPix(60);
            }
        };
        scrollBar.setColor(UserManager.getInstance().getUserThemeType().getScrollLineColor());
        mIndicator.setScrollBar(scrollBar);
        // viewPager控制类
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        // A limit of 2 keeps both tab pages alive, so switching tabs does not rebuild either page.
        mIndicatorViewPager.setPageOffscreenLimit(2);
        mAdapter = new WarrantCardAdapter(this, titles, 0);
        mIndicatorViewPager.setAdapter(mAdapter);
        // 选中事件
        mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // A negative preSelect means no tab was selected before, so there is no previous
                // label to grey out.
                if (preSelect >= 0) {
                    View preItemView = mIndicator.getItemView(preSelect);
                    mTabText = (TextView)preItemView.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                }
                mTabText = (TextView) selectItemView.findViewById(R.id.title_text);
                mTabText.setTextColor(getResources().getColor(R.color.search_text));
                // Moves the pager with animation to match the tapped tab.
                mIndicatorViewPager.setCurrentItem(select, true);
            }
        });
        // 滚动渐变事件
        mIndicator.setOnTransitionListener(new Indicator.OnTransitionListener() {
            @Override
            public void onTransition(View view, int position, float positionOffset) {
                // The label for the page the pager already shows is highlighted; for any other
                // position the pager is snapped to the indicator's item without animation and the
                // label is greyed.
                if (position == mIndicatorViewPager.getCurrentItem()) {
                    mTabText = (TextView) view.findViewById(R.id.title_text);
                    mTabText.setTextColor(getResources().getColor(R.color.search_text));
                } else {
                    mViewPager.setCurrentItem((mIndicator.getCurrentItem()), false);
                    mTabText = (TextView)view.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                }
            }
        });
    }

    /* 监听系统按钮 */
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        if (willPostEventBus) {
            // The event carries only its key string with a null payload and is posted before
            // finish so listeners are told while this screen is still active.
            EventBus.getDefault().post(new EventBusHandler<Object>("EVENT_BUS_KEY_ON_RESULT_FINISH", null));
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created in onCreate so its dispatcher threads end with the
        // activity.
        queue.stop();
    }
}
