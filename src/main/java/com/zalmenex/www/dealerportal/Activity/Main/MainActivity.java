/*
 * Runs the main screen: one root MainFragment with a bottom tab bar, plus overlay layers that
 * belong to the activity. The overlays are a campaign image popup, a message panel whose video
 * gives way to a card view, a confirm-delete sheet, and a cart payment prompt. On creation it
 * loads the current user's saved ResultProject records into the TireShopCart singleton and gets
 * the React Native instance manager, which then receives this activity's resume, pause and destroy
 * events. Fragments and other screens call its public methods to register delete, cart and
 * integral callbacks, to fetch the cart count for the tab badge, and to replace the root fragment.
 * Each resume reads the "item", "shopCartItem", "isChange" and "refresh" extras from the current
 * intent, and may open a pushed message. If no app theme is stored yet, it starts the launch
 * screen and finishes, skipping all setup.
 */
package com.zalmenex.www.dealerportal.Activity.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.zalmenex.www.dealerportal.Activity.BaseFragmentActivity;
import com.zalmenex.www.dealerportal.Activity.LaunchActivity;
import com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage.MainFragment;
import com.zalmenex.www.dealerportal.Activity.React.EventUtil;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.CustomView.MyJzvdStd;
import com.zalmenex.www.dealerportal.Interface.DeleteInterface;
import com.zalmenex.www.dealerportal.Interface.IntegralInterface;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.ShopCartRefreshInterface;
import com.zalmenex.www.dealerportal.Model.HomeActivity.HomeActivity;
import com.zalmenex.www.dealerportal.Model.React.ReactManager;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.json.JSONObject;

