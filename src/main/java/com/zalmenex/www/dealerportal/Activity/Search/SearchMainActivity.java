/*
 * Runs the tire search screen: a title bar with a search box and cart button above a two-tab
 * pager, a pop-up card for choosing a quantity of one search result, and the network calls that
 * add that item to the server cart and then reload the cart badge. The tab titles depend on the
 * user's current tire category, 1 or 2. The pages inside the pager register four callback objects
 * through the public setters, and this activity sends search text and focus state to the one that
 * matches the current tab and category. The flag isTextEditSearch switches the tab bar between a
 * search-box mode, with no indicator and grey titles, and a tab mode. Pages open the card by
 * calling showPick; its confirm button calls addProject, which calls getShoppingCart on success.
 * Locally stored cart items and per-user search history are loaded in onCreate and written back in
 * onStop.
 */
package com.zalmenex.www.dealerportal.Activity.Search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.labels.LabelsView;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Adapter.SearchCategoryAdapter;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.SearchEditByBrand;
import com.zalmenex.www.dealerportal.Interface.SearchEditByPattern;
import com.zalmenex.www.dealerportal.Interface.SearchEditByPcrFormat;
import com.zalmenex.www.dealerportal.Interface.SearchEditByTbrFormat;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import xiaofei.library.datastorage.DataStorageFactory;
import xiaofei.library.datastorage.IDataStorage;
import xiaofei.library.datastorage.util.Condition;

/**
 * Implements NetworkInterface with empty handlers; the connectivity state that gates requests
 * comes instead from the networkConnect and networkDisConnect hooks of BaseActivity.
 */
public class SearchMainActivity extends BaseActivity implements View.OnClickListener,NetworkInterface {

    private TextView mTabText;
    private ScrollIndicatorView mIndicator;
    private ViewPager mViewPager;
    private IndicatorViewPager mIndicatorViewPager;
    private SearchCategoryAdapter mAdapter;
    /**
     * Tab titles for category 1: index 0 is the format search and index 1 the pattern search,
     * matching the case numbers in searchTextView and keyboardChange.
     */
    private String[] PcrStrings = { "按规格搜索","按花纹搜索"};
    /**
     * Tab titles for category 2: index 0 is the format search and index 1 the brand search.
     */
    private String[] TbrStrings = { "按规格搜索","按品牌搜索"};
    /**
     * Cart contents counted by the badge; onCreate points it at the shared TireShopCart list and
     * getShoppingCart refills it from the server.
     */
    private ArrayList<ResultProject> mProjects=new ArrayList<>();
    private EditText mEdit;
    private LinearLayout mLinearLayout;//标题栏
    private RelativeLayout mShoppingCartBadgeView;//红点布局
    private RelativeLayout mMainLayout;
    private LinearLayout mShopLayout;
    private TextView mSearchBtn;

    /**
     * Set by the pager's pages through the setters below; updateSearchUI and searchTextView
     * dereference the pair that matches the category, so that pair must be registered before
     * either method runs.
     */
    private SearchEditByBrand mSearchEditByBrand;//各搜索页面的回调接口
    private SearchEditByPattern mSearchEditByPattern;
    private SearchEditByPcrFormat mSearchEditByPcrFormat;
    private SearchEditByTbrFormat mSearchEditByTbrFormat;
    /**
     * Set by the BaseActivity network hooks; addProject and getShoppingCart show a toast and
     * return without a request while it is false.
     */
    public boolean isNetworkConnect=true;
    private SharedPreferences mPreferences;
    private IDataStorage mDataStorage;
    private ErrorHandlerTool mHandlerTool;
    private ProgressDialog mDialog;
    /**
     * True while the search box, rather than a tab, is the active input. It starts true, so the
     * tab bar opens with no indicator and grey titles; selecting a tab sets it false, and focusing
     * the box or pressing the search button sets it true again.
     */
    private boolean isTextEditSearch =true;//是否是进入窗口后搜索框搜索

    /**
     * Item shown in the pick card; set by showPick and changed by the quantity buttons and by the
     * count box's watcher.
     */
    private ResultProject mProject;

