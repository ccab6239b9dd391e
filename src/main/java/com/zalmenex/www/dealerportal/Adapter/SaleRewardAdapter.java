/*
 * Shows a WarrantCard as a RecyclerView list with a header row holding its title, one row per
 * SaleReward line, and a footer row holding its remark and alert text. Positions map to view types
 * 0, 1 and 2, and onCreateViewHolder inflates the matching layout and fills only that type's
 * holder fields. onBindViewHolder recomputes the type to decide which fields to write.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.SaleReward;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.WarrantCard;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;

public class SaleRewardAdapter extends RecyclerView.Adapter<SaleRewardAdapter.ViewHolder>{

    private Context mContext;
    private WarrantCard mWarrantCard;


    public SaleRewardAdapter(Context context, WarrantCard warrantCard) {
        this.mContext = context;
        this.mWarrantCard = warrantCard;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked before the last position, and getItemCount is at least 2 for any
        // card, so header and footer never share a row.
        if (position == 0){
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Adds two rows for header and footer; for example, 3 reward lines give 5 rows: 0 is the
        // header, 1 to 3 are the lines and 4 is the footer. A null card gives no rows, while a
        // card with no lines still shows header and footer, and getSaleRewardLines must not return
        // null.
        return mWarrantCard == null ? 0 : mWarrantCard.getSaleRewardLines().size() + 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder;
        if (viewType == 0){
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sale_reward_head, viewGroup, false);
            viewHolder = new ViewHolder(view);
            viewHolder.mTitle = (TextView) view.findViewById(R.id.title_text);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sale_reward_bottom, viewGroup, false);
            viewHolder = new ViewHolder(view);
            viewHolder.mDescriptionText = (TextView) view.findViewById(R.id.describe_text);
            viewHolder.mBottomText = (TextView) view.findViewById(R.id.alert_text);

        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sale_reward_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            viewHolder.mImageView = (ImageView) view.findViewById(R.id.image_view);
            viewHolder.mItemText = (TextView) view.findViewById(R.id.item_name);
            viewHolder.mItemDetailText = (TextView) view.findViewById(R.id.item_text);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        int type = getItemViewType(i);
        if (type == 0){
            // Text is written only when present; otherwise the text view is left unchanged.
            if (CommonUtils.isNotNull(mWarrantCard.getTitle())) {
                viewHolder.mTitle.setText(mWarrantCard.getTitle());
            }
        } else if (type == 2) {
            if (CommonUtils.isNotNull(mWarrantCard.getRemark())) {
                viewHolder.mDescriptionText.setText(mWarrantCard.getRemark());
            }
            if (CommonUtils.isNotNull(mWarrantCard.getAlertText())) {
                viewHolder.mBottomText.setText(mWarrantCard.getAlertText());
            }
        } else {
            // Item rows are offset by the header, so position i reads line i - 1.
            SaleReward saleReward = mWarrantCard.getSaleRewardLines().get(i - 1);

            if (CommonUtils.isNotNull(saleReward.getImgUrl())) {
                Glide.with(mContext).load(saleReward.getImgUrl()).into(viewHolder.mImageView);
            }

            if (CommonUtils.isNotNull(saleReward.getDisplayLineName())) {
                viewHolder.mItemText.setText(saleReward.getDisplayLineName());
            }

            if (CommonUtils.isNotNull(saleReward.getDisplayLineValue())) {
                // The value text is turned red and trimmed of surrounding whitespace before
                // display.
                viewHolder.mItemDetailText.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHolder.mItemDetailText.setText(saleReward.getDisplayLineValue().trim());
            }

        }

    }

    /**
     * One holder class serves all three row types, and fields that the type's layout does not use
     * stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        ImageView mImageView;
        TextView mItemText;
        TextView mItemDetailText;
        TextView mDescriptionText;
        TextView mBottomText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
