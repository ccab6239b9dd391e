/*
 * Binds warranty-card history records to list rows, reusing convertView when one is passed in.
 * Each row shows the customer name and phone, the creation time, a product line and a styled item
 * count. The product line's format depends on the current user's tire category. Tapping a row
 * passes its position to the interface's onShow, so the receiver looks the record up by position.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Interface.RelpaceRetailOrderInterface;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaHistoryData;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaItemHistoryData;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class ZhibaokaHistoryAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The adapter keeps a reference to the caller's list rather than a copy, and getCount and
     * getView read it on every call.
     */
    private List<ZhibaokaHistoryData>mDataList;
    private RelpaceRetailOrderInterface mRelpaceRetailOrderInterface;

    public ZhibaokaHistoryAdapter(Context context, RelpaceRetailOrderInterface relpaceRetailOrderInterface, List<ZhibaokaHistoryData>dataList) {
        mContext = context;
        mRelpaceRetailOrderInterface=relpaceRetailOrderInterface;
        mDataList=dataList;
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the record; callers that need the data must index the
        // list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int postion, View converView, ViewGroup viewGroup) {
        if (converView == null) {
            // The layout is inflated without a parent, and only when no recycled view is offered.
            converView = LayoutInflater.from(mContext).inflate(R.layout.item_zhibaoka_history, null);
        }

        // The listener is replaced on every bind so that a recycled row reports its current
        // position, not the one it was first bound to.
        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRelpaceRetailOrderInterface.onShow(postion);
            }
        });
        ZhibaokaHistoryData data=mDataList.get(postion);
        RelativeLayout linearLayoutUser=(RelativeLayout)converView.findViewById(R.id.user_layout);
        // A null or empty name hides the whole user block, phone included. The else branch sets
        // VISIBLE again because a recycled row may have been hidden earlier.
        if(data.getCustName()==null||data.getCustName().equals("")){
            linearLayoutUser.setVisibility(View.GONE);
        }else{
            linearLayoutUser.setVisibility(View.VISIBLE);
            ((TextView)converView.findViewById(R.id.name_text)).setText(data.getCustName());
            ((TextView)converView.findViewById(R.id.phone_text)).setText(data.getCustPhone());

        }
        TextView timeText=(TextView)converView.findViewById(R.id.time_text);
        // When the time is null, the text view is left unchanged.
        if(data.getCreateTime()!=null){
            timeText.setText(data.getCreateTime());
        }
        TextView productText=(TextView)converView.findViewById(R.id.product_text);
        // Category 1 shows the size and pattern, with the pattern drawn at 13dp. For size "A1" and
        // pattern "B22", tempStr is "A1 B22", of length 6, and the span covers 3 to 6.
        if(UserManager.getInstance().getUser().getTireCategory()==1){
            if(data.getTireSize()!=null&&data.getPattern()!=null) {
                String tempStr = data.getTireSize() + " " + data.getPattern();
                SpannableString spannableString = new SpannableString(tempStr);

                AbsoluteSizeSpan patternSpan = new AbsoluteSizeSpan(13, true);
                spannableString.setSpan(patternSpan, tempStr.length() - data.getPattern().length(), tempStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                productText.setText(spannableString);
            }else{
                productText.setText("");
            }

        }else{
            // Other categories use only the first item, joining brand, pattern, size and level
            // with spaces. The text is empty if there are no items or any of the four is null.
            if(data.getWarrantyCardItemHistoryViewModel()!=null&&data.getWarrantyCardItemHistoryViewModel().size()>0){
                ZhibaokaItemHistoryData zhibaokaItemHistoryData=(ZhibaokaItemHistoryData)data.getWarrantyCardItemHistoryViewModel().get(0);
                if(zhibaokaItemHistoryData.getTireSize()!=null&&zhibaokaItemHistoryData.getPattern()!=null&&zhibaokaItemHistoryData.getBrand()!=null&&zhibaokaItemHistoryData.getLevel()!=null) {
                    productText.setText(zhibaokaItemHistoryData.getBrand()+" "+zhibaokaItemHistoryData.getPattern() + " " + zhibaokaItemHistoryData.getTireSize() + " " + zhibaokaItemHistoryData.getLevel());
                }else{
                    productText.setText("");
                }
            }else {
                productText.setText("");
            }
        }
        TextView numberText=(TextView)converView.findViewById(R.id.number_text);
        // The count is the number of items in the list, or 0 when the list is null.
        String countstr=""+(data.getWarrantyCardItemHistoryViewModel()==null?0:data.getWarrantyCardItemHistoryViewModel().size());
        // For a count of "12", the text "共12条" gets grey normal at index 0, bold red from 1 to 3,
        // and grey normal from 3 to 4.
        SpannableString builder = new SpannableString("共"+countstr+"条");
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        builder.setSpan(new StyleSpan(Typeface.NORMAL), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 1, countstr.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 1, countstr.length() +  1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.NORMAL), countstr.length()+ 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), countstr.length() + 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        numberText.setText(builder);
        return converView;
    }
}