    //loadProjectAlert data
    private RelativeLayout mPickView;
    private RelativeLayout mClose;
    private LinearLayout mPickLayout;
    private TextView mCommitBtn;
    private TextView mTire;
    private TextView mBrand;
    private TextView mPattern;
    private TextView mLevel;
    private TextView mSaleText;
    private TextView mRecommendPrice;
    private TextView mOriginPrice;
    private TextView mText;
    private TextView mSalePrice;
    private LinearLayout mSaleLayout;
    private RelativeLayout mDeleteLayout;
    private RelativeLayout mAddLayout;
    private EditText mProjectCount;
    private LabelsView mLabelsView;
    private LinearLayout mLimitLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_seach_main);

        findViewById(R.id.back_left).setOnClickListener(this);
        ImageView shoppingCart=findViewById(R.id.shopping_cart_icon);
        shoppingCart.setImageBitmap(UserManager.getInstance().getUserThemeType().getShoppingIcon());
        //将数据从本地数据库中加载进来
        mDataStorage = DataStorageFactory.getInstance(this, 0);
        // Keeps only stored items whose user name equals the signed-in user's, so items saved for
        // other users on the device are left out; items with no user name are skipped as well.
        List<ResultProject> users = mDataStorage.load(ResultProject.class, new Condition<ResultProject>() {
            @Override
            public boolean satisfy(ResultProject result) {
                if(result==null||result.getUserName()==null)return false;
                return result.getUserName().equals(UserManager.getInstance().getUser().getUserName());
            }
        });
        // An empty result leaves the shared cart as it was, rather than replacing it with an empty
        // list.
        if(users!=null&&users.size()>0){
            TireShopCart.getInstance().setmOrders(new ArrayList<>(users));
        }

        //获取之前搜索保存的历史记录
        mPreferences=getPreferences(Context.MODE_PRIVATE);
        // History is kept per user under a key built from the user name, in this activity's own
        // preferences file. A missing key yields an empty set, so the list starts empty; being a
        // set, it holds no duplicates and keeps no order.
        Set<String> strings=mPreferences.getStringSet("searchHistory"+ UserManager.getInstance(this).getUser().getUserName(),new HashSet<String>());
        ArrayList<String> historySearch=new ArrayList<>(strings);
        UserManager.getInstance(this).setmHistorySearch(historySearch);

        // Falls back to a new list when the shared cart has none, so getShoppingCart always has a
        // list to clear and fill.
        mProjects=TireShopCart.getInstance().getmOrders();
        if(mProjects==null) mProjects=new ArrayList<>();
        mDialog=new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until a request callback dismisses it.
        mDialog.setCancelable(false);
        mHandlerTool= new ErrorHandlerTool(this, this);
        // Both init methods look up views in the layout set above, so they must run after
        // setContentView.
        initUI();
        initPickLayout();
    }
    private void initUI(){
        mMainLayout=findViewById(R.id.main_layout);
        // Every layout pass of the root layout runs globalLayoutListener, which tracks whether the
        // soft keyboard is showing.
        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        mEdit =findViewById(R.id.search_edit);
        mEdit.setFocusable(true);
        mEdit.setFocusableInTouchMode(true);
        mEdit.setBackground(new BitmapDrawable(UserManager.getInstance().getUserThemeType().getRoundSearchIcon()));
        mEdit.setHint("请输入轮胎花纹名或规格");
        mShoppingCartBadgeView = getWindow().findViewById(R.id.shopCart_red_layout);
        mShoppingCartBadgeView.setVisibility(View.GONE);
        mLinearLayout=findViewById(R.id.title_layout);
        mLinearLayout.setBackground(new BitmapDrawable(UserManager.getInstance().getUserThemeType().getSearchHeaderIcon()));
        // Focusing the search box while in tab mode switches back to search-box mode.
        mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               if(hasFocus&&!isTextEditSearch){
                   isTextEditSearch=true;
                   updateSearchUI();
               }
            }
        });
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search. Returning false lets the
                // default handling of the action continue.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    searchTextView(v);
                }
                return false;
            }
        });
        mIndicator=findViewById(R.id.indicator);
        mIndicator.setSplitAuto(true);//标题栏铺满
        // Three dp is the tab-mode indicator height; the bar is replaced further down when the
        // screen starts in search-box mode.
        setScrollBar(3);//默认滚动条高度
        mViewPager=findViewById(R.id.viewPager);
        mIndicatorViewPager=new IndicatorViewPager(mIndicator,mViewPager);
        // The limit is larger than the page count, so neither page is destroyed when it goes off
        // screen.
        mIndicatorViewPager.setPageOffscreenLimit(100);
        //设置适配器
        if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==1){
            // Only categories 1 and 2 create an adapter; for any other value mAdapter stays null
            // when it is passed to the indicator.
            mAdapter=new SearchCategoryAdapter(this,PcrStrings, mEdit);
            // The adapter receives the flag's value at this moment, because a boolean is copied;
            // later changes here do not reach it.
            mAdapter.isTextEditSearch =isTextEditSearch;
        }else if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==2){
            mAdapter=new SearchCategoryAdapter(this,TbrStrings, mEdit);
            mAdapter.isTextEditSearch =isTextEditSearch;
        }
        mIndicatorViewPager.setAdapter(mAdapter);

        //切换Page时隐藏键盘并更新标签颜色
        mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Switching tabs hides the keyboard, clears the search text and drops focus, so
                // the new page starts without the old query.
                InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(mEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
                }
                mEdit.setText("");//清空EditText里面的数据
                mEdit.clearFocus();//焦点转移
                // Only a previous index of zero or more is looked up and turned grey.
                if(preSelect>=0){
                    View preSelectItemView = mIndicator.getItemView(preSelect);
                    mTabText = preSelectItemView.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                }
                mTabText=selectItemView.findViewById(R.id.title_text);
                mTabText.setTextColor(getResources().getColor(R.color.search_text));
                // Passing false switches pages without the smooth scroll animation.
                mIndicatorViewPager.setCurrentItem(select,false);
                // The first tab selection made in search-box mode switches to tab mode, which
                // restores the three dp bar and passes false to the pages through isFocus.
                if(isTextEditSearch){//如果是进入窗口后点击搜索
                    isTextEditSearch =false;
                    updateSearchUI();
                }
            }
        });
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {

            }
        });
        //滚动监听并匹配左右滑动
        mIndicator.setOnTransitionListener(new Indicator.OnTransitionListener() {
            @Override
            public void onTransition(View view, int selectItem, float percent) {
                // Colours each tab view during a transition. The pager's current tab gets the
                // selected colour. Any other tab is turned grey, and the pager is moved to the
                // indicator's current item without animation so the two stay in step.
                if(selectItem==mIndicatorViewPager.getCurrentItem()){
                    mTabText=view.findViewById(R.id.title_text);
                    mTabText.setTextColor(getResources().getColor(R.color.search_text));
                }else{
                    mViewPager.setCurrentItem(mIndicator.getCurrentItem(), false);
                    mTabText=view.findViewById(R.id.title_text);
                    mTabText.setTextColor(Color.parseColor("#8f8f8f"));
                }
            }
        });
        mShopLayout=findViewById(R.id.shopping_cart);
        mShopLayout.setOnClickListener(this);
        mSearchBtn=findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        // On creation isTextEditSearch is still true, so the screen opens in search-box mode: a
        // zero-height bar and the current tab title in grey.
        if(isTextEditSearch){
            //设置TabLayout颜色
            setScrollBar(0);
            int currentItem= mIndicator.getCurrentItem();
            View tabItem =  mIndicator.getItemView(currentItem);
            mTabText= tabItem.findViewById(R.id.title_text);
            mTabText.setTextColor(Color.parseColor("#8f8f8f"));
        }else{
            setScrollBar(3);
        }
    }

    /**
     * Applies isTextEditSearch to the tab bar and passes it to both pages of the current category
     * through isFocus. A bar height of 0 hides the indicator and 3 shows it. Only search-box mode
     * greys the current title; in tab mode the colours are left to the selection and transition
     * listeners.
     */
    private void updateSearchUI(){
        //设置TabLayout颜色
        int currentItem= mIndicator.getCurrentItem();
        if(isTextEditSearch){
            setScrollBar(0);
            View tabItem =  mIndicator.getItemView(currentItem);
            mTabText= tabItem.findViewById(R.id.title_text);
            mTabText.setTextColor(Color.parseColor("#8f8f8f"));
        }else{
            setScrollBar(3);
        }

        // Both pages of the category receive the flag, not only the visible one.
        if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==1){
            mSearchEditByPattern.isFocus(isTextEditSearch);
            mSearchEditByPcrFormat.isFocus(isTextEditSearch);
        }else if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==2){
            mSearchEditByBrand.isFocus(isTextEditSearch);
            mSearchEditByTbrFormat.isFocus(isTextEditSearch);
        }
    }
    //设置指示线高度
    private void setScrollBar(final int height){
        // Replaces the indicator's bar with a new bottom-aligned bar of the given height in dp and
        // a fixed 60 dp width, coloured from the user's theme. A height of 0 leaves no visible
        // bar.
        UserThemeType type= UserManager.getInstance().getUserThemeType();
        //设置滚动条高度
        DrawableBar scrollBar = new DrawableBar(this, null, ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getHeight(int tabHeight) {
                return dipToPix(height);
            }
            @Override
            public int getWidth(int tabWidth) {return dipToPix(60.0f);}
        };
        scrollBar.setColor(type.getScrollLineColor());
        mIndicator.setScrollBar(scrollBar);
    }
    /**
     * Passes a keyboard open or closed state to the page under the current tab. Index 0 is the
     * format page of either category; index 1 is the pattern page for category 1 or the brand page
     * for category 2; any other index does nothing.
     */
    private void keyboardChange(boolean isOpenKeyboard){
        int currentItem= mIndicator.getCurrentItem();
        switch(currentItem){
            case 0:
                if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==1){
                    mSearchEditByPcrFormat.isFocus(isOpenKeyboard);
                }else if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==2){
                    mSearchEditByTbrFormat.isFocus(isOpenKeyboard);
                }
                break;
            case 1:
                if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==1){
                    mSearchEditByPattern.isFocus(isOpenKeyboard);
                }else if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==2){
                    mSearchEditByBrand.isFocus(isOpenKeyboard);
                }
                break;
        }
    }

    /**
     * Estimates the keyboard height as the root view height minus the visible window frame height,
     * then subtracts the status bar height. The flag turns on only when that value rises above 150
     * pixels and turns off only when it falls below 150, so repeated layout passes at one size do
     * not toggle it. Example: root 1920, visible frame 1100 and status bar 72 give 748, so the
     * keyboard counts as shown.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 比较Activity根布局与当前布局的大小
            Rect r = new Rect();
            mMainLayout.getWindowVisibleDisplayFrame(r);
            int statusHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when no status bar height resource exists, and the whole
            // check is then skipped.
            if (statusHeight > 0) {
                int sh=getResources().getDimensionPixelSize(statusHeight);//状态栏高度
                int x = mMainLayout.getRootView().getHeight() - (r.bottom - r.top);//键盘高度
                if (ShowKeyboard) {
                    if ((x - sh) < 150) {
                        ShowKeyboard = false;
                      //hide
                    }
                } else {
                    if ((x - sh) > 150) {
                        ShowKeyboard = true;
                        //show
                    }
                }
            }
        }
    };
    /**
     * Last keyboard state worked out by globalLayoutListener.
     */
    private boolean ShowKeyboard=false;
    /**
     * Looks up the pick card's views, wires the buttons to onClick and starts with the card
     * hidden. The outer layout closes the card when tapped.
     */
    private void initPickLayout(){
        mPickLayout=findViewById(R.id.pick_layout);
        mPickLayout.setVisibility(View.GONE);
        mPickLayout.setOnClickListener(this);
        mPickView=findViewById(R.id.pick_view);
        // setOnClickListener makes the inner card clickable even with a null listener, so taps on
        // it are consumed and do not reach the outer layout that closes the card.
        mPickView.setOnClickListener(null);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mTire = findViewById(R.id.tire);
        mBrand = findViewById(R.id.brand);
        mPattern = findViewById(R.id.pattern);
        mLevel = findViewById(R.id.level);
        mSaleText = findViewById(R.id.sale_text);
        mSalePrice = findViewById(R.id.sale_price);
        mSaleLayout=findViewById(R.id.sale_layout);
        mOriginPrice = findViewById(R.id.origin_price);
        mText = findViewById(R.id.text);
        mRecommendPrice = findViewById(R.id.recommend_text);
        mLimitLayout=findViewById(R.id.limit_layout);
        mDeleteLayout=findViewById(R.id.iv_delete_layout);
        mDeleteLayout.setOnClickListener(this);
        mAddLayout=findViewById(R.id.iv_add_layout);
        mAddLayout.setOnClickListener(this);
        mLabelsView=findViewById(R.id.labels);
        mProjectCount=findViewById(R.id.count);
        mProjectCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Caps the typed count at 99 and keeps mProject's quantity in step. Typing 150
                // sets quantity 99 and rewrites the box to 99, which runs this watcher again with
                // a value that needs no change. Text that does not parse as a number is ignored,
                // and the previous quantity stays.
                if(s.length() > 0){
                    try {
                        if (Integer.parseInt(s.toString()) > 99) {
                            mProject.setQuantity(99);
                            mProjectCount.setText("99");
                        } else {
                            mProject.setQuantity(Integer.parseInt(s.toString()));
                        }
                    } catch (Exception e) {
                    }
                }else{
                    // An emptied box is reset to 1 rather than left blank, and the quantity
                    // follows.
                    mProjectCount.setText("1");
                    mProject.setQuantity(1);
                }
                // Setting the text moves the cursor to the start, so it is put back at the end.
                if (mProjectCount.getText().toString().length() > 0) {
                    mProjectCount.setSelection(mProjectCount.getText().toString().length());
                }
            }
        });
        mCommitBtn=findViewById(R.id.confirm_btn);
        mCommitBtn.setBackground(new BitmapDrawable(UserManager.getInstance().getUserThemeType().getConfirmAddIcon()));
        mCommitBtn.setOnClickListener(this);
        // Count label inside the cart badge, filled in by getShoppingCart.
        mShopCartCount=findViewById(R.id.headershopping_cart_count);
    }
    private TextView mShopCartCount;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_left:
                onBackPressed();
                break;
            case R.id.close:
            case R.id.pick_layout:
                // Returns early when CommonUtils.isFastDoubleClick(1000) reports a repeat tap, so
                // hidePick does not run twice.
                if(CommonUtils.isFastDoubleClick(1000)) return;
                hidePick();
                break;
            case R.id.iv_delete_layout:
                // The minus button stops at 1. Setting the text also runs the count watcher, which
                // sets the same quantity again.
                if(mProject.getQuantity()<=1) return;
                mProject.setQuantity(mProject.getQuantity()-1);
                mProjectCount.setText(""+mProject.getQuantity());
                break;
            case R.id.iv_add_layout:
                // The plus button stops at 999, but the count watcher caps anything above 99. From
                // 99, plus sets 100, writes 100, and the watcher puts both back to 99, so the
                // shown count settles at 99.
                if (mProject.getQuantity() >= 999) return;
                mProject.setQuantity(mProject.getQuantity()+1);
                mProjectCount.setText(""+mProject.getQuantity());
                break;
            case R.id.confirm_btn:
                // The card is closed before the request starts, and addProject then shows its
                // progress dialog.
                hidePick();
                addProject(mProject);
                break;
            case R.id.shopping_cart:
                // Users whose partner type equals dealer get no action. Anyone else goes to
                // MainActivity with the extras item 1 and isChange true, and this screen finishes.
                if(UserManager.getInstance().getUser().getPartnerType().equals("dealer")) return;
                Intent shopCartIntent=new Intent(SearchMainActivity.this,MainActivity.class);
                shopCartIntent.putExtra("item","1");
                shopCartIntent.putExtra("isChange","true");
                startActivity(shopCartIntent);
                finish();
                break;
            case R.id.search_btn:
                // The search button switches back to search-box mode before searching the box's
                // text.
                if(!isTextEditSearch){
                    isTextEditSearch=true;
                    updateSearchUI();
                }
                searchTextView(mEdit);
                break;
        }
    }
    /**
     * Sends the text, unchanged and possibly empty, to textSearch on the page under the current
     * tab, using the same index and category mapping as keyboardChange.
     */
    private void searchTextView(TextView view){
        String pattern=view.getText().toString();
        int currentItem= mIndicator.getCurrentItem();
        switch(currentItem){
            case 0:
                if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==1){
                    mSearchEditByPcrFormat.textSearch(pattern);
                }else if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==2){
                    mSearchEditByTbrFormat.textSearch(pattern);
                }
                break;
            case 1:
                if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==1){
                    mSearchEditByPattern.textSearch(pattern);
                }else if(UserManager.getInstance(this).getUser().getCurrentTireCategory()==2){
                    mSearchEditByBrand.textSearch(pattern);
                }
                break;
        }
    }

    /**
     * 展示轮胎
     *
     * @param resultProject
     */
    public void showPick(ResultProject resultProject) {
        // Keeps the caller's object rather than a copy, so the quantity changes below and from the
        // card's buttons are made on that object.
        mProject = resultProject;
        mPickLayout.setVisibility(View.VISIBLE);
        mPickView.setVisibility(View.VISIBLE);
        // Setting the box to 1 runs the count watcher, which reads mProject, so mProject has to be
        // assigned first.
        mProjectCount.setText("1");
        mProject.setQuantity(1);
        Animation typeAnimCamera = AnimationUtils.loadAnimation(this, R.anim.anim_type_show);
        Animation animPickBgAnim = AnimationUtils.loadAnimation(SearchMainActivity.this, R.anim.anim_pick_bg_show);
        mPickLayout.setAnimation(animPickBgAnim);
        mPickView.setAnimation(typeAnimCamera);
        // A null or empty size or pattern leaves whatever text the view held from the last item
        // shown.
        if (resultProject.getTireSize() != null && !resultProject.getTireSize().equals("")) {
            mTire.setText(resultProject.getTireSize());
        }
        if (resultProject.getPattern() != null && !resultProject.getPattern().equals("")) {
            mPattern.setText(resultProject.getPattern());
        }
        int category= UserManager.getInstance(this).getUser().getCurrentTireCategory();
        // Brand and level are shown only for category 2, and only when present; category 1 hides
        // both.
        if(category==2){
            if (resultProject.getBrand() != null && !resultProject.getBrand().equals("")) {
                mBrand.setText(resultProject.getBrand());
                mBrand.setVisibility(View.VISIBLE);
            } else {
                mBrand.setVisibility(View.GONE);
            }
            if (resultProject.getLevel() != null && !resultProject.getLevel().equals("")) {
                mLevel.setText(resultProject.getLevel());
                mLevel.setVisibility(View.VISIBLE);
            } else {
                mLevel.setVisibility(View.GONE);
            }
        }else if(category==1){
            mBrand.setVisibility(View.GONE);
            mLevel.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mRecommendPrice.getLayoutParams();
        if(resultProject.isCampaign()){
            mLimitLayout.setVisibility(View.VISIBLE);
        }else{
            mLimitLayout.setVisibility(View.GONE);
        }
        List<String> data = new ArrayList<>();
        // Tags arrive as one comma-separated string, so a,b gives the labels a and b. An
        // out-of-stock label is added at the end when K1StoreState equals 0.
        if(resultProject!=null&&resultProject.getTagList()!=null
                &&resultProject.getTagList().length()>0){
            String[] str=resultProject.getTagList().split(",");
            for(int i=0;i<str.length;i++){
                data.add(str[i]);
            }
        }
        if(resultProject.getK1StoreState().equals("0")){
            data.add("无货");
        }
        mLabelsView.setLabels(data, new LabelsView.LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data;
            }
        });
        // The original price and its label are hidden for every item.
        mOriginPrice.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
        //数据筛选
        int price;
        // A sale price of 0 means there is none, so the original price is used: sale 0 with
        // original 520 shows 520, while sale 480 shows 480. When both are 0, the price row is
        // hidden and a text asking the user to enquire about the price is shown instead.
        if(resultProject.getSalePrice()==0){
            price=resultProject.getOrgPrice();
        }else{
            price=resultProject.getSalePrice();
        }
        mSaleLayout.setVisibility(price==0?View.GONE:View.VISIBLE);
        if(price!=0){
            mSalePrice.setText(""+price);
            mRecommendPrice.setVisibility(View.GONE);
        }else{
            mRecommendPrice.setVisibility(View.VISIBLE);
            mRecommendPrice.setText("价格请咨询代理商或恒远团队");
        }
    }
    //款式卡片隐藏
    private void hidePick(){
        // Hides the card and its background and closes any open keyboard, then attaches the hide
        // animations.
        mPickLayout.setVisibility(View.GONE);
        mPickView.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        Animation typeAnimCamera = AnimationUtils.loadAnimation(this, R.anim.anim_type_hide);
        Animation animPickBgAnim = AnimationUtils.loadAnimation(SearchMainActivity.this, R.anim.anim_pick_bg_hide);
        mPickLayout.setAnimation(animPickBgAnim);
        mPickView.setAnimation(typeAnimCamera);
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open pick card. Only when the card is already hidden does back
        // leave the screen.
        if(mPickLayout.getVisibility()==View.VISIBLE){
            hidePick();
        }else{
            mEdit.clearFocus();
            finish();
        }
    }

    /**
     * Called by the pager's pages to register themselves; updateSearchUI, keyboardChange and
     * searchTextView choose which of the four to call.
     */
    public void setmSearchEditByBrand(SearchEditByBrand mSearchEditByBrand) {
        this.mSearchEditByBrand = mSearchEditByBrand;
    }

    public void setmSearchEditByPattern(SearchEditByPattern mSearchEditByPattern) {
        this.mSearchEditByPattern = mSearchEditByPattern;
    }

    public void setmSearchEditByPcrFormat(SearchEditByPcrFormat mSearchEditByPcrFormat) {
        this.mSearchEditByPcrFormat = mSearchEditByPcrFormat;
    }

    public void setmSearchEditByTbrFormat(SearchEditByTbrFormat mSearchEditByTbrFormat) {
        this.mSearchEditByTbrFormat = mSearchEditByTbrFormat;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes the shared cart to local storage when the activity stops. Items without a user
        // name are first given the current user's, so onCreate's filter finds them next time. An
        // empty cart writes nothing, and items stored earlier stay in storage.
        ArrayList<ResultProject> storeUser =TireShopCart.getInstance().getmOrders();
        Log.i("slenvl",TireShopCart.getInstance().getmOrders().size()+"");
        if(storeUser!=null&&storeUser.size()>0){
            for(int i=0;i<storeUser.size();i++){
                if(storeUser.get(i).getUserName()==null)
                    storeUser.get(i).setUserName(UserManager.getInstance().getUser().getUserName());
            }
            mDataStorage.storeOrUpdate(TireShopCart.getInstance().getmOrders());
        }

        //存入搜索历史
        SharedPreferences.Editor editor=mPreferences.edit();
        // Saves the history under the same per-user key that onCreate reads; commit writes it
        // synchronously before onStop returns.
        Set<String> strings=new HashSet<>(UserManager.getInstance(this).getmHistorySearch());
        editor.putStringSet("searchHistory"+UserManager.getInstance(SearchMainActivity.this).getUser().getUserName(),strings);
        editor.commit();
    }
    /**
     * Posts one item, with its chosen quantity, to the add-to-cart endpoint. When the response
     * code is 200, it reloads the cart so the badge count updates. The progress dialog is
     * dismissed on success, on error, and when building the request throws.
     */
    private void addProject(ResultProject resultProject) {
        try {
            if(!isNetworkConnect){
                showNetWorkToast();
                return;
            }
            mDialog.setMessage("添加中");
            mDialog.show();
            int category= UserManager.getInstance().getUser().getCurrentTireCategory();
            User user= UserManager.getInstance(SearchMainActivity.this).getUser();
            HttpParams params = new HttpParams();
            params.put("ProductId", "" + resultProject.getProductId());
            params.put("PartnerCode", user.getCustomerInfoAndMasterK1().getAccountCode());
            params.put("PrimaryK1Code", user.getCustomerInfoAndMasterK1().getK2MasterCode());
            params.put("Marketing", category==1 ? "pcr" : category==2 ? "tbr" : "");
            // Each text value goes through getString, so null or the word null is sent as an empty
            // string.
            params.put("TireNumber", getString(resultProject.getTireNumber()));
            params.put("Marketing", getString(resultProject.getMarketing()));
            params.put("Level", getString(resultProject.getLevel()));
            params.put("Brand", getString(resultProject.getBrand()));
            params.put("Pattern", getString(resultProject.getPattern()));
            params.put("TireSize", getString(resultProject.getTireSize()));
            params.put("Quantity", "" + resultProject.getQuantity());
            params.put("CustomCampaign","0");
            params.put("SalePrice", getString(""+resultProject.getSalePrice()));
            params.put("OrgPrice", getString(""+resultProject.getOrgPrice()));
            params.put("RecommendedretailPrice", getString(""+ resultProject.getRecommendedretailPrice()));
            params.put("BuyPriceBookNo", getString(resultProject.getBuyPriceBookNo()));
            params.put("BuyPriceBookType", getString(resultProject.getBuyPriceBookType()));
            params.put("BuyPriceBookItemId", getString(""+ resultProject.getBuyPriceBookItemId()));
            // Concatenation turns a null campaign name into the text null, which getString then
            // maps to an empty string.
            params.put("CampaignName", getString(""+ resultProject.getCampaignName()));
            params.put("IsCampaign", getString(""+ resultProject.isCampaign()));
            params.put("BusinessType","1");

            // The permission flags arrive as text. A value of 1 is sent as true; anything else,
            // including null, is sent as false.
            params.put("K1AllowModifyPrice","1".equals(getString(resultProject.getK1AllowModifyPrice()))?"true":"false");
            params.put("K1AllowModifyQty","1".equals(getString(resultProject.getK1AllowModifyQty()))?"true":"false");
            params.put("RulePriceBookItemId",getString(""+resultProject.getRulePriceBookItemId()));
            params.put("RulePriceBookNo",getString(""+resultProject.getRulePriceBookNo()));
            params.put("RulePriceBookType",getString(""+resultProject.getRulePriceBookType()));
            // The request is tagged with this activity, so it can be found or cancelled by that
            // tag.
            OkGo.<String>post(NetworkUrl.addProject).params(params).tag(this).execute(new CustomCallBack(){
                @Override
                public void onSuccess(Response<String> response) {
                    try{
                        // The dialog is dismissed before parsing, so a malformed body still closes
                        // it; parse errors are only logged.
                        mDialog.dismiss();
                        JSONObject jsonObject=new JSONObject(response.body());
                        // Any code other than 200 shows a failure toast, and the cart is not
                        // reloaded.
                        if(jsonObject.getString("code").equals("200")){
                            getShoppingCart();
                            Toast.makeText(SearchMainActivity.this, "添加购物车成功", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(SearchMainActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){
                        Log.e("MSGCount",e.toString());
                    }
                }
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    mDialog.dismiss();
                    Toast.makeText(SearchMainActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            mDialog.dismiss();
            Toast.makeText(SearchMainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Cleans up request values: null and the literal text null both become an empty string, and
     * any other text is returned unchanged.
     */
    private String getString(String text){
        if(text==null||text.equals("null")){
            return "";
        }else{
            return text;
        }
    }
    //获取购物车商品列表
    private void getShoppingCart(){
        // Fetches the partner's cart for the current category, sent as pcr for 1, tbr for 2 and
        // empty otherwise. It rebuilds mProjects from the data array, then updates the badge and
        // its count.
        try {
            // 1.构造请求
            if(!isNetworkConnect){
                showNetWorkToast();
                return;
            }
            int category= UserManager.getInstance().getUser().getCurrentTireCategory();
            String productCategory="";
            if(category==1) {
                productCategory = "pcr";
            }else if(category==2){
                productCategory= "tbr";
            }
            User user= UserManager.getInstance().getUser();
            HttpParams params=new HttpParams();
            params.put("PartnerCode", user.getCustomerInfoAndMasterK1().getAccountCode());
            params.put("PrimaryK1Code", user.getCustomerInfoAndMasterK1().getK2MasterCode());
            params.put("Marketing", productCategory);
            OkGo.<String>get(NetworkUrl.getPartnerShoppingCart).params(params).tag(this).execute(new CustomCallBack() {
                @Override
                public void onSuccess(Response<String> response) {
                    try{
                        JSONObject jsonObject = new JSONObject(response.body());
                        String code = jsonObject.getString("code");
                        if (code.equals("200")) {
                            // The list is cleared only after a 200 code, so a failed load keeps
                            // the old contents.
                            mProjects.clear();
                            mDialog.dismiss();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ResultProject project = gson.fromJson(jsonArray.get(i).toString(), ResultProject.class);
                                mProjects.add(project);
                            }
                            // The badge appears only for a non-empty cart; three items, for
                            // example, shows it with the count 3.
                            if(mProjects.size()>0) {
                                mShoppingCartBadgeView.setVisibility(View.VISIBLE);
                            }else{
                                mShoppingCartBadgeView.setVisibility(View.GONE);
                            }
                            mShopCartCount.setText(""+mProjects.size());
                            // Posted so it runs after layout, once the label's height is known.
                            // Setting the width equal to the height makes the badge round, and the
                            // new wrap_content params replace the label's earlier ones.
                            mShopCartCount.post(new Runnable() {
                                @Override
                                public void run() { //设置为正圆
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.width = mShopCartCount.getHeight();
                                    mShopCartCount.setLayoutParams(params);
                                }
                            });
                        } else {
                            mDialog.dismiss();
                            Toast.makeText(SearchMainActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){
                        Log.e("MSGCount",e.toString());
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // The dialog is not dismissed here; when this runs from addProject, that
                    // method's success handler has already dismissed it.
                    super.onError(response);
                    Toast.makeText(SearchMainActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            });

        }catch(Exception e){
            Toast.makeText(SearchMainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void networkConnect() {
        // Called by BaseActivity when connectivity returns; it allows requests again and tells the
        // user.
        super.networkConnect();
        isNetworkConnect=true;
        Toast.makeText(SearchMainActivity.this, "网络已经连接", Toast.LENGTH_LONG).show();
    }
    @Override
    protected void networkDisConnect() {
        // Blocks addProject and getShoppingCart until connectivity returns.
        super.networkDisConnect();
        isNetworkConnect=false;
        showNetWorkToast();
    }
    public void showNetWorkToast() {
        Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
    }
    /**
     * These NetworkInterface callbacks are the ones passed to ErrorHandlerTool in onCreate, and
     * they do nothing here.
     */
    @Override
    public void showErrorMessage() {
        
    }

    @Override
    public void connectionError() {
        
    }

    @Override
    public void timeoutError() {
        
    }
}
