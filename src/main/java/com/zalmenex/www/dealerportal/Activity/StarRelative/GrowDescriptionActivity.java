/*
 * Shows a fixed explanation screen for growth value, styling its title bar and two growth-circle
 * images to match the signed-in user's theme. onCreate sets the translucent status bar, inflates
 * the layout, then colours the title from the user's theme type and makes the back area close the
 * screen.
 */
package com.zalmenex.www.dealerportal.Activity.StarRelative;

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

public class GrowDescriptionActivity extends BaseActivity {

    private LinearLayout mBackLeft;
    private TextView mTitle;
    private LinearLayout mTitleLayout;
    private ImageView mTitleImage;
    private ImageView mGrowthCircle;
    private ImageView mGrowthCircle2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        translucentStatusBar();

        setContentView(R.layout.activity_grow_description);

        // One theme lookup supplies the title icon, text colour and bar background below.
        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();

        mTitleImage = ((ImageView) findViewById(R.id.title_left_bg));
        // Wraps the theme's star icon in a drawable for the left title image.
        mTitleImage.setImageDrawable(new BitmapDrawable(userThemeType.getStarLeftIcon()));

        mTitle = (TextView) findViewById(R.id.title_text);

        mTitle.setText("成长值说明");
        mTitle.setTextColor(userThemeType.getFontColor());

        mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);

        mTitleLayout.setBackgroundColor(userThemeType.getThemeColor());

        mBackLeft = (LinearLayout) findViewById(R.id.back_left);

        mBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whichever screen opened it.
                finish();
            }
        });

        mGrowthCircle= (ImageView) findViewById(R.id.growth_circle1);
        mGrowthCircle2= (ImageView) findViewById(R.id.growth_circle2);
        // Only the app theme key "PW" picks the alternate circle art; every other key gets the
        // default. Both circles always show the same drawable.
        if (UserManager.getInstance().getAppTheme().getThemeKey().equals("PW")){
            mGrowthCircle.setImageDrawable(getResources().getDrawable(R.drawable.pw_growth_circle));
            mGrowthCircle2.setImageDrawable(getResources().getDrawable(R.drawable.pw_growth_circle));

        }else {
            mGrowthCircle.setImageDrawable(getResources().getDrawable(R.drawable.growth_circle));
            mGrowthCircle2.setImageDrawable(getResources().getDrawable(R.drawable.growth_circle));

        }


    }
}
