/*
 * Shows user-centre function entries as fixed-width cards in a RecyclerView, each with a name and
 * an icon loaded by Glide. The host passes the entry list and a Context to the constructor and
 * registers a click callback with setmOnItemClickListener. onBindViewHolder sizes each card to a
 * quarter of the screen width minus a margin, fills it from the entry at that position and wires
 * the card's click to the callback. Each position reports its own view type.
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

import com.bumptech.glide.Glide;
import com.zalmenex.www.dealerportal.Model.User.CenterFuncModel;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;

import java.util.List;

/**
 * 用户中心列表Adapter
 */
public class UserOrderItemAdapter extends RecyclerView.Adapter<UserOrderItemAdapter.ViewHolder> {

    /**
     * Entries are shown in list order; null is allowed and gives an empty list.
     */
    private List<CenterFuncModel> mResult;
    private Context mContext;

    public UserOrderItemAdapter(Context context, List<CenterFuncModel> result){
        this.mContext = context;
        this.mResult = result;
    }

    /**
     * Must be set before any card is clicked, because the click handler calls it directly.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        if (mResult == null) {
            return 0;
        }
        return mResult.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_user_order, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Card width is (screen width - CommonUtils.dip2px of 30) / 4 with integer division. For
        // example, a 1080 px screen where that margin is 90 px gives 990 / 4 = 247 px.
        int width = (int) (CommonUtils.getScreenWidth(mContext) - CommonUtils.dip2px(mContext, 30)) / 4;
        cardParams.width = width;
        holder.itemView.setLayoutParams(cardParams);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the holder's layout position as read at click time, not the position
                // captured when the card was bound.
                mOnItemClickListener.onItemClick(view, holder.getLayoutPosition());
            }
        });

        CenterFuncModel orderModel = mResult.get(position);
        holder.mNameText.setText(orderModel.getFuncName());

        String orderImage = orderModel.getFuncIcon();
        // A null icon leaves the ImageView showing whatever it held before. Relative paths get
        // NetworkUrl.WEB prefixed; paths starting with "http" are loaded as given.
        if (orderImage != null) {
            if (!orderModel.getFuncIcon().startsWith("http")) {
                orderImage = NetworkUrl.WEB + orderImage;
                Glide.with(mContext).load(orderImage).into(holder.mImageView);
            } else {
                Glide.with(mContext).load(orderImage).into(holder.mImageView);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never reuses a
        // holder bound for one position at another.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Looks up the name and icon views once per inflated card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mNameText;
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameText = (TextView) itemView.findViewById(R.id.name_text);
            mImageView = (ImageView) itemView.findViewById(R.id.order_image);
        }
    }
}
