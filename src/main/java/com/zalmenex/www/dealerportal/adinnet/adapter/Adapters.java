/*
 * Builds a two-level list of scan results: each group row shows a spec, a pattern and a code
 * count, and holds a nested RecyclerView of its scanned codes. Binding a group row creates a new
 * sub adapter over that group's list. It also gives that sub adapter the outer adapter and the row
 * position, so deleting a code can update or remove its group.
 */
package com.zalmenex.www.dealerportal.adinnet.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.base.BaseGuideAdapter;
import com.zalmenex.www.dealerportal.adinnet.bean.ScanCodeBean;
import com.zalmenex.www.dealerportal.adinnet.bean.ScanCodeListBean;

import java.util.List;

public class Adapters {
    public static BaseGuideAdapter<ScanCodeListBean,BaseViewHolder> getScanAdapter(final Context context){
        BaseGuideAdapter<ScanCodeListBean,BaseViewHolder> adapter = new BaseGuideAdapter<ScanCodeListBean, BaseViewHolder>(R.layout.adapter_scan_code) {
            @Override
            protected void convert(BaseViewHolder helper, ScanCodeListBean bean) {
                helper.setText(R.id.tvSpec,bean.spec);
                helper.setText(R.id.tvPattern,bean.pattern);
                // The count gets the suffix 条, so 3 is shown as "3条".
                helper.setText(R.id.tvCount,bean.count+"条");
                helper.setText(R.id.tvSpec,bean.spec);
                FrameLayout flRv = helper.getView(R.id.flRv);
                ImageView ivExpand = helper.getView(R.id.ivExpand);
                ivExpand.setSelected(bean.isExpand);
                // The nested list is hidden when isExpand is true and shown when it is false;
                // ivExpand's selected state mirrors isExpand.
                flRv.setVisibility(bean.isExpand? View.GONE:View.VISIBLE);
                helper.setOnClickListener(R.id.llHead,v->{
                        // The click flips both the icon and the bean flag, then sets visibility
                        // from the icon, so the two stay in step and the bean keeps the state
                        // across rebinds.
                        ivExpand.setSelected(!ivExpand.isSelected());
                        bean.isExpand = !bean.isExpand;
                        flRv.setVisibility(ivExpand.isSelected()? View.GONE:View.VISIBLE);
                });
                RecyclerView subRv = helper.getView(R.id.rvSub);
                // The position is read at bind time and captured by the delete listener, so it
                // refers to this row as of its last bind.
                subAdapter(subRv,bean.scanCodeBeans,this,helper.getAdapterPosition(),context);
            }

            @Override
            protected ViewGroup.LayoutParams getLceLayoutParams() {
                return null;
            }

            @Override
            public void initEmpty(TextView hint) {

            }
        };
        return adapter;
    }



    private static void subAdapter(RecyclerView rvSub,List<ScanCodeBean>scanCodeBeans,BaseGuideAdapter<ScanCodeListBean,BaseViewHolder>adapter,int position,final Context context){
        // A new layout manager and a new adapter are set on every bind of the group row.
        rvSub.setLayoutManager(new LinearLayoutManager(context));
        BaseGuideAdapter<ScanCodeBean,BaseViewHolder> subAdapter = new BaseGuideAdapter<ScanCodeBean, BaseViewHolder>(R.layout.adapter_scan_code_sub) {
            @Override
            protected void convert(BaseViewHolder helper, ScanCodeBean scanCodeBean) {
                helper.setText(R.id.tvBarCode,scanCodeBean.barCode);
                TextView tvMessage =  helper.getView(R.id.tvMessage);
                tvMessage.setText(scanCodeBean.noRewardDescribe);
                // The message shows only for codes without a reward, and the abnormal icon only
                // for appealed codes that have a tire image URL.
                tvMessage.setVisibility(scanCodeBean.isReward? View.GONE:View.VISIBLE);
                ImageView ivAbnormal =  helper.getView(R.id.ivAbnormal);
                ivAbnormal.setVisibility(scanCodeBean.isAppeal&&!TextUtils.isEmpty(scanCodeBean.tireImgURL)? View.VISIBLE:View.GONE);
                ImageView ivDelete =  helper.getView(R.id.ivDelete);
                ivDelete.setOnClickListener(v -> {
                    // Deleting the only code removes the whole group row instead of leaving an
                    // empty group.
                    if(scanCodeBeans.size()==1){
                        adapter.remove(position);
                    }else {
                        // Otherwise remove gets the tapped row's position and the group's count
                        // drops by one, from 3 to 2 for example; notifyDataSetChanged then rebinds
                        // every group row, which rebuilds their sub adapters.
                        remove(helper.getAdapterPosition());
                        adapter.getData().get(position).count = adapter.getData().get(position).count-1;
                        adapter.notifyDataSetChanged();
                    }
                });

            }



            @Override
            protected ViewGroup.LayoutParams getLceLayoutParams() {
                return null;
            }

            @Override
            public void initEmpty(TextView hint) {

            }
        };
        subAdapter.setDatas(scanCodeBeans);
        rvSub.setAdapter(subAdapter);
    }
}
