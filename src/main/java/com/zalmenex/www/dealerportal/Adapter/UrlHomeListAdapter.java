/*
 * Shows banner images from BannerUrl entries and opens a screen when an image is tapped. Picture
 * URLs that do not start with "http" are joined onto NetworkUrl.ImageHome, and Picasso loads the
 * result into the row's ImageView. Taps act only when the user's isChecked() is true. They open
 * TireOrderActivity for the search-order action, and otherwise WebViewActivity with the target in
 * the "urlString" extra.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Model.Banner.BannerUrl;
import com.zalmenex.www.dealerportal.Utils.DPActivityCode;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UrlHomeListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BannerUrl> mUrls;

    public UrlHomeListAdapter(Context context, ArrayList<BannerUrl> mUrls) {
        this.mContext = context;
        this.mUrls = mUrls;
    }

    @Override
    public int getCount() {
        // mUrls must be non-null, since its size is read directly.
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the BannerUrl.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ownerhomelist_adapter, null);
        }
        ImageView imageView = convertView.findViewById(R.id.item_image);
        final BannerUrl bean = mUrls.get(position);

        // A null picture URL leaves this null, and Picasso then loads nothing into the
        // view.
        String pictureUrl = null;
        if (bean.getPictureUrl() != null) {
           // A value such as "img/a.png" becomes NetworkUrl.ImageHome + "img/a.png", while a value
           // already starting with http is used unchanged.
           if (bean.getPictureUrl().startsWith("http")) {
               pictureUrl = bean.getPictureUrl();
           } else {
               pictureUrl = NetworkUrl.ImageHome + bean.getPictureUrl();
           }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps from a user who is not checked do nothing.
                if(UserManager.getInstance(mContext).getUser().isChecked()){
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // setClass swaps the WebViewActivity target for TireOrderActivity. No
                    // urlString is added in this case, though kTitle still is.
                    if (bean.getActionID() == DPActivityCode.SearchOrder) {
                        intent.setClass(mContext, TireOrderActivity.class);
                    } else if (bean.getActiveURL() != null && bean.getActiveURL().startsWith("MobileCenter")) {
                        // Paths starting with MobileCenter are joined onto NetworkUrl.HOST; any
                        // other value, including null, is passed through unchanged.
                        intent.putExtra("urlString", NetworkUrl.HOST + bean.getActiveURL());
                    } else {
                        intent.putExtra("urlString", bean.getActiveURL());
                    }

                    intent.putExtra("kTitle", bean.getName());
                    mContext.startActivity(intent);
                }
            }
        });
        Picasso.with(mContext).load(pictureUrl).into(imageView);

        return convertView;
    }
}
