/*
 * Renders a list of Sales orders as expandable cards from adapter_commercial, each showing order
 * id, status, appointment date, item count and totals, plus a nested ListView of its SalesLine
 * entries backed by an OrderSuccessAdapter. Expansion state lives in mPositions, a list of row
 * indices stored as strings. The constructor puts every index into it, so all cards start
 * expanded. Taps on the header, the cancel button and the nested lines are passed with the row
 * position to the MyClickInterface given through setmClickInterface. When the context is a
 * TireOrderActivity, each bind also registers a ConfirmInterface there that collapses a row and
 * reports its position.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.Interface.ConfirmInterface;
import com.zalmenex.www.dealerportal.Interface.MyClickInterface;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;

import java.util.ArrayList;

public class CommercialAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    private PriceStringUtil mpriceUtil = new PriceStringUtil();
    /**
     * Holds the indices of expanded rows as decimal strings, such as "3"; getView checks whether
     * the row's string is in it to decide whether to expand the row.
     */
    public ArrayList<String> mPositions;
    private MyClickInterface mClickInterface;
    /**
     * Every row listener calls this interface, so it must be set before any row can be tapped.
     */
    public void setmClickInterface(MyClickInterface mClickInterface) {
        this.mClickInterface = mClickInterface;
    }

    /**
     * The context is cast to Activity at once, so it must be one. Indices 0 through size minus 1
     * go into mPositions; three orders give "0", "1" and "2".
     */
    public CommercialAdapter(Context context, ArrayList<Sales> list) {
        mResults = new ArrayList<Sales>();
        mPositions = new ArrayList<>();
        mContext = context;
        mActivity = (Activity) context;
        mResults = list;

        for (int i = 0; i < mResults.size(); i++) {
            mPositions.add(i + "");
        }
    }

    /**
     * Orders shown, one per row; this empty list is replaced by the constructor's list.
     */
    private ArrayList<Sales> mResults = new ArrayList<Sales>();

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Sales object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_commercial,parent,false);
            holder.mReceiptLayout = (LinearLayout) convertView.findViewById(R.id.receipt_layout);
            holder.mReceiptListView = (ListView) convertView.findViewById(R.id.receipt_list);
            holder.mShowImage = (ImageView) convertView.findViewById(R.id.right_icon);
            holder.mCancelOrder = (TextView) convertView.findViewById(R.id.order_change);
            holder.mNumberText = (TextView) convertView.findViewById(R.id.number_text);
            holder.mStatusText = (TextView) convertView.findViewById(R.id.status);
            holder.mTimeText = (TextView) convertView.findViewById(R.id.time);
            holder.mCountText = (TextView) convertView.findViewById(R.id.count);
            holder.mTotalText = (TextView) convertView.findViewById(R.id.total_text);
            holder.mReceiptListView.setVisibility(View.GONE);
            holder.mConfirmLayout = (RelativeLayout) convertView.findViewById(R.id.confirm_layout);
            holder.mCancelLayout = (RelativeLayout) convertView.findViewById(R.id.cancel_layout);
            holder.mConfirmReceipt = (TextView) convertView.findViewById(R.id.approve_pass);
            holder.mVerifyReceipt = (TextView) convertView.findViewById(R.id.receipt_order_change);
            holder.mTotalDiscText = (TextView) convertView.findViewById(R.id.total_disc_text);
            holder.mTotalAfterDiscAmountText = (TextView) convertView.findViewById(R.id.total_afterdisc_text);
            holder.mOrderStateView = (ImageView)convertView.findViewById(R.id.replaceorder_state_view);
            holder.mContentName = (TextView)convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        /**列表上边距*/
        if (position==0){
            // The first card has no top padding; each later card gets 8dp, converted to pixels by
            // CommonUtils.dip2px, as a gap above it.
            convertView.setPadding(0, 0, 0, 0);
        }else {
            convertView.setPadding(0, CommonUtils.dip2px(mContext, 8), 0, 0);
        }

        if(mContext instanceof TireOrderActivity){
            if(mContext instanceof TireOrderActivity){
                ((TireOrderActivity)mContext).setmInterface(new ConfirmInterface() {
                    @Override
                    public void confirm(int itemPosition) {
                        if(mPositions.contains(itemPosition+"")){
                            mPositions.remove(itemPosition+"");
                        }
                        mClickInterface.myClick(itemPosition);
                    }
                });
            }
        }

        //视图复用问题
        holder = (ViewHolder)convertView.getTag();

        //展开关闭图标
        holder.mReceiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickInterface.show(v,position);
            }
        });

        // Only dealer users get a tap handler on the nested list; the partner type comes from the
        // current user held by UserManager.
        if (UserManager.getInstance(mContext).getUser().getPartnerType().equals("dealer")) {
            holder.mReceiptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    // The outer order position is passed, not the nested line's position1, so the
                    // callback learns which order was tapped.
                    mClickInterface.onItemClick(position);
                }
            });
        }

        //取消订单
        holder.mCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickInterface.cancel(v,position);
            }
        });

        Sales tempSalesModel = mResults.get(position);

        holder.mNumberText.setText(tempSalesModel.getSalesId());
        //状态
        holder.mStatusText.setText(CommonUtils.getSalesStatus(tempSalesModel.getSalesStatus()));
        if (UserManager.getInstance().getUser().getPartnerType().equals("dealer")) {
            if(CommonUtils.isNotNull(tempSalesModel.getCustName())){
                holder.mContentName.setText(tempSalesModel.getCustName());
            }
        }
        //提货时间
        holder.mTimeText.setText(tempSalesModel.getAppointmentDate());
                /*共*条*/
        if (tempSalesModel.getQty() != null) {
            // Qty may be a decimal string; it is parsed as a float and truncated, so "4.0" gives 4
            // and the text 共4条.
            int countNum = (int) Float.parseFloat(tempSalesModel.getQty());
            String tempCountNum = "" + countNum;
            SpannableString span1 = new SpannableString("共" + countNum + "条");
            // The first character is grey, indices 1 up to the digit count plus 1 are red, and the
            // rest is grey; for 12 the red span covers indices 1 and 2, the two digits.
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 1, tempCountNum.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), tempCountNum.length() + 1, span1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mCountText.setText(span1);

        }
        ArrayList<SalesLine> list = mResults.get(position).getSalesLines();
        // An order without lines gets an empty list, so the nested adapter never receives null.
        if (list == null) {
            list = new ArrayList<SalesLine>();
        }
        // A new nested adapter is built on every bind.
        OrderSuccessAdapter adapter = new OrderSuccessAdapter(mContext, list);
        holder.mReceiptListView.setAdapter(adapter);
        // An expanded card shows the nested list and the open icon; its cancel area appears only
        // when the sales status is "0".
        if (mPositions.contains(position + "")) {
            holder.mShowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_detail_open));
            holder.mReceiptListView.setVisibility(View.VISIBLE);
            if (tempSalesModel.getSalesStatus().equals("0")) {
                holder.mCancelLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mCancelLayout.setVisibility(View.GONE);
            }

        } else {
            holder.mReceiptListView.setVisibility(View.GONE);
            holder.mShowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_detail_close));
            holder.mCancelLayout.setVisibility(View.GONE);

        }
        // For dealer users this hides the cancel area whatever the expansion state, overriding the
        // branch above.
        if (UserManager.getInstance(mContext).getUser().getPartnerType().equals("dealer")) {
            holder.mCancelLayout.setVisibility(View.GONE);
        }

        {
            holder.mReceiptLayout.setVisibility(View.VISIBLE);
        }

        // The discount and after-discount lines appear only when both the discount and the
        // original total are neither null nor zero.
        if (mpriceUtil.isNullOrZero(mResults.get(position).getTotalDiscAmount()) || mpriceUtil.isNullOrZero(mResults.get(position).getOrigTotalAmount())) {
            holder.mTotalDiscText.setVisibility(View.GONE);
            holder.mTotalAfterDiscAmountText.setVisibility(View.GONE);
        } else {
            holder.mTotalDiscText.setVisibility(View.VISIBLE);

            String tempString = mpriceUtil.showMoneyFormatter(mResults.get(position).getTotalDiscAmount());
            SpannableString span = new SpannableString("优惠:-￥" + tempString);
            // The label 优惠: is three characters and is grey; the minus sign, currency sign and
            // amount after it are red.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 3, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mTotalDiscText.setText(span);

            // The after-discount total is the original total minus the discount, so 500 and 80
            // give 420, which is turned back into a string and formatted.
            double totalDiscount = mpriceUtil.compouterValue(mResults.get(position).getOrigTotalAmount()) - mpriceUtil.compouterValue(mResults.get(position).getTotalDiscAmount());
            String tempString1 = "￥" + mpriceUtil.showMoneyFormatter(totalDiscount + "");
            SpannableString span2 = new SpannableString("总计:" + tempString1);
            // 总计: is also three characters, so the grey span ends where the red amount begins.
            span2.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 3, span2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mTotalAfterDiscAmountText.setText(span2);
            holder.mTotalAfterDiscAmountText.setVisibility(View.VISIBLE);
        }

        // The plain total is hidden when the original total is null or zero.
        if (mpriceUtil.isNullOrZero(tempSalesModel.getOrigTotalAmount())) {
            holder.mTotalText.setVisibility(View.GONE);
        } else {
            holder.mTotalText.setVisibility(View.VISIBLE);
            String tempString1 = "￥" + mpriceUtil.showMoneyFormatter(tempSalesModel.getOrigTotalAmount());
            SpannableString span2 = new SpannableString("合计:" + tempString1);
            // The label length is computed here rather than written as 3; the amount after it is
            // red.
            span2.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, "合计:".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), "合计:".length(), span2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mTotalText.setText(span2);
        }
        // An isPlaceOrder value of "1" shows the replacement icon from the user's theme; any other
        // value, null included, hides it.
        if(tempSalesModel.getIsPlaceOrder() != null && tempSalesModel.getIsPlaceOrder().equals("1")){
            holder.mOrderStateView.setVisibility(View.VISIBLE);
            holder.mOrderStateView.setImageBitmap(UserManager.getInstance().getUserThemeType().getReplaceIcon());
        }else{
            holder.mOrderStateView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Does nothing; row taps are handled by the listeners that getView sets.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Kept in each row's tag so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        LinearLayout mReceiptLayout;
        ListView mReceiptListView;
        OrderSuccessAdapter mAdapter;
        ImageView mShowImage;
        TextView mCancelOrder;
        RelativeLayout mConfirmLayout;
        RelativeLayout mCancelLayout;
        TextView mNumberText;
        TextView mStatusText;
        TextView mTimeText;
        TextView mCountText;
        TextView  mTotalText;
        TextView mConfirmReceipt;
        TextView mVerifyReceipt;
        TextView mTotalDiscText;
        TextView mTotalAfterDiscAmountText;
        ImageView mOrderStateView;
        TextView mContentName;//销售单上的客户名称
    }
}
