/*
 * Shows a to-do screen that lists banner entries fetched for the current user. onCreate sets up
 * the themed title bar. It then runs initData, which creates mBannerUrls and its adapter and
 * starts getBannerImageUrl, and initUI, which attaches the adapter to the list view.
 * getBannerImageUrl shows a progress dialog, builds a query from the user's type, tire category
 * and partner type, and keeps only entries whose banner type is 4. The response fills mBannerUrls
 * in place, and refreshListViewItem then notifies the adapter and hides the dialog.
 */
package com.zalmenex.www.dealerportal.Activity.Main;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Adapter.UrlHomeListAdapter;
import com.zalmenex.www.dealerportal.CustomView.SweetDialog;
import com.zalmenex.www.dealerportal.Model.Banner.BannerUrl;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoActivity extends Activity {
    private ListView mListView;
    private ArrayList<ArrayList<BannerUrl>> mListViewItems;
    private UrlHomeListAdapter mAdapter;
    /**
     * Backing list of the adapter. It is cleared and refilled in place on each response, so the
     * adapter's reference stays valid.
     */
    private ArrayList<BannerUrl> mBannerUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_todo_k1);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        // The back arrow in the title acts like the system back key.
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        UserThemeType themeType = UserManager.getInstance().getUserThemeType();
        // Title background, back icon and title colour all come from the user's theme.
        findViewById(R.id.title_layout).setBackground(new BitmapDrawable(themeType.getSearchIcon()));
        ((ImageView)findViewById(R.id.back_left)).setImageBitmap(themeType.getBackIcon());
        TextView titleLabel = (TextView) getWindow().findViewById(R.id.title_label);
        titleLabel.setText("待处理");
        titleLabel.setTextColor(themeType.getFontColor());
        // Created before onInit because refreshListViewItem clears it when the response arrives.
        mListViewItems = new ArrayList<>();
        onInit();
    }

    public void onInit(){
        initData();
        initUI();
    }

    private void initData(){
        mBannerUrls = new ArrayList<>();
        // The adapter gets mBannerUrls before the request starts; the response fills this same
        // list.
        mAdapter = new UrlHomeListAdapter(this,mBannerUrls);
        getBannerImageUrl();
    }

    private void initUI(){
        mListView = (ListView)findViewById(R.id.lv_todo);
        mListView.setAdapter(mAdapter);
    }

    private void refreshListViewItem(){
        mListViewItems.clear();
        ArrayList<BannerUrl> itemUrls = new ArrayList<>();
        for(int i=0;i<mBannerUrls.size();i++){
            BannerUrl url =  mBannerUrls.get(i);
            if(url.getPageType() == 1 && url.getBannerType() == 3){
                if(url.getPictureType() == 3){
                    if(itemUrls.size() == 1){
                        mListViewItems.add(itemUrls);
                        itemUrls = new ArrayList<>();
                    }
                    ArrayList<BannerUrl> bannerUrls = new ArrayList<>();
                    bannerUrls.add(url);
                    mListViewItems.add(bannerUrls);
                }
                if(url.getPictureType() == 1){
                    if(itemUrls.size() == 1){
                        mListViewItems.add(itemUrls);
                        itemUrls = new ArrayList<>();
                    }
                    ArrayList<BannerUrl> bannerUrls = new ArrayList<>();
                    bannerUrls.add(url);
                    mListViewItems.add(bannerUrls);
                }
            }
        }
        if(itemUrls.size() == 1){
            mListViewItems.add(itemUrls);
        }
        // The adapter is backed by mBannerUrls, so this call is what makes the newly parsed
        // entries appear.
        mAdapter.notifyDataSetChanged();
        // Hiding the progress dialog here ties its lifetime to a successful parse. The error and
        // exception paths hide it themselves.
        SweetDialog.hideProgressDialog();
    }
    public void getBannerImageUrl() {
        // Shown before the request. The success path hides it through refreshListViewItem, and the
        // error listener and both catch blocks hide it directly.
        SweetDialog.showProgressDialog(this,"请稍后...",true);
        try {
            RequestQueue mQueue = Volley.newRequestQueue(this);
            User user = UserManager.getInstance(this).getUser();
            if(user != null){
                String userType = "userType=" + user.getUserType();
                // Starts with an empty value. It keeps that value when the partner type is neither
                // dealer nor retailer, or when no tire-category branch below matches.
                String partnerType = "partnerType=";
                // The value joins a prefix from the tire category with a digit from the partner
                // type: category 1 gives pcrk and category 2 gives tbrk, then dealer adds 1 and
                // retailer adds 2. For example, tire category 2 with a retailer gives
                // partnerType=tbrk2.
                if(user.getTireCategory() == 1){
                    if(user.getPartnerType().equals("dealer")){
                        partnerType = "partnerType=" +"pcrk1";
                    }else{ if(user.getPartnerType().equals("retailer")){
                        partnerType = "partnerType=" +"pcrk2";
                    }
                    }
                }else{
                    if(user.getTireCategory() == 2){
                        if(user.getPartnerType().equals("dealer")){
                            partnerType = "partnerType=" +"tbrk1";
                        }else{
                            if(user.getPartnerType().equals("retailer")){
                                partnerType = "partnerType=" +"tbrk2";
                            }
                        }
                    }else{
                        // For any other tire category, the same mapping is applied to the current
                        // tire category, but only when the category is fixed.
                        if(user.isCategoryFix()){
                            if(user.getCurrentTireCategory() == 1){
                                if(user.getPartnerType().equals("dealer")){
                                    partnerType = "partnerType=" +"pcrk1";
                                }else{ if(user.getPartnerType().equals("retailer")){
                                    partnerType = "partnerType=" +"pcrk2";
                                }
                                }
                            }else{
                                if(user.getCurrentTireCategory() == 2){
                                    if(user.getPartnerType().equals("dealer")){
                                        partnerType = "partnerType=" +"tbrk1";
                                    }else{
                                        if(user.getPartnerType().equals("retailer")){
                                            partnerType = "partnerType=" +"tbrk2";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // K0-type users override whatever value was chosen above.
                if(user.isK0Type()){
                    partnerType = "partnerType=" + "manager";
                }
                // The user name is URL-encoded as UTF-8; the other values are added as they are.
                String userName = "strUsername=" + URLEncoder.encode(user.getUserName(),"utf-8");
                String type = "pageType=" + "1";
                // Gives a URL of the form
                // HomeBannerURL?strUsername=...&userType=...&partnerType=pcrk1&pageType=1.
                String url = NetworkUrl.HomeBannerURL + "?" + userName  + "&" + userType + "&" + partnerType + "&" + type;
                mQueue.add(new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONArray array = new JSONArray(s);
                            mBannerUrls.clear();
                            // Banner dates are parsed with slashes, using the pattern
                            // yyyy/MM/dd'T'HH:mm:ss.
                            GsonBuilder builder = new GsonBuilder().setDateFormat("yyyy/MM/dd'T'HH:mm:ss");
                            Gson gson = builder.create();
                            for(int i=0;i<array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                BannerUrl bannerUrl = gson.fromJson(object.toString(), BannerUrl.class);
                                // Only entries with banner type 4 are kept.
                                if(bannerUrl.getBannerType() == 4){
                                    mBannerUrls.add(bannerUrl);
                                }
                            }
                            refreshListViewItem();
                        } catch (Exception e) {
                            Log.e("TodoActivity",e.toString());
                            SweetDialog.hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(error.networkResponse!=null){
                            Log.e("TodoActivity", new String(error.networkResponse.data));
                        }
                        SweetDialog.hideProgressDialog();
                    }
                }));
            }
        } catch (Exception e) {
            // Catches failures while building the request, such as an encoding error or a null
            // partner type in equals, then hides the dialog.
            e.printStackTrace();
            SweetDialog.hideProgressDialog();
        }
    }
}
