/*
 * Builds a two-row vertical list for comparing benefits by star level. Row 0 holds a horizontal
 * strip of every function model, and row 1 shows the details of the one that is selected. The
 * selection is kept as a number in mSelectedFuncNo. setCenterFuncModel turns that number into
 * mCenterFuncModel, once in the constructor and again after each tap on a strip item. A tap stores
 * the new number, finds the matching model and calls notifyDataSetChanged, so both rows are
 * rebuilt and the row count can grow from one to two. The detail text combines the selected model
 * with the star level and shop type read from the UserManager singleton.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.StarLevelView.StarLevelView;
import com.zalmenex.www.dealerportal.Model.Star.UserStarBenefit;
import com.zalmenex.www.dealerportal.Model.User.CenterFuncModel;
import com.zalmenex.www.dealerportal.Model.User.StarInfo;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 功能等级对比页的数据适配器
 */

public class StarBenefitAdapter extends RecyclerView.Adapter<StarBenefitAdapter.ViewHolder> {

    private Context mContext;//上下文对象
    /**
     * The inner strip adapter gets this same list, and a tap's position is used as an index into
     * it, so both adapters must see the items in the same order.
     */
    private List<CenterFuncModel> mResult;//功能结果集
    private UserStarBenefit mUserStarBenefit;//StarBenefit实体类（包含各个等级的对比图）

    /**
     * Stays null until setCenterFuncModel finds a matching item; getItemCount uses it to decide
     * whether the detail row exists.
     */
    private CenterFuncModel mCenterFuncModel;//当前展示的，下方的实体类
    /**
     * A value of 0 means nothing is chosen yet, and setCenterFuncModel then takes the number of
     * the first item in mResult.
     */
    private Integer mSelectedFuncNo;//选中的功能号

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; any two distinct values work as long as all three places agree.
     */
    private static Integer HEADERITEM = 1000;
    private static Integer DetailItem = 1001;

    /**
     * A new instance replaces this one every time the header row is bound.
     */
    private StarBenefitItemAdapter itemAdapter;

    public StarBenefitAdapter(Context context, List<CenterFuncModel> result, UserStarBenefit userInterests,
                              Integer selectedFuncNo) {
        this.mContext = context;
        this.mResult = result;
        this.mUserStarBenefit = userInterests;
        this.mSelectedFuncNo = selectedFuncNo;

        //为下方的物体类赋值
        setCenterFuncModel();
    }


    @Override
    public StarBenefitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //判断显示类型，来初始化不同的布局
        View view = null;