import xiaofei.library.datastorage.DataStorageFactory;
import xiaofei.library.datastorage.IDataStorage;
import xiaofei.library.datastorage.util.Condition;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, NetworkInterface,
        DefaultHardwareBackBtnHandler {

    /**
     * Selected-state tab icons in home, cart, profile order, paired by index with the unselected
     * icons in source_Images.
     */
    private int[] current_Images = {R.drawable.home_icon_current, R.drawable.shopping_cart_icon_current, R.drawable.profile_icon_current};
    private int[] source_Images = {R.drawable.home_icon_souce, R.drawable.shopping_cart_icon_source, R.drawable.profile_icon_source};

    /**
     * Opened in onCreate; the ResultProject records loaded from it fill the cart at startup.
     */
    public IDataStorage mDataStorage;
    /**
     * Campaign shown in the popup layer. It is set by updateAndShowActivityLayer and read when the
     * popup image is tapped.
     */
    private HomeActivity mHomeActivityModel;
    public boolean isChangeUserType = false;

    /**
     * Kept in step with networkConnect and networkDisConnect. It starts true, so updateShopList
     * can send before the first callback arrives.
     */
    public boolean isNetworkConnect = true;

    public RelativeLayout mActivity_background_layout;
    public RelativeLayout mActivity_content_layout;
    public ImageView mActivity_imageView;
    public ImageView mActivity_closedView;
    public RelativeLayout mActivity_whiteContent_layout;
    private RelativeLayout mDeleteLayout;
    private TextView mDeleteBtn;
    private TextView mCancelBtn;
    private DeleteInterface mDeleteInterface;
    private SwipeMenuLayout mSwipeMenuLayout;

    private User user;
    public MainFragment mFragment;
    public ShopCartRefreshInterface mCartInterface;
    public IntegralInterface mIntegralInterface;

    /**
     * Refreshed from the "shopCartItem" extra on every resume; 0 when the extra is absent.
     */
    public int mShopCartItem = 0;

    private RelativeLayout mShopLayout;
    private LinearLayout mShopCenterLayout;
    private TextView mShopCenterText;
    private TextView mShopConfirmText;
    private RelativeLayout mMessageLayout;
    private LinearLayout mVideoLayout;
    private LinearLayout mCardLayout;
    private RelativeLayout mIcoLayout;
    private ImageView mConfirmImage;

    /**
     * Tab index as a string, taken from the intent or from setTabItem. Null or empty means the tab
     * is not switched.
     */
    private String mItem;


    private MyJzvdStd mJzvdStd;

    /**
     * Set only at the end of the normal onCreate branch. The lifecycle methods test it for null,
     * so they still work when onCreate took the launch-screen branch.
     */
    public ReactInstanceManager mReactInstanceManager;


    /**
     * Raw "isChange" extra, read again on every resume.
     */
    public String isChange;

    /**
     * VIDEOURL and ImageURL must be assigned before showVideo, which hands them to the player and
     * to Glide.
     */
    public String VIDEOURL;
    public String ImageURL;

    private PointHomeActivity mPointHomeActivity;
    private ErrorHandlerTool mHandlerTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        translucentStatusBar();
        setContentView(R.layout.activity_main);
        // A missing theme sends the user to the launch screen. Every view field below then stays
        // null, because the else branch never runs.
        if (UserManager.getInstance().getAppTheme() == null) {
            Intent intent = new Intent(this, LaunchActivity.class);
            startActivity(intent);
            finish();
        } else {
            mHandlerTool = new ErrorHandlerTool(this, this);

            user = UserManager.getInstance(this).getUser();

            mFragment = MainFragment.newInstance();
            // On recreation the fragment framework restores the root fragment itself, so it is
            // loaded only on the first creation, and the field is pointed at the restored one.
            if (savedInstanceState == null) {
                loadRootFragment(R.id.fl_container, mFragment);
            } else {
                Object restored = getSupportFragmentManager().findFragmentById(R.id.fl_container);
                if (restored instanceof MainFragment) {
                    mFragment = (MainFragment) restored;
                }
            }
            // Storage instance 0 is opened; the filter that follows loads only the entries that
            // satisfy its condition.
            mDataStorage = DataStorageFactory.getInstance(this, 0);
            // Keeps only records whose user name equals the current user's. Null records and
            // records with no user name are dropped, so a record saved under "a" is skipped when
            // the user is "b".
            List<ResultProject> list = mDataStorage.load(ResultProject.class, new Condition<ResultProject>() {
                @Override
                public boolean satisfy(ResultProject data) {
                    if (data != null) {
                        if (data.getUserName() != null) {
                            return data.getUserName().equals(UserManager.getInstance().getUser().getUserName());
                        }
                    }
                    return false;
                }
            });
            if (list != null) {
                // Wrapping the result in a new ArrayList gives the cart singleton its own list
                // object. When load returns null, the cart keeps whatever orders it already had.
                TireShopCart.getInstance().setmOrders(new ArrayList<>(list));
            }

            mDeleteLayout = findViewById(R.id.delete_layout);
            mDeleteBtn = findViewById(R.id.delete_btn);
            mCancelBtn = findViewById(R.id.cancel_btn);
            mDeleteBtn.setOnClickListener(this);
            mCancelBtn.setOnClickListener(this);

            // These metrics are only logged; refreshMargin measures the screen again itself.
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            Log.i("ladmvkl", "" + metric.heightPixels);
            Log.i("ladmvkl", "" + metric.widthPixels);
            // The layer, media and cart-prompt setup look up views, so they must run after
            // setContentView.
            setupActivityLayer();

            initMedia();
            initReactShopCart();
            mReactInstanceManager = ReactManager.getInstance(this.getApplication());
        }
    }


    /*******************************
     * 购轮车分离UI
     *************************************/
    private void initReactShopCart() {
        // The prompt starts hidden. showShopCartView reveals it, and the confirm text hides it
        // again.
        mShopLayout = findViewById(R.id.react_shop_cart_layout);
        mShopCenterLayout = findViewById(R.id.react_shop_cart_center_layout);
        mShopCenterText = findViewById(R.id.center_text);
        mShopConfirmText = findViewById(R.id.shop_cart_confirm);
        mShopConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShopCartView();
                // The hide event goes to the JavaScript side only when a manager instance exists,
                // so both prompts close together.
                if (ReactManager.getInstance(MainActivity.this.getApplication()) != null) {
                    EventUtil.sendEvent("HideShopCartPrompt");
                }
            }
        });
        mShopLayout.setVisibility(View.GONE);
        mShopCenterLayout.setVisibility(View.GONE);
    }

    /**
     * Builds HTML with a grey message, the amount in red, and a grey unit after it. For example,
     * 30 is rendered as a red 30 between the two grey parts.
     */
    public void showShopCartView(Integer shopQuantity) {
        mShopLayout.setVisibility(View.VISIBLE);
        mShopCenterLayout.setVisibility(View.VISIBLE);
        mShopCenterText.setText(Html.fromHtml("<font color=#5f5f5f>" + "您的积分不够支付本次订单，不足的步伐将用金额支付，还需支付" + "</font> <font color=#ed2a13>" + shopQuantity + "</font><font color=#5f5f5f>" + "元。" + "</font>"));
    }

    private void hideShopCartView() {
        mShopLayout.setVisibility(View.GONE);
        mShopCenterLayout.setVisibility(View.GONE);
    }
    /*******************************
     * 购车分离UI
     *************************************/

    public void initMedia(){
        mMessageLayout = findViewById(R.id.message_layout);
        // Setting even a null listener makes the panel clickable, so it takes taps instead of
        // passing them to views behind it.
        mMessageLayout.setOnClickListener(null);
        mVideoLayout = findViewById(R.id.video_layout);
        mCardLayout = findViewById(R.id.warranty_card_layout);
        mIcoLayout = findViewById(R.id.icon_layout);
        mConfirmImage = findViewById(R.id.message_confirm);
        mConfirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessageLayout.setVisibility(View.GONE);
            }
        });
        mJzvdStd = findViewById(R.id.video_player);
        // When a video ends, this callback moves the icon area down with refreshMargin(1), hides
        // the video and shows the card. It is given to the player and also stored in UserManager,
        // so the same callback can be reached from there.
        MyJzvdStd.VideoInterface myInterface = new MyJzvdStd.VideoInterface() {
            @Override
            public void onVideoEnd() {
                refreshMargin(1);
                mVideoLayout.setVisibility(View.GONE);
                mCardLayout.setVisibility(View.VISIBLE);
            }
        };
        mJzvdStd.setInterface(myInterface);
        UserManager.getInstance().setVideoInterface(myInterface);
    }

    public void showVideo(){
        // Screen mode 0 with an empty title; Glide then loads the cover image into the player's
        // thumbnail view.
        mJzvdStd.setUp(VIDEOURL,"", 0);
        Glide.with(this).load(ImageURL).into(mJzvdStd.thumbImageView);
        mMessageLayout.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.VISIBLE);
    }

    public void hideVideo(){
        mMessageLayout.setVisibility(View.GONE);
    }

    private void AutoPlay(){
        if (mJzvdStd != null) {
            mJzvdStd.startButton.performClick();
            mJzvdStd.startVideo();
        }
    }

    /**
     * Stage 0 leaves the layout alone. Any other stage sets the icon area's top margin to 126/375
     * of the screen width plus 50dp. Multiplying before dividing keeps integer precision: width
     * 1080 gives 136080 / 375 = 362, plus 150 px at density 3, for 512 px. The icon area's parent
     * must be a LinearLayout, or the cast fails.
     */
    public void refreshMargin(int stage){
        if (stage != 0){
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int margin = 126 * metric.widthPixels / 375 + CommonUtils.dip2px(this,50);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mIcoLayout.getLayoutParams();
            params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin);
            mIcoLayout.setLayoutParams(params);
        }
    }

    public void setupActivityLayer(){
        mActivity_background_layout = findViewById(R.id.activity_background_layout);
        mActivity_content_layout = findViewById(R.id.activity_content_layer);
        mActivity_whiteContent_layout = findViewById(R.id.white_activity_layer);
        mActivity_imageView = findViewById(R.id.activity_image);
        mActivity_closedView = findViewById(R.id.activity_closed_view);

        // Both popup layers start hidden until updateAndShowActivityLayer shows them.
        mActivity_background_layout.setVisibility(View.GONE);
        mActivity_content_layout.setVisibility(View.GONE);
        mActivity_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("点击了活动图片", "????????");
                hiddenActivityLayer();
                // A campaign URL containing this component link starts the AR flow on API 21 and
                // later, and shows a toast on older devices. It returns either way, so no web page
                // opens.
                if (mHomeActivityModel.getURL().contains("component://ar_f22")){
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                        PermissionUtil.StartARTireIntent(MainActivity.this);
                    } else {
                        Toast.makeText(MainActivity.this,"该功能暂不支持",Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (mHomeActivityModel != null) {
                    // Other campaigns open their URL in the web view. The title is the campaign
                    // name, or empty when there is none, and the cart is shown there.
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("urlString", "" + mHomeActivityModel.getURL());
                    String activityTitle = "";
                    if (mHomeActivityModel.getCampaignName() != null) {
                        activityTitle = "" + mHomeActivityModel.getCampaignName();
                    }
                    intent.putExtra("kTitle", activityTitle);
                    intent.putExtra("ShowShoppingCart", true);
                    startActivity(intent);
                }
            }
        });
        mActivity_closedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("点击了关闭按钮", "????????");
                hiddenActivityLayer();
            }
        });
        // The empty listener makes the dimmed background consume taps, so touches outside the
        // popup don't reach the screen underneath.
        mActivity_background_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void updateAndShowActivityLayer(HomeActivity model){
        mHomeActivityModel = model;
        // Scales the popup height so the image keeps its aspect ratio at a width of 275dp. An
        // image with height 400 and width 600 gives 400 * 275 / 600 = 183 dp, which is then
        // converted to pixels. Non-numeric sizes throw NumberFormatException.
        double imageHeight = Double.parseDouble(model.getImgHeight());
        double imageWidth = Double.parseDouble(model.getImgWidth());
        int height = (int)(imageHeight * 275.0 / imageWidth);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mActivity_whiteContent_layout.getLayoutParams();
        layoutParams.height = dip2px(this, height);
        Log.i("活动图片",""+model.getImgURL());
        final String imageUrl = "" +model.getImgURL();
        // The download runs on a new thread, because network access on the main thread is not
        // allowed. The bitmap comes back through mHandle. The layers are shown at once and the
        // image appears when the download ends; on failure the null bitmap clears it.
        final Runnable runnable = new Runnable(){
            @Override
            public void run() {
                final Bitmap bitmap = getURLimage(imageUrl);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bitmap;
                mHandle.sendMessage(msg);
            }
        };
        new Thread(runnable).start();

        mActivity_background_layout.setVisibility(View.VISIBLE);
        mActivity_content_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Built without a Looper, this Handler binds to the thread that creates the activity, the main
     * thread. That lets handleMessage set the image safely. Message 0 carries the downloaded
     * bitmap.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                Bitmap bitmap = (Bitmap) msg.obj;
                mActivity_imageView.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Blocks the calling thread. It returns null on any exception, or when the body can't be
     * decoded as an image. The connect timeout is 6000 ms, and no read timeout is set.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 183 dp at density 2.75 is 503.25,
     * which becomes 503.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void hiddenActivityLayer(){
        mActivity_background_layout.setVisibility(View.GONE);
        mActivity_content_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the sheet. Delete then runs the registered callback, after the sheet
        // has closed.
        switch (v.getId()) {
            case R.id.cancel_btn:
                hideDelete();
                break;
            case R.id.delete_btn:
                hideDelete();
                // Requires an earlier setmDeleteInterface call, which also supplies the swipe row
                // that hideDelete closes.
                mDeleteInterface.delete();
                break;
        }
    }

    /**
     * Shows the sheet with its animation and hides the soft keyboard, so the keyboard can't cover
     * the sheet.
     */
    public void showDelete() {
        mDeleteLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this,R.anim.anim_pick_bg_show);
        mDeleteLayout.setAnimation(anim);
        InputMethodManager inputMethodManager
                = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void hideDelete() {
        mSwipeMenuLayout.smoothClose();
        mDeleteLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1000 with RESULT_OK switches to the tab in the "index" extra, default 2. It then
        // handles an optional "searchtext" action, which fills the title search field and runs the
        // search, or a "menuopen" action.
        if ((requestCode == 1000 && resultCode == Activity.RESULT_OK) ) {
            int i = data.getIntExtra("index",2);
            mFragment.mBottomBar.setCurrentItem(i);

            String action = data.getStringExtra("action");
            if (action != null) {
                if (action.equals("searchtext")) {
                    String searchText = data.getStringExtra("searchtext");
                    EditText editText = (EditText) this.getWindow().findViewById(R.id.title_search_ET);
                    editText.setText(searchText);
                    mPointHomeActivity.setSearchText(searchText);
                    mPointHomeActivity.onSearchClick();
                }
                if (action.equals("menuopen")) {
                    mPointHomeActivity.openMenu();
                }
            }
        }
        // On return from the online web view, K1 users land on the first tab, whatever the result
        // code was.
        if (requestCode == WebViewActivity.kRequstOnLineCode){
            if (UserManager.getInstance(this).getUser().isK1Type()){
                mFragment.mBottomBar.setCurrentItem(0);
            }
        }
    }

    public void setmDeleteInterface(DeleteInterface deleteI, SwipeMenuLayout swipeMenuLayout) {
        mDeleteInterface = deleteI;
        mSwipeMenuLayout = swipeMenuLayout;
    }

    /**
     * Only retailers get a request; other partner types return at once. The query URL built here
     * is only logged, because OkGo sends the code as a parameter. The badge changes only when the
     * response code is "200"; parse errors are logged.
     */
    public void getShoppingCount(final boolean isShouldShow){
        User user = UserManager.getInstance(this).getUser();
        if (!user.getPartnerType().equals("retailer")) {
            return;
        }
        String url = NetworkUrl.getShoppingCartCount + "?Partnercode=" + user.getCode();
        Log.i("hello",""+url);
        HttpParams params = new HttpParams();
        params.put("Partnercode", user.getCode());

        OkGo.<String>get(NetworkUrl.getShoppingCartCount)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject mainObject = new JSONObject(response.body());
                            if (mainObject.getString("code").equals("200")){
                                int amountNumber = mainObject.getInt("data");
                                setTabbarBadgeStatusAndValue(amountNumber,isShouldShow);
                            }
                        } catch (Exception e) {
                            Log.i("hello",""+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * With isShouldShow false, the badge shows 0 but the real count is still stored in the
     * fragment.
     */
    public void setTabbarBadgeStatusAndValue(int mShoppingCartCount,boolean isShouldShow){
        if (isShouldShow) {
            // While showing, the badge follows the count that came back, 0 for none. The stored
            // count is always updated afterwards.
            if (mShoppingCartCount > 0) {
                mFragment.setBadgeValueText(mShoppingCartCount);
            } else if (mShoppingCartCount <= 0) {
                mFragment.setBadgeValueText(0);
            }
        } else {
            mFragment.setBadgeValueText(0);
        }
        mFragment.mShoppingCartCount = mShoppingCartCount;
    }

    public List<Boolean> mBooleans = new ArrayList<>();

    /**
     * Read from the "refresh" extra on every resume.
     */
    private boolean isRefresh = false;
    @Override
    public void onBackPressedSupport() {
        // Moves the task to the background, then finishes every activity tracked by AppManager, so
        // back from the main screen leaves the app.
        moveTaskToBack(false);
        super.onBackPressedSupport();
        AppManager.getAppManager().finishAllActivity();
    }


    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 设置横向动画
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replaces the stored intent, so the next onResume reads the extras of the newest intent.
        setIntent(intent);
    }

    /**
     * Switches tabs the same way onResume does. Blanking "item" in the current intent stops later
     * resumes from switching again. A non-numeric item throws NumberFormatException.
     */
    public void setTabItem(String item) {
        mItem = item;

        if (mItem != null && !mItem.equals("")) {
            mFragment.mBottomBar.setCurrentItem(Integer.parseInt(mItem));
            Intent intent = getIntent();
            intent.putExtra("item", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
        // Refreshes the cart count and shows the badge on every resume.
        getShoppingCount(true);

        mItem = getIntent().getStringExtra("item");
        mShopCartItem = getIntent().getIntExtra("shopCartItem", 0);
        isChange = getIntent().getStringExtra("isChange");
        if (mItem != null && !mItem.equals("")) {
            mFragment.mBottomBar.setCurrentItem(Integer.parseInt(mItem));
            Intent intent = getIntent();
            intent.putExtra("item", "");
        }

        // A true "refresh" extra rebuilds the root fragment once. Resetting the extra to false
        // stops the next resume from reloading it again.
        isRefresh = getIntent().getBooleanExtra("refresh", false);
        if (isRefresh) {
            Intent intent = getIntent();
            intent.putExtra("refresh", false);
            mFragment = MainFragment.newInstance();
            loadRootFragment(R.id.fl_container, mFragment);
        }

        // Push action 1001 with a non-empty message id opens the message detail page. Both values
        // are then cleared, so the page opens only once.
        if (UserManager.getInstance().getPushAction().intValue() == 1001) {
            String qid = UserManager.getInstance().getMessageID();
            if (qid != null) {
                if (qid.length() > 0) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    String url = NetworkUrl.Message_Detail + "?id=" + qid;
                    intent.putExtra("urlString", url);
                    intent.putExtra("kTitle", "消息详情");
                    startActivity(intent);
                    Log.i("messageID", qid);
                    UserManager.getInstance().setPushAction(0);
                    UserManager.getInstance().setMessageID(null);
                }
            }
        }
    }

    public void loadRootFragment(final int index){
        // Replaces the fragment with a fresh one, then switches the fresh one's tab once it is
        // loaded and its bottom bar exists.
        mFragment = MainFragment.newInstance();
        loadRootFragment(R.id.fl_container, mFragment);
        post(new Runnable() {
            @Override
            public void run() {
                mFragment.mBottomBar.setCurrentItem(index);
            }
        });
    }

    /**
     * On each touch release while a view has focus, the keyboard stays up in two cases: the touch
     * lands inside the still-focused view, or focus has moved to an EditText. Otherwise the
     * keyboard is hidden and focus cleared. Other touch actions pass straight through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //关闭键盘
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 获得当前得到焦点的View，一般情况下就是EditText
            View v = getCurrentFocus();
            if (v != null) {
                // Dispatching first lets the tapped view take focus before the keyboard decision
                // is made.
                boolean ret = super.dispatchTouchEvent(ev);
                View newV = getCurrentFocus();
                // If dispatch left no view focused, the old view counts as unchanged, so the hit
                // test runs against it.
                if (newV == null) {
                    newV = v;
                }
                if (newV.equals(v)) {
                    Rect rect = new Rect();
                    int[] l = new int[2];
                    v.getLocationOnScreen(l);
                    rect.set(l[0], l[1], l[0] + v.getWidth(), l[1]
                            + v.getHeight());
                    if (rect.contains((int) ev.getX(),
                            (int) (ev.getY()))) {
                        return ret;
                    }
                } else {
                    if (newV instanceof EditText || newV instanceof EditText) {
                        return ret;
                    }
                }
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newV.getWindowToken(), 0);
                newV.clearFocus();
                return ret;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setmCartInterface(ShopCartRefreshInterface cartInterface) {
        mCartInterface = cartInterface;
    }

    public void setmIntegralInterface(IntegralInterface integralInterface) {
        this.mIntegralInterface = integralInterface;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Offline, it shows a toast and sends nothing. Otherwise each project adds indexed form
     * fields: the first item sends ProductIds[0].ID, ProductIds[0].PartnerCode with the user's K2
     * account code, and ProductIds[0].Quantity. An empty list sends a request with no fields.
     */
    public void updateShopList(final ArrayList<ResultProject> projectList) {
        if (!isNetworkConnect) {
            showNetWorkToast();
            return;
        }
        User user = UserManager.getInstance(this).getUser();
        HttpParams params = new HttpParams();
        for (int i = 0; i < projectList.size(); i++) {
            ResultProject item = projectList.get(i);
            params.put("ProductIds[" + i + "].ID", "" + item.getID());
            params.put("ProductIds[" + i + "].PartnerCode", "" + user.getK2AccountCode());
            params.put("ProductIds[" + i + "].Quantity", "" + item.getQuantity());
        }
        OkGo.<String>post(NetworkUrl.updateProjectList)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject mainObject = new JSONObject(response.body());
                            String code = mainObject.getString("code");
                            // Code "200" needs no further action; any other code shows a failure
                            // toast, and JSON errors are only logged.
                            if (code.equals("200")){

                            } else {
                                Toast.makeText(MainActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("MSGCount", e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a transport error, the response message is shown as a toast after the
                        // base callback has run.
                        Toast.makeText(MainActivity.this,response.message(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Swaps in a new MainFragment. Unlike loadRootFragment(int), it doesn't switch a tab
     * afterwards.
     */
    public void refreshUI(int position) {
        mFragment = new MainFragment();
        loadRootFragment(R.id.fl_container, mFragment);
    }

    @Override
    protected void networkConnect() {
        super.networkConnect();
        isNetworkConnect = true;
        Toast.makeText(this, "网络已经连接", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void networkDisConnect() {
        super.networkDisConnect();
        isNetworkConnect = false;
        showNetWorkToast();
    }

    public void showNetWorkToast() {
        Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
    }

    /**
     * The NetworkInterface error callbacks take no action in this activity.
     */
    @Override
    public void connectionError() {

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void timeoutError() {

    }

    @Override
    protected void onPause() {
        // Clearing the transition before super.onPause removes the animation when leaving.
        // Releasing all videos stops playback while the screen is hidden.
        overridePendingTransition(0, 0);
        super.onPause();
        Jzvd.releaseAllVideos();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    /**
     * React Native calls this when JavaScript does not handle back; it falls back to the
     * platform's default back behaviour.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    private void getMessageCount() {
    }
}
