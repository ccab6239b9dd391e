/*
 * Splash screen that shows three swipeable intro pages after two seconds and then hands over to
 * login. Every step runs through mHandler messages: SHOW_PAGE builds the pages, while SKIP_INTO
 * (from the last page's button) and NEXT_STEP past the last page both call autoLogin. autoLogin
 * either completes a stored login or opens LoginActivity, then finishes this activity.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.zalmenex.www.dealerportal.Adapter.LaunchPageAdapter;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.Constants;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;

import java.util.ArrayList;

public class WelcomeActivity extends Activity {

	LaunchPageAdapter mPageAdapter;
	ViewPager mPages;
	ArrayList<View> mPagesView;
	RequestQueue mQueue;

	/**
	 * Message codes that mHandler switches on; each one starts a single step of the flow.
	 */
	private static final int SHOW_PAGE = 1;
	private static final int SKIP_INTO = 2;
	private static final int NEXT_STEP = 3;
	private static final String kIsFirstRun = "IsFirstAPPRun";

	SharedPreferences sharedPreferences;

	private Context mContext;

	/**
	 * Bound to the thread that creates the activity, so each step runs there; onCreate posts
	 * SHOW_PAGE with a delay.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PAGE:
				initIntroPages();
				break;
			case SKIP_INTO:
				autoLogin();
				break;
			case NEXT_STEP:

				int currentPage = mPages.getCurrentItem();
				int nextPage = currentPage + 1;
				// lastPage is the pager's count of attached child views, not the adapter's count;
				// stepping past it calls autoLogin.
				int lastPage = mPages.getChildCount();

				if (nextPage < lastPage) {
					mPages.setCurrentItem(nextPage, true);
				} else if (nextPage >= lastPage) {
					autoLogin();
				}
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);

		mContext = this;

		sharedPreferences = Constants.getSharedPreferences(this);

		// The intro pages appear only after 2000 ms; back presses are ignored while waiting.
		mHandler.sendEmptyMessageDelayed(SHOW_PAGE, 2000);
	}

	/**
	 * 初始化 引导页
	 */
	private void initIntroPages() {
		// Writes the key "IsFirstAPPRun_<versionName>" as false, e.g. "IsFirstAPPRun_2.1" for
		// version name 2.1; if the package lookup fails, nothing is written.
		String currentVersionKey = kIsFirstRun;
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);

			String currentVersion = packageInfo.versionName;
			currentVersionKey += "_" + currentVersion;

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(currentVersionKey, false);
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

		mPagesView = new ArrayList<View>();
		mPages = (ViewPager) this.findViewById(R.id.ScrollPages_ViewPager);
		try {
			findViewById(R.id.luachScorllPages).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LayoutInflater inflater = LayoutInflater.from(this);

		View v1 = inflater.inflate(R.layout.launch_page1, null);
		View v2 = inflater.inflate(R.layout.launch_page2, null);
		View v3 = inflater.inflate(R.layout.launch_page3, null);

		// Only the third page carries the enter button, which skips straight to login.
		View intoButton = v3.findViewById(R.id.into_Btn);
		intoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(SKIP_INTO);
			}
		});

		mPagesView.add(v1);
		mPagesView.add(v2);
		mPagesView.add(v3);

		mPageAdapter = new LaunchPageAdapter(mPagesView);
		mPages.setAdapter(mPageAdapter);

		mPages.setOnTouchListener(new View.OnTouchListener() {
			// 声明开始滑动和滑动结束的坐标
			float x;
			float moveX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Records the x position where a press starts; returning false leaves swipe
				// handling to the ViewPager.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
				}
				return false;
			}
		});

		mPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {

				ImageView nav_image1 = (ImageView) findViewById(R.id.luach_page1_nav);
				ImageView nav_image2 = (ImageView) findViewById(R.id.luach_page2_nav);

				// Only two indicator images are updated, so the third page leaves them as they
				// were set for the second page.
				if (position == 0) {
					nav_image1.setImageResource(R.drawable.point_border_black_orange);
					nav_image2.setImageResource(R.drawable.point_yellow_border_black);
				}
				if (position == 1) {
					nav_image1.setImageResource(R.drawable.point_yellow_border_black);
					nav_image2.setImageResource(R.drawable.point_border_black_orange);
				}
			}
		});

		prePage = 0;

	}

	private int prePage;

	/*登录逻辑*/
	private void autoLogin() {

		// A logged-in user goes through User.onLogin with true, and anyone else opens
		// LoginActivity with "checkUpdate" set to true. finish runs in both cases, so the welcome
		// screen does not stay in the back stack.
		if (UserManager.getInstance(mContext).isLogin() ?
				true : false) {

			User.onLogin(mContext, true);

		} else {

			Intent intent = new Intent(mContext,
					LoginActivity.class);
			intent.putExtra("checkUpdate", true);
			mContext.startActivity(intent);
		}

		finish();
	}

	/**
	 * Empty override, so the system back button does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		// 欢迎页屏蔽返回键
	}
}
