/*
 * Shows each function model as a fixed-width cell with a name and an icon, and reports taps to a
 * listener by list index. The constructor flag chooses one of two item layouts and one of two
 * width formulas. onBindViewHolder stores the position as the item view's tag, and the click
 * listener made in onCreateViewHolder reads that tag back, so a tap always reports the position
 * from the holder's latest bind.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.User.CenterFuncModel;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Description : 权益项展示的数据适配器
 */

public class StarBenefitItemAdapter extends RecyclerView.Adapter<StarBenefitItemAdapter.ViewHolder> {

    private Context mContext;
    private List<CenterFuncModel> mResult;
    private static Integer DetailItem = 1001;
    /**
     * True selects item_user_interest with a 20dp margin, and false selects item_star_benefit with
     * a 30dp margin.
     */
    private boolean isCenter ;

    public StarBenefitItemAdapter(Context context, List<CenterFuncModel> result, boolean isClickSelect) {
        this.isCenter = isClickSelect;
        this.mContext = context;
        this.mResult = result;
    }

    @Override
    public int getItemCount() {
        return mResult == null ? 0 : mResult.size();
    }

    @Override
    public StarBenefitItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (isCenter) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_user_interest, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_star_benefit, parent, false);
        }

        StarBenefitItemAdapter.ViewHolder holder = new StarBenefitItemAdapter.ViewHolder(view);

        // The listener is attached once per holder and reads the index from the tag rather than
        // from a captured position, so reused holders report their current item. A listener must
        // be set through setmOnItemClickListener before any tap, because the field starts as null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        });

        return holder;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(StarBenefitItemAdapter.ViewHolder holder, int position) {
        // getItemViewType always returns DetailItem, so this branch runs for every position.
        if (getItemViewType(position) == DetailItem) {
            //设置item的宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (isCenter) {
                // Four cells share the screen width left after the margin. For example, a 1080px
                // screen at density 3 loses 60px for 20dp, giving (1080 - 60) / 4 = 255px per
                // cell.
                params.width = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dip2px(mContext, 20)) / 4;
            } else {
                params.width = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dip2px(mContext, 30)) / 4;
            }
            holder.itemView.setLayoutParams(params);
            holder.itemView.setTag(position);
            CenterFuncModel item = mResult.get(position);

            holder.mBenefitNameText.setText(item.getFuncName() + "");
            String backIcoUrl = item.getFuncSubIcon() + "";
            // Owned benefits show the main icon, and all others show the sub icon.
            if (item.isOwnedInterests()) {
                backIcoUrl = item.getFuncIcon() + "";
            }
            // Relative icon paths get NetworkUrl.WEB put in front; absolute "http" URLs are kept
            // as they are.
            if (backIcoUrl != null && !backIcoUrl.startsWith("http")) {
                backIcoUrl = NetworkUrl.WEB + backIcoUrl;
            }

            if (backIcoUrl != null && !backIcoUrl.equals("")) {
                Picasso.with(mContext).load(backIcoUrl).into(holder.mBenefitImage);
            } else {
                holder.mBenefitImage.setImageDrawable(null);
            }

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There is one view type, so every holder can be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return DetailItem;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mBenefitNameText;
        ImageView mBenefitImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mBenefitNameText =itemView.findViewById(R.id.benefit_name);
            mBenefitImage =itemView.findViewById(R.id.benefit_image);
        }
    }
}
