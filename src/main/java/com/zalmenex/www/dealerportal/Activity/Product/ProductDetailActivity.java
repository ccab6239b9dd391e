/*
 * Shows one product's details and lets the dealer pick a quantity, add it to the local cart, or go
 * straight to checkout. onCreate parses the product passed as JSON under kProduct, builds the
 * image adapter from it and sends a GET for the full product. initUI binds the views only inside
 * that request's success callback, so view fields such as ProductCount_TV stay null until the
 * server answers. A Handler advances the Gallery every 5 seconds, and each selection change
 * cancels and re-arms that timer. Checkout chains two requests: checkProduct POSTs the item for
 * validation, then getUserAddress fetches addresses and opens OrderCommitActivity.
 */
package com.zalmenex.www.dealerportal.Activity.Product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.Order.OrderCommitActivity;
import com.zalmenex.www.dealerportal.Activity.ShopCart.ShopCartActivity;
import com.zalmenex.www.dealerportal.Adapter.ImageAdapter;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBarTab;
import com.zalmenex.www.dealerportal.Model.Product.Product;
import com.zalmenex.www.dealerportal.Model.ShopCart.ShopCart;
import com.zalmenex.www.dealerportal.Model.ShopCart.ShopCartItem;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.AssetsDatabaseManager;
import com.zalmenex.www.dealerportal.Utils.DataConvert;
import com.zalmenex.www.dealerportal.Utils.MyInterpolator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller puts the product serialized as JSON; initData reads
     * it back with Gson.
     */
    public static final String kProduct = "product";
    public static final int kRequestCode = 1000;

    /**
     * The what value of the Handler message that advances the Gallery; it is sent with a 5000 ms
     * delay and removed before each re-send from onItemSelected.
     */
    private static final int AUTO_MSG = 3;

    /**
     * Overlay shown while a request runs and hidden in that request's callbacks; on a successful
     * checkProduct it stays up until getUserAddress answers.
     */
    private RelativeLayout mLoadingPage;
    private Gallery mImageGallery;
    private ImageAdapter mImageAdapter;
    /**
     * First parsed from the intent extra, then replaced by the server copy in getProductById's
     * success callback; every click handler reads whichever copy is current at click time.
     */
    private Product mProduct;

    /**
     * These view fields are assigned in initUI, which runs only after the product request
     * succeeds.
     */
    private TextView ProductTotalPoint_TV;
    private TextView ProductCount_TV;
    private TextView ProductTotalCount_TV;
    private TextView ProductTotalType_TV;
    private ImageButton plusBtn;
    private ImageButton minusBtn;
    public BottomBar mBottomBar;

    /**
     * Ids given to the indicator dots, each equal to its index 0..n-1; refreshImageGallery
     * rebuilds the array, and onItemSelected looks the dots up by these ids.
     */
    private int[] ImageNav_IDs;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView, so these two lines
        // must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_product_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_product_detail);

        user = UserManager.getInstance(this).getUser();

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoadingPage = findViewById(R.id.detail_loading_page);

        // initData only starts the product request, so the detail views are filled later and
        // asynchronously; initBottom's tab bar is built right away.
        initData();

        initBottom();
    }

    /**
     * Request code 450 matches the cart tab in initTab that opens ShopCartActivity; on return the
     * badge is reloaded from ShopCart.getCount whatever the result code was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 450) {
            int count = ShopCart.getCount(this);
            TextView shopCartCount_TV = findViewById(R.id.shopCart_count);
            shopCartCount_TV.setText(count + "");
        }
    }

    /**
     * AssetsDatabaseManager.initManager runs before anything else here, then the product is taken
     * from the intent. Parse errors are only printed, and execution continues with whatever value
     * mProduct holds.
     */
    private void initData() {
        AssetsDatabaseManager.initManager(this);

        String product_json = getIntent().getStringExtra(kProduct);
        try {
            Gson gson = new Gson();
            mProduct = gson.fromJson(product_json, Product.class);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // The request is asynchronous, so the adapter on the next line is built before any
        // response arrives.
        getProductById(mProduct.getId());

        // The adapter is created only once, from the intent copy's image list, and is not rebuilt
        // when the server copy later replaces mProduct; refreshImageGallery only notifies and
        // counts this same adapter.
        mImageAdapter = new ImageAdapter(this, mProduct.getProductImageList());
    }

    /**
     * Builds three tabs (home, cart, mine) with the current theme's normal and selected icons.
     * Sizes come from dimens that getDimension converts to pixels, and the cast truncates them to
     * int.
     */
    private void initBottom() {
        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();
        mBottomBar = findViewById(R.id.bottomBar);
        mBottomBar.addItem(new BottomBarTab(this, userThemeType.getHomeNormalIcon(), userThemeType.getHomeStateIcon(),
                (int) getResources().getDimension(R.dimen.home_icon_width), (int) getResources().getDimension(R.dimen.home_icon_height), "首页"))
                .addItem(new BottomBarTab(this, userThemeType.getShoppingNormalIcon(), userThemeType.getShoppingStateIcon(),
                        (int) getResources().getDimension(R.dimen.shopping_cart_width), (int) getResources().getDimension(R.dimen.shopping_cart_height), "购物车"))
                .addItem(new BottomBarTab(this, userThemeType.getProfileNormalIcon(), userThemeType.getProfileStateIcon(),
                        (int) getResources().getDimension(R.dimen.profile_icon_width), (int) getResources().getDimension(R.dimen.profile_icon_height), "我的"));

        // Any tab tap, including a tap on the current tab, opens MainActivity with the tab
        // position as a string in "item" and "isChange" set to "true", then finishes this screen.
        // Only a new selection suppresses the transition with overridePendingTransition(0, 0).
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int oldPosition) {
                Intent in = new Intent(ProductDetailActivity.this, MainActivity.class);
                in.putExtra("item", position + "");
                in.putExtra("isChange", "true");
                startActivity(in);
                overridePendingTransition(0, 0);
                ProductDetailActivity.this.finish();
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
                Intent in = new Intent(ProductDetailActivity.this, MainActivity.class);
                in.putExtra("item", position + "");
                in.putExtra("isChange", "true");
                startActivity(in);
                ProductDetailActivity.this.finish();
            }
        });
    }

    /**
     * Called from getProductById's success callback after mProduct holds the server copy, so every
     * value bound here comes from the server response.
     */
    private void initUI() {
        mImageGallery = findViewById(R.id.product_Img_Gallery);
        mImageGallery.setAdapter(mImageAdapter);

        mImageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cancelling the pending auto-advance first makes a manual swipe restart the 5
                // second countdown, rather than letting an earlier timer fire early.
                mHandler.removeMessages(AUTO_MSG);
                // Exactly one dot is yellow: the one whose index equals the selected position. All
                // others are set gray.
                for (int i = 0; i < ImageNav_IDs.length; ++i) {
                    ImageView imageView = (ImageView) findViewById(ImageNav_IDs[i]);
                    if (position == i) {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.point_yellow));
                    } else {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.point_gray));
                    }
                }
                mHandler.sendEmptyMessageDelayed(AUTO_MSG, 5000);

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        TextView productName_TV = findViewById(R.id.product_detail_Name_TV);
        productName_TV.setText(mProduct.getName());
        //是否为纯垫件
        if (mProduct.isDianJian() && !mProduct.isShangYongRange()) {
            findViewById(R.id.product_detail_isOnly_Dianjian).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.product_detail_isOnly_Dianjian).setVisibility(View.GONE);
        }

        TextView productSKU_TV = (TextView) findViewById(R.id.product_Detail_Materia_Num);
        productSKU_TV.setText(mProduct.getSku());

        ProductCount_TV = (TextView) findViewById(R.id.product_detail_count_TV);
        ProductTotalCount_TV = (TextView) findViewById(R.id.product_total_count);
        ProductTotalPoint_TV = (TextView) findViewById(R.id.product_total_point);

        // The quantity and the summary count both start at the product's MOQ.
        ProductCount_TV.setText(mProduct.getMOQ() + "");
        ProductTotalCount_TV.setText(mProduct.getMOQ() + "");

        ProductTotalType_TV = (TextView) findViewById(R.id.product_total_type);

        // Label choice: if isShangYongRange and either the user's current tire category is 2 or
        // isChengYongRange is false, the 商用积分 label is used. Otherwise isChengYongRange picks 店检积分
        // when isDianJian is true and 销售积分 when it is false. Example: both ranges true, category 1
        // and isDianJian true gives 店检积分. When neither range flag is set, the layout's own text
        // stays.
        if (mProduct.isShangYongRange()) {

            if (UserManager.getInstance(this).getUser().getCurrentTireCategory() == 2 || !mProduct.isChengYongRange()) {
                ProductTotalType_TV.setText("使用商用积分：");
            } else {
                if (mProduct.isChengYongRange()) {
                    if (mProduct.isDianJian()) {
                        ProductTotalType_TV.setText("使用店检积分：");
                    } else {
                        ProductTotalType_TV.setText("使用销售积分：");
                    }
                }
            }
        } else {
            if (mProduct.isChengYongRange()) {
                if (mProduct.isDianJian()) {
                    ProductTotalType_TV.setText("使用店检积分：");
                } else {
                    ProductTotalType_TV.setText("使用销售积分：");
                }
            }
        }

        // The total is quantity times sell point price, so with an MOQ of 4 and a price of 12.5 it
        // starts at 50.0, in the form DataConvert.getDoubleString gives.
        ProductTotalPoint_TV.setText(DataConvert.getDoubleString(mProduct.getMOQ() * mProduct.getSellPointPrice()));
        plusBtn = (ImageButton) findViewById(R.id.product_detail_plus_btn);
        minusBtn = (ImageButton) findViewById(R.id.product_detail_minus_btn);

        // Decrements the shown quantity, floors it at 0, sets the disabled minus icon once the
        // value is 1 or less, then raises it back to the MOQ. Example with MOQ 2: 3 becomes 2; at
        // 2 it becomes 1, the icon turns disabled, and the count is clamped back to 2. If the text
        // is not an integer, the exception is printed and nothing changes.
        findViewById(R.id.product_detail_minus_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_count = ProductCount_TV.getText().toString();
                try {
                    int count = Integer.parseInt(str_count);
                    count--;

                    if (count < 0) {
                        count = 0;
                    }

                    if (count <= 1) {
                        minusBtn.setImageResource(R.drawable.product_minus_disable);
                    }
                    if (count <= mProduct.getMOQ()) {
                        count = mProduct.getMOQ();
                    }
                    ProductCount_TV.setText(count + "");
                    ProductTotalCount_TV.setText(count + "");
                    ProductTotalPoint_TV.setText(DataConvert.getDoubleString(count * mProduct.getSellPointPrice()));
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

            }
        });

        // Increments without an upper bound; stock and minimum order checks happen on the server
        // in checkProduct. It always restores the enabled minus icon.
        findViewById(R.id.product_detail_plus_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_count = ProductCount_TV.getText().toString();
                try {
                    int count = Integer.parseInt(str_count);
                    count++;
                    minusBtn.setImageResource(R.drawable.product_minus);
                    ProductCount_TV.setText(count + "");
                    ProductTotalCount_TV.setText(count + "");
                    ProductTotalPoint_TV.setText(DataConvert.getDoubleString(count * mProduct.getSellPointPrice()));
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

            }
        });

        findViewById(R.id.product_detail_to_shopcart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This icon view is the one paowuxian animates from the top of its parent
                // downward.
                final ImageView shadow = (ImageView) findViewById(R.id.product_detail_shopcart_icon1);
                // 将商品添加到购物车中
                ShopCartItem item = new ShopCartItem();
                // Same branching as the points label: 2 when isShangYongRange and (tire category 2
                // or not isChengYongRange). Otherwise 0 when not isChengYongRange, 1 for
                // isChengYongRange without isDianJian, and 3 with isDianJian. Example:
                // isShangYongRange false, isChengYongRange true and isDianJian false gives 1.
                int checkOutType;
                if (mProduct.isShangYongRange()) {
                    if (UserManager.getInstance(ProductDetailActivity.this).getUser().getCurrentTireCategory() == 2 || !mProduct.isChengYongRange()) {
                        checkOutType = 2;
                    } else {
                        if (!mProduct.isChengYongRange()) {
                            checkOutType = 0;
                        } else {
                            if (!mProduct.isDianJian()) {
                                checkOutType = 1;
                            } else {
                                checkOutType = 3;
                            }
                        }
                    }
                } else {
                    if (!mProduct.isChengYongRange()) {
                        checkOutType = 0;
                    } else {
                        if (!mProduct.isDianJian()) {
                            checkOutType = 1;
                        } else {
                            checkOutType = 3;
                        }
                    }
                }

                item.setCheckOutType(checkOutType);
                item.setPid(mProduct.getId());
                // Falls back to 0 if the quantity text does not parse, which leads to the
                // zero-quantity toast below as long as item.getNumber() follows the count.
                int count = 0;
                try {
                    count = Integer.parseInt(ProductCount_TV.getText().toString());
                } catch (Exception exp) {

                }
                item.setCount(count);
                item.setWarehouse(mProduct.getWarehouseId());

                String currentUserName = UserManager.getInstance(ProductDetailActivity.this).getUser().getUserName();
                // The item is saved under the current user's name only when item.getNumber() is
                // positive. The drop animation runs only when the product has images, because it
                // copies the Gallery's current picture.
                if (item.getNumber() > 0) {
                    ShopCart.saveItem(item, currentUserName);
                    if (mProduct.getProductImageList() != null && mProduct.getProductImageList().size() > 0) {
                        paowuxian(shadow);
                    }

                    // 刷新购物车显示数量
                    int count_cart = ShopCart.getCount(ProductDetailActivity.this);
                    TextView shopCartCount_TV = findViewById(R.id.shopCart_count);
                    shopCartCount_TV.setText(count_cart + "");
                } else {
                    Toast.makeText(ProductDetailActivity.this, "购买数量不为零！", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Checkout goes through server validation in checkProduct before any order screen opens.
        findViewById(R.id.product_detail_Create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkProduct();
            }
        });


        LinearLayout linearLayout = findViewById(R.id.product_item_layout);
        linearLayout.setMinimumHeight((int) getResources().getDimension(R.dimen.product_detail_height));


        TextView costPoint = findViewById(R.id.product_detail_cost_point);
        // Always shows the sell point price; the promotion price, when there is one, is shown
        // separately in the activity block below.
        costPoint.setText(DataConvert.getDoubleString(mProduct.getSellPointPrice()));

        TextView originCost = findViewById(R.id.product_detail_huodongjifeng);
        TextView activity_costPoint = findViewById(R.id.product_detail_activity_cost_point);
        TextView jifeng = findViewById(R.id.product_detail_jifeng);
        TextView activityname = findViewById(R.id.item_huodongmingchen);
        TextView activityname1 = findViewById(R.id.product_Detail_Activity_Name);


        LinearLayout can_bought_layout = findViewById(R.id.product_detail_can_bought_Layout);
        TextView can_bought_count = findViewById(R.id.product_detail_can_bought_count);

        //两项固定高度
        LinearLayout two_item_ll = findViewById(R.id.product_detail_height);
        TextView jifeng1 = findViewById(R.id.item_jifeng);

        // For products in an activity, the activity name, price and two-row block are shown. The
        // cap row's visibility is decided by getActivityCanBuyMax, while its number comes from
        // getCanBuyMax.
        if (mProduct.isInActivity()) {
            originCost.setVisibility(View.VISIBLE);
            jifeng.setVisibility(View.VISIBLE);

            activity_costPoint.setVisibility(View.VISIBLE);
            activityname.setVisibility(View.VISIBLE);
            activityname1.setVisibility(View.VISIBLE);

            activityname1.setText(mProduct.getActivityName());
            two_item_ll.setVisibility(View.VISIBLE);

            if (mProduct.getActivityCanBuyMax() > 0) {
                can_bought_layout.setVisibility(View.VISIBLE);
                can_bought_count.setText(mProduct.getCanBuyMax() + "");
            } else {
                can_bought_layout.setVisibility(View.GONE);
            }

            //促销积分不为0时，显示促销积分，为0则显示售价积分
            if (mProduct.getPromotionPointPrice() > 0) {
                activity_costPoint.setText(DataConvert.getDoubleString(mProduct.getPromotionPointPrice()));
            } else {
                activity_costPoint.setText(DataConvert.getDoubleString(mProduct.getSellPointPrice()));
            }
        } else {
            originCost.setVisibility(View.GONE);
            activity_costPoint.setVisibility(View.GONE);
            activityname.setVisibility(View.GONE);
            activityname1.setVisibility(View.GONE);
            can_bought_layout.setVisibility(View.GONE);
            two_item_ll.setVisibility(View.GONE);
        }

        TextView product_detail_weight = findViewById(R.id.product_detail_weight);
        product_detail_weight.setText(mProduct.getWeight());

        TextView detail_desc = (TextView) findViewById(R.id.product_detail_desc1);
        // The detail field is treated as HTML and rendered into styled text by Html.fromHtml.
        detail_desc.setText(Html.fromHtml(mProduct.getDetail()));

        refreshImageGallery();
    }

    /**
     * Notifies the adapter, then rebuilds one dot per adapter item and schedules an auto-advance
     * if there is at least one image. Dot size is density cast to int times 9, so a density of
     * 2.625 gives 2 × 9 = 18 px dots with 6 px side margins.
     */
    private void refreshImageGallery() {
        mImageAdapter.notifyDataSetChanged();

        LinearLayout layout = (LinearLayout) findViewById(R.id.detail_image_Nav);
        layout.removeAllViews();

        int imageNumber = mImageAdapter.getCount();
        ImageNav_IDs = new int[imageNumber];
        if (imageNumber > 0) {
            mHandler.sendEmptyMessageDelayed(AUTO_MSG, 5000);
        }
        for (int i = 0; i < imageNumber; ++i) {
            ImageView imageView = new ImageView(this);
            // Ids equal to the index let onItemSelected find dot i with findViewById(i).
            imageView.setId(i);
            ImageNav_IDs[i] = i;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDisplayMetrics().density * 9,
                    (int) getResources().getDisplayMetrics().density * 9);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.point_gray));
            imageView.setBackgroundResource(android.R.color.transparent);

            params.setMargins((int) getResources().getDisplayMetrics().density * 3, 0, (int) getResources().getDisplayMetrics().density * 3, 0);
            // The first dot starts yellow to match the Gallery's initial selection of position 0.
            if (i == 0) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.point_yellow));
            }
            layout.addView(imageView, params);
        }
        // With zero or one image the dot strip is hidden, since there is nothing to page through.
        if (imageNumber <= 1) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    // 跑物线动画
    public void paowuxian(final ImageView view) {

        // 动画集合
        AnimationSet set = null;
        // The cast requires R.anim.anim_set to have a set as its root element.
        final Animation alpha = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_set);

        set = new AnimationSet(false);
        // All four values are 0 relative to self, so this translate adds no movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        // 动画移动的时间
        translateAnimation.setDuration(1500);
        // 动画开始时候的延时时间
        translateAnimation.setStartOffset(700);

        // y轴移动动画（自由落体动画）
        TranslateAnimation animatorY = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT,
                0, Animation.RELATIVE_TO_PARENT, 1f);

        animatorY.setDuration(1500);
        // 自由落体
        MyInterpolator interpolator = new MyInterpolator();
        animatorY.setInterpolator(interpolator);

        animatorY.setStartOffset(700);

        // 把加载的动画、x轴动画和y轴动画添加到集合
        set.addAnimation(alpha);
        set.addAnimation(translateAnimation);
        set.addAnimation(animatorY);


        view.startAnimation(set);

        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                int index = mImageGallery.getSelectedItemPosition();
                mImageAdapter.getItem(index);
                // The icon is only swapped when the adapter returns an ImageView for the selected
                // position; otherwise the view keeps its layout image.
                if (mImageAdapter.getItem(index) instanceof ImageView) {
                    ImageView iv = (ImageView) mImageAdapter.getItem(index);
                    Drawable drawable = iv.getDrawable();
                    view.setImageDrawable(drawable);
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(set);
    }

    /**
     * Auto-advance: moves to the next image and wraps to 0 after the last. With 3 images and
     * position 2 selected, index 3 equals the count and becomes 0. setSelection triggers
     * onItemSelected, which re-arms the 5 s message, so the rotation keeps going.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_MSG:
                    if (mImageAdapter.getCount() > 0) {
                        int index = mImageGallery.getSelectedItemPosition() + 1;
                        // 如果当前页是最后一张，那么设置显示第一张; 否则，就向后翻
                        if (index == mImageAdapter.getCount()) {
                            index = 0;
                        }
                        mImageGallery.setSelection(index);
                    }
                    break;
            }
        }
    };

    /**
     * Sets the cart badge and wires five tabs. Four tabs return an "index" extra (0, 3, 2 or 4)
     * with RESULT_OK and finish. The cart tab opens ShopCartActivity with request code 450, which
     * onActivityResult handles.
     */
    private void initTab() {
        int count = ShopCart.getCount(this);
        TextView shopCartCount_TV = findViewById(R.id.shopCart_count);
        shopCartCount_TV.setText(count + "");

        findViewById(R.id.detail_home_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("index", 0);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.detail_order_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("index", 3);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.detail_point_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetailActivity.this, ShopCartActivity.class);
                startActivityForResult(intent, 450);
            }
        });
        findViewById(R.id.detail_own_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("index", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.detail_profile_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("index", 4);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * On finger up with a focused view, the event is dispatched first. The keyboard stays open if
     * focus stayed on the same view and the touch lies inside its on-screen bounds, or if focus
     * moved to an EditText. In every other case the soft keyboard is hidden and focus is cleared.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (null != v) {
                boolean ret = super.dispatchTouchEvent(ev);

                View newV = getCurrentFocus();
                // If dispatch left no focus, the old view stands in so there is still a window
                // token for hiding the keyboard.
                if (newV == null) newV = v;

                if (newV.equals(v)) {
                    Rect rect = new Rect();
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    rect.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());

                    if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                        return ret;
                    }
                } else if (newV instanceof EditText || newV instanceof EditText) {
                    return ret;
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newV.getWindowToken(), 0);
                newV.clearFocus();
                return ret;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * GETs the full product by id for the current user, with the overlay shown. Success replaces
     * mProduct and binds the whole screen; failure hides the overlay and shows a toast.
     */
    public void getProductById(final String id) {
        try {
            mLoadingPage.setVisibility(View.VISIBLE);
            String currentUserName = UserManager.getInstance(this).getUser().getUserName();
            // Only the user name is URL-encoded as UTF-8; the id goes into the query as it is.
            String modelNumber = "ID=" + id;
            String param = "UserName=" + URLEncoder.encode(currentUserName, "utf-8");
            String url = NetworkUrl.SearchProductDetailById + "?" + modelNumber + "&" + param;

            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject userAddressJson) {
                            mLoadingPage.setVisibility(View.GONE);
                            try {
                                Log.e("searchProductDetail", userAddressJson.toString());
                                // The date format tells Gson how to parse the server's timestamp
                                // fields in this payload.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                                Product product = gson.fromJson(userAddressJson.toString(), Product.class);
                                mProduct = product;

                                initUI();

                                refreshImageGallery();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingPage.setVisibility(View.GONE);
                    Toast.makeText(ProductDetailActivity.this, "查询商品失败", Toast.LENGTH_SHORT).show();
                    if (error.networkResponse != null) {
                        Log.e("searchProductDetail", new String(error.networkResponse.data));
                        String jsonString = new String(error.networkResponse.data);
                        try {
                            JSONObject errorMessageJson = new JSONObject(jsonString);
                        } catch (Exception exp) {

                        }
                    }
                }
            });
            RequestQueue queue = Volley.newRequestQueue(this);
            // A 60 second timeout with 0 retries means a slow server produces one TimeoutError
            // after a minute; the backoff multiplier of 1.0 has no effect with no retries.
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0f));
            queue.add(jsonReq);
        } catch (Exception exp) {

        }
    }

    /**
     * Validates the current quantity on the server before checkout. One ShopCartItem with the
     * displayed count and the same checkOutType rules as the cart button is POSTed under
     * "CartItems". A count that does not parse raises an exception, which the outer catch only
     * prints.
     */
    private void checkProduct() {
        mLoadingPage.setVisibility(View.VISIBLE);

        try {
            Gson gson = new Gson();
           final ShopCartItem item = new ShopCartItem();
            item.setPid(mProduct.getId());
            item.setWarehouse(mProduct.getWarehouseId());
            item.setCount(Integer.parseInt(ProductCount_TV.getText().toString()));
            int checkOutType;
            if (mProduct.isShangYongRange()) {
                if (UserManager.getInstance(this).getUser().getCurrentTireCategory() == 2 || !mProduct.isChengYongRange()) {
                    checkOutType = 2;
                } else {

                    if (!mProduct.isChengYongRange()) {
                        checkOutType = 0;
                    } else {
                        if (!mProduct.isDianJian()) {
                            checkOutType = 1;
                        } else {
                            checkOutType = 3;
                        }
                    }
                }
            } else {

                if (!mProduct.isChengYongRange()) {
                    checkOutType = 0;
                } else {
                    if (!mProduct.isDianJian()) {
                        checkOutType = 1;
                    } else {
                        checkOutType = 3;
                    }
                }
            }
            item.setCheckOutType(checkOutType);

            // Wrapping the single serialized item in brackets makes a one-element array, and this
            // same array is later passed on to OrderCommitActivity.
            String jsonString = "[" + gson.toJson(item) + "]";
            final JSONArray jsonArray = new JSONArray(jsonString);

            JSONObject jsonBody = new JSONObject();

            jsonBody.put("CartItems", jsonArray);

            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, NetworkUrl.CartCheckOutUrl,
                    jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("CheckProduct", response.toString());
                    try {
                        boolean is_success = response.getBoolean("IsSuccess");
                        if (is_success) {
                            // For the four codes assigned above, the address type ends up equal to
                            // the checkout type: 0→0, 1→1, 2→2, 3→3.
                            int addressType = item.getCheckOutType() == 1 ? 1 : 0;
                            if (item.getCheckOutType() == 3) {
                                addressType = 3;
                            }
                            if (item.getCheckOutType() == 2) {
                                addressType = 2;
                            }
                            // The overlay is not hidden here; getUserAddress hides it in its own
                            // callbacks.
                            getUserAddress(jsonArray,"",addressType,addressType);
                        } else {
                            mLoadingPage.setVisibility(View.GONE);
                            // Shows one toast per ErrorItems entry, as ProductName:message. The
                            // three known codes are translated and any other code is shown raw.
                            JSONArray errorItems = response.getJSONArray("ErrorItems");
                            for (int index = 0; index < errorItems.length(); ++index) {
                                JSONObject errorJson = errorItems.getJSONObject(index);
                                String errorCode = errorJson.getString("ErrorCode");
                                String errorItem = errorJson.getString("ProductName");
                                if (errorCode.equals("ProductNotFound")) {
                                    errorCode = "商品没有找到";
                                } else if (errorCode.equals("MOQError")) {
                                    errorCode = "产品数量小于最低起订量";
                                } else if (errorCode.equals("PrepareInventoryError")) {
                                    errorCode = "商品数量大于库存数量";
                                }
                                Toast.makeText(ProductDetailActivity.this, errorItem + ":" + errorCode, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingPage.setVisibility(View.GONE);
                    // A timeout gets its own message; other failures log the response body when
                    // there is one.
                    if (error instanceof TimeoutError) {
                        Toast.makeText(ProductDetailActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProductDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();

                        if (error.networkResponse != null) {
                            Log.e("CheckProductError", new String(error.networkResponse.data));
                        }
                    }
                }
            });
            RequestQueue queue = Volley.newRequestQueue(this);
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0f));
            queue.add(jsonReq);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Fetches the user's addresses by URL-encoded user name. On success it hides the overlay and
     * opens OrderCommitActivity with request code 500, passing the cart items array and the raw
     * address JSON as strings. On failure it only hides the overlay.
     */
    private void getUserAddress(final JSONArray cartItems, final String remark, final int IsMustCash, final int OrderType) {
        try {
            String urlParm = "currentUserName=" + URLEncoder.encode(UserManager.getInstance(this).getUser().getUserName(), "utf-8");
            String url = NetworkUrl.GetUserAddressUrl + "?" + urlParm;

            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject userAddressJson) {
                            mLoadingPage.setVisibility(View.GONE);
                            Log.e("Address", userAddressJson.toString());
                            Intent intent = new Intent(ProductDetailActivity.this, OrderCommitActivity.class);
                            intent.putExtra("CartItems", cartItems.toString());
                            intent.putExtra("AddressJson", userAddressJson.toString());
                            startActivityForResult(intent, 500);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingPage.setVisibility(View.GONE);
                    if (error.networkResponse != null) {
                        String jsonString = new String(error.networkResponse.data);
                        try {
                            JSONObject errorMessageJson = new JSONObject(jsonString);
                        } catch (Exception exp) {

                        }
                    }
                }
            });
            RequestQueue queue = Volley.newRequestQueue(this);
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0f));
            queue.add(jsonReq);
        } catch (Exception expp) {

        }
    }
}
