/*
 * Renders flattened RewardRuleLine entries, one row each, in the order the caller supplies them,
 * such as the list BonusAdapter builds. Only a rule's first line shows the bullet circle and the
 * "title:" label. The lines after it keep those views INVISIBLE, so they still take up space and
 * the descriptions stay aligned. First lines also get a larger top margin than continuation lines.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Star.RewardRuleLine;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BonusRuleAdapter extends RecyclerView.Adapter<BonusRuleAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<RewardRuleLine> mList;
    private static Integer HEADERITEM = 1000;

    public BonusRuleAdapter(Context context, ArrayList<RewardRuleLine>  lite) {
        this.mContext = context;
        this.mList = lite;
    }

    /**
     * Same flattening as BonusAdapter.createListData, except that the text color is not copied; it
     * replaces mList with a new list.
     */
    private void createListData(final List<RewardRuleLine>  star){
        mList  = new ArrayList<>();
        for(int i =0 ;i < star.size();i++){
            RewardRuleLine rewardRuleLine = star.get(i);
            String[] array = rewardRuleLine.getTextArray();
            for(int j =0 ;j<array.length;j++){
                String str = array[j];
                RewardRuleLine newRewardRuleLine = new RewardRuleLine();
                newRewardRuleLine.setTitle(""+rewardRuleLine.getTitle());
                newRewardRuleLine.setText(""+str);
                newRewardRuleLine.setFirstLine(j ==0);
                mList.add(newRewardRuleLine);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Every row reports the same type, and both branches of onCreateViewHolder inflate the
        // same layout.
        return HEADERITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        View view;
        if (i == HEADERITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bonus_line, group, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bonus_line, group, false);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        UserManager.getInstance().getUserThemeType();
        UserManager.getInstance().getAppTheme().getThemeKey();
        final RewardRuleLine line = mList.get(i);
        // INVISIBLE rather than GONE keeps the circle's width, so continuation lines stay indented
        // under the title.
        holder.mGrowthCircle2.setVisibility(line.isFirstLine()?View.VISIBLE:View.INVISIBLE);
        holder.mBonusLineTitle.setText(line.getTitle()+":");
        holder.mBonusLineTitle.setVisibility(line.isFirstLine()?View.VISIBLE:View.INVISIBLE);
        holder.mBonusLineDesc.setText(""+line.getText());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, including
        // "null", which a null color becomes after concatenation.
        holder.mBonusLineDesc.setTextColor(Color.parseColor(""+line.getTextColor()));
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.mLineaLayout.getLayoutParams();
        // The top margin is 5 for first lines and 3 for continuation lines, converted through
        // CommonUtils.dip2px before being applied.
        layout.topMargin = CommonUtils.dip2px(mContext,line.isFirstLine()?5.0f:3.0f);
        holder.mLineaLayout.setLayoutParams(layout);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mGrowthCircle2;
        TextView mBonusLineTitle;
        TextView mBonusLineDesc;
        LinearLayout mLineaLayout;

        public ViewHolder(View view) {
            super(view);
            mGrowthCircle2 = (ImageView) view.findViewById(R.id.growth_circle2);
            mBonusLineTitle = (TextView) view.findViewById(R.id.bonus_line_title);
            mBonusLineDesc = (TextView) view.findViewById(R.id.bonus_line_desc);
            mLineaLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        }
    }
}
