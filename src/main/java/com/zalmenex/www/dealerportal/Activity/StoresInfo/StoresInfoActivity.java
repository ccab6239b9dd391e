/*
 * Shows a store information screen whose title bar is restyled from the signed-in user's theme.
 * The title background is built from the theme's search icon bitmap, the title text takes the
 * theme font colour and the back arrow shows the theme back icon. The back area is the only view
 * wired to a click, and tapping it closes the screen.
 */
package com.zalmenex.www.dealerportal.Activity.StoresInfo;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.R;

public class StoresInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so it can be registered with this activity as its click listener; onClick
     * then matches it by view id.
     */
    private LinearLayout mTitleBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because every findViewById call there reads from
        // it.
        setContentView(R.layout.activity_stores_info);
        initUI();
    }

    /***
     * 初始化界面
     */
    private void initUI() {
        UserThemeType mUserThemeType = UserManager.getInstance().getUserThemeType();
        View mTitleLayout = findViewById(R.id.title_layout);
        mTitleLayout.setBackground(new BitmapDrawable(mUserThemeType.getSearchIcon()));
        TextView mTitleLabel = (TextView) findViewById(R.id.title_label);
        mTitleLabel.setTextColor(mUserThemeType.getFontColor());

        ImageView mBackIcon = (ImageView) findViewById(R.id.back_left);
        mBackIcon.setImageBitmap(mUserThemeType.getBackIcon());

        mTitleBack = (LinearLayout) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back area is registered with this listener, so any other id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
