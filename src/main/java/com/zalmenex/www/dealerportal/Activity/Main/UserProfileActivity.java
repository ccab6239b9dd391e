/*
 * Builds the user profile panel: it inflates R.layout.activity_userinfo, fills it from the User
 * held by the UserManager singleton, and appends it to a host LinearLayout. The constructor
 * inflates the view first and then runs onInit, which fires the point-count and message-count
 * requests before initUI binds the views, so every Volley callback can look up widgets in
 * mContentView. initUI must assign shopImage and mNotSopImage_Notice before it starts the image
 * load, because mOnImageLoad, shared with refreshShopImage, writes to both. Choosing a tire
 * category writes the category number back to the User, syncs a cookie and requests the point
 * count again.
 */
package com.zalmenex.www.dealerportal.Activity.Main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.Order.PointOrderActivity;
import com.zalmenex.www.dealerportal.Activity.Tire.TireTicketActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.Point.PointCount;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.LoadUrlImage;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.HCookie;
import com.google.gson.Gson;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * A plain class rather than an Android Activity; it needs only a Context, and that Context must be
 * a MainActivity for the profile links to open.
 */
public class UserProfileActivity
{
	/**
	 * Used for inflation, resources and request queues, and cast to MainActivity when a profile
	 * page is opened for a result.
	 */
	private Context mContext;

	/**
	 * Host container; the inflated profile view is added to it once, at the end of initUI.
	 */
	private LinearLayout mLayout;

	/**
	 * Inflated without a parent in the constructor, so it exists before any request callback looks
	 * up its child views.
	 */
	private View mContentView;

	private ImageView shopImage;

	/**
	 * Notice shown in place of the shop image when a K2-type user has no image; initUI hides it by
	 * default.
	 */
	private View mNotSopImage_Notice;

	private RadioGroup mCategoryRadios;

	private RadioButton mSYCategoryRadio,mCYCategoryRadio;

