/*
 * Shows a two-tab cart screen: an indicator strip drives a paging view whose pages come from
 * ShopCategoryAdapter, and colours and images follow the user's theme. onCreateView inflates the
 * layout, registers with EventBus and builds the UI, and onDestroyView unregisters. A header
 * toggle switches an editing mode that is passed to the adapter. The edit control and tab access
 * depend on the user's partner type and K1ReplaceK2 flag. When the fragment is hidden, cart orders
 * are handed to MainActivity. When it is shown, a tab is chosen by host activity type and that
 * host's refresh callback runs.
 */
package com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.DealerReplaceOrder.ReplaceRetailerOrderActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.React.MyReactActivity;
import com.zalmenex.www.dealerportal.Adapter.ShopCategoryAdapter;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.TabSelectedEvent;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.CustomView.MyViewPager;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopCartFragment extends SupportFragment {

	public final static int kRequestCode = 450;
	public final static String kCartItems = "CartItems";
	/**
	 * Static, so the bar from the most recent newInstance call is shared by every instance of this
	 * fragment.
	 */
	private static BottomBar mBottomBar;
	private MainActivity mActivity;
	private Context mContext;
	private View mContentView;
	/**
	 * Tab titles passed to the adapter, which gives two tabs; index 1 is the tab that K1ReplaceK2
	 * users are blocked from.
	 */
	private String[] strings = {"轮胎订单", "积分订单"};
	private ShopCategoryAdapter mAdapter;
	private ScrollIndicatorView mIndicator;
	private IndicatorViewPager mIndicatorViewPager;
	private MyViewPager mViewPager;
	private TextView mEditingText,mTabText;
	private RelativeLayout mEditLayout;
	/**
	 * Starts false, is flipped by the edit layout click and is reset to false in
	 * onSupportInvisible after orders are handed off.
	 */
	private boolean mIsEditing = false;
	public static LinearLayout mLinearlayout;
	/**
	 * Static, and replaced by a new dialog on each showWithoutPrivilege call.
	 */
	static PauseDialog mPauseDialog;

	/**
	 * The bundle stays empty; the only state carried is the static bottom bar.
	 */
	public static ShopCartFragment newInstance(BottomBar bottomBar) {
		Bundle args = new Bundle();
		mBottomBar = bottomBar;
		ShopCartFragment fragment = new ShopCartFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.activity_shopping_cart, container, false);
		// Registration lets onTabSelectedEvent receive events; onDestroyView removes it.
		EventBus.getDefault().register(this);
		mContext = getContext();
		initData();
		initUI();
		return mContentView;
	}

	/**
	 * Shows a message-only dialog; it is used when a K1ReplaceK2 user selects tab 1.
	 */
	private void showWithoutPrivilege() {
		mPauseDialog = new PauseDialog.Builder(mContext)
				 .setMessage("无操作权限！")
				.create();
		mPauseDialog.show();
		mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});
	}

	private void initUI() {
		UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();
		mContentView.findViewById(R.id.shopCart_layout).setBackground(new BitmapDrawable(userThemeType.getSearchIcon()));
		((TextView)mContentView.findViewById(R.id.title_text)).setTextColor(userThemeType.getFontColor());
		((TextView)mContentView.findViewById(R.id.edit_text)).setTextColor(userThemeType.getFontColor());
		((TextView)mContentView.findViewById(R.id.change_user)).setTextColor(userThemeType.getFontColor());

		// mActivity stays null for other hosts, so onSupportVisible skips getShoppingCount for
		// them.
		if (getContext() instanceof MainActivity) {
			mActivity = (MainActivity) getContext();
		}
		mIndicator = (ScrollIndicatorView) mContentView.findViewById(R.id.indicator);
		mIndicator.setSplitAuto(true);
		mIndicator.onPageScrollStateChanged(2);
		// The bar is fixed at 3dp high and 70dp wide whatever the tab width; at density 2.0 that
		// is 6px by 140px.
		DrawableBar drawableBar = new DrawableBar(mContext, null, ScrollBar.Gravity.BOTTOM) {
			@Override
			public int getHeight(int tabWidth) {
				return dipToPix(3);
			}

			@Override
			public int getWidth(int tabWidth) {
				return dipToPix(70);
			}
		};
		drawableBar.setColor(userThemeType.getScrollLineColor());
		mIndicator.setScrollBar(drawableBar);
		mViewPager = (MyViewPager) mContentView.findViewById(R.id.viewPager);
		mEditingText = (TextView) mContentView.findViewById(R.id.edit_text);

		mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
		// With only two tabs, a limit of 100 keeps both pages retained rather than rebuilt when
		// switching.
		mIndicatorViewPager.setPageOffscreenLimit(100);
		mAdapter = new ShopCategoryAdapter(getActivity(), strings, mIsEditing, mEditingText);
		mIndicatorViewPager.setAdapter(mAdapter);

		mEditLayout = (RelativeLayout) mContentView.findViewById(R.id.edit_layout);
		mEditLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the mode, swaps the label between its two texts and pushes the new flag to
				// the adapter so the pages follow it.
				mIsEditing = !mIsEditing;
				mEditingText.setText(mIsEditing ? "完成" : "编辑");
				mAdapter.setmIsEditing(mIsEditing);
			}
		});
		// The edit control is visible only for partner type "retailer", or for "dealer" when
		// K1ReplaceK2 is true; for example, a dealer with the flag false gets it hidden.
		if(!UserManager.getInstance().getUser().getPartnerType().equals("retailer")&&
				!(UserManager.getInstance().getUser().getPartnerType().equals("dealer")&&UserManager.getInstance(mContext).getUser().getK1ReplaceK2()))
		{
			mEditingText.setVisibility(View.GONE);
		}else
		{
			mEditingText.setVisibility(View.VISIBLE);
		}
		mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View selectItemView, int select, int preSelect) {
				// Tab 1 always hides the edit control; tab 0 re-applies the partner-type rule used
				// at setup.
				if (select==1){
					mEditingText.setVisibility(View.GONE);
				}
				else if (!UserManager.getInstance().getUser().getPartnerType().equals("retailer")&&
						!(UserManager.getInstance().getUser().getPartnerType().equals("dealer")&&UserManager.getInstance(mContext).getUser().getK1ReplaceK2()))
				{
					mEditingText.setVisibility(View.GONE);
				}else
				{
					mEditingText.setVisibility(View.VISIBLE);
				}
				Log.i("akjsdf",select+"--"+preSelect);
				if (select==1){
					// Blocks tab 1 for K1ReplaceK2 users: shows the dialog, jumps back to
					// preSelect without animation and restores the edit control. It returns before
					// recolouring, so the previous tab keeps its highlight.
					if (UserManager.getInstance().getUser().getK1ReplaceK2())
					{
						showWithoutPrivilege();
						mIndicatorViewPager.setCurrentItem(preSelect, false);
						mEditingText.setVisibility(View.VISIBLE);
						return;
					}
					// preSelect is negative when there was no previous selection. Otherwise the
					// old title is greyed before the new one takes the search_text colour.
					if (preSelect>=0){
						View view = mIndicator.getItemView(preSelect);
						mTabText = view.findViewById(R.id.title_text);
						mTabText.setTextColor(Color.parseColor("#8f8f8f"));
					}
					mTabText = selectItemView.findViewById(R.id.title_text);
					mTabText.setTextColor(mContext.getResources().getColor(R.color.search_text));
					mIndicatorViewPager.setCurrentItem(select, false);
				}else {
					if (preSelect>=0){
						View view = mIndicator.getItemView(preSelect);
						mTabText = view.findViewById(R.id.title_text);
						mTabText.setTextColor(Color.parseColor("#8f8f8f"));
					}
					mTabText = selectItemView.findViewById(R.id.title_text);
					mTabText.setTextColor(mContext.getResources().getColor(R.color.search_text));
					mIndicatorViewPager.setCurrentItem(select, false);
				}
			}
		});
		mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int i, int i1) {
				// The second argument being 1 means the second page was reached, which triggers
				// the host's mIntegralInterface refresh when one is set.
				if (i1 == 1){
					//这里拿到位置值,可以设置对应页面数据
					if (mContext instanceof MainActivity) {
						if (((MainActivity) mContext).mIntegralInterface != null) {
							Log.d("sfbmlkfmb","进来了");
							((MainActivity) mContext).mIntegralInterface.DataRefresh();
						}
					}
				}
			}
		});

		mIndicator.setOnTransitionListener(new Indicator.OnTransitionListener() {
			@Override
			public void onTransition(View view, int position, float positionOffset) {
				// During a transition, only the view at the pager's current item is highlighted.
				// Any other view is greyed, and the pager is synced to the indicator's current
				// item without animation.
				if (position == mIndicatorViewPager.getCurrentItem()){
					mTabText = view.findViewById(R.id.title_text);
					mTabText.setTextColor(mContext.getResources().getColor(R.color.search_text));
				}else
				{
					mViewPager.setCurrentItem(mIndicator.getCurrentItem(), false);
					mTabText = view.findViewById(R.id.title_text);
					mTabText.setTextColor(Color.parseColor("#8f8f8f"));
				}
			}
		});

		//切换客户按钮
		mContentView.findViewById(R.id.change_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only K1ReplaceK2 users launch ReplaceRetailerOrderActivity; for others the
				// layout is also hidden below.
				if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2()) {
					Intent intent = new Intent(mContext, ReplaceRetailerOrderActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		if (UserManager.getInstance(mContext).getUser().getK1ReplaceK2())
		{
			mContentView.findViewById(R.id.change_layout).setVisibility(View.VISIBLE);
		}else
		{
			mContentView.findViewById(R.id.change_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * The result is truncated, not rounded: 3dp at density 2.5 gives 7.5, which becomes 7.
	 */
	private int dipToPix(float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
	}

	private void initData() {

	}
	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		ArrayList<ResultProject> mOrders = TireShopCart.getInstance().getmOrders();
		// A null or empty cart returns early, leaving the editing mode unchanged.
		if(mOrders==null||mOrders.size()==0)
		{
			return;
		}

		// For a MainActivity host and a qualifying user, orders go to updateShopList and editing
		// mode is reset. The adapter check covers hiding before initUI has set it.
		if(mContext instanceof  MainActivity && (UserManager.getInstance().getUser().getPartnerType().equals("retailer")||
				(UserManager.getInstance().getUser().getPartnerType().equals("dealer")&&UserManager.getInstance(mContext).getUser().getK1ReplaceK2()))) {
			((MainActivity) mContext).updateShopList(mOrders);
			mIsEditing = false;
			mEditingText.setText(mIsEditing ? "完成" : "编辑");
			if(mAdapter!=null)
				mAdapter.setmIsEditing(mIsEditing);
		}
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		if(mActivity instanceof MainActivity){
			mActivity.getShoppingCount(false);
		}

		// A MainActivity host is reset to tab 0 and then calls mCartInterface.DataChanged. A
		// MyReactActivity host is moved to tab 1 and calls mIntegralInterface.DataRefresh. The tab
		// is set first so that the getCurrentItem checks pass.
		if(mContext instanceof MainActivity) {
			if(mIndicator!=null)
			{
				mIndicator.setCurrentItem(0);
				mIndicatorViewPager.setCurrentItem(0, false);
			}

			if(mIndicatorViewPager.getCurrentItem() == 0){
				if (((MainActivity) mContext).mCartInterface != null) {
					mIndicator.setCurrentItem(0);
					((MainActivity) mContext).mCartInterface.DataChanged();
				}
			}
		} else if(mContext instanceof MyReactActivity) {

			if(mIndicator!=null)
			{
				mIndicator.setCurrentItem(1);
				mIndicatorViewPager.setCurrentItem(1, false);
			}
			if (mIndicatorViewPager.getCurrentItem()==1){
				if (((MyReactActivity) mContext).mIntegralInterface!=null){
					((MyReactActivity) mContext).mIntegralInterface.DataRefresh();
				}
			}
		}
		// The edit text follows the partner-type rule on tab 0 and is hidden on any other tab.
		if (mIndicatorViewPager.getCurrentItem() == 0 && (UserManager.getInstance().getUser().getPartnerType().equals("retailer")||
				(UserManager.getInstance().getUser().getPartnerType().equals("dealer")&&UserManager.getInstance(mContext).getUser().getK1ReplaceK2()))) {
			// Applied last so it overrides any visibility set by the tab changes above.
			mEditingText.setVisibility(View.VISIBLE);
		} else {
			mEditingText.setVisibility(View.GONE);
		}
	}

	@Subscribe
	public void onTabSelectedEvent(TabSelectedEvent event) {
		if (event.position != 0) {
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistered before super tears the view down, so no events reach the fragment once its
		// view is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
