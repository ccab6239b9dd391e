/*
 * Binds a list of Sales orders to rows that show the order id, customer name, date, a coloured
 * item count, the order lines in a nested list, money totals, a status text and an optional
 * place-order badge. Expansion is tracked in mPositions as position strings. The constructor puts
 * every index in, so rows start expanded, and getView uses mPositions to show or hide the nested
 * list and to pick the open or close icon. Row taps go to an onItemClickInterface, which must be
 * set through setClickInterface before any tap, because the listeners call it without checking for
 * null.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.ListViewForScrollView;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;

import java.util.ArrayList;

public class WaitingForApproveAdapter extends BaseAdapter {

    //展示列表数据
    ArrayList<Sales> mResutls = new ArrayList<Sales>();
    //展开或合并的下标
    public ArrayList<String> mPositions = new ArrayList<String>();

    private Context mContext;

    /**
     * These view fields hold no per-row state: every getView call overwrites them with the views
     * of the row being bound, so outside getView they point at whichever row was bound last.
     */
    private TextView mSalesId;

    private TextView mContentName;

    private TextView mTime;

    private TextView mStatus;

    private TextView mCount;

    private RelativeLayout mLinearLayout;

    private onItemClickInterface mClickInterface;

    ListViewForScrollView mReceiptListView;

    ImageView mShowImage;


    TextView mTotalText;

    TextView mTotalDiscText;

    TextView mTotalAfterDiscAmountText;

    private ImageView mOrderStateView;

    private PriceStringUtil mpriceUtil = new PriceStringUtil();

    /**
     * The caller's list is kept by reference, so its later changes appear after
     * notifyDataSetChanged. mPositions is filled only here, so rows added later start collapsed
     * unless their index is put into the public mPositions.
     */
    public WaitingForApproveAdapter(Context context, ArrayList<Sales> results) {
        mResutls = results;
        mContext = context;
        //默认全部展开
        for (int i = 0; i < mResutls.size(); i++) {
            // Indices are kept as strings, e.g. row 2 as "2", and getView looks them up in the
            // same "" + position form.
            mPositions.add("" + i);
        }

    }

    @Override
    public android.view.View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
        android.view.View receipt = convertView;
        if (convertView == null) {
            // Inflate the custom row layout from your XML.
            receipt = LayoutInflater.from(mContext).inflate(R.layout.adapter_waiting_approve, parent, false);

        }
        // The first row gets no top padding and each later row an 8dp gap, passed through
        // CommonUtils.dip2px before use as a pixel padding.
        if (position == 0) {
            receipt.setPadding(0, 0, 0, 0);
        } else {
            receipt.setPadding(0, CommonUtils.dip2px(mContext, 8), 0, 0);
        }

        mSalesId = (TextView) receipt.findViewById(R.id.number_text);

        mContentName = (TextView) receipt.findViewById(R.id.content);

        mTime = (TextView) receipt.findViewById(R.id.time);

        mCount = (TextView) receipt.findViewById(R.id.count);

        mReceiptListView = (ListViewForScrollView) receipt.findViewById(R.id.receipt_list);

        mShowImage = (ImageView) receipt.findViewById(R.id.right_icon);

        mTotalText = (TextView) receipt.findViewById(R.id.total_text);
        mTotalDiscText = (TextView) receipt.findViewById(R.id.total_disc_text);
        mTotalAfterDiscAmountText = (TextView) receipt.findViewById(R.id.total_afterdisc_text);

        mOrderStateView = (ImageView) receipt.findViewById(R.id.replaceorder_state_view);


        mLinearLayout = (RelativeLayout) receipt.findViewById(R.id.detail_layout);

        Sales result = mResutls.get(position);

        mSalesId.setText(result.getSalesId());

        if (CommonUtils.isNotNull(result.getCustName())) {
            mContentName.setText(result.getCustName());
        }

        mTime.setText(result.getAppointmentDate());

        if (result.getQty() != null) {
            // The quantity string is parsed as a float and truncated toward zero, e.g. "3.0" gives
            // 3 and "2.9" gives 2; text that is not a number makes parseFloat throw
            // NumberFormatException.
            int count = (int) Float.parseFloat(result.getQty());
            String counts = "" + count;
            SpannableString strText = new SpannableString("共" + count + "条");
            // For a count of 12 the text is "共12条": index 0 is grey, indices 1 up to 3 (1 +
            // counts.length()) hold the red digits, and the rest of the string is grey again.
            strText.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            strText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 1, 1 + counts.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            strText.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 1 + counts.length(), strText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mCount.setText(strText);
        }

        // Taps on the detail area report onShow, while taps on the whole row or on any nested
        // order line report onItemClick; all three pass the outer row's position, captured as
        // final.
        mLinearLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mClickInterface.onShow(position);
            }
        });

        mReceiptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position1, long id) {
                // position1, the index inside the nested list, is ignored, so every line of an
                // order reports the same row.
                mClickInterface.onItemClick(position);
            }
        });

        receipt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mClickInterface.onItemClick(position);
            }
        });

        // A null line list becomes an empty one so the nested adapter always gets a list; a new
        // OrderSuccessAdapter is created on every bind, whether the row is recycled or not.
        ArrayList<SalesLine> salesLines = mResutls.get(position).getSalesLines();
        if (salesLines == null) {
            salesLines = new ArrayList<SalesLine>();
        }
        OrderSuccessAdapter adapter = new OrderSuccessAdapter(mContext, salesLines);
        mReceiptListView.setAdapter(adapter);

        if (mPositions.contains("" + position)) {
            mShowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_detail_open));
            mReceiptListView.setVisibility(View.VISIBLE);
        } else {
            mReceiptListView.setVisibility(View.GONE);
            mShowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_detail_close));
        }

        // The discount and after-discount rows appear only when neither the discount nor the
        // original total is null or zero by isNullOrZero; otherwise both are hidden together.
        if (mpriceUtil.isNullOrZero(mResutls.get(position).getTotalDiscAmount()) || mpriceUtil.isNullOrZero(mResutls.get(position).getOrigTotalAmount())) {
            mTotalDiscText.setVisibility(View.GONE);
            mTotalAfterDiscAmountText.setVisibility(View.GONE);
        } else {
            mTotalDiscText.setVisibility(View.VISIBLE);
            String resultMoney =  mpriceUtil.showMoneyFormatter(mResutls.get(position).getTotalDiscAmount());
            SpannableString strText = new SpannableString("优惠:-\uffe5" + resultMoney);
            strText.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            strText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 3, strText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTotalDiscText.setText(strText);

            double totalAmount = mpriceUtil.compouterValue(mResutls.get(position).getOrigTotalAmount());
            double totalDisc = mpriceUtil.compouterValue(mResutls.get(position).getTotalDiscAmount());
            // The payable total is worked out here, not read from the model: if compouterValue
            // yields 500.0 and 50.0, the difference 450.0 is turned back into text with + "" and
            // passed to showMoneyFormatter.
            double totalResult = totalAmount - totalDisc;
            String areAmountMoney = "\uffe5" + mpriceUtil.showMoneyFormatter(totalResult + "");
            SpannableString strAfterText = new SpannableString("总计:" + areAmountMoney);
            strAfterText.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            strAfterText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 3, strAfterText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTotalAfterDiscAmountText.setText(strAfterText);
            mTotalAfterDiscAmountText.setVisibility(View.VISIBLE);
        }

        // The plain total depends only on the original total, so it can show while the discount
        // rows stay hidden; "合计:" and "总计:" are both three characters, matching the grey span end
        // of 3.
        if (mpriceUtil.isNullOrZero(result.getOrigTotalAmount())) {
            mTotalText.setVisibility(View.GONE);
        } else {
            mTotalText.setVisibility(View.VISIBLE);
            String money = "\uffe5" + mpriceUtil.showMoneyFormatter(result.getOrigTotalAmount());
            SpannableString strText = new SpannableString("合计:" + money);
            strText.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, "合计:".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            strText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), "合计:".length(), strText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTotalText.setText(strText);
        }


        mStatus = (TextView) receipt.findViewById(R.id.status);

        mStatus.setText(CommonUtils.getSalesStatus(result.getSalesStatus()));

        // The badge needs getIsPlaceOrder to be exactly "1", and its bitmap comes from the current
        // user's theme through UserManager.
        if (result.getIsPlaceOrder()!=null&&result.getIsPlaceOrder().equals("1")){
            mOrderStateView.setVisibility(View.VISIBLE);
            mOrderStateView.setImageBitmap(UserManager.getInstance().getUserThemeType().getReplaceIcon());
        }else {
            mOrderStateView.setVisibility(View.GONE);
        }


        return receipt;
    }

    public void setClickInterface(onItemClickInterface clickInterface) {
        mClickInterface = clickInterface;
    }

    public interface onItemClickInterface {

        public void onItemClick(int position);

        public void onShow(int position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mResutls.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the Sales object, so callers needing the order
        // have to index the list passed to the constructor.
        return position;
    }

}
