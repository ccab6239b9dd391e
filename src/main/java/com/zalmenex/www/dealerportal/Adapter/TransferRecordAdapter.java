/*
 * Binds TransferRecord payment orders to cards, each showing a header amount and status, the
 * transfer date, order count and amount, an optional nested list of sales orders and
 * cancel/continue buttons. The state code from getPayOrderState picks the header text and whether
 * the buttons show. getFold decides whether the nested MyListView is shown and fed a fresh
 * TransferRecordDetailAdapter. Button taps are forwarded with the row position to the
 * TransferRecordInterface given to setmTransferRecordInterface. The view fields are reassigned on
 * every getView call and hold only the latest row's views.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.TiresOrder.MyListView;
import com.zalmenex.www.dealerportal.Interface.TransferRecordInterface;
import com.zalmenex.www.dealerportal.Model.BankTransfer.TransferRecord;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

/**
 * 转账记录的适配器
 */
public class TransferRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced by the constructor argument, which may be null; getCount then reports 0.
     */
    private ArrayList<TransferRecord> mResults = new ArrayList<>();

    private TextView mHeaderAmount;
    private TextView mHeaderStatus;
    private TextView mRecordOrderTime;
    private TextView mTotalOrdersCount;
    private TextView mDetailAmount;
    private TextView mCancelButton;
    private TextView mContinueButton;
    private RelativeLayout mBottomButtonLayout;
    private RelativeLayout mListViewlayout;
    private MyListView mOrderListView;
    TransferRecordDetailAdapter mDetailAdapter;

    private TransferRecordInterface mTransferRecordInterface;

    public TransferRecordAdapter(ArrayList<TransferRecord> mResults, Context context) {
        this.mResults = mResults;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mResults!=null ? mResults.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full below (texts, button bar visibility, nested list
        // visibility and listeners), so the previous record's state is overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_check_transfer_record_item, parent, false);
        }

        // 标题的控件
        mHeaderAmount = convertView.findViewById(R.id.amount_text);
        mHeaderStatus = convertView.findViewById(R.id.header_status);

        // 付款单的信息
        mRecordOrderTime = convertView.findViewById(R.id.detail_time_text);
        mTotalOrdersCount = convertView.findViewById(R.id.detail_total_count);
        mDetailAmount = convertView.findViewById(R.id.detail_amount_text);
        mListViewlayout = convertView.findViewById(R.id.list_view_layout);
        mOrderListView = convertView.findViewById(R.id.order_goods_list);
        mBottomButtonLayout = convertView.findViewById(R.id.bottom_Button_layout);

        // 底部的取消和继续
        mCancelButton = convertView.findViewById(R.id.bottom_cancel_button);
        mContinueButton = convertView.findViewById(R.id.bottom_payment_button);
        mContinueButton.setSelected(true);


        // 标题的信息
        TransferRecord transferRecord = mResults.get(position);
        // A null amount is treated as "0", and the same string feeds both the header and the
        // detail amount.
        String amount = transferRecord.getAmount() == null ? "0" : transferRecord.getAmount();
        float actualAmount = Float.parseFloat(amount);

        // State "10" means paid and gets a minus sign, "12" means cancelled, and any other code is
        // shown as awaiting payment without a sign.
        if (transferRecord.getPayOrderState().equals("10")) {
            // The amount is shown as received, keeping any fraction, for example "99.8" is shown as 99.8.
            mHeaderAmount.setText("-" + amount);
            mHeaderStatus.setText("已付款");
        } else if (transferRecord.getPayOrderState().equals("12")) {
            mHeaderAmount.setText("" + amount);
            mHeaderStatus.setText("已取消");
        } else {
            mHeaderAmount.setText("" + amount);
            mHeaderStatus.setText("等待付款");
        }

        // 付款单已付款和已取消的时候 底部的两个按钮隐藏
        if (transferRecord.getPayOrderState().equals("10") || transferRecord.getPayOrderState().equals("12")) {
            mBottomButtonLayout.setVisibility(View.GONE);
        } else {
            mBottomButtonLayout.setVisibility(View.VISIBLE);
        }

        // 付款单的信息
        mRecordOrderTime.setText("" + transferRecord.getTransDate());
        // Reads "N orders in total", where N is the size of getSalesOrderList.
        mTotalOrdersCount.setText("共" + transferRecord.getSalesOrderList().size() + "笔订单");
        mDetailAmount.setText("￥" + amount);

        // 设置适配器 和 控制订单列表是否展示
        Log.i("asjdfjalsf", transferRecord.getFold() ? "YES" : "NO");
        // An expanded record builds a new detail adapter from its sales order list on each bind. A
        // collapsed record only hides the layout and leaves whatever adapter the nested list
        // already had.
        if (transferRecord.getFold()) {
            mListViewlayout.setVisibility(View.VISIBLE);
            mDetailAdapter = new TransferRecordDetailAdapter(transferRecord.getSalesOrderList(),mContext);
            mOrderListView.setAdapter(mDetailAdapter);
        } else {
            mListViewlayout.setVisibility(View.GONE);
        }


        // 底部的两个点击事件
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTransferRecordInterface.cancelTransferOrder(position);
            }
        });
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTransferRecordInterface.continueTransfer(position);
            }
        });
        return convertView;
    }

    /**
     * Must be called before any cancel or continue tap, because the click listeners call this
     * interface directly.
     */
    public void setmTransferRecordInterface(TransferRecordInterface transferRecordInterface) {
        this.mTransferRecordInterface = transferRecordInterface;
    }
}
