/*
 * Shows wallet function entries as quarter-screen-width cards, each with a name and either a count
 * or an icon. For four function numbers the card shows a count read from StarInfo or the
 * UserManager singleton. Any other entry hides the count and loads its icon with Glide, prefixing
 * NetworkUrl.WEB to relative paths. The count text takes the user's theme colour, and clicks go to
 * the callback set with setmOnItemClickListener.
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
import com.zalmenex.www.dealerportal.Model.User.StarInfo;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;

import java.util.List;

/**
 * 用户中心列表Adapter
 */
public class UserWalletItemAdapter extends RecyclerView.Adapter<UserWalletItemAdapter.ViewHolder> {

    private List<CenterFuncModel> mResult;
    private Context mContext;
    /**
     * May be null, in which case the reward count text is left unset.
     */
    private StarInfo mStarInfo;

    public UserWalletItemAdapter(Context context, List<CenterFuncModel> result, StarInfo starInfo){
        this.mContext = context;
        this.mResult = result;
        this.mStarInfo = starInfo;
    }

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
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_user_wallet, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The theme is read from UserManager on every bind, so a theme change appears once rows
        // are rebound.
        UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the same width rule as the order cards, (screen width - dip2px of 30) / 4. For
        // example, (1080 - 90) / 4 = 247 px.
        int width = (int) (CommonUtils.getScreenWidth(mContext) - CommonUtils.dip2px(mContext, 30)) / 4;
        cardParams.width = width;
        holder.itemView.setLayoutParams(cardParams);
        CenterFuncModel orderModel = mResult.get(position);
        holder.mNameText.setText(orderModel.getFuncName());
        // A visible count with a hidden icon is the default for the count entries; the final else
        // branch swaps the two.
        holder.mCountText.setVisibility(View.VISIBLE);
        holder.mImageView.setVisibility(View.INVISIBLE);

        // Function 10023 shows total reward money, 10022 the point count, 10035 and 10040 the
        // prize count, and 10004 the coupon count. When StarInfo or the coupon info is null, the
        // count text is not set and keeps whatever the view already held.
        if (orderModel.getFuncNO().intValue() == 10023) {
            // 我的奖励
            if (mStarInfo != null && mStarInfo.getStarLevelDetail() != null) {
                holder.mCountText.setText(mStarInfo.getStarLevelDetail().getTotalRewardMoney() + "");
            }
        }else if(orderModel.getFuncNO().intValue() == 10022) {
            // 我的积分
            holder.mCountText.setText(UserManager.getInstance().getPointCount()+"");
        } else if(orderModel.getFuncNO().intValue() == 10035 || orderModel.getFuncNO().intValue() == 10040){
            if (UserManager.getInstance().getStoreCouponInfo() != null) {
                holder.mCountText.setText(UserManager.getInstance().getStoreCouponInfo().getPrizeCount()+"");
            }
        } else if (orderModel.getFuncNO().intValue() == 10004) {
            if (UserManager.getInstance().getStoreCouponInfo() != null) {
                holder.mCountText.setText(UserManager.getInstance().getStoreCouponInfo().getCouponCount()+"");
            }
        } else {
            holder.mCountText.setVisibility(View.INVISIBLE);
            holder.mImageView.setVisibility(View.VISIBLE);
            // A null or empty icon leaves the image view visible with its previous drawable.
            if (orderModel.getFuncIcon() != null && !orderModel.getFuncIcon().equals("")) {
                String imagePath = orderModel.getFuncIcon() + "";
                // A relative path such as "icon.png" becomes NetworkUrl.WEB + "icon.png"; paths
                // starting with "http" are kept as they are.
                if (imagePath != null && !imagePath.startsWith("http")) {
                    imagePath = NetworkUrl.WEB + imagePath;
                }

                if (imagePath != null && !imagePath.equals("")) {
                    Glide.with(mContext).load(imagePath).into(holder.mImageView);
                }else {
                    holder.mImageView.setImageDrawable(null);
                }
            }
        }


        // The callback must be set before a click; it receives the holder's layout position as
        // read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(view, holder.getLayoutPosition());
            }
        });

        // Applied on every bind, including to cards whose count is hidden.
        holder.mCountText.setTextColor(userThemeType.getThemeColor());
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are not recycled between positions.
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
     * Holds the name, count and icon views, found once per inflated card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mNameText;
        TextView mCountText;
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            mNameText = (TextView) itemView.findViewById(R.id.name_text);
            mCountText = (TextView) itemView.findViewById(R.id.count_text);
            mImageView = (ImageView) itemView.findViewById(R.id.wallet_image);
        }
    }
}
