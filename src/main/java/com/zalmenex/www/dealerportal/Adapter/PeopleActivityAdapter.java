/*
 * Shows one banner image per BannerUrl entry in rows of people_activity_item, loading each picture
 * with Picasso. A single ViewHolder made in the constructor is tagged onto each newly inflated row
 * and read back from recycled rows. Its image view is looked up again on every bind.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalmenex.www.dealerportal.Model.Banner.BannerUrl;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PeopleActivityAdapter extends BaseAdapter {

    private List<BannerUrl> mBannerUrls;

    private Context mContext;
    /**
     * Shared holder object whose imgView is overwritten at each getView call, so it only refers to
     * the row currently being bound.
     */
    private ViewHolder holder;
    class ViewHolder {

        ImageView imgView;

    }

    public PeopleActivityAdapter(List<BannerUrl> mBannerUrls, Context mContext){
        this.mBannerUrls = mBannerUrls;
        this.mContext = mContext;

        holder = new PeopleActivityAdapter.ViewHolder();
    }

    @Override
    public int getCount() {
        return mBannerUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mBannerUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Stays null when the entry has no picture URL, so Picasso skips the request for that row.
        String imgUrl=null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.people_activity_item, parent, false);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Looked up even for recycled rows, because every newly inflated row carries the same
        // holder, whose imgView may still point at another row.
        holder.imgView = (ImageView) convertView.findViewById(R.id.activityImg);
        if(mBannerUrls!=null){
            if (mBannerUrls.get(position).getPictureUrl() != null) {
                // relative paths are resolved against the image host
                imgUrl = mBannerUrls.get(position).getPictureUrl().startsWith("http") ? mBannerUrls.get(position).getPictureUrl() : NetworkUrl.ImageHome + mBannerUrls.get(position).getPictureUrl();
            }
            Picasso.with(mContext).load(imgUrl).into(holder.imgView);
        }

        return convertView;
    }
}
