/*
 * Draws a row of exactly five star icons for one StarInfo. The first N use the lit icon and the
 * rest use the grey icon, where N is the star level value parsed from text. Both icon paths are
 * joined to NetworkUrl.WEB before Glide loads them.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalmenex.www.dealerportal.Model.User.StarInfo;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;

public class StarZoneStarAdapter extends RecyclerView.Adapter<StarZoneStarAdapter.ViewHolder> {
    private Context mContext;
    private StarInfo mStarInfo;

    public StarZoneStarAdapter(Context context, StarInfo starInfo) {
        mContext = context;
        mStarInfo = starInfo;
    }

    @Override
    public StarZoneStarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_star_icon_item, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Parsed again on every bind; a value that is not an integer makes parseInt throw
        // NumberFormatException. For example, "3" lights positions 0 to 2 and greys positions 3
        // and 4.
        int starCount = Integer.parseInt(mStarInfo.getStarLevelDetail().getStarLevelValue());

        // The first star gets no left padding and each later star gets a 2dp gap before it.
        if (position == 0) {
            holder.itemView.setPadding(0, 0, 0, 0);
        } else {
            holder.itemView.setPadding((int) mContext.getResources().getDimension(R.dimen.padding_size_2dp), 0, 0, 0);
        }

        // A count of 0 or less shows all five stars in grey.
        if (starCount > 0) {
            if (position < starCount) {
                Glide.with(mContext).load(NetworkUrl.WEB + mStarInfo.getFuncIcon()).into(holder.mImageView);
            } else {
                Glide.with(mContext).load(NetworkUrl.WEB + mStarInfo.getFuncSubIcon()).into(holder.mImageView);
            }
        } else {//没有星级则显示灰色星级图标
            Glide.with(mContext).load(NetworkUrl.WEB + mStarInfo.getFuncSubIcon()).into(holder.mImageView);
        }


    }

    @Override
    public int getItemCount() {
        // The row always has five stars, whatever the star level.
        return 5;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never hands one position's holder
        // to another.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image_view);
        }
    }
}
