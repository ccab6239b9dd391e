/*
 * Drives a RecyclerView with one header row followed by one row per GrowthMonth, so adapter
 * position i maps to mList index i-1. The header shows the reward total and a rule list, built by
 * flattening the GrowthData rule lines into a nested BonusRuleAdapter. It also shows a colored
 * static rule text and theme icons and colors read from the UserManager singleton. Months with no
 * detail history use a section layout, and the rest use a day layout that shows their first
 * GrowthDay. The Context must be a BonusActivity, and setItemInterface must be called before the
 * type selector in the header is tapped.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.StarRelative.BonusActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ZhibaokaHistoryActivity;
import com.zalmenex.www.dealerportal.CustomView.Dialog.PauseDialog;
import com.zalmenex.www.dealerportal.Model.Star.GrowthData;
import com.zalmenex.www.dealerportal.Model.Star.GrowthDay;
import com.zalmenex.www.dealerportal.Model.Star.GrowthMonth;
import com.zalmenex.www.dealerportal.Model.Star.RewardRuleLine;
import com.zalmenex.www.dealerportal.Model.User.StarInfo;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.User.UserThemeType;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;
import java.util.List;

public class BonusAdapter extends RecyclerView.Adapter<BonusAdapter.ViewHolder> {
    private GrowthData mGrowthData;
    private Context mContext;
    private List<GrowthMonth> mList;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; the
     * comparisons against int values unbox them.
     */
    private static Integer HEADERITEM = 1000;
    private static Integer MONTHITEM = 1001;
    private static Integer DAYITEM = 1002;
    /**
     * Replaced with a new instance each time the header row is bound.
     */
    private BonusRuleAdapter mLineAdapter;
    private onItemInterface mItemInterface;

    public BonusAdapter(Context context,List<GrowthMonth> list,GrowthData growth) {
        this.mContext = context;
        this.mList = list;
        this.mGrowthData = growth;
    }

    /**
     * Expands each grouped rule into one RewardRuleLine per element of its text array, copying the
     * title and color and flagging only the first element so the nested list shows the title once.
     * Example: groups with 3 and 1 texts give 4 lines, with firstLine true at indexes 0 and 3. The
     * ""+ concatenation turns a null field into the string "null".
     */
    private ArrayList<RewardRuleLine> createListData(ArrayList<RewardRuleLine>  star){
        ArrayList<RewardRuleLine> lineLists = new ArrayList<>();
        for(int i =0 ;i < star.size();i++){
            RewardRuleLine rewardRuleLine = star.get(i);
            String[] array = rewardRuleLine.getTextArray();
            for(int j =0 ;j<array.length;j++){
                String str = array[j];
                RewardRuleLine newRewardRuleLine = new RewardRuleLine();
                newRewardRuleLine.setTitle(""+rewardRuleLine.getTitle());
                newRewardRuleLine.setText(""+str);
                newRewardRuleLine.setTextColor(""+rewardRuleLine.getTextColor());
                newRewardRuleLine.setFirstLine(j ==0);
                lineLists.add(newRewardRuleLine);
            }
        }
        return lineLists;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0.
        return mList.size()+1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 is always the header; other rows look at month i-1 and pick the section
        // layout when its detail history is empty, and the day layout otherwise.
        if(i == 0){
            return  HEADERITEM;
        }else{
            if(mList.get(i-1).getMonthDetailHistorys().size()==0){
                return MONTHITEM;
            }else{
                return DAYITEM;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        View view;
        if (i == HEADERITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bonus_header, group, false);
        } else if (i == MONTHITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bonus_section, group, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_growth_item, group, false);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        // Theme values are read on every bind, so a theme change shows up when rows are rebound.
        final UserThemeType  mTheme  = UserManager.getInstance().getUserThemeType();
        final String key =UserManager.getInstance().getAppTheme().getThemeKey();
        if(getItemViewType(i) == HEADERITEM) {
            // The rule list is rebuilt from mGrowthData each time the header is bound, not cached.
            ArrayList<RewardRuleLine>  mRewardRuleLine =createListData(mGrowthData.getStarLevelPageTitleTexts());
            mLineAdapter = new BonusRuleAdapter(mContext,mRewardRuleLine);
            holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            holder.mRecyclerView.setAdapter(mLineAdapter);
            holder.mRewardText.setTextColor(mTheme.getThemeColor());
            holder.mSellingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ZhibaokaHistoryActivity.class);
                    mContext.startActivity(intent);
                }
            });
            StarInfo user = UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo();
            // Each link of the chain is checked before the total is shown; if any is null, the
            // text view keeps its layout text.
            if(user!=null&&user.getStarLevelDetail()!=null&&user.getStarLevelDetail().getTotalRewardMoney()!=null){
                holder.mRewardText.setText(""+UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo().getStarLevelDetail().getTotalRewardMoney());
            }
            // Span offsets are char indexes into this literal, with exclusive ends. They split
            // each line at its comma into two spans, all in one color. For example, 0–11 covers
            // the first line up to and including its comma, and 11–18 covers the rest of that
            // line. The gaps at 37 and 59 leave a newline and a comma uncovered. Changing the text
            // means recomputing every offset, since setSpan throws once an end passes the length
            // of 66.
            SpannableString ss = new SpannableString("售出登记18寸及以上，每条奖励20元\n售出登记16-17寸，每条奖励10元\n售出登记15寸，每条奖励5元\n14寸及以下，不再享受奖励");
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_adapter)),0,11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_adapter)),11,18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_adapter)),18,30, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_adapter)),30,37, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_adapter)),38,46, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_adapter)),46,52, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_adapter)),52,59, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_adapter)),60,66, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.mContextText.setText(ss);
            holder.mRewardImage.setBackground(new BitmapDrawable(mTheme.getBonusUserIcon()));
            holder.mRewardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click only reacts when rewards cannot be used. It shows a PauseDialog
                    // with the server-provided text, and when rewards are usable the tap does
                    // nothing here.
                    if(!mGrowthData.isCanUseReward()){
                        String errorDesc = mGrowthData.getUseRewardMoneyText();
                        // A null or empty server text falls back to a fixed default message.
                        if(errorDesc==null||errorDesc.length()==0){
                            errorDesc = "暂未开放，敬请期待";
                        }
                        PauseDialog mDialog = new PauseDialog.Builder(mContext).
                                setMessage(errorDesc)
                                .create();
                        mDialog.show();
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                    }
                }
            });
            holder.mImageView.setImageDrawable(new BitmapDrawable(mTheme.getStarRightDetailIcon()));
            holder.mGrowLeft.setBackgroundColor(mTheme.getThemeColor());
            // Theme key "PW" selects the alternate circle drawable for all three circles; every
            // other key uses the default one.
            if(key.equals("PW")){
                holder.mGrowthCircle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pw_growth_circle));
                holder.mGrowthCircle2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pw_growth_circle));
                holder.mGrowthCircle3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pw_growth_circle));
            }else {
                holder.mGrowthCircle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.growth_circle));
                holder.mGrowthCircle2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.growth_circle));
                holder.mGrowthCircle3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.growth_circle));
            }
            holder.mTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Throws NullPointerException if setItemInterface was never called.
                    mItemInterface.onTypeClick(view);
                }
            });
            // Reads a public field of the hosting activity; the cast fails if the Context is not a
            // BonusActivity.
            holder.mTypeText.setText(((BonusActivity)mContext).mTypeText);
        }else{
            if(getItemViewType(i) == MONTHITEM) {
                GrowthMonth month = mList.get(i - 1);
                holder.mMonthText.setText(month.getMonth() + "月");
                // Hides the separator line above the first month row at position 1, and shows it
                // on every other month row.
                if(i==1){
                    holder.mMonthLine.setVisibility(View.GONE);
                }else {
                    holder.mMonthLine.setVisibility(View.VISIBLE);
                }

                holder.mMonthUseNumber.setText("使用:" + month.getUseNumber());
                holder.mMonthGetNumber.setText(month.getGetNumber() + "");
            }else{
                GrowthMonth month = mList.get(i - 1);
                // Only the first detail entry is shown; the cast assumes the history holds
                // GrowthDay objects.
                GrowthDay day = (GrowthDay) month.getMonthDetailHistorys().get(0);
                holder.mDateText.setText(day.getDay() + "日");
                // The connecting lines treat position 2 as the top of the timeline and position
                // mList.size(), the last row, as its bottom. Example with 4 months: row 2 shows
                // only the lower line, row 3 shows both, and row 4 shows only the upper line. With
                // exactly two months the whole point column is made invisible.
                if(mList.size()==2){
                    holder.mPointLayout.setVisibility(View.INVISIBLE);
                }else {
                    holder.mPointLayout.setVisibility(View.VISIBLE);
                    if (i == 2) {
                        holder.mTopLine.setVisibility(View.INVISIBLE);
                        holder.mBottomLine.setVisibility(View.VISIBLE);
                    }else if(i == mList.size()){
                        holder.mTopLine.setVisibility(View.VISIBLE);
                        holder.mBottomLine.setVisibility(View.INVISIBLE);
                    }else{
                        holder.mTopLine.setVisibility(View.VISIBLE);
                        holder.mBottomLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * One holder type serves all three layouts. findViewById returns null for ids that the
     * inflated layout lacks, so each field is only usable for the row types whose layout contains
     * it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mRecyclerView;
        LinearLayout mTypeLayout;
        TextView mTypeText;
        TextView mRewardText;
        TextView mRewardImage;
        TextView mSellingText;
        TextView mContextText;
        ImageView mImageView;
        ImageView mGrowthCircle;
        ImageView mGrowthCircle2;
        ImageView mGrowthCircle3;
        LinearLayout mGrowLeft;
        TextView mMonthText;
        TextView mMonthGetNumber;
        TextView mMonthUseNumber;
        LinearLayout mMonthLine;
        TextView mDateText;
        LinearLayout mTopLine;
        LinearLayout mBottomLine;
        LinearLayout mPointLayout;
        TextView mPointText;
        TextView mNameText;

        public ViewHolder(View view) {
            super(view);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.line_recyclerView);
            mTypeLayout = (LinearLayout) view.findViewById(R.id.type_layout);
            mTypeText = (TextView) view.findViewById(R.id.type_text);
            mRewardText = (TextView) view.findViewById(R.id.bonus_number);
            mRewardImage = (TextView) view.findViewById(R.id.reward_image);
            mSellingText  = (TextView) view.findViewById(R.id.selling_detail);
            mContextText = (TextView)view.findViewById(R.id.content_text);
            mImageView = (ImageView) view.findViewById(R.id.star_right_image);
            mGrowthCircle = (ImageView) view.findViewById(R.id.growth_circle1);
            mGrowthCircle2 = (ImageView) view.findViewById(R.id.growth_circle2);
            mGrowthCircle3 = (ImageView) view.findViewById(R.id.growth_circle3);
            mGrowLeft = (LinearLayout) view.findViewById(R.id.growth_left);
            mMonthText = (TextView) view.findViewById(R.id.month_text);
            mMonthGetNumber = (TextView) view.findViewById(R.id.get_number);
            mMonthUseNumber = (TextView) view.findViewById(R.id.use_number);
            mMonthLine = (LinearLayout) view.findViewById(R.id.month_line);
            mDateText = (TextView) view.findViewById(R.id.date_text);
            mTopLine = (LinearLayout) view.findViewById(R.id.point_line_top);
            mBottomLine =  (LinearLayout) view.findViewById(R.id.point_line_bottom);
            mPointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
            mNameText= (TextView) view.findViewById(R.id.name_text);
        }
    }

    /**
     * Lets the host react to taps on the header's type selector; the tapped view is passed
     * through.
     */
    public interface onItemInterface{
        public void onTypeClick(View view);
    }

    public void setItemInterface(onItemInterface mContextText){
        this.mItemInterface = mContextText;
    }
}
