/*
 * Feeds a Gallery with one ImageView per image URL, building a new view on every getView call and
 * loading it through Picasso. Each view it creates is also stored in mImageViews, so getItem can
 * return the view last made for a position.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalmenex.www.dealerportal.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> headImages;
    private ArrayList<ImageView> mImageViews;

    public ImageAdapter(Context context,ArrayList<String> headImages){
        this.mContext=context;
        this.headImages=headImages;
        this.mImageViews=new ArrayList<ImageView>();
    }

    @Override
    public int getCount() {
        return headImages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ImageView getItem(int position) {
        // Throws if the position has not been bound yet, since mImageViews only fills as getView
        // runs.
        return mImageViews.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView=new ImageView(mContext);

        //用来存放图片的地址
        String url=headImages.get(position);

        if(mImageViews==null){
            mImageViews=new ArrayList<>();
        }
        // Both checks run in turn. Binding 0 and then 1 stores two views. Binding 0 again only
        // overwrites index 0, while binding 1 again appends and then overwrites index 1, so
        // getItem returns the newest view either way.
        if(mImageViews.size()<=position+1){
            mImageViews.add(imageView);
        }
        if(mImageViews.size()>position+1){
            mImageViews.set(position,imageView);
        }
        // A null or empty URL clears the image instead of calling Picasso.
        if (url == null || url.equals("")) {
            imageView.setImageDrawable(null);
        } else {
            Picasso.with(mContext).load(url).into(imageView);
        }
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true); // 调整View的边界以保持图像的纵横比
        imageView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        return imageView;
    }
}
