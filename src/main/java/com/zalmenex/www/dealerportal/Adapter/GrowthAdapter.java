/*
 * Renders a day-by-day list of GrowthDay totals in a RecyclerView, each row showing the day, the
 * amount gained and the amount used, next to a point with a line segment above and below. The
 * segments are switched by position, so the first row hides its top segment and the last row hides
 * its bottom one.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Star.GrowthDay;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class GrowthAdapter extends RecyclerView.Adapter<GrowthAdapter.ViewHolder> {
    private Context mContext;  //上下文对象
    private List<GrowthDay> mList;
    private onItemInterface mItemInterface;


    public GrowthAdapter(Context mContext, List<GrowthDay> mList) {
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
        // Every position is its own view type, so a holder is only recycled for the same index;
        // onCreateViewHolder ignores viewType because all rows share one layout.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_growth_item, parent, false);
        return new ViewHolder(convertView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GrowthDay growthDay = mList.get(position);
        holder.mDateText.setText(growthDay.getDay());
        // Strips any plus sign from the value and adds a spaced one in front, so both "+12" and
        // "12" display as "+ 12".
        holder.mAddText.setText("+ " + growthDay.getSumGetNumber().replace("+", ""));
        // The used amount is handled the same way: "-5" displays as "- 5". A null sum throws on
        // replace before setText is reached.
        holder.mReduceText.setText("- " + growthDay.getSumUseNumber().replace("-", ""));

        if (mList.size() == 0) {
            holder.mPointLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.mPointLayout.setVisibility(View.VISIBLE);
            // The first-row check comes first, so in a one-item list position 0 also matches size
            // - 1 but only the top segment is hidden and the bottom stays visible.
            if (position == 0) {
                holder.mTopLine.setVisibility(View.INVISIBLE);
                holder.mBottomLine.setVisibility(View.VISIBLE);
            } else if (position == mList.size() - 1) {
                holder.mTopLine.setVisibility(View.VISIBLE);
                holder.mBottomLine.setVisibility(View.INVISIBLE);
            } else {
                // Middle rows show both segments.
                holder.mTopLine.setVisibility(View.VISIBLE);
                holder.mBottomLine.setVisibility(View.VISIBLE);
            }
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDateText,mAddText,mReduceText;
        LinearLayout mTopLine,mBottomLine,mPointLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mDateText = (TextView) itemView.findViewById(R.id.date_text);
            mTopLine=(LinearLayout) itemView.findViewById(R.id.point_line_top);
            mBottomLine=(LinearLayout) itemView.findViewById(R.id.point_line_bottom);
            mPointLayout=(LinearLayout) itemView.findViewById(R.id.point_layout);
            mAddText = (TextView) itemView.findViewById(R.id.add_text);
            mReduceText =(TextView)itemView.findViewById(R.id.reduce_text);
        }
    }


    public void setItemInterface(onItemInterface mItemInterface) {
        this.mItemInterface = mItemInterface;
    }

    public interface onItemInterface {
        void onTypeClick(View view);
    }
}
