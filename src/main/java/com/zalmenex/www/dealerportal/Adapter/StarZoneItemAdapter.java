/*
 * Binds a list of StarBenefit items to rows that each show an icon and a text. Owned benefits load
 * the bright icon through Glide, and the others load the dark icon. Row views are reused, and a
 * ViewHolder kept as the view's tag saves the view lookups.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmenex.www.dealerportal.Model.Star.StarBenefit;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;

import java.util.ArrayList;

public class StarZoneItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty list set here is replaced by the constructor argument, which may be null; getCount
     * then reports 0.
     */
    private ArrayList<StarBenefit> mResults = new ArrayList<>();

    public StarZoneItemAdapter(Context context, ArrayList<StarBenefit> mResults1) {
        this.mContext = context;
        mResults = mResults1;
    }

    @Override
    public int getCount() {
        return mResults == null ? 0 : mResults.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, not the StarBenefit at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its views looked up only when there is no recycled view;
        // otherwise the cached holder is read from the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_star_zone_item, viewGroup, false);
            holder = new ViewHolder();
            view.setTag(holder);
            holder.mTextView = (TextView) view.findViewById(R.id.text);
            holder.mImageView = (ImageView) view.findViewById(R.id.imageView);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        StarBenefit starBenefit = mResults.get(i);

        // An icon is loaded only when its URL passes CommonUtils.isNotNull; otherwise a recycled
        // row keeps the image it showed before.
        if (starBenefit.isOwnedInterests()) {//享有
            if(CommonUtils.isNotNull(starBenefit.getBrightIcon())) {//设置亮色图标
                Glide.with(mContext).load(starBenefit.getBrightIcon()).into(holder.mImageView);
            }
        }else{//不享有
            if(CommonUtils.isNotNull(starBenefit.getDarkIcon())) {//设置暗色图标
                Glide.with(mContext).load(starBenefit.getDarkIcon()).into(holder.mImageView);
            }
        }

        // A null text likewise leaves a recycled row's earlier text in place.
        if (starBenefit.getTest() != null) {
            holder.mTextView.setText(starBenefit.getTest());
        }
        return view;
    }

    public class ViewHolder {
        private ImageView mImageView;
        private TextView mTextView;

    }
}
