/*
 * Builds the order confirmation screen from the cart and address JSON passed in the intent, then
 * places the order and pays for it with points. initData starts one GET for the delivery partner
 * and one product-detail GET per cart row. Each product response adds a row whose quantity view is
 * tagged with its product id; the plus and minus listeners write edited quantities back into the
 * shared mCartItems array and keep the running point total in pointCount_TV and mNeedPoint. On
 * commit, type 3 carts are posted straight away. Other carts first compare mNeedPoint with the
 * user's point balance, then either post the order and call payOrder, or post it and hand the
 * shortfall to RechargePointActivity.
 */
package com.zalmenex.www.dealerportal.Activity.Order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.PointRecharge.RechargePointActivity;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBarTab;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.Point.PointCount;
import com.zalmenex.www.dealerportal.Model.Product.Product;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DataConvert;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCommitActivity extends BaseActivity {

    public static final int kRequestCode = 500;
    /**
     * Intent extra key for a JSON array string of cart rows; the code reads Pid, Num and Type from
     * each row.
     */
    public static final String kCartItems = "CartItems";
    /**
     * Intent extra key for a JSON object string; only its Address field is read, when an order is
     * posted.
     */
    public static final String kAddressJson = "AddressJson";

    /**
     * Parallel arrays: the radio at index i of RadioIds sits in the clickable box at the same
     * index of BoxIds, so a tap on a box clicks the matching radio.
     */
    private static final int[] RadioIds = {R.id.pay_type_point_radio, R.id.pay_type_bank_ABC_radio};
    private static final int[] BoxIds = {R.id.pay_type_point_box, R.id.pay_type_bank_ABC_box};

    private TextView partName_TV;
    private TextView mobile_TV;
    private TextView address_TV;
    private TextView storeName_TV;
    private TextView postCode_TV;
    private TextView contact_TV;
    private TextView typeTV;
    private TextView allcount_TV;
    private TextView pointCount_TV;
    private TextView allPoint;
    private Button mCommitBtn;

    /**
     * Overlay shown while a request is in flight and hidden again in each response and error
     * callback.
     */
    public RelativeLayout mLoadingPage;

    /**
     * Only allocated empty in initData; getProductById checks it before adding a row.
     */
    private ArrayList<Product> mProducts;
    /**
     * Parsed from the kCartItems extra and shared by reference: updateCartNum and
     * createOrderWithoutPointPay overwrite each row's Num, and the same array object is put into
     * the order POST body.
     */
    private JSONArray mCartItems;
    private JSONObject mAddressJson;
    private int ADDRESS_REQUESTCODE = 51;
    /**
     * Set to the running total by addProductItem and by every plus or minus tap, cast to int.
     */
    private int mNeedPoint = 0;      //本次下单所需积分
    private BottomBar mBottomBar;
    /**
     * Integer running total of count × sell point price, built up as product responses arrive.
     */
    int pointCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, and the custom
        // title layout can only be set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_order_commit);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_order_commit);
        View backBtn = getWindow().findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the title bar reports RESULT_CANCELED to whoever started this screen.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mCommitBtn = (Button)findViewById(R.id.Commit_Btn);

        mLoadingPage = (RelativeLayout)findViewById(R.id.loading_page);
        // initData starts asynchronous requests, and Volley delivers their callbacks on the main
        // thread after onCreate returns, so the views bound in initUI already exist when responses
        // fill them.
        initBottom();
        initData();
        initUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 840 is the request code payOrder uses to open the order list after a successful payment,
        // so returning from it closes this screen with RESULT_OK. A result code of 34 carrying a
        // non-empty addressLine extra only replaces the address text shown; a missing or empty
        // value leaves the text unchanged.
        if(requestCode == 840){
            setResult(RESULT_OK);
            finish();
            return;
        }else if(resultCode == 34 && data != null){

            String addressLine = data.getStringExtra("addressLine");
            if(addressLine != null && !"".equals(addressLine)){
                address_TV.setText(addressLine);
            }
        }
    }

    /**
     * A cart string that fails to parse leaves mCartItems null, so no product requests are made
     * and the count view is never set. A single row missing Pid or Num is skipped without
     * affecting the others.
     */
    private void initData() {
        getPartner();
        mProducts = new ArrayList<>();
        String cartItemJson = getIntent().getStringExtra(kCartItems);
        if(cartItemJson != null && !cartItemJson.equals("")){
            try {
                mCartItems = new JSONArray(cartItemJson);
            }catch(Exception e){

            }
        }
        if(mCartItems != null){
            for(int i = 0; i < mCartItems.length(); i++){
                try {
                    JSONObject json = mCartItems.getJSONObject(i);
                    String productId = json.getString("Pid");
                    int amount = json.getInt("Num");

                    getProductById(productId,amount);
                }catch (Exception e){

                }
            }

            allcount_TV = (TextView)findViewById(R.id.product_count_TV);
            // Shows the number of cart rows, not the sum of quantities: two rows with Num 3 and 5
            // display 2.
            allcount_TV.setText(mCartItems.length()+"");
        }

        // If the address extra is missing or invalid, mAddressJson stays null; createOrder then
        // throws inside its try and the commit button is simply re-enabled.
        String addressJson = getIntent().getStringExtra(kAddressJson);
        if(addressJson != null && !addressJson.equals("")){
            try {
                mAddressJson = new JSONObject(addressJson);
            }catch (Exception e){

            }
        }
    }

    /**
     * All view lookups happen before the Type reads. If mCartItems is null or empty, the exception
     * is swallowed after the views are bound and the label keeps its layout text.
     */
    private void initUI() {
        try{
        partName_TV = (TextView)findViewById(R.id.receive_Name);
        mobile_TV = (TextView)findViewById(R.id.receive_Mobile);
        storeName_TV = (TextView)findViewById(R.id.receive_StoreName);
        address_TV = (TextView)findViewById(R.id.receive_Address);
        postCode_TV = (TextView)findViewById(R.id.receive_PostCode);
        contact_TV = (TextView)findViewById(R.id.receive_Contact);
        typeTV=(TextView)findViewById(R.id.cart_Type);
        mCommitBtn = (Button)findViewById(R.id.Commit_Btn);
        mLoadingPage = (RelativeLayout)findViewById(R.id.loading_page);
        pointCount_TV=(TextView)findViewById(R.id.commit_point_count);
        allPoint=(TextView)findViewById(R.id.allPoint);

            // Only the first cart row's Type chooses the label: 1, 3 and 2 select the sales,
            // shop-inspection and commercial point labels. The commit handler uses the same row's
            // Type for the order's check and payment type.
            if(mCartItems.getJSONObject(0).getInt("Type")==1){
                typeTV.setText("销售积分：");
            }
            if(mCartItems.getJSONObject(0).getInt("Type")==3){
                typeTV.setText("店检积分：");
            }
            if(mCartItems.getJSONObject(0).getInt("Type")==2){
                typeTV.setText("商用积分：");
            }

        } catch (Exception e) {
       }

        // The ABC bank radio unchecks itself on every checked-state change, so it cannot stay
        // selected. The other radio unchecks every other radio when it becomes checked.
        for(int i = 0; i < RadioIds.length; i++){
            final int selected = i;
            final RadioButton radioButton = (RadioButton)findViewById(RadioIds[i]);
            if(RadioIds[i] == R.id.pay_type_bank_ABC_radio){
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        radioButton.setChecked(false);
                    }
                });
            }else {
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            for(int j = 0; j < RadioIds.length; j++){
                                if(selected != j){
                                    RadioButton otherBtn = (RadioButton)findViewById(RadioIds[j]);
                                    otherBtn.setChecked(false);
                                }
                            }
                        }
                    }
                });
            }
        }

        // The whole box is clickable; performClick on the matching radio reuses the radio's
        // listener logic.
        for(int i = 0; i < BoxIds.length; i++){
            final int boxIndex = i;
            View box = findViewById(BoxIds[i]);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton otherBtn = (RadioButton)findViewById(RadioIds[boxIndex]);
                    otherBtn.performClick();
                }
            });
        }
        // 下单
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first row's Type is passed as both checkType and paymentType. With no cart
                // rows the exception is only printed and nothing is sent.
                Toast.makeText(getApplicationContext(), "正在加载中，请稍候", Toast.LENGTH_SHORT).show();

                            try {
                                int type=OrderCommitActivity.this.mCartItems.getJSONObject(0).getInt("Type");
                                isGoToRechargePoint(mCartItems, mAddressJson, "", type, type);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                    }
        });
    }
    /**
     * 初始化底部导航栏
     */
    private void initBottom() {
        // Adds three tabs in the order home, cart, profile. Selecting or reselecting any of them
        // opens MainActivity with the tab position as the string extra "item" and "isChange" set
        // to "true", then closes this screen. Only a fresh selection suppresses the transition
        // animation.
        UserThemeType themeType = UserManager.getInstance().getUserThemeType();
            mBottomBar = (BottomBar)findViewById(R.id.bottomBar);
            mBottomBar.addItem(new BottomBarTab(this,themeType.getHomeNormalIcon(), themeType.getHomeStateIcon(), ((int)getResources().getDimension(R.dimen.home_icon_width)), ((int)getResources().getDimension(R.dimen.home_icon_height)), "首页"))
                    .addItem(new BottomBarTab(this,themeType.getShoppingNormalIcon(), themeType.getShoppingStateIcon(),((int)getResources().getDimension(R.dimen.shopping_cart_width)), ((int)getResources().getDimension(R.dimen.shopping_cart_height)),"购物车"))
                    .addItem(new BottomBarTab(this,themeType.getProfileNormalIcon(), themeType.getProfileStateIcon(),((int)getResources().getDimension(R.dimen.profile_icon_width)),((int)getResources().getDimension(R.dimen.profile_icon_height)),"个人中心"));

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                        Intent intent = new Intent(OrderCommitActivity.this, MainActivity.class);
                        intent.putExtra("item",""+position);
                        intent.putExtra("isChange", "true");
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        finish();
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                Intent intent = new Intent(OrderCommitActivity.this, MainActivity.class);
                intent.putExtra("item",""+position);
                intent.putExtra("isChange", "true");
                startActivity(intent);
                finish();
            }
        });
    }



    /**
     * checkType 3 places the order without any balance check. Every other type first fetches the
     * balance. The s argument is not used; an empty string is passed as Notes instead.
     */
    private void isGoToRechargePoint(JSONArray mCartItems, JSONObject mAddressJson, String s, int checkType, int paymentType) {

        Log.i("jdfiajsdlf",""+checkType);
        if(checkType==3){
            createOrder(mCartItems ,mAddressJson, "",checkType,paymentType);

        }else{
        // Snapshot of the total at tap time. Later +/- changes update mNeedPoint for the next tap.
        int needPoint = mNeedPoint;
        getPointCount(mCartItems, mAddressJson, "",checkType,paymentType,needPoint);}


    }

    /**
     * Fetches the balance with the user's code and picks the PCR or TBR figure by tire category.
     * For example, needPoint 1200 against a balance of 800 calls goToRechargePoint with a
     * shortfall of 400. An equal or larger balance places the order directly.
     * OrderCommitActivity.this is needed to reach the fields because the parameters shadow them;
     * isGoToRechargePoint passes those same fields, so both paths post the same objects.
     */
    public void getPointCount(final JSONArray mCartItems, final JSONObject mAddressJson, final String s, final int checkType, final int paymentType, final int needPoint){
        mLoadingPage.setVisibility(View.VISIBLE);
        // A new Volley queue is created for each call here and in the other request methods.
        RequestQueue queue = Volley.newRequestQueue(this);
        final String codeParam = "code=" + UserManager.getInstance(this).getUser().getCode();
        final String url = NetworkUrl.GetPointCountURL + "?" + codeParam;
        JsonObjectRequest request = new JsonObjectRequest(
                JsonObjectRequest.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            mLoadingPage.setVisibility(View.GONE);
                            Log.e("GetPointCount", jsonObject.toString());
                            PointCount points = new Gson().fromJson(jsonObject.toString(), PointCount.class);
                            int point = 0;
                            if (UserManager.getInstance().getUser().getTireCategory() == 1)      //1：PCR 其他：TBR
                                point = points.getPCRPoint();
                            else
                                point = points.getTBRPoint();
                            Log.i("获取积分",""+points);

                            if(needPoint > point) {
                                //提示充值
                                mLoadingPage.setVisibility(View.GONE);
                                mCommitBtn.setClickable(true);
                                Log.i("ashkudjfa",needPoint+":::"+point);
                                goToRechargePoint(needPoint - point,checkType,paymentType);
                            }else {
                                //直接使用
                                createOrder(OrderCommitActivity.this.mCartItems,OrderCommitActivity.this.mAddressJson, "",checkType,paymentType);
                            }
                        } catch (Error e) {
                            mLoadingPage.setVisibility(View.GONE);
                            mCommitBtn.setClickable(true);
                            Toast.makeText(OrderCommitActivity.this, "获取积分失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mLoadingPage.setVisibility(View.GONE);
                        mCommitBtn.setClickable(true);
                        Toast.makeText(OrderCommitActivity.this, "获取积分失败", Toast.LENGTH_SHORT).show();
                    }
                }) ;

        queue.add(request);
    }

    //积分不足时询问是否用现金支付剩余部分
    private void goToRechargePoint(final int needPoint, final int checkType, final int paymentType) {
        SweetDialog.showAlertDialog(this, "积分不足", "是否使用现金支付剩余部分？", "确定", "取消",
                new SweetDialog.OnClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                        createOrderWithoutPointPay(needPoint,mCartItems, mAddressJson, "",checkType,paymentType);
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                        mLoadingPage.setVisibility(View.GONE);
                        dialog.dismiss();
                        finish();
                    }
                }, false);
    }

    /**
     * Before posting, each row's Num is refreshed from the view tagged with its Pid.
     * getProductById tags the quantity TextView, so its text is parsed. A failure there calls
     * finish but the loop carries on. The POST body matches createOrder. On success, though, the
     * order id and shortfall go to RechargePointActivity instead of payOrder, and this screen
     * closes.
     */
    private void createOrderWithoutPointPay(final int needPoint,final JSONArray cartItems, JSONObject addressJson, String s, final int checkType, final int paymentType) {
        try{
            if(cartItems != null){
                for(int i = 0; i < cartItems.length(); i++) {
                    try {
                        JSONObject jsons = cartItems.getJSONObject(i);
                        View row = findViewById(R.id.product_layout).findViewWithTag(jsons.getString("Pid"));
                        if(row != null) {
                            jsons.put("Num", Integer.parseInt(((TextView)row).getText().toString()));
                        }
                    } catch (Exception e) {
                        finish();
                    }
                }
            }

            JSONObject params = new JSONObject();
            String userName = UserManager.getInstance(this).getUser().getUserName();

            // A missing Address key throws, and the outer catch closes the screen. An empty
            // address only shows a toast and returns before the button is disabled.
            String orderAddress = addressJson.getString("Address");
            if(orderAddress == null || orderAddress.length() <= 0){
                Toast.makeText(this, "没有您的收货地址，无法下单！", Toast.LENGTH_SHORT).show();
                return;
            }
            mCommitBtn.setClickable(false);
            mLoadingPage.setVisibility(View.VISIBLE);
            // The user name is URL-encoded as UTF-8 even though it travels inside a JSON body.
            params.put("currentUserName", URLEncoder.encode(userName, "utf-8"));
            params.put("OrderAddress", orderAddress);
            params.put("Notes", s);
            params.put("CheckType", checkType);
            params.put("PaymentType", paymentType);
            params.put("CartItems", cartItems);

            JsonObjectRequest request = new JsonObjectRequest(
                    JsonObjectRequest.Method.POST,
                    NetworkUrl.CreateOrderUrl,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.e("createOrder", jsonObject.toString());
                            try {
                                mLoadingPage.setVisibility(View.GONE);
                                String OID = jsonObject.getString("OID");
                                Intent intent = new Intent(getBaseContext(), RechargePointActivity.class);
                                intent.putExtra("pointInitValue", needPoint);
                                intent.putExtra("PointOrderID", OID);

                                OrderCommitActivity.this.startActivity(intent);
                                OrderCommitActivity.this.finish();


                            } catch (Exception e) {
                                mLoadingPage.setVisibility(View.GONE);
                                mCommitBtn.setClickable(true);
                                finish();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            mLoadingPage.setVisibility(View.GONE);
                            mCommitBtn.setClickable(true);
                            Toast.makeText(OrderCommitActivity.this, "下单失败!", Toast.LENGTH_SHORT).show();
                            if(volleyError.networkResponse != null) {
                                String json = new String(volleyError.networkResponse.data);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                }catch (Exception e){

                                }
                                // The screen closes only when the error carries a server response;
                                // a failure with no response leaves it open with the button
                                // re-enabled.
                                finish();
                            }
                        }
                    });
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            // 60-second timeout with zero retries, so Volley never resends this order POST; the
            // backoff multiplier has no effect without retries.
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1));
            requestQueue.add(request);
        }catch (Exception e){
            mLoadingPage.setVisibility(View.GONE);
            mCommitBtn.setClickable(true);
            finish();
        }

    }

    /**
     * Links a quantity view to its cart row by comparing the view's tag with each row's Pid. The
     * first match gets the new Num, and because the row object lives inside mCartItems, later
     * order posts send the edited quantity. An untagged view or a null cart changes nothing.
     */
    private void updateCartNum(TextView countView, int count) {
        if(mCartItems == null || countView.getTag() == null) return;
        for(int i = 0; i < mCartItems.length(); i++){
            try {
                JSONObject json = mCartItems.getJSONObject(i);
                if(countView.getTag().equals(json.getString("Pid"))){
                    json.put("Num", count);
                    return;
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Fills the delivery contact fields from the Partner object in the order shown. A missing key
     * throws at that field, so earlier fields stay filled and later ones keep their previous text.
     */
    private void refreshPartner(JSONObject responses){
        try{
            JSONObject partnerObject = responses.getJSONObject("Partner");
            String partName = partnerObject.getString("PrimaryContact") == null ? "" : partnerObject.getString("PrimaryContact");
            partName_TV = (TextView)findViewById(R.id.receive_Name);
            partName_TV.setText(partName);

            String mobile = partnerObject.getString("Mobile") == null ? "" : partnerObject.getString("Mobile");
            mobile_TV = (TextView)findViewById(R.id.receive_Mobile);
            mobile_TV.setText(mobile);

            String storeName = partnerObject.getString("Name") == null ? "" : partnerObject.getString("Name");
            storeName_TV = (TextView)findViewById(R.id.receive_StoreName);
            storeName_TV.setText(storeName);

            String address = partnerObject.getString("Address") == null ? "" : partnerObject.getString("Address");
            address_TV = (TextView)findViewById(R.id.receive_Address);
            address_TV.setText(address);

            String postCode = partnerObject.getString("ZipCode") == null ? "" : partnerObject.getString("ZipCode");
            postCode_TV = (TextView)findViewById(R.id.receive_PostCode);
            postCode_TV.setText(postCode);

            String contact = partnerObject.getString("OfficePhone") == null ? "" : partnerObject.getString("OfficePhone");
            contact_TV = (TextView)findViewById(R.id.receive_Contact);
            contact_TV.setText(contact);

        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * One instance per button: btn is the button it listens on and otherBtn the opposite one.
     * Every tap re-reads the quantity from countView and the total from pointCount_TV with commas
     * stripped, so the displayed text is the source of truth. parseDouble trims whitespace, so the
     * trailing space the plus branch writes still parses.
     */
    class MyOnClickListener implements View.OnClickListener {

        ImageButton btn;
        ImageButton otherBtn;
        TextView countView;
        double allPointNum=0;
        double pointPrice=0;
        int count=0;
        /**
         * Lower bound for the minus button; the plus listener uses the constructor without it, so
         * MOQ stays 0 there.
         */
        int MOQ=0;

        MyOnClickListener(ImageButton btn, ImageButton otherBtn, TextView countView,double pointPrice) {
            this.btn = btn;
            this.otherBtn = otherBtn;
            this.countView = countView;
            this.pointPrice=pointPrice;

        }

        MyOnClickListener(ImageButton btn, ImageButton otherBtn, TextView countView,double pointPrice,int MOQ) {
            this.btn = btn;
            this.otherBtn = otherBtn;
            this.countView = countView;
            this.pointPrice=pointPrice;
            this.MOQ=MOQ;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.product_minus_btn:
                    count = Integer.parseInt(countView.getText().toString());
                    allPointNum = Double.parseDouble(pointCount_TV.getText().toString().replace(",",""));
                    count--;
                    // Neither clamp branch writes to any view except the minus icon. For example,
                    // with MOQ 4 and count 4, a tap computes 3, which is below 4, so the quantity
                    // and total stay as they are and only the minus button turns grey.
                    if (count < 0) {                //数量小于0时，减号变灰禁止点击
                        count = 0;
                        btn.setImageResource(R.drawable.product_minus_disable);
                        break;
                    } else if(count < MOQ) {       //数量小于MOQ时，减号变灰禁止点击
                        count = MOQ;
                        btn.setImageResource(R.drawable.product_minus_disable);
                        break;
                    }
                    countView.setText(count + "");
                    updateCartNum(countView, count);
                    // For example, a total of "1,200" parses to 1200.0 and a price of 150.5 leaves
                    // 1049.5; mNeedPoint becomes 1049.
                    allPointNum-=pointPrice;
                    mNeedPoint = (int) allPointNum;
                    pointCount_TV.setText(DataConvert.getDoubleString(allPointNum)+"");
                    allPoint.setText("合计："+DataConvert.getDoubleString(allPointNum)+"积分");
                    break;
                case R.id.product_plus_btn:

                    count = Integer.parseInt(countView.getText().toString());
                    allPointNum = Double.parseDouble(pointCount_TV.getText().toString().replace(",",""));
                    count++;
                    // Because this listener's MOQ is 0 and the count is at least 1 after
                    // incrementing, every plus tap restores the normal minus icon on the opposite
                    // button.
                    if(count > MOQ){
                        otherBtn.setImageResource(R.drawable.product_minus);
                    }
                    countView.setText(count + "");
                    updateCartNum(countView, count);
                    allPointNum+=pointPrice;
                    mNeedPoint = (int) allPointNum;
                    pointCount_TV.setText(DataConvert.getDoubleString(allPointNum) + " ");
                    allPoint.setText("合计："+DataConvert.getDoubleString(allPointNum) +" 积分");
                    break;
            }
        }
    }
    /**
     * Builds one product row and appends it to product_layout, so rows appear in response order
     * rather than cart order. Only the first image is loaded, and a path not starting with "http"
     * is prefixed with NetworkUrl.ImageHome. The inspection flag shows only when isDianJian is
     * true and isShangYongRange is false.
     */
    private void addProductItem(Product product, int count) {
        LinearLayout productLayout = (LinearLayout)findViewById(R.id.product_layout);

        LayoutInflater inflater = LayoutInflater.from(this);
        int res = R.layout.item_ordercommit_product;
        View productItem = inflater.inflate(res, null);


        ImageView image = (ImageView)productItem.findViewById(R.id.product_image);
        ArrayList<String> imageList=product.getProductImageList();
        if(imageList!=null)
        {
            if(imageList.size()>0)
            {
                String uri=imageList.get(0);
                if (!uri.startsWith("http")) {
                    uri = NetworkUrl.ImageHome + uri;
                }
                if(uri != null && !uri.equals("")) {
                    Picasso.with(this).load(uri).into(image);
                }
            }
        }

        TextView name = (TextView)productItem.findViewById(R.id.product_name);
        name.setText(product.getName());
        if(product.isDianJian() && !product.isShangYongRange()) {
            productItem.findViewById(R.id.product_isDianjian).setVisibility(View.VISIBLE);
        }else{
            productItem.findViewById(R.id.product_isDianjian).setVisibility(View.GONE);
        }
        TextView number = (TextView)productItem.findViewById(R.id.product_number);
        number.setText(product.getSku());

        TextView weight=(TextView)productItem.findViewById(R.id.product_weight);
        weight.setText(product.getWeight());

        TextView sellPoint=(TextView)productItem.findViewById(R.id.product_sellPoint);
        sellPoint.setText(DataConvert.getDoubleString(product.getSellPointPrice()));

        TextView countTV=(TextView)productItem.findViewById(R.id.product_count);
        countTV.setText(count + "");

        // The compound += on an int narrows the double sum back to int. For example, a total of 0
        // plus 3 × 99.5 gives 298.5, stored as 298. The displayed text ends up as the plain
        // integer string, overwriting the formatted text set just before.
        pointCount=Integer.parseInt(pointCount_TV.getText().toString().replace(",",""));
        pointCount += count*product.getSellPointPrice();
        pointCount_TV.setText(DataConvert.getDoubleString(pointCount));
        allPoint.setText("合计："+DataConvert.getDoubleString(pointCount)+"积分");
        mNeedPoint=pointCount;
        pointCount_TV.setText(pointCount + "");

        ImageButton subButton = (ImageButton)productItem.findViewById(R.id.product_minus_btn);
        ImageButton addButton = (ImageButton)productItem.findViewById(R.id.product_plus_btn);
        int MOQ=product.getMOQ();


        // Only the minus listener receives the product's MOQ.
        subButton.setOnClickListener(new MyOnClickListener(subButton, addButton, countTV, product.getSellPointPrice(),MOQ));
        addButton.setOnClickListener(new MyOnClickListener(addButton, subButton, countTV,product.getSellPointPrice()));

        productLayout.addView(productItem);
    }
    /**
     * Posts the order and, on success, passes the returned OID to payOrder. The loading overlay
     * stays visible until payOrder answers. Quantities come from mCartItems as updateCartNum left
     * them. A missing OID or any failure re-enables the button.
     */
    private void createOrder(final JSONArray cartItems, JSONObject addressJson,String s,final int checkType, final int paymentType) {
        try{
            JSONObject params = new JSONObject();
                String userName = UserManager.getInstance(this).getUser().getUserName();

            String orderAddress = addressJson.getString("Address");
            if(orderAddress == null || orderAddress.length() <= 0){
                Toast.makeText(this,"没有您的收货地址，无法下单！", Toast.LENGTH_SHORT).show();
                return;
            }
                    mCommitBtn.setClickable(false);
                    mLoadingPage.setVisibility(View.VISIBLE);
                    params.put("currentUserName", URLEncoder.encode(userName, "utf-8"));
                    params.put("OrderAddress", orderAddress);
                    params.put("Notes", s);
                    params.put("CheckType", checkType);
                    params.put("PaymentType", paymentType);
                    params.put("CartItems", cartItems);

                    JsonObjectRequest request = new JsonObjectRequest(
                            JsonObjectRequest.Method.POST,
                            NetworkUrl.CreateOrderUrl,
                            params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    Log.e("createOrder", jsonObject.toString());
                                    try {
                                        String OID = jsonObject.getString("OID");
                                        payOrder(OID);
                                    } catch (Exception e) {
                                        mLoadingPage.setVisibility(View.GONE);
                                        mCommitBtn.setClickable(true);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    mLoadingPage.setVisibility(View.GONE);
                                    mCommitBtn.setClickable(true);
                                    Toast.makeText(OrderCommitActivity.this, "下单失败!", Toast.LENGTH_SHORT).show();
                                    if(volleyError.networkResponse != null) {
                                        String json = new String(volleyError.networkResponse.data);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                        }catch (Exception e){

                                        }
                                    }
                                }
                            });
                    RequestQueue requestQueue = Volley.newRequestQueue(this);
                    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1));
                    requestQueue.add(request);

        }catch (Exception e){
            mLoadingPage.setVisibility(View.GONE);
            mCommitBtn.setClickable(true);
        }
    }


    // 支付订单
    private void payOrder(String OID) {
        try {
            JSONObject params = new JSONObject();
            String OrderNumberParam = "orderNumber=" + OID;

            String url = NetworkUrl.PayOrder + "?" + OrderNumberParam;
            JsonObjectRequest request = new JsonObjectRequest(
                    JsonObjectRequest.Method.GET,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.e("PayOrder", jsonObject.toString());
                            mLoadingPage.setVisibility(View.GONE);
                            mCommitBtn.setClickable(false);
                            try {
                                if (jsonObject.getBoolean("Success")) {

                                    findViewById(R.id.commit_success_layout).setVisibility(View.VISIBLE);
                                    View orderSuccessBtn = findViewById(R.id.orderSuccessBtn);
                                    orderSuccessBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(OrderCommitActivity.this, UserOrderAcitivty.class);
                                            startActivityForResult(intent,840);
                                        }
                                    });

                                }else{
                                    String msg = jsonObject.getString("ErrorMsg");
                                    Toast.makeText(OrderCommitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(OrderCommitActivity.this, "付款失败", Toast.LENGTH_SHORT).show();
                            mLoadingPage.setVisibility(View.GONE);
                            mCommitBtn.setClickable(true);
                            if(volleyError.networkResponse != null) {
                                String json = new String(volleyError.networkResponse.data);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                }catch (Exception e){

                                }
                            }
                            // A timeout shows this second toast after the generic payment-failed
                            // one.
                            if(volleyError instanceof TimeoutError){
                                Toast.makeText(OrderCommitActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1));
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拿商品详情
    public void getProductById(final String productId, final int count) {
        try {
            mCommitBtn.setClickable(false);
            mLoadingPage.setVisibility(View.VISIBLE);
            String userName = UserManager.getInstance(this).getUser().getUserName();
            String IdParam = "ID=" + productId;
            String userNameParam = "UserName=" + URLEncoder.encode(userName, "utf-8");
            String url = NetworkUrl.SearchProductDetailById + "?" + IdParam + "&" + userNameParam;
            JsonObjectRequest request = new JsonObjectRequest(
                    JsonObjectRequest.Method.GET, url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            mLoadingPage.setVisibility(View.GONE);
                            mCommitBtn.setClickable(true);
                            try {
                                Log.e("searchProductDetail", jsonObject.toString());
                                // Lets Gson read the date fields in the Product JSON, which use
                                // this ISO-style pattern without a time zone.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                                Product product = gson.fromJson(jsonObject.toString(), Product.class);
                                if(!mProducts.contains(product)){
                                    addProductItem(product, count);
                                    LinearLayout productLayout = (LinearLayout)findViewById(R.id.product_layout);
                                    // addProductItem has just appended the row, so it is the last
                                    // child. Tagging its quantity view with productId is what
                                    // updateCartNum and createOrderWithoutPointPay use to find the
                                    // cart row.
                                    productLayout.getChildAt(productLayout.getChildCount() - 1).findViewById(R.id.product_count).setTag(productId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            mLoadingPage.setVisibility(View.GONE);
                            mCommitBtn.setClickable(true);
                            if(volleyError.networkResponse != null) {
                                Log.e("searchProductDetail", new String(volleyError.networkResponse.data));
                                String json = new String(volleyError.networkResponse.data);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }) ;

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1));
            requestQueue.add(request);
        }catch(Exception e){
        }
    }
    /**
     * Loads the delivery contact for the current user's code and hands the response to
     * refreshPartner. No overlay is shown, and only a timeout produces a message.
     */
    private void getPartner(){
        try
        {
            String codeParam = "code=" + UserManager.getInstance(OrderCommitActivity.this).getUser().getCode();
            String url = NetworkUrl.RetrievePostK1K2Url+"?"+codeParam;
            JsonObjectRequest request = new JsonObjectRequest(
                    JsonObjectRequest.Method.GET,
                    url,
                    null,

                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.i("GetPartner",jsonObject.toString());
                            refreshPartner(jsonObject);

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(error instanceof TimeoutError){
                                Toast.makeText(OrderCommitActivity.this, "请求收货信息超时", Toast.LENGTH_SHORT).show();
                            }else if(error.networkResponse != null) {
                                String json = new String(error.networkResponse.data);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                }catch (Exception e){

                                }
                            }
                        }
                    });
            RequestQueue requestQueue = Volley.newRequestQueue(OrderCommitActivity.this);
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1));
            requestQueue.add(request);
        }catch (Exception e){
        }
    }
}
