/*
 * Feeds a grid of ImageItem entries, inflating one image cell per item and reusing recycled cells
 * through a ViewHolder kept in the cell's tag. Bitmaps are loaded through a BitmapCache owned by
 * the adapter, and every load reports back to one shared callback. Before a load is requested,
 * each cell's ImageView is tagged with its item's imagePath, and the callback only sets the bitmap
 * if that tag still matches, so a recycled cell does not show another item's picture. The
 * constructor reads display metrics through the Context, which must be an Activity.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalmenex.www.dealerportal.Code.CodeUtils;
import com.zalmenex.www.dealerportal.Code.utils.BitmapCache;
import com.zalmenex.www.dealerportal.Code.utils.ImageItem;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

/**
 * 适配器
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();
    private Context mContext;
    private ArrayList<ImageItem> dataList;
    private DisplayMetrics dm;
    /**
     * Shared by every cell; params[0] is read as the path the load was made for and compared with
     * the ImageView's current tag.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback(){

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
            if (imageView != null&&bitmap!=null) {
                String url=(String)params[0];
                // Example: a cell requested for path A and then rebound to path B carries tag B,
                // so A's late bitmap is logged and dropped.
                if(url!=null&&url.equals((String)imageView.getTag())){
                    imageView.setImageBitmap(bitmap);
                }else{
                    Log.e(TAG, "callback, bmp not match");
                }
            }else{
                Log.e(TAG, "callback, bmp null");
            }
        }
    };
    BitmapCache cache;

    public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList){
        mContext = c;
        cache=new BitmapCache();
        this.dataList = dataList;
        // The cast throws ClassCastException if the adapter is built with a non-Activity Context.
        dm=new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and attach a holder only when no recycled view is given; otherwise reuse the
        // holder stored in the view's tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);

            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ImageItem item = dataList.get(position);

        // The tag must be set before the load is requested, because the callback compares the
        // returned path against it.
        holder.imageView.setTag(item.imagePath);
        if(CodeUtils.isStrNotNull(item.imagePath)){
            // Passes both the thumbnail path and the full image path to the cache together with
            // the shared callback.
            cache.displayBmp(holder.imageView, item.thumbnailPath, item.imagePath, callback);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;
    }
}
