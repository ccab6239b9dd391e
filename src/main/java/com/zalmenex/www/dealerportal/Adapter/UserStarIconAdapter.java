/*
 * Draws a row of five star icons for the user's star level. The first N icons come from StarInfo's
 * main icon and the rest from its sub icon, where N is the star level value. Every image path is
 * prefixed with NetworkUrl.WEB.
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

/**
 * 我的积分 星星View
 */
public class UserStarIconAdapter extends RecyclerView.Adapter<UserStarIconAdapter.ViewHolder> {

    private StarInfo mStarInfo;
    private Context mContext;

    public UserStarIconAdapter(Context context, StarInfo starInfo){
        this.mContext = context;
        this.mStarInfo = starInfo;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_star_icon_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The level string is parsed on every bind; a value that is not a plain integer makes
        // Integer.parseInt throw NumberFormatException.
        String starCountString = mStarInfo.getStarLevelDetail().getStarLevelValue();
        int starCount = Integer.parseInt(starCountString);
        // Only the first star gets no left padding, so the gaps fall between stars and not before
        // the row.
        if (position == 0) {
            holder.itemView.setPadding(0, 0, 0, 0);
        } else {
            holder.itemView.setPadding((int) mContext.getResources().getDimension(R.dimen.icon_text_top_margin), 0, 0, 0);
        }
        // With level 3, positions 0 to 2 get the main icon and positions 3 and 4 get the sub icon.
        // A level of 0 or below shows five sub icons.
        if (starCount > 0) {
            if (position < starCount) {
                Glide.with(mContext).load(NetworkUrl.WEB + mStarInfo.getFuncIcon()).into(holder.mImageView);
            }else {
                Glide.with(mContext).load(NetworkUrl.WEB + mStarInfo.getFuncSubIcon()).into(holder.mImageView);
            }
        }else {
            Glide.with(mContext).load(NetworkUrl.WEB + mStarInfo.getFuncSubIcon()).into(holder.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        // Always five stars whatever the level, so a level above 5 fills all five.
        return 5;
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not reused across positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
