/*
 * Shows a row of management-analysis tiles, one for each CenterFuncModel, each with the function's
 * name and a styled figure followed by its unit. The constructor reads four figures and their
 * units from the current Business held by UserManager into two index-aligned lists: this month's
 * sales, quarter sales, quarter target and target difference. The tile at position i shows the
 * i-th figure. onBindViewHolder sizes each tile to a quarter of the usable screen width and tags
 * it with its position for the click listener attached in onCreateViewHolder.
 * setmOnItemClickListener must be called before any tile is tapped.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Star.Business;
import com.zalmenex.www.dealerportal.Model.User.CenterFuncModel;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理分析
 */
public class ManagementAnalysisItemAdapter extends RecyclerView.Adapter<ManagementAnalysisItemAdapter.ViewHolder> {

    private Context mContext;

    /**
     * The only view type; every position reports it, and onBindViewHolder binds only rows of this
     * type.
     */
    private static Integer DetailItem = 1001;
    private List<CenterFuncModel> mResult;

    /**
     * Figures as strings, index-aligned with mUnits. Both lists are filled only when a Business
     * exists; otherwise they stay empty and every tile shows "0" with the default unit.
     */
    private List<String> mIntegers = new ArrayList<>();
    private List<String> mUnits = new ArrayList<>();

    public ManagementAnalysisItemAdapter(Context context, List<CenterFuncModel> resultString) {
        mContext = context;
        mResult = resultString;

        mIntegers.clear();
        mUnits.clear();
        // The figures are read once, here, so later changes to the Business show only in a newly
        // built adapter.
        Business business = UserManager.getInstance().getBusiness();
        if (business != null) {
            mIntegers.add("" + business.getThisMonthSell());
            mUnits.add(business.getThisMonthSellUnit());

            mIntegers.add("" + business.getQuarterSell());
            mUnits.add(business.getQuarterSellUnit());

            mIntegers.add(business.getQuarterTarget());
            mUnits.add(business.getQuarterTargetUnit());

            mIntegers.add("" + business.getTargetDifference());
            mUnits.add(business.getTargetDifferenceUnit());
        }
    }

    /*
    * 设置数据个数
    * */
    @Override
    public int getItemCount() {
        // A null list gives zero tiles.
        return mResult == null ? 0 : mResult.size();
    }

    /*
    * 设置ItemViewType 的值
    * */
    @Override
    public int getItemViewType(int position) {
        return DetailItem;
    }

    /*
    * Item 条目监听
    * */
    private ManagementAnalysisItemAdapter.OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * item的view
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mNameText;
        TextView mCountText;


        public ViewHolder(View view) {
            super(view);

            mNameText = (TextView) view.findViewById(R.id.analysis_name);
            mCountText = (TextView) view.findViewById(R.id.analysis_count);

        }
    }


    @Override
    public ManagementAnalysisItemAdapter.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, so the parent's layout params apply and
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_managerment_analysis, parent, false);
            ManagementAnalysisItemAdapter.ViewHolder holder = new ManagementAnalysisItemAdapter.ViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag that onBindViewHolder puts on the item view,
                    // so the callback gets the position last bound to this view.
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
            });
            return holder;
    }

    @Override
    public void onBindViewHolder(final ManagementAnalysisItemAdapter.ViewHolder holder, final int position) {
        final int itemType = getItemViewType(position);
            if (itemType == DetailItem.intValue())  {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Screen width less a 40dip margin, split in four; for example 1080 wide with a 120
            // margin gives (1080 - 120) / 4 = 240 per tile.
            layoutParams.width = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dip2px(mContext,40))/4;
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setTag(position);

            // When figures exist, the same position also indexes mIntegers and mUnits, which hold
            // four entries.
            CenterFuncModel mIntegerModel = mResult.get(position);
            holder.mNameText.setText(""+mIntegerModel.getFuncName());

            // Defaults used when no Business figures were loaded.
            String unit = "条";
            String countString = "0";
            if (mIntegers.size() != 0) {
                // The figure gets a leading space and the unit a trailing one; for example figure
                // "120" and unit "万" give " 120万 ".
                countString = " " + mIntegers.get(position);
                unit = mUnits.get(position)+" ";
                if (countString.length() == 0&&unit.length() == 0) {
                    unit= "条";
                    countString="0";
                }
            }
            String countUnit = countString + unit;

            SpannableString mSpannableString = new SpannableString(countUnit);
            // The number part, 0 up to countString.length(), is enlarged and bolded; with " 120"
            // and " 120万 " that is characters 0–4, and the unit spans 4–6.
            mSpannableString.setSpan(new RelativeSizeSpan(1.1f), 0, countString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, countString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // A non-blank figure gets a unit shrunk to 0.7; a blank one gets 0.9.
            if(!countString.equals(" ")&&!countString.equals("")){
                mSpannableString.setSpan(new RelativeSizeSpan(0.7f), countString.length(), countUnit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }else {
                mSpannableString.setSpan(new RelativeSizeSpan(0.9f), countString.length(), countUnit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            holder.mCountText.setText(mSpannableString);

            // The theme colour is applied on every bind, so recycled views pick up the current
            // theme.
            UserThemeType userThemeType = UserManager.getInstance().getUserThemeType();
            holder.mCountText.setTextColor(userThemeType.getThemeColor());
        }
    }


    /**
     * True only when the figure at this position parses as an int; a decimal such as "1.5" or any
     * other parse failure gives false.
     */
    private boolean isCount(int position) {
        try {
            Integer in = Integer.parseInt(mIntegers.get(position));
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /*
* ItemClick监听
* */
    public void setmOnItemClickListener(ManagementAnalysisItemAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

}