        // Every type other than HEADERITEM gets the detail layout. Each holder looks up ids from
        // both layouts, so fields that belong to the other layout stay null, and only the matching
        // branch of onBindViewHolder may use them.
        if (viewType == HEADERITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.star_benefit_view, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_starbenefit_bottom, parent, false);
        }
        //传递到ViewHolder中
        StarBenefitAdapter.ViewHolder holder = new StarBenefitAdapter.ViewHolder(view);
        //禁止item复用
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(StarBenefitAdapter.ViewHolder holder, final int position) {
        if (getItemViewType(position) == HEADERITEM) {//头部
            // A new horizontal layout manager and item adapter are created on every bind of the
            // header, so the strip always shows the current contents of mResult.
            LinearLayoutManager topLinearLayoutManager = new LinearLayoutManager((mContext));
            topLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.mRecyclerView.setLayoutManager(topLinearLayoutManager);
            //初始化StarBenefitItemAdapter
            itemAdapter = new StarBenefitItemAdapter(mContext, mResult, false);
            // Here position is the strip index that the item adapter stored as the view tag. For
            // example, tapping the third cell reads mResult.get(2), stores its function number,
            // finds that model again and redraws.
            itemAdapter.setmOnItemClickListener(new StarBenefitItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.i("possiontjlafsd",""+position);

                    //获取选中项的实体类
                    CenterFuncModel model = mResult.get(position);
                    //更新选中的功能号
                    mSelectedFuncNo = model.getFuncNO();
                    setCenterFuncModel();
                    // A full refresh is needed because the detail row may appear for the first
                    // time (the count goes from 1 to 2) and its text depends on the new model.
                    notifyDataSetChanged();
                }
            });
            holder.mRecyclerView.setAdapter(itemAdapter);
        } else {
            // The detail row expects mCenterFuncModel to be set. If no item matched
            // mSelectedFuncNo, or mResult is empty, getItemCount leaves this row out.
            StarInfo starInfo = UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo();
            //设置描述文本
            holder.mBenefitDescText.setText(mCenterFuncModel.getDepict());
            //设置用户信息文本
            holder.mUserStarText.setText(starInfo.getStarLevelDetail().getStarLevelTex() + UserManager.getInstance().getUser().getShopType());
            //设置用户权益文本信息
            holder.mUserBenefitStateText.setText(mCenterFuncModel.isOwnedInterests() ? "，享有 " : "，不享有 ");
            holder.mBenefitNameText.setText(mCenterFuncModel.getFuncName() + "权益");
            // Appending "" makes the value a String. A relative path gets NetworkUrl.WEB put in
            // front, so "/img/a.png" becomes NetworkUrl.WEB + "/img/a.png", while a value that
            // starts with "http" is kept as it is.
            String backIcoUrl = mUserStarBenefit.getStarLevelInterestsImage() + "";
            if (backIcoUrl != null && !backIcoUrl.startsWith("http")) {
                backIcoUrl = NetworkUrl.WEB + backIcoUrl;
            }

            if (backIcoUrl != null && !backIcoUrl.equals("")) {
                // Picasso loads the comparison image asynchronously; an empty URL clears the image
                // instead.
                Picasso.with(mContext).load(backIcoUrl).into(holder.mBenefitCompare);
            } else {
                holder.mBenefitCompare.setImageDrawable(null);
            }
        }
    }

    /**
     * 获取要展示的选中项
     */
    private void setCenterFuncModel() {
        // Scans the whole list. If several items share the selected number, the last one wins.
        // When mSelectedFuncNo is 0, the first pass replaces it with item 0's number, so item 0
        // matches. On an empty list nothing changes and mCenterFuncModel keeps its previous value.
        for (int i = 0; i < mResult.size(); i++) {
            CenterFuncModel item = mResult.get(i);
            if (mSelectedFuncNo == 0 && i == 0) {
                mSelectedFuncNo = mResult.get(0).getFuncNO();
            }
            if (item.getFuncNO().equals(mSelectedFuncNo)) {
                mCenterFuncModel = item;
            }
        }
    }

    /**
     * Fills the detail texts straight from the list for the selected number, using the same rule
     * that 0 means the first item, but the star text here has no shop type.
     */
    private void updateForSelected(ViewHolder holder) {
        StarInfo starInfo = UserManager.getInstance().getAppTheme().getPersonalSetting().getStarInfo();
        for (int i = 0; i < mResult.size(); i++) {
            CenterFuncModel item = mResult.get(i);
            if (mSelectedFuncNo == 0 && i == 0) {
                mSelectedFuncNo = mResult.get(0).getFuncNO();
            }
            if (item.getFuncNO().equals(mSelectedFuncNo)) {
                //设置描述文本
                holder.mBenefitDescText.setText(item.getDepict() + "");
                //设置用户信息文本
                holder.mUserStarText.setText(starInfo.getStarLevelDetail().getStarLevelTex() + "");
                //设置用户权益文本信息
                holder.mUserBenefitStateText.setText(item.isOwnedInterests() ? "，享有 " : "，不享有 ");
                holder.mBenefitNameText.setText(item.getFuncName() + "权益");
            }
        }
    }

    /**
     * One holder class serves both layouts; see onCreateViewHolder for which fields get filled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView mRecyclerView;
        ImageView mBenefitCompare;
        TextView mUserStarText;
        TextView mUserBenefitStateText;
        TextView mBenefitNameText;
        TextView mBenefitDescText;
        LinearLayout mLinearLayout;
        StarLevelView mStarLevelView;


        public ViewHolder(View itemView) {
            super(itemView);
            mRecyclerView =itemView.findViewById(R.id.recyclerView_header);
            mBenefitCompare =itemView.findViewById(R.id.benefit_compare_image);
            mUserStarText =itemView.findViewById(R.id.user_star_text);
            mUserBenefitStateText =itemView.findViewById(R.id.user_benefit_state);
            mBenefitNameText =itemView.findViewById(R.id.user_benefit_name);
            //权益描述文本
            mLinearLayout = itemView.findViewById(R.id.text_layout);
            mBenefitDescText = itemView.findViewById(R.id.benefit_desc);
            mStarLevelView = itemView.findViewById(R.id.star_level_view);
        }
    }

    @Override
    public int getItemCount() {

        // The list has two rows: the horizontal header strip and one detail row for the
        // selection. The detail row is left out while no item is selected.
        return mCenterFuncModel == null ? 1 : 2;
    }

    /**
     * The id equals the position, since there are at most two fixed rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    public int getItemViewType(int position) {

        // Position 0 is always the header strip and every other position is the detail row.
        if (position == 0) return HEADERITEM;
        else return DetailItem;
    }
}