	public UserProfileActivity(Context pContext,LinearLayout pLayout)
	{
		mContext = pContext;
		mLayout = pLayout;
		// With a null root the inflater returns the layout's own root view unattached;
		// mLayout.addView attaches it later.
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.activity_userinfo ,null);
		// Runs at once, so constructing the object already sends network requests and attaches the
		// view.
		onInit();
	}

	public void onInit()
	{
		initData();
		initUI();
	}

	private void initData()
	{
		// Both requests are asynchronous, so their responses may arrive after initUI has finished.
		getPointCount();
		getMessageCount();
	}

	/**
	 * Callback from LoadUrlImage shared by initUI and refreshShopImage; each view change is posted
	 * to the view so it runs on that view's UI thread, whichever thread delivers the bitmap.
	 */
	private LoadUrlImage.OnImageLoad mOnImageLoad = new LoadUrlImage.OnImageLoad()
	{
		@Override
		public void onLoad(final Bitmap pBitmap)
		{
			// A missing bitmap shows the notice only for K2-type users; for anyone else the else
			// branch runs and the image view is given a null bitmap.
			if(pBitmap == null && UserManager.getInstance(mContext).getUser().isK2Type())
			{
				mNotSopImage_Notice.post(new Runnable()
				{
					@Override
					public void run()
					{
						mNotSopImage_Notice.setVisibility(View.VISIBLE);
						// The notice's click listener is attached only here, so the notice becomes
						// tappable only after a load has returned no bitmap for a K2 user.
						mNotSopImage_Notice.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Reads the User again at tap time; a user who is not checked gets
								// no response to the tap.
								if(UserManager.getInstance(mContext).getUser().isChecked())
								{
									// Opens NetworkUrl.UserProfileUrlSign in WebViewActivity with
									// the page title under "kTitle"; the result goes back to
									// MainActivity with request code 651.
									Intent aIntent = new Intent(mContext , WebViewActivity.class);
									if(UserManager.getInstance(mContext).getUser().isSign())
									{
										aIntent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
									}else
									{
										aIntent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
									}
									aIntent.putExtra("kTitle","个人信息");
									((MainActivity)mContext).startActivityForResult(aIntent,651);
								}
							}
						});
					}
				});
			}else
			{
				try
				{
					mNotSopImage_Notice.post(new Runnable()
					{
						@Override
						public void run()
						{
							mNotSopImage_Notice.setVisibility(View.GONE);
						}
					});

					shopImage.post(new Runnable()
					{
						@Override
						public void run()
						{
							shopImage.setImageBitmap(pBitmap);
						}
					});

				}catch (Exception pE)
				{
					// The catch path still posts the bitmap, so an exception from the earlier
					// posts does not leave the image unset.
					shopImage.post(new Runnable()
					{
						@Override
						public void run()
						{
							shopImage.setImageBitmap(pBitmap);
						}
					});

					pE.printStackTrace();
				}
			}
		}
	};

	/**
	 * Alert with a single dismiss button, shown when a K0-type user taps a restricted entry.
	 */
	private void showRefuseDialog()
	{
		SweetDialog.showAlertDialog(mContext, "温馨提示", mContext.getString(R.string.alert_no_content), "好",
				new SweetDialog.OnClickListener()
		{
			@Override
			public void onPositiveButtonClick(DialogInterface dialog)
			{
				dialog.dismiss();
			}

			@Override
			public void onNegativeButtonClick(DialogInterface dialog) {

			}
		},true);
	}

	private void initUI()
	{
		// The category switcher is hidden for K2-type users and for users whose category is not
		// fixed, so only a fixed-category user who is not K2 can switch.
		if(UserManager.getInstance(mContext).getUser().isK2Type() ||
				!UserManager.getInstance(mContext).getUser().isCategoryFix())
		{
			mContentView.findViewById(R.id.profile_changeCategory).setVisibility(View.GONE);
		}
		shopImage = (ImageView) mContentView.findViewById(R.id.profile_shopImage);
		mNotSopImage_Notice = mContentView.findViewById(R.id.no_image_notice);
		final User user = UserManager.getInstance(mContext).getUser();
		String shopImageUrl = user.getShopImageUrl();
		mNotSopImage_Notice.setVisibility(View.GONE);

		// The host is joined with a relative path, so a leading slash is dropped: "/img/a.jpg"
		// becomes "img/a.jpg" and is appended to NetworkUrl.HOST.
		if(shopImageUrl != null && shopImageUrl.startsWith("/"))
		{
			shopImageUrl = shopImageUrl.substring(1,shopImageUrl.length());
		}
		LoadUrlImage.loadUrlImage(NetworkUrl.HOST + shopImageUrl ,mOnImageLoad);

		String aName = user.getUserName();
		((TextView)mContentView.findViewById(R.id.profile_UserName)).setText(aName);
		// The address line shows the shop name; getUserAddress can replace it with the server's
		// "Address" value.
		String aAddress = user.getShopName();
		((TextView)mContentView.findViewById(R.id.profile_UserAddress)).setText(aAddress);

		mContentView.findViewById(R.id.profile_nav_profile_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same gate as the notice's click handler: only a checked user opens the profile
				// page.
				if(UserManager.getInstance(mContext).getUser().isChecked())
				{
					Intent aIntent = new Intent(mContext , WebViewActivity.class);
					if(UserManager.getInstance(mContext).getUser().isSign())
					{
						aIntent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
					}else
					{
						aIntent.putExtra("urlString", NetworkUrl.UserProfileUrlSign);
					}
					aIntent.putExtra("kTitle","个人信息");
					((MainActivity)mContext).startActivityForResult(aIntent,651);
				}
			}
		});

		mContentView.findViewById(R.id.profile_nav_tireticket_Btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// Uses the User captured when initUI ran, while the check below reads the current
				// User from UserManager again.
				if(user.isK0Type())
				{
					showRefuseDialog();
					return;
				}

				if(UserManager.getInstance(mContext).getUser().isChecked())
				{
					Intent aIntent = new Intent(mContext , TireTicketActivity.class);
					mContext.startActivity(aIntent);
				}
			}
		});

		mContentView.findViewById(R.id.profile_nav_point_Btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Same gate as the tire ticket entry: K0 users get the refusal dialog, and only
				// checked users reach PointOrderActivity.
				if(user.isK0Type())
				{
					showRefuseDialog();
					return;
				}
				if(UserManager.getInstance(mContext).getUser().isChecked())
				{
					Intent aIntent = new Intent(mContext , PointOrderActivity.class);
					mContext.startActivity(aIntent);
				}
			}
		});

		mCategoryRadios = (RadioGroup) mContentView.findViewById(R.id.profile_category_Group);
		mCYCategoryRadio = (RadioButton)mContentView.findViewById(R.id.profile_category_ChengYong);
		mSYCategoryRadio = (RadioButton)mContentView.findViewById(R.id.profile_category_ShangYong);
		// Every branch keeps one mapping: category 1 goes with the CY radio and "PCR", category 2
		// with the SY radio and "TBR"; each branch highlights the chosen radio, clears the other's
		// background, syncs the cookie and refreshes the point count.
		mCategoryRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// A fixed-category user may pick either radio; otherwise the user's category
				// decides, so a business user is put back on SY and a take user on CY, whatever
				// was tapped.
				if(UserManager.getInstance(mContext).getUser().isCategoryFix())
				{
					// Any checked id other than the CY radio's, including -1 from a cleared group,
					// is treated as SY.
					if(checkedId == mCYCategoryRadio.getId())
					{
						mCYCategoryRadio.setChecked(true);
						mSYCategoryRadio.setChecked(false);
						mCYCategoryRadio.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
						mSYCategoryRadio.setBackgroundDrawable(null);
						//乘用
						UserManager.getInstance(mContext).getUser().setCurrentTireCategory(1);
						HCookie.synCookies(mContext, URLEncoder.encode("PCR"), "DPCURTIRECATEGORY");
						getPointCount();
					}else
					{
						mSYCategoryRadio.setChecked(true);
						mCYCategoryRadio.setChecked(false);
						mSYCategoryRadio.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
						mCYCategoryRadio.setBackgroundDrawable(null);
						//商用
						UserManager.getInstance(mContext).getUser().setCurrentTireCategory(2);
						HCookie.synCookies(mContext, URLEncoder.encode("TBR"), "DPCURTIRECATEGORY");
						getPointCount();
					}
				}else if(UserManager.getInstance(mContext).getUser().isCategoryBusiness())
				{
					mSYCategoryRadio.setChecked(true);
					mCYCategoryRadio.setChecked(false);
					mSYCategoryRadio.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
					mCYCategoryRadio.setBackgroundDrawable(null);
					//商用
					UserManager.getInstance(mContext).getUser().setCurrentTireCategory(2);
					HCookie.synCookies(mContext, URLEncoder.encode("TBR"), "DPCURTIRECATEGORY");
					getPointCount();
				}else if(UserManager.getInstance(mContext).getUser().isCategoryTake())
				{
					mCYCategoryRadio.setChecked(true);
					mSYCategoryRadio.setChecked(false);
					mCYCategoryRadio.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
					mSYCategoryRadio.setBackgroundDrawable(null);
					UserManager.getInstance(mContext).getUser().setCurrentTireCategory(1);
					HCookie.synCookies(mContext, URLEncoder.encode("PCR"), "DPCURTIRECATEGORY");
					getPointCount();
				}

			}
		});

		// Sets the initial selection; the listener is already attached, so these setChecked calls
		// can fire it, which repeats the cookie sync and requests the point count again.
		if(UserManager.getInstance(mContext).getUser().isCategoryBusiness())
		{
			mSYCategoryRadio.setChecked(true);
			mCYCategoryRadio.setChecked(false);
			mSYCategoryRadio.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
			mCYCategoryRadio.setBackgroundResource(android.R.color.transparent);
			UserManager.getInstance(mContext).getUser().setCurrentTireCategory(2);
			HCookie.synCookies(mContext, URLEncoder.encode("TBR"), "DPCURTIRECATEGORY");
		}

		// Runs after the business block, so a user reporting both categories ends with category 1
		// selected.
		if (UserManager.getInstance(mContext).getUser().isCategoryTake())
		{
			mCYCategoryRadio.setChecked(true);
			mSYCategoryRadio.setChecked(false);
			mCYCategoryRadio.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
			mSYCategoryRadio.setBackgroundResource(android.R.color.transparent);
			UserManager.getInstance(mContext).getUser().setCurrentTireCategory(1);
			HCookie.synCookies(mContext, URLEncoder.encode("PCR"), "DPCURTIRECATEGORY");
		}

		// For fixed-category users the stored current category decides; a value other than 1 or 2
		// leaves the radios as the earlier blocks set them.
		if(UserManager.getInstance(mContext).getUser().isCategoryFix())
		{
			if(UserManager.getInstance(mContext).getUser().getCurrentTireCategory() == 2)
			{
				//商用
				mSYCategoryRadio.setChecked(true);
				mCYCategoryRadio.setChecked(false);
				mSYCategoryRadio.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
				mCYCategoryRadio.setBackgroundDrawable(null);
				UserManager.getInstance(mContext).getUser().setCurrentTireCategory(2);
				HCookie.synCookies(mContext, URLEncoder.encode("TBR"), "DPCURTIRECATEGORY");
			}

			if(UserManager.getInstance(mContext).getUser().getCurrentTireCategory() == 1)
			{
				//乘用
				mCYCategoryRadio.setChecked(true);
				mSYCategoryRadio.setChecked(false);
				mCYCategoryRadio.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
				mSYCategoryRadio.setBackgroundDrawable(null);
				UserManager.getInstance(mContext).getUser().setCurrentTireCategory(1);
				HCookie.synCookies(mContext, URLEncoder.encode("PCR"), "DPCURTIRECATEGORY");
			}
		}
		// Attached last, after every view is bound and the initial category is set.
		mLayout.addView(mContentView);
	}

	/**
	 * Public so callers can refresh the count; each call builds a new Volley queue and sends the
	 * user code as the "code" query parameter.
	 */
	public void getPointCount()
	{
		RequestQueue aQueue = Volley.newRequestQueue(mContext);
		String param = "code=" + UserManager.getInstance(mContext).getUser().getCode();
		String urlString = NetworkUrl.GetPointCountURL + "?" + param;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlString,
				null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject jsonObject)
			{
				Log.e("GetPointCount" ,jsonObject.toString());
				// The whole response is parsed by Gson into PointCount, and the shown text is
				// whatever getPointCount(mContext) returns.
				PointCount aPointCount = new Gson().fromJson(jsonObject.toString() ,PointCount.class);
				((TextView)mContentView.findViewById(R.id.profile_pointCount)).setText("" + aPointCount.getPointCount(mContext));
			}
		},new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError pVolleyError)
			{
				// A network error without an HTTP response, such as a timeout, has no body, so
				// nothing is logged.
				if(pVolleyError.networkResponse != null)
				{
					Log.e("GetPointCount" , new String(pVolleyError.networkResponse.data));
				}
			}
		});
		aQueue.add(jsonObjectRequest);
	}

	/**
	 * Requests the address by URL-encoded user name and shows the "Address" field in the address
	 * line; a response without that field leaves the shop name in place.
	 */
	private void getUserAddress()
	{
		try
		{
			// URLEncoder.encode with "utf-8" declares UnsupportedEncodingException, and the outer
			// catch absorbs it or a null user name, in which case no request is sent.
			String param = "currentUserName=" + URLEncoder.encode(UserManager.getInstance(mContext).getUser().getUserName(),"utf-8");
			String urlString = NetworkUrl.GetUserAddressUrl + "?" + param;
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlString,
					null, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject jsonObject)
				{
					Log.e("Address" ,jsonObject.toString());
					try
					{
						String aAddress = jsonObject.getString("Address");
						((TextView)mContentView.findViewById(R.id.profile_UserAddress)).setText(aAddress);
					}catch (Exception pE)
					{

					}
				}
			},new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError pVolleyError)
				{
					if(pVolleyError.networkResponse != null)
					{
						String pResponse = new String(pVolleyError.networkResponse.data);
						try
						{
							JSONObject errorJson = new JSONObject(pResponse);
						}catch (Exception pE)
						{

						}
					}
				}
			});
			RequestQueue aQueue = Volley.newRequestQueue(mContext);
			aQueue.add(jsonObjectRequest);
		}catch (Exception pE)
		{

		}

	}

	/**
	 * Requests the message count for the URL-encoded user name; the "MsgCount" value is read into
	 * a local, and a missing or non-integer field is logged.
	 */
	public void getMessageCount()
	{
		try
		{
			String param = "username=" + URLEncoder.encode(UserManager.getInstance(mContext).getUser().getUserName(),"utf-8");
			String urlString = NetworkUrl.GetMessageCountUrl + "?" + param;
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlString,
					null, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject jsonObject)
				{
					Log.e("MSGCount" ,jsonObject.toString());
					try
					{
						int mMessageCount = jsonObject.getInt("MsgCount");
					}catch (Exception pE)
					{
						Log.e("MSGCount" ,pE.toString());
					}

				}
			},new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError pVolleyError)
				{
					if(pVolleyError.networkResponse != null)
					{
						String pResponse = new String(pVolleyError.networkResponse.data);
						try
						{
							JSONObject errorJson = new JSONObject(pResponse);
						}catch (Exception pE)
						{

						}
					}
				}
			});
			RequestQueue aQueue = Volley.newRequestQueue(mContext);
			aQueue.add(jsonObjectRequest);
		}catch (Exception pE)
		{

		}
	}

	/**
	 * 刷新店面图片
	 */
	public void refreshShopImage()
	{
		// Asks the server whether the user has a shop image, sending the URL-encoded user name and
		// the numeric user type, and reloads the image through mOnImageLoad.
		try
		{
			String userName = UserManager.getInstance(mContext).getUser().getUserName();
			int userType = UserManager.getInstance(mContext).getUser().getUserType();
			String usernameParams = "Username="+URLEncoder.encode(userName ,"utf-8");
			String userypeParams = "Usertype="+userType;
			String url = NetworkUrl.RefreshShopImageUrl+ "?" + usernameParams + "&" +userypeParams;
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url ,null,
					new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject jsonObject)
				{
					Log.i("RefreshShopImage" , jsonObject.toString());
					try
					{
						boolean hasShopImg = jsonObject.getBoolean("haveimg");
						String shopImgUrl = jsonObject.getString("shopImg");
						// The returned path is stored on the User before "haveimg" is checked, so
						// it is updated whether or not an image exists; a missing key throws
						// before this line and leaves the User unchanged.
						UserManager.getInstance(mContext).getUser().setShopImageUrl(shopImgUrl);
						if (hasShopImg)
						{
							String shopImageUrl = UserManager.getInstance(mContext).getUser().getShopImageUrl();
							// Volley delivers responses on the main thread, so the view is changed
							// directly here instead of being posted.
							mNotSopImage_Notice.setVisibility(View.GONE);
							// Same leading-slash trim as initUI before joining with
							// NetworkUrl.HOST.
							if(shopImageUrl != null && shopImageUrl.startsWith("/"))
							{
								shopImageUrl = shopImageUrl.substring(1,shopImageUrl.length());
							}
							LoadUrlImage.loadUrlImage(NetworkUrl.HOST + shopImageUrl ,mOnImageLoad);
						}else
						{
							// With no image, only K2-type users see the notice, and it responds to
							// taps only if mOnImageLoad attached a listener earlier.
							if(UserManager.getInstance(mContext).getUser().isK2Type())
							{
								mNotSopImage_Notice.setVisibility(View.VISIBLE);
							}
						}

					}catch (Exception pE)
					{
						pE.printStackTrace();
					}
				}
			},new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError pE)
				{
					// A timeout is reported to the user with a toast; other failures are only
					// logged, and only when the server returned a body.
					if(pE instanceof TimeoutError)
					{
						Toast.makeText(mContext,"刷新超时",Toast.LENGTH_SHORT).show();
					}else if(pE.networkResponse != null)
					{
						String result = new String(pE.networkResponse.data);
						Log.e("RefreshShopImageError" ,result);
					}
				}
			});
			RequestQueue aQueue = Volley.newRequestQueue(mContext);
			aQueue.add(jsonObjectRequest);
		}catch (Exception pE)
		{
			pE.printStackTrace();
		}
	}
}
