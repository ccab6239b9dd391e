/*
 * Shows image file paths as thumbnails with a delete button each, where the entry "a" is the
 * add-image tile, drawn with a fixed drawable and without a delete button. Thumbnails are decoded
 * straight from the file path through getLoacalBitmap. Deleting removes the entry from the very
 * List the caller passed in and calls notifyDataSetChanged, so the caller's list and the display
 * stay in step.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalmenex.www.dealerportal.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class UploadImgAdapter extends BaseAdapter {

    private List<String> imgList;
    private Context mContext;
    private ViewHolder holder;

    /**
     * Keeps the caller's list object itself rather than a copy, so removals made by the delete
     * button show up in the caller's list.
     */
    public UploadImgAdapter(List imgList, Context context) {
        this.imgList = imgList;
        mContext = context;
        holder = new ViewHolder();
    }

    @Override
    public int getCount() {
        return imgList != null? imgList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.uploadimg_item, parent, false);
            // Each inflated row gets its own holder stored as its tag, so a recycled row reuses
            // its own ImageViews.
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.uploadimgItem_iv = convertView.findViewById(R.id.uploadimgItem_iv);
            holder.deleteUploadImg = convertView.findViewById(R.id.deleteUploadImg);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("yqy", "此时的 " + imgList.get(position));
        // "a" 表示添加图片的占位项
        if (imgList.get(position).equals("a")) {
            holder.uploadimgItem_iv.setImageResource(R.drawable.upload_img);
            holder.deleteUploadImg.setVisibility(View.GONE);
        } else {
            Bitmap bitpic =  getLoacalBitmap(imgList.get(position));
            // If the file could not be opened the bitmap is null, and the ImageView keeps what it
            // showed before.
            if (bitpic != null){
                holder.uploadimgItem_iv.setImageBitmap(bitpic);
            }
            holder.deleteUploadImg.setVisibility(View.VISIBLE);
        }

        // Each delete button removes the entry of its own row.
        final int pos = position;
        holder.deleteUploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only while more than one entry remains and the index is still in range.
                // With ["p1","a"], deleting row 0 leaves ["a"], and the last remaining entry is
                // never removed.
                if (imgList.size() > 1 && pos < imgList.size()) {
                    imgList.remove(pos);
                    notifyDataSetChanged();
                }
            }
        });
        
        return convertView;
    }

    class ViewHolder{
        private ImageView uploadimgItem_iv;
        private ImageView deleteUploadImg;
    }

    /**
     * Opens the path as a file and decodes it with BitmapFactory. A missing file prints the stack
     * trace and returns null, and content that is not an image also yields null from decodeStream.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    // 删除列表中的最后一项
    private void removeItem(){
        if (imgList.size() > 1){
            if (imgList.size() != 0){
                imgList.remove(imgList.size() - 1);
            }
            notifyDataSetChanged();
        }
    }
}
