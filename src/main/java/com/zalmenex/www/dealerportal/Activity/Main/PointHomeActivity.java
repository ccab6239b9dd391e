/*
 * Runs a product catalogue screen with four parts: a category list inside a sliding menu, a
 * product list that loads ten items at a time as the user scrolls, a search box, and a bottom tab
 * bar that hands every tab press to MainActivity. onCreate calls initData, which builds the lists
 * and adapters and sends the category request and the first product search. It then calls initUI,
 * which wires the views, and initBottom. Both requests go out only for a user that is checked and
 * signed. Paging state lives in _lastPage, _category and _search_Name: each product response
 * advances _lastPage, while a new search or category choice resets it to 1 so the next response
 * replaces the list.
 */
package com.zalmenex.www.dealerportal.Activity.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.ProductShowAdapter;
import com.zalmenex.www.dealerportal.Adapter.ProductTypeAdapter;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBarTab;
import com.zalmenex.www.dealerportal.CustomView.SlidingMenu;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.ZrcListView;
import com.zalmenex.www.dealerportal.CustomView.ZrcListView.util.SimpleFooter;
import com.zalmenex.www.dealerportal.Model.Product.Product;
import com.zalmenex.www.dealerportal.Model.Product.ProductType;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.GJsonArrayRequest;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AssetsDatabaseManager;
import com.zalmenex.www.dealerportal.Utils.DBManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointHomeActivity extends Activity{
    private ListView mTypeListView;
    private Context mContext;
    private ZrcListView mListView;
    private ProductTypeAdapter mProductTypeAdapter;
    private ProductShowAdapter mAdapter;
    private ArrayList<ProductType> mProductTypes;
    private ArrayList<Product> mProducts;
    /**
     * Index of the highlighted row in the category list; it mirrors the selection passed to the
     * adapter.
     */
    private int _selectType;
    private SlidingMenu mMenu;

    /**
     * Updated on every keystroke by the search box watcher, but only sent when a search starts or
     * the next page loads.
     */
    private String _search_Name = "";

    /**
     * Page size sent with each search; a response holding at least this many products is read as a
     * sign that more pages may follow.
     */
    private static final int PageSize = 10;
    /**
     * Next page to request. It starts at 1, grows after each successful product response, and goes
     * back to 1 in onSearchClick and on a category pick.
     */
    private int _lastPage = 1;
    /**
     * Id of the chosen category; the empty string matches the default entry that getProductTypes
     * puts at the head of the category list.
     */
    private String _category = "";
    /**
     * User name sent with every search, chosen once in initData.
     */
    private String _userName = "";
    /**
     * Created lazily by searchProduct and reused for all product searches, so onDestroy can stop
     * it.
     */
    private RequestQueue mRequestQueue;

    private ImageButton mSearchBtn;
    /**
     * Extra keys read in onActivityResult: kAction names what to do, kSearchText is both an action
     * value and the key of the search text, and kMenuOpent asks for the sliding menu to open.
     */
    public static final String kAction = "action";
    public static final String kSearchText = "searchtext";
    public static final String kMenuOpent = "menuopen";
    private LinearLayout mContentLayout;
    public BottomBar mBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plat_ridepoint);
        mContext = this;
        onInit();
    }

    public void onInit(){
        // initData calls searchProduct before initUI assigns mListView. Volley delivers responses
        // on the main thread, so the handler cannot run until onCreate has returned.
        initData();
        initUI();
        initBottom();

    }

    private void initBottom() {
        // Each tab takes its normal and selected icons from the user's theme and its size from
        // dimension resources.
        UserThemeType theme = UserManager.getInstance().getUserThemeType();
        mBottomBar = findViewById(R.id.bottomBar);
        mBottomBar.addItem(new BottomBarTab(this,theme.getHomeNormalIcon(),theme.getHomeStateIcon(), (int) getResources().getDimension(R.dimen.home_icon_width),(int) getResources().getDimension(R.dimen.home_icon_height),"首页"))
                .addItem(new BottomBarTab(this,theme.getShoppingNormalIcon(),theme.getShoppingStateIcon(),(int) getResources().getDimension(R.dimen.shopping_cart_width),(int) getResources().getDimension(R.dimen.shopping_cart_height),"购物车"))
                .addItem(new BottomBarTab(this,theme.getProfileNormalIcon(),theme.getProfileStateIcon(),(int) getResources().getDimension(R.dimen.profile_icon_width),(int) getResources().getDimension(R.dimen.profile_icon_height),"我的"));


        // Selecting or reselecting any tab starts MainActivity with the tab position as the string
        // extra "item" and "isChange" set to "true", then finishes this screen.
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                Intent intent = new Intent(PointHomeActivity.this,MainActivity.class);
                intent.putExtra("item",position + "");
                intent.putExtra("isChange","true");
                startActivity(intent);
                // Turns off the transition animation so the switch looks like a tab change; the
                // reselect path below keeps the default animation.
                PointHomeActivity.this.overridePendingTransition(0,0);
                PointHomeActivity.this.finish();
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                Intent intent = new Intent(PointHomeActivity.this,MainActivity.class);
                intent.putExtra("item",position + "");
                intent.putExtra("isChange","true");
                startActivity(intent);
                PointHomeActivity.this.finish();
            }
        });
    }

    private void initData(){
        AssetsDatabaseManager.initManager(mContext);//初始化数据库管理
        mProducts = new ArrayList<>();
        mProductTypes = new ArrayList<>();
        mProductTypeAdapter = new ProductTypeAdapter(mContext,mProductTypes,0);
        mAdapter = new ProductShowAdapter(mContext,mProducts);
        User user = UserManager.getInstance(mContext).getUser();
        // K0-type users search under a fixed user name instead of their own.
        if (user.isK0Type()){
            _userName = "DEMO000001";
        }else{
            _userName = user.getUserName();
        }
        Log.i("佳通_userName",_userName);
        // Both requests are asynchronous. Their results fill mProductTypes and mProducts, which
        // the adapters created above already hold.
        getProductTypes();
        // First page, with an empty name and category.
        searchProduct(_search_Name, _category , _lastPage ,PageSize,_userName);
    }
    private void initUI(){
        mListView = (ZrcListView)findViewById(R.id.product_listView);
        // 设置Footer
        final SimpleFooter footer = new SimpleFooter(mContext);
        footer.setCircleColor( mContext.getResources().getColor(R.color.border_gray) );
        mListView.setFootable(footer);
        mListView.setAdapter(mAdapter);
        // When the footer asks for more, the next page is requested with the current search text
        // and category and whatever _lastPage the last response left.
        mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                searchProduct(_search_Name, _category , _lastPage ,PageSize,_userName);
            }
        });

        mMenu = findViewById(R.id.product_menu);

        mTypeListView = (ListView)findViewById(R.id.typeList);
        mTypeListView.setAdapter(mProductTypeAdapter);
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking a category resets paging to 1. Any pageIndex of 1 or lower clears the
                // list in the response handler, so the new category replaces the old results
                // instead of being appended to them.
                _selectType = position;
                mProductTypeAdapter.setSelectItem(_selectType);
                mProductTypeAdapter.notifyDataSetChanged();
                _lastPage = 1;
                _category = mProductTypes.get(position).getId();
                searchProduct(_search_Name, _category, _lastPage, PageSize, _userName);
                mMenu.closeMenu();
            }
        });

        findViewById(R.id.menu_service_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialer with the service number from resources filled in; ACTION_DIAL
                // does not place the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContext.getResources().getString(R.string.point_Service_Phone)));
                mContext.startActivity(intent);
            }
        });

        // Users that are not both checked and signed do not see this menu section; the catalogue
        // requests are not sent for them either.
        if (!UserManager.getInstance(mContext).getUser().isChecked() || !UserManager.getInstance(mContext).getUser().isSign()) {
            mMenu.findViewById(R.id.pointMenu_layout).setVisibility(View.GONE);
        }
        findViewById(R.id.title_search_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClick();
            }
        });

        findViewById(R.id.title_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuToggle();
            }
        });
        findViewById(R.id.home_title_msgicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For unchecked users, tapping the message icon does nothing.
                if(UserManager.getInstance(mContext).getUser().isChecked()) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("urlString", NetworkUrl.MSGUrl);
                    intent.putExtra("kTitle", "消息");
                    startActivity(intent);
                }
            }
        });
        ((EditText)findViewById(R.id.title_search_ET)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only stores the text; no request is sent until onSearchClick runs.
                PointHomeActivity.this.setSearchText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles results from an activity started with request code 1000.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String action = intent.getStringExtra(kAction);
            if(action != null){
                if(action.equals(kSearchText)){
                    String text = intent.getStringExtra(kSearchText);
                    ((EditText) getWindow().findViewById(R.id.title_search_ET)).setText(text);
                    // setText above already fires the watcher, which stores the text. The explicit
                    // calls then run a fresh search from page 1.
                    setSearchText(text);
                    onSearchClick();
                }
                // The two action checks are independent; an action equal to neither does nothing.
                if(action.equals(kMenuOpent)){
                    openMenu();
                }
            }
        }
    }

    private void getProductTypes(){
        // Uses its own queue, separate from mRequestQueue.
        RequestQueue mQueue = Volley.newRequestQueue(mContext);
        GJsonArrayRequest jsonObjectRequest = new GJsonArrayRequest(
                Request.Method.GET, NetworkUrl.GetProductTypesUrl,null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("getProductTypes", response.toString());
                        try {
                            if(mProductTypes == null){
                                mProductTypes = new ArrayList<ProductType>();
                            }
                            // The list is rebuilt on each response. The default entry with an
                            // empty id always sits at index 0, so picking row 0 searches with an
                            // empty category; the server's categories follow in response order.
                            mProductTypes.clear();
                            //添加默认的全部
                            ProductType defaultType = new ProductType();
                            defaultType.setName("全部商品");
                            defaultType.setFullName("全部商品");
                            defaultType.setId("");
                            mProductTypes.add(defaultType);
                            for(int i =0; i< response.length();i++){
                                JSONObject subItem = response.getJSONObject(i);
                                // Gson reads any date fields of each element with the pattern
                                // yyyy-MM-dd'T'HH:mm:ss.
                                ProductType category = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create().fromJson(subItem.toString(),      ProductType.class);
                                mProductTypes.add(category);
                            }
                            mProductTypeAdapter.notifyDataSetChanged();
                        }catch (Exception e)
                        {
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(error.networkResponse!=null){
                    Log.e("getProductTypes", new String(error.networkResponse.data));
                }

            }
        });
        User user = UserManager.getInstance(mContext).getUser();
        if(user.isChecked() && user.isSign()){
            // Sets a 60-second timeout with no retries, so a slow server gives one failure rather
            // than repeated requests.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,0,1));
            mQueue.add(jsonObjectRequest);
        }

    }

    private void searchProduct(String name, String category,int pageIndex,int pageSize,String userName){
        // The request body carries the name, category id, page index, page size and user name.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Name", name);
            obj.put("Category",category);
            obj.put("PageIndex",pageIndex);
            obj.put("PageSize",pageSize);
            obj.put("UserName",userName);
        }catch (Exception e){
        }
        GJsonArrayRequest jsonObjectRequest = new GJsonArrayRequest(
                Request.Method.POST, NetworkUrl.SearchProductByCategoryOrName,obj,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("SearchProduct", response.toString());
                        // pageIndex is the value captured when the request was built, not the
                        // current _lastPage. A first-page response replaces the list and later
                        // pages append to it. For example, a new search asks for page 1 and clears
                        // the list; scrolling then asks for page 2 and appends.
                        if (pageIndex <= 1){
                            mProducts.clear();
                        }
                        mListView.setLoadMoreSuccess();
                        // A full page leads to startLoadMore and a shorter one to stopLoadMore.
                        // With PageSize 10, a response of 10 items calls startLoadMore and moves
                        // _lastPage from 1 to 2. A later response of 4 items calls stopLoadMore,
                        // though _lastPage still advances, to 3.
                        if (response.length() >= PageSize){
                            mListView.startLoadMore();
                        }
                        else{
                            mListView.stopLoadMore();
                        }

                        // Advanced before parsing, so a parse failure below still moves paging
                        // forward.
                        _lastPage ++;
                        GsonBuilder builder = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Gson gson = builder.create();
                        try {
                            for(int i=0 ;i<response.length();i++){
                                JSONObject object = response.getJSONObject(i);
                                Product product = gson.fromJson(object.toString(),Product.class);
                                // A payment method of 0 is replaced by 1 before the product is
                                // shown or saved.
                                if(product.getPaymentMethod() == 0){
                                    product.setPaymentMethod(1);
                                }
                                mProducts.add(product);
                                // Each product is stamped with the current time and passed to
                                // DBManager.saveProduct as it is added.
                                product.setStartDate(new Date());
                                DBManager.saveProduct(product);

                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e){
                            Log.e("SearchProduct",e.toString());
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Ends the footer's loading state on failure as well. _lastPage is left as it was,
                // so the next load-more asks for the same page again.
                mListView.setLoadMoreSuccess();
                if(error.networkResponse!=null){
                    Log.e("SearchProduct", new String(error.networkResponse.data));
                }

            }
        });
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        RequestQueue requestQueue = mRequestQueue;
        User user = UserManager.getInstance(mContext).getUser();
        // Same gate as getProductTypes: without a checked and signed user, no request is sent.
        if(user.isChecked() && user.isSign()){
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,0,1));
            requestQueue.add(jsonObjectRequest);
        }

    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stops the dispatchers of the search queue so queued searches are not processed after
            // the screen is gone.
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    public void menuToggle(){
        mMenu.toggle();
    }

    public void setSearchText(String searchName){

        _search_Name = searchName;
    }

    public void onSearchClick(){
        // A new search starts from page 1 so that its response clears the current list.
        _lastPage = 1;
        searchProduct(_search_Name,_category,_lastPage,PageSize,_userName);
    }

    public void openMenu(){
        mMenu.openMenu();
    }
}
