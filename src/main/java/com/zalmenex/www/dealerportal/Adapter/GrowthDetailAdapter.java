/*
 * Lists individual GrowthDayDetail records in a RecyclerView, showing the day, type name, remark
 * and a signed reward amount. The amount is parsed to find its sign, and the sign picks both the
 * displayed prefix and the text colour.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Star.GrowthDayDetail;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class GrowthDetailAdapter extends RecyclerView.Adapter<GrowthDetailAdapter.ViewHolder> {

    private Context mContext;  //上下文对象
    private List<GrowthDayDetail> mList;
    private onItemInterface mItemInterface;


    public GrowthDetailAdapter(Context mContext, List<GrowthDayDetail> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only recycled for the same index.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_growth_item_detail, parent, false);
        return new ViewHolder(convertView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GrowthDayDetail growthDayDetail = mList.get(position);
        holder.mDateText.setText(growthDayDetail.getDay());
        holder.mNameText.setText(growthDayDetail.getTypeName());
        holder.mDetailText.setText(growthDayDetail.getRemark());
        // parseInt accepts a leading sign, so "+5" and "-3" both parse; null or non-integer text
        // throws NumberFormatException.
        int number = Integer.parseInt(growthDayDetail.getRewardNumber());
        if (number > 0) {
            // Positive amounts, given as "+5" or "5", display as "+ 5" in search_yellow.
            holder.mNumlText.setText("+ " + growthDayDetail.getRewardNumber().replace("+", ""));
            holder.mNumlText.setTextColor(mContext.getResources().getColor(R.color.search_yellow));
        } else if (number < 0) {
            // Negative amounts: "-3" displays as "- 3" in grow_date_gray. A value of 0 matches
            // neither branch, so the text and colour stay as the layout or an earlier bind left
            // them.
            holder.mNumlText.setText("- " + growthDayDetail.getRewardNumber().replace("-", ""));
            holder.mNumlText.setTextColor(mContext.getResources().getColor(R.color.grow_date_gray));
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDateText, mNumlText, mNameText, mDetailText;

        public ViewHolder(View itemView) {
            super(itemView);
            mDateText = (TextView) itemView.findViewById(R.id.date_text);
            mNameText = (TextView) itemView.findViewById(R.id.name_text);
            mDetailText = (TextView) itemView.findViewById(R.id.detail_text);
            mNumlText = (TextView) itemView.findViewById(R.id.num_text);
        }
    }


    public void setItemInterface(onItemInterface mItemInterface) {
        this.mItemInterface = mItemInterface;
    }

    public interface onItemInterface {
        void onTypeClick(View view);
    }
}
