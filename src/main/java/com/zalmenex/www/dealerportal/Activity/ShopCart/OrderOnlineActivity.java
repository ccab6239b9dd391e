/*
 * Shows a paged list of products for one campaign and lets a retailer put chosen quantities into a
 * shared shopping cart. The campaign id and a detail image path are cut out of the "url" intent
 * extra. Pages of 10 rows are fetched over HTTP and parsed with Gson into the list the adapter
 * shows. Tapping an item calls onShow, which opens a bottom picker bound to that product.
 * Confirming the picker merges the product into the cart list held by the TireShopCart singleton.
 * On start, cart entries saved for the current user are loaded from local storage, and onStop
 * saves the cart back.
 */
package com.zalmenex.www.dealerportal.Activity.ShopCart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Adapter.SearchAdapter;
import com.zalmenex.www.dealerportal.CustomView.RefreshListView.XListView;
import com.zalmenex.www.dealerportal.Interface.NetworkInterface;
import com.zalmenex.www.dealerportal.Interface.ShoppingCartInterface;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.ErrorHandlerTool;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import xiaofei.library.datastorage.DataStorageFactory;
import xiaofei.library.datastorage.IDataStorage;
import xiaofei.library.datastorage.util.Condition;

/**
 * Acts as the click handler for its own views, the adapter's item callback (onShow), the
 * pull-to-refresh listener (onRefresh/onLoadMore), and a network error sink.
 */
public class OrderOnlineActivity extends Activity implements View.OnClickListener, ShoppingCartInterface, XListView.IXListViewListener , NetworkInterface{

    //标题
    private LinearLayout mBack;
    private TextView mCenterText;
    private ImageView mTitleMsg;
    //下拉刷新上拉加载
    private XListView mListView;
    //购物车
    private RelativeLayout mShopCartLayout;
    private TextView mShopCartCount;
    private RelativeLayout mShopLayout;

    //选择型号
    private LinearLayout mPickLayout;       //选择型号布局
    private RelativeLayout mPickView;       //白色布局
    private RelativeLayout mClose;          //关闭
    private TextView mTire;                 //规格型号
    private TextView mBrand;
    private TextView mPattern;              //图案
    private TextView mLevel;                //花纹级别
    private TextView mSaleText;
    private TextView mSalePrice;            //活动价格
    private TextView mOriginPrice;          //原始价格
    private TextView mText;
    private LinearLayout mSaleLayout;       //活动布局
    private TextView mRecommendPrice;       //厂商指导价
    private LinearLayout mLimitLayout;      //限购方案布局
    private RelativeLayout mDeleteLayout;
    private EditText mProjectCount;             //订单方案数量
    private RelativeLayout mAddLayout;
    private TextView mCommitBtn;            //提交订单

    /**
     * Page index for load-more requests. onLoadMore raises it before each request, and it is
     * lowered again when that page fails or comes back short.
     */
    private int mPage = 1;
    private String mUrl;

    private SearchAdapter mAdapter;
    /**
     * Rows of the current campaign shown by the adapter; refreshes clear and refill this same list
     * object.
     */
    private ArrayList<ResultProject> mResults = new ArrayList<>();
    /**
     * Cart entries. This is the list stored back into TireShopCart on confirm, and its size is the
     * badge number.
     */
    private ArrayList<ResultProject> mProjects = new ArrayList<>();

