/*
 * Despite the class name this is not an Activity. It is a helper that sets the page background,
 * inflates activity_owner into a given LinearLayout and, for most users, fills ownerListView with
 * banners of page type 3. onInit attaches the view first and then stops early for K0 and K1 users,
 * so for them no adapter is created and no request is sent. For everyone else, initData creates
 * the list and adapter and starts an HTTP request, and initUI binds the adapter. The response
 * callback refills the shared mBannerUrls list and notifies the adapter.
 */
package com.zalmenex.www.dealerportal.Activity.Main;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalmenex.www.dealerportal.Adapter.UrlHomeListAdapter;
import com.zalmenex.www.dealerportal.Model.Banner.BannerUrl;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.GJsonArrayRequest;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class OwnerActivity {

    private Context mContext;

    private LinearLayout mContentLayout;
    private View mContentView;

    private ListView mListView;
    private ArrayList<BannerUrl> mBannerUrls;
    private UrlHomeListAdapter mAdapter;

    public OwnerActivity(Context context, LinearLayout contentLayout) {
        mContext = context;
        mContentLayout = contentLayout;

        // The background is applied to the container layout itself, not to the inflated view.
        mContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.page_bg));
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.activity_owner, null);
        onInit();
    }

    public void onInit() {
        // The view is added before the user check, so K0 and K1 users still see the layout, only
        // without banners. Every call adds the view again, so onInit must run only once.
        mContentLayout.addView(mContentView);
        // user is dereferenced with no null check, so getUser must return a user at this point.
        // The null check in getBannerImageUrl comes only later.
        User user = UserManager.getInstance(mContext).getUser();
        if( user.isK0Type() || user.isK1Type() ) {
            return;
        }
        // initData creates the adapter that initUI assigns, so this order is required.
        this.initData();
        this.initUI();
    }

    private void initData(){
        mBannerUrls = new ArrayList<BannerUrl>();
        // The adapter shares mBannerUrls with the response callback, which changes the list and
        // then calls notifyDataSetChanged.
        mAdapter = new UrlHomeListAdapter(mContext, mBannerUrls);
        getBannerImageUrl();
    }

    private void initUI (){
        mListView = (ListView) mContentView.findViewById(R.id.ownerListView);
        mListView.setAdapter(mAdapter);
    }

    private void getBannerImageUrl(){
        try {
            // A new Volley queue is created on each call.
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            User user = UserManager.getInstance(mContext).getUser();
            // Without a user no request is made and the list keeps no entries.
            if (user != null) {

                // The user name is URL-encoded as UTF-8, so a space becomes "+". userType is
                // appended unencoded.
                StringBuilder sb = new StringBuilder(NetworkUrl.HomeBannerURL).append("?strUsername=").append(URLEncoder.encode(user.getUserName(), "utf-8")).append("&userType=").append(user.getUserType());
                // Tire category 1 maps to pcrk and category 2 to tbrk. A "dealer" gets suffix 1
                // and a "retailer" suffix 2, and any other partner type sends an empty
                // partnerType. For example, category 1 with "dealer" sends partnerType=pcrk1. A
                // null partner type throws, the outer catch handles it, and no request is sent.
                if( user.getTireCategory() == 1 ){
                    if( user.getPartnerType().equals("dealer") ){
                        sb.append("&partnerType=").append("pcrk1");
                    }else if( user.getPartnerType().equals("retailer") ){
                        sb.append("&partnerType=").append("pcrk2");
                    }else{
                        sb.append("&partnerType=");
                    }
                }else if( user.getTireCategory() == 2 ){
                    if( user.getPartnerType().equals("dealer") ){
                        sb.append("&partnerType=").append("tbrk1");
                    }else if( user.getPartnerType().equals("retailer") ){
                        sb.append("&partnerType=").append("tbrk2");
                    }else{
                        sb.append("&partnerType=");
                    }
                }else if( user.isCategoryFix() ){

                    if( user.getCurrentTireCategory() == 1 ){
                        if( user.getPartnerType().equals("dealer") ){
                            sb.append("&partnerType=").append("pcrk1");
                        }else if( user.getPartnerType().equals("retailer") ){
                            sb.append("&partnerType=").append("pcrk2");
                        }else{
                            sb.append("&partnerType=");
                        }
                    }else if( user.getCurrentTireCategory() == 2 ){
                        if( user.getPartnerType().equals("dealer") ){
                            sb.append("&partnerType=").append("tbrk1");
                        }else if( user.getPartnerType().equals("retailer") ){
                            sb.append("&partnerType=").append("tbrk2");
                        }else{
                            sb.append("&partnerType=");
                        }
                    }else{
                        sb.append("&partnerType=");
                    }

                }else{
                    sb.append("&partnerType=");
                }
                // Page type 3 is requested here, and the response is filtered on the same value.
                sb.append("&pageType=3");
                String url = sb.toString();
                GJsonArrayRequest request = new GJsonArrayRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray result) {
                                Log.e("HomeBanner", result.toString());
                                try {
                                    // Clearing first means each response replaces the banners
                                    // instead of adding to them.
                                    mBannerUrls.clear();
                                    GsonBuilder gsonb = new GsonBuilder();
                                    // Gson parses date fields only when they match this pattern,
                                    // with a literal T.
                                    gsonb.setDateFormat("yyyy/MM/dd'T'HH:mm:ss");
                                    Gson gson = gsonb.create();
                                    for (int i = 0; i < result.length(); i++) {
                                        BannerUrl bannerUrl = gson.fromJson(result.getJSONObject(i).toString(), BannerUrl.class);
                                        // Entries of any page type other than 3 are dropped.
                                        if (bannerUrl.getPageType() == 3){
                                            mBannerUrls.add(bannerUrl);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    Log.e("HomeBanner", e.toString());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Without a server reply, networkResponse is null and nothing is logged.
                        // Otherwise the error body is decoded with the platform default charset.
                        if (error.networkResponse != null) {
                            Log.e("HomeBanner", new String(error.networkResponse.data));
                        }
                    }
                });
                // The request gets a 60-second timeout and no retries, so it is sent once.
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
                requestQueue.add(request);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