    // 展开/收起活动详情图片
    private RelativeLayout mShowLayout;
    private ImageView mWebImage;
    private ImageView mShowImage;
    private TextView mShowText;
    /**
     * Stays null when the url has no "&DetailImage" part, because it is only assigned in that
     * branch of initUI.
     */
    private String mCampaignId;
    /**
     * Product shown in the picker. It is the same object as the row in mResults, so quantity edits
     * change that row directly.
     */
    private ResultProject mProject;
    /**
     * Quantity the picked product had before showPick reset it to 1. The confirm merge reads it
     * back when that object is already in the cart.
     */
    private int mCartQuantity;
    private IDataStorage mDataStorage;
    //错误弹窗
    private ErrorHandlerTool mHandlerTool;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_online);
        mHandlerTool=new ErrorHandlerTool(this,this);
        // Required: initUI calls indexOf on this value, so the activity must be started with a
        // non-null "url" extra.
        mUrl = getIntent().getStringExtra("url");
        mDataStorage = DataStorageFactory.getInstance(this, 0);
        // Keeps only stored cart rows whose user name equals the logged-in user's, so one device
        // can hold carts for several accounts. Rows with a null name are dropped here, which is
        // why onStop fills names in before saving.
        List<ResultProject> collections = mDataStorage.load(ResultProject.class, new Condition<ResultProject>() {
            @Override
            public boolean satisfy(ResultProject resultProject) {
                if(resultProject != null && resultProject.getUserName() != null) {
                    //如果本地保存的购物车的usernanme 与 当前用户名相同则表示需要保存
                    if (resultProject.getUserName().equals(UserManager.getInstance().getUser().getUserName()))
                    {
                        return true;
                    }
                }
                return false;
            }
        });
        // The singleton cart is replaced only when something was found; otherwise whatever it
        // already holds is kept.
        if(collections != null && collections.size() > 0) {
            TireShopCart.getInstance().setmOrders(new ArrayList<>(collections));
        }
        mProjects = TireShopCart.getInstance().getmOrders();
        if (mProjects == null) {
            mProjects = new ArrayList<>();
        }
        initUI();
        // Starts the first load through the list's own refresh mechanism rather than by calling
        // the request method directly.
        mListView.autoRefresh();
    }

    private void initUI() {
        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleMsg = findViewById(R.id.title_msg);
        mTitleMsg.setOnClickListener(this);
        mListView = findViewById(R.id.shop_list);
        mCenterText = findViewById(R.id.search_text);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        // The adapter is given mResults itself, so later changes to that list appear after
        // notifyDataSetChanged or a new adapter.
        mAdapter = new SearchAdapter(this, mResults);
        mAdapter.setmCartInterface(this);
        mListView.setAdapter(mAdapter);


        mPickLayout = findViewById(R.id.pick_layout);
        mPickLayout.setOnClickListener(this);
        mPickView = findViewById(R.id.pick_view);
        // Registering even a null listener makes the white panel clickable. Taps on it are then
        // consumed instead of falling through to mPickLayout, which closes the picker.
        mPickView.setOnClickListener(null);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this);
        int i = mUrl.indexOf("DetailImage");
        // Takes everything from 15 characters past the start of "DetailImage" to the end of the
        // url as the image path, which is then appended to NetworkUrl.ImageHome.
        String img = mUrl.substring(i + 15);
        mWebImage = findViewById(R.id.webView_image);
        mShowLayout = findViewById(R.id.show_layout);
        mShowLayout.setOnClickListener(this);
        mShowImage = findViewById(R.id.show_image);
        mShowText = findViewById(R.id.show_text);
        Picasso.with(this).load(NetworkUrl.ImageHome + img).into(mWebImage);
        //从链接中截取活动 ID
        int i2 = mUrl.indexOf("ActionPara");
        if (mUrl.indexOf("&DetailImage") != -1) {
            int i1 = mUrl.indexOf("&DetailImage");
            mShowLayout.setVisibility(View.VISIBLE);
            mWebImage.setVisibility(View.VISIBLE);
            // Campaign id is the text from 14 characters past the start of "ActionPara" up to
            // "&DetailImage". For example, with "ActionPara" at index 20 and "&DetailImage" at 40,
            // the id is characters 34 to 39.
            mCampaignId = mUrl.substring(i2 + 14, i1);
        } else {
            mShowLayout.setVisibility(View.GONE);
            mWebImage.setVisibility(View.GONE);
        }


        mTire = findViewById(R.id.tire);
        mBrand = findViewById(R.id.brand);
        mPattern = findViewById(R.id.pattern);
        mLevel = findViewById(R.id.level);
        mSaleText = findViewById(R.id.sale_text);
        mSalePrice = findViewById(R.id.sale_price);
        mSaleLayout = findViewById(R.id.sale_layout);
        mOriginPrice = findViewById(R.id.origin_price);
        mText = findViewById(R.id.text);
        mRecommendPrice = findViewById(R.id.recommend_text);
        mLimitLayout = findViewById(R.id.limit_layout);
        mDeleteLayout = findViewById(R.id.iv_delete_layout);
        mDeleteLayout.setOnClickListener(this);
        mAddLayout = findViewById(R.id.iv_add_layout);
        mAddLayout.setOnClickListener(this);
        mProjectCount = findViewById(R.id.count);
        mProjectCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including setText from the +/- buttons, writes the number
                // into mProject, so the picker must be open before this field changes. An empty
                // field counts as quantity 1.
                if (s.length() > 0) {
                    mProject.setQuantity(Integer.parseInt(s.toString()));
                } else {
                    mProject.setQuantity(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCommitBtn = findViewById(R.id.confirm_btn);
        mCommitBtn.setOnClickListener(this);

        mShopCartLayout = findViewById(R.id.shopCart_layout);
        mShopCartCount = findViewById(R.id.shopping_cart_count);

        // The badge shows how many distinct products are in the cart, not the sum of their
        // quantities.
        if (mProjects.size() > 0) {
            mShopCartLayout.setVisibility(View.VISIBLE);
            mShopCartCount.setText(mProjects.size() + "");
            // Posted so it runs after layout, when the badge's height is known; the width is then
            // set equal to that height.
            mShopCartCount.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    //让角标的宽度一直和高度相等
                    int length = mShopCartCount.getHeight();
                    layoutParams.width = length;
                    mShopCartCount.setLayoutParams(layoutParams);
                }
            });
        } else {
            mShopCartLayout.setVisibility(View.GONE);
        }
        mShopLayout = findViewById(R.id.shop_layout);
        mShopLayout.setOnClickListener(this);
    }

    private String getTime() {
        // Label for the list's "last refreshed" time, as month-day and 24-hour hour:minute.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Called after a successful refresh. An empty result hides the list and shows the center text
     * instead. Otherwise a fresh adapter is bound.
     */
    private void initAdapter() {
        if (mResults.size() <= 0) {
            mListView.setVisibility(View.GONE);
            mCenterText.setVisibility(View.VISIBLE);
            mListView.setPullLoadEnable(false);
            mListView.setAutoLoadEnable(false);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mCenterText.setVisibility(View.GONE);
            mAdapter = new SearchAdapter(this, mResults);
            mAdapter.setmCartInterface(this);
            mListView.setAdapter(mAdapter);
            // Fewer than 10 rows, the page size, means there is no next page, so load-more stays
            // off. A full page of 10 turns it on.
            if (mResults.size() < 10) {
                mListView.setPullLoadEnable(false);
                mListView.setAutoLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
                mListView.setAutoLoadEnable(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_msg:
                Intent msgIntent = new Intent(this, WebViewActivity.class);
                msgIntent.putExtra("urlString", NetworkUrl.MSGUrl);
                msgIntent.putExtra("kTitle", "消息");
                startActivity(msgIntent);
                break;
            case R.id.pick_layout:
            case R.id.close:
                // Ignores a second dismiss tap within 1000 ms, so a quick double tap does not
                // replay the hide animation.
                if (CommonUtils.isFastDoubleClick(1000)) {
                    return;
                } else {
                    hidePick();
                }
                break;
            case R.id.iv_delete_layout:
                // Quantity in the picker is kept between 1 and 999 by the -/+ buttons; setText
                // then feeds the value back through the TextWatcher.
                if (mProject.getQuantity() <= 1) {
                    return;
                } else {
                    mProject.setQuantity(mProject.getQuantity() - 1);
                    mProjectCount.setText(mProject.getQuantity() + "");
                }
                break;
            case R.id.iv_add_layout:
                if (mProject.getQuantity() >= 999) {
                    return;
                } else {
                    mProject.setQuantity(mProject.getQuantity() + 1);
                    mProjectCount.setText(mProject.getQuantity() + "");
                }
                break;
            case R.id.confirm_btn:
                hidePick();
                // Matching uses ResultProject's contains/indexOf, so an entry counted as equal to
                // mProject merges with it instead of becoming a duplicate.
                if (!mProjects.contains(mProject)) {
                    mProjects.add(mProject);
                } else {
                    ResultProject cur = mProjects.get(mProjects.indexOf(mProject));
                    // If the cart entry is this very object, showPick already overwrote its
                    // quantity with 1, so the saved mCartQuantity is used. Example: the cart held
                    // 3 and the picker chose 2, so 2 + 3 = 5 is stored.
                    int oldQuantity = cur == mProject ? mCartQuantity : cur.getQuantity();
                    mProject.setQuantity(mProject.getQuantity() + oldQuantity);
                    // Removes the first entry equal to mProject and appends mProject, so the
                    // merged product moves to the end of the cart.
                    mProjects.remove(mProject);
                    mProjects.add(mProject);
                }

                if (mShopCartLayout.getVisibility() == View.GONE) {
                    mShopCartLayout.setVisibility(View.VISIBLE);
                }

                mShopCartCount.setText(mProjects.size() + "");
                mShopCartCount.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        //让角标的宽度一直和高度相等
                        int length = mShopCartCount.getHeight();
                        layoutParams.width = length;
                        mShopCartCount.setLayoutParams(layoutParams);
                    }
                });
                //将订单保存到全局变量
                TireShopCart.getInstance().setmOrders(mProjects);
                break;
            case R.id.shop_layout:
                Intent intent = new Intent(this, MainActivity.class);
                // Opens MainActivity with "item" set to "1", the value read there to choose which
                // section to show.
                intent.putExtra("item", "1");
                startActivity(intent);
                break;
            case R.id.show_layout:
                // Toggles the campaign detail image and swaps the arrow and label to match.
                if (mWebImage.getVisibility() == View.VISIBLE) {
                    mWebImage.setVisibility(View.GONE);
                    mShowImage.setBackgroundResource(R.drawable.webview_detail_show);
                    mShowText.setText("点击展开");
                } else {
                    mWebImage.setVisibility(View.VISIBLE);
                    mShowImage.setBackgroundResource(R.drawable.webview_detail_hide);
                    mShowText.setText("点击收起");
                }
                break;
        }
    }

    private void showPick(int position) {
        mPickLayout.setVisibility(View.VISIBLE);
        mPickView.setVisibility(View.VISIBLE);
        Animation show = AnimationUtils.loadAnimation(this, R.anim.anim_type_show);
        Animation backShow = AnimationUtils.loadAnimation(this, R.anim.anim_pick_bg_show);
        mPickLayout.setAnimation(backShow);
        mPickView.setAnimation(show);
        // Binds the tapped row. Its current quantity is saved in mCartQuantity before being reset
        // to 1, so the picker always starts at one.
        mProject = mResults.get(position);
        mCartQuantity = mProject.getQuantity();
        mProject.setQuantity(1);
        // Tire size and pattern are only written when non-empty; otherwise the text left from the
        // previously picked product stays.
        if (mProject.getTireSize() != null && !mProject.getTireSize().equals("")) {
            mTire.setText(mProject.getTireSize());
        }
        if (mProject.getPattern() != null && !mProject.getPattern().equals("")) {
            mPattern.setText(mProject.getPattern());
        }
        int tireCategory = UserManager.getInstance(this).getUser().getCurrentTireCategory();
        // Category 2 shows brand and level when present, and category 1 hides both. Any other
        // value leaves their visibility as it was.
        if (tireCategory == 2) {
            if (mProject.getBrand() != null && !mProject.getBrand().equals("")) {
                mBrand.setText(mProject.getBrand());
                mBrand.setVisibility(View.VISIBLE);
            } else {
                mBrand.setVisibility(View.GONE);
            }
            if (mProject.getLevel() != null && !mProject.getLevel().equals("")) {
                mLevel.setText(mProject.getLevel());
                mLevel.setVisibility(View.VISIBLE);
            } else {
                mLevel.setVisibility(View.GONE);
            }
        } else if (tireCategory == 1) {
            mBrand.setVisibility(View.GONE);
            mLevel.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                mRecommendPrice.getLayoutParams();
        if (mProject.isCampaign()) {
            mLimitLayout.setVisibility(View.VISIBLE);
        } else {
            mLimitLayout.setVisibility(View.GONE);
        }
        // A non-zero sale price fills the sale row. The original price is then shown struck
        // through next to it when that price is also non-zero.
        if (mProject.getSalePrice() != 0) {
            mSaleLayout.setVisibility(View.VISIBLE);
            mSalePrice.setText(mProject.getSalePrice() + "");
        } else {
            mSaleLayout.setVisibility(View.GONE);
        }
        if (mSaleLayout.getVisibility() == View.VISIBLE) {
            //原价
            if (mProject.getOrgPrice() != 0) {
                mText.setVisibility(View.VISIBLE);
                mOriginPrice.setVisibility(View.VISIBLE);
                mOriginPrice.setText("￥" + mProject.getOrgPrice());
                mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mOriginPrice.setVisibility(View.GONE);
                mText.setVisibility(View.GONE);
            }
        } else {
            // With no sale price but an original price, the original price goes in the sale slot.
            // The strike-through views become INVISIBLE so they still take space. Example: sale 0
            // and original 500 show "500" as the price.
            if (mProject.getOrgPrice() != 0) {
                mText.setVisibility(View.INVISIBLE);
                mOriginPrice.setVisibility(View.INVISIBLE);
                mSaleLayout.setVisibility(View.VISIBLE);
                mSalePrice.setText(mProject.getOrgPrice() + "");
            } else {
                mSaleLayout.setVisibility(View.GONE);
                mOriginPrice.setVisibility(View.GONE);
                mText.setVisibility(View.GONE);
            }
        }
        mRecommendPrice.setVisibility(View.VISIBLE);
        // When no price row is visible, the guide price loses its left margin and falls back to a
        // consult message if zero. Otherwise it keeps the price_left indent.
        if (mSaleLayout.getVisibility() == View.GONE
                && mOriginPrice.getVisibility() == View.GONE) {
            params.setMargins(0, 0, 0, 0);
            if (mProject.getRecommendedretailPrice() != 0) {
                mRecommendPrice.setText("指导零售价：￥" + mProject.getRecommendedretailPrice());
            } else {
                mRecommendPrice.setText("价格请咨询代理商或佳通团队");
            }
        } else {
            params.setMargins( (int)getResources().getDimension(R.dimen.price_left), 0, 0, 0);
            if (mProject.getRecommendedretailPrice() != 0) {
                mRecommendPrice.setText("指导零售价：￥" + mProject.getRecommendedretailPrice());
            } else {
                // Hidden here when there is no guide price; it is made visible again above for
                // the next product.
                mRecommendPrice.setVisibility(View.GONE);
            }
        }
        mRecommendPrice.setLayoutParams(params);

    }

    private void hidePick() {
        mPickLayout.setVisibility(View.GONE);
        mPickView.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard that may still be open from typing in the quantity field.
        imm.hideSoftInputFromWindow(mProjectCount.getWindowToken(), 0);
        Animation hide = AnimationUtils.loadAnimation(this, R.anim.anim_type_hide);
        Animation backHide = AnimationUtils.loadAnimation(this, R.anim.anim_pick_bg_hide);
        mPickLayout.setAnimation(backHide);
        mPickView.setAnimation(hide);
    }

    @Override
    public void onShow(int position) {
        // Called by the adapter for a tapped row. Only partner type "retailer" may open the
        // picker; every other type gets a toast.
        if (UserManager.getInstance(this).getUser().getPartnerType().equals("retailer")) {
            showPick(position);
        } else {
            Toast.makeText(this, "您无法添加商品", Toast.LENGTH_SHORT).show();
        }
    }

    private void getProjectBySearch() {
        User user = UserManager.getInstance(this).getUser();
        int tireCategory = UserManager.getInstance(this).getUser().getCurrentTireCategory();
        String tire = "";
        // Category 1 is sent as "pcr" and category 2 as "tbr". Any other category sends an empty
        // Marketing value.
        if (tireCategory == 1) {
            tire = "pcr";
        } else if (tireCategory == 2) {
            tire = "tbr";
        }
        // A refresh always restarts at page 1 and resets mPage, so later load-more requests
        // continue from page 2.
        mPage = 1;
        HttpParams params = new HttpParams();
        params.put("Marketing", tire);
        params.put("CampaignId", mCampaignId);
        params.put("PageSize", "10");
        params.put("PageIndex", "1");
        params.put("PartnerCode", user.getUserName());
        params.put("PrimaryK1Code", user.getK1AccountCode()+"");
        OkGo.<String>get(NetworkUrl.getProjectListByCampaignId)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String json =response.body();
                            JSONObject resultObject = new JSONObject(json);
                            String code = resultObject.getString("code");
                            if (code.equals("200")) {
                                // Load-more is switched on here; initAdapter turns it off again if
                                // this first page has fewer than 10 rows.
                                onLoad();
                                mListView.setPullLoadEnable(true);
                                mListView.setAutoLoadEnable(true);
                                // Cleared only on a "200" code, so a failed or non-200 reply keeps
                                // the old list. The refresh spinner is still stopped then.
                                mResults.clear();
                                JSONObject data = resultObject.getJSONObject("data");
                                JSONArray rows = data.getJSONArray("rows");
                                Gson gson = new Gson();
                                for (int i = 0; i < rows.length(); i++) {
                                    ResultProject project = gson.fromJson(rows.getJSONObject(i).toString(), ResultProject.class);
                                    mResults.add(project);
                                }
                                initAdapter();
                            } else {
                                onLoad();
                            }
                        } catch (Exception e) {
                            Log.e("MSGCount", e.toString());
                            onLoad();
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        onLoad();
                        // Network or HTTP failures only stop the spinner and toast the response
                        // message; the list is left as it was.
                        Toast.makeText(OrderOnlineActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void getMoreProjectBySearch() {
        User user = UserManager.getInstance(this).getUser();
        HttpParams params = new HttpParams();
        int tireCategory = UserManager.getInstance(this).getUser().getCurrentTireCategory();
        String tire = "";
        if (tireCategory == 1) {
            tire = "pcr";
        } else if (tireCategory == 2) {
            tire = "tbr";
        }
        params.put("Marketing", tire);
        params.put("CampaignId", mCampaignId);
        params.put("PageSize", "10");
        // Uses the page number already raised by onLoadMore.
        params.put("PageIndex", mPage+"");
        params.put("PartnerCode", user.getUserName());
        params.put("PrimaryK1Code", user.getK1AccountCode() +"");
        OkGo.<String>get(NetworkUrl.getProjectListByCampaignId)
                .params(params)
                .tag(this)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String json =response.body();
                            JSONObject resultObject = new JSONObject(json);
                            String code = resultObject.getString("code");
                            if (code.equals("200")) {
                                onLoad();
                                JSONObject data = resultObject.getJSONObject("data");
                                JSONArray rows = data.getJSONArray("rows");
                                Gson gson = new Gson();
                                // An empty page only shows a toast. mPage is not lowered and
                                // load-more stays on, so the next pull asks for the following
                                // page.
                                if (rows.length() == 0) {
                                    Toast.makeText(OrderOnlineActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                } else {
                                    for (int i = 0; i < rows.length(); i++) {
                                        ResultProject project = gson.fromJson(rows.getJSONObject(i).toString(), ResultProject.class);
                                        mResults.add(project);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // A short page means the end is reached: load-more is turned
                                    // off and mPage is lowered. Example: page 3 returns 4 rows, so
                                    // mPage goes back to 2.
                                    if (rows.length() < 10) {
                                        mListView.setPullLoadEnable(false);
                                        mListView.setAutoLoadEnable(false);
                                        mPage --;
                                    }
                                }
                            } else {
                                onLoad();
                                // A non-"200" code, a parse error or a network error all lower
                                // mPage. The next load-more then asks for the same page again.
                                mPage--;
                            }
                        } catch (Exception e) {
                            Log.i("MSGCount", e.toString());
                            onLoad();
                            mPage--;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        onLoad();
                        mPage--;
                        Toast.makeText(OrderOnlineActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reloads page 1 every time the window regains focus, such as when returning from the
        // message or cart screens. Any extra pages loaded before are replaced.
        if (hasFocus) {
            mListView.autoRefresh();
        }
    }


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
    public void onRefresh() {
        getProjectBySearch();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so getMoreProjectBySearch sends the next page index. Failures
        // undo this inside its callback.
        mPage++;
        getMoreProjectBySearch();
    }

    /**
     * Shared end step for every request outcome: stops both the refresh and load-more spinners and
     * updates the refresh time label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }


    @Override
    protected void onStop() {
        super.onStop();
        //处理数据保存
        mDataStorage = DataStorageFactory.getInstance(this, 0);
        ArrayList<ResultProject> orders = TireShopCart.getInstance().getmOrders();
        // An empty or null cart writes nothing, so rows stored earlier for this user are left in
        // storage.
        if(orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                // Stamps unowned rows with the current user name so onCreate's filter finds them
                // again on the next launch.
                if (orders.get(i).getUserName() == null) {
                    orders.get(i).setUserName(UserManager.getInstance().getUser().getUserName());
                }
            }
            mDataStorage.storeOrUpdate(TireShopCart.getInstance().getmOrders());
        }
    }
}
