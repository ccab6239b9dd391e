/*
 * Lists orders awaiting payment, one row per PaymentOrder, with its number, time, item quantity,
 * total and a selection icon. Each row holds a nested MyListView whose lines are bound by a new
 * SelectedPayOrderDetailAdapter on every getView call. Child views are looked up again on each
 * bind, so the view fields only refer to the row bound last.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.TiresOrder.MyListView;
import com.zalmenex.www.dealerportal.Model.BankTransfer.PaymentOrder;
import com.zalmenex.www.dealerportal.Model.BankTransfer.PaymentOrderLine;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

/**
 * description：待支付订单适配器
 */

public class SelectedPayOrderAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * then reports zero.
     */
    private ArrayList<PaymentOrder> mResults = new ArrayList<PaymentOrder>();
    private Context mContext;
    private TextView mOrderNum,mOrderCreateTime,mOrderGoodsCount,mAmount;
    private MyListView mGoodsListView;
    private ImageView mSelectedStatus;
    private LinearLayout mTotalAmountLayout;
    /**
     * Holds only the nested adapter made for the row bound most recently.
     */
    SelectedPayOrderDetailAdapter mAdapter;

    public SelectedPayOrderAdapter(ArrayList<PaymentOrder> results,Context context) {
        mResults = results;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mResults != null ? mResults.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this assumes a non-null list.
        return mResults.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_selected_pay_order_item, viewGroup, false);
        }

        mOrderNum = (TextView) view.findViewById(R.id.number_text);
        mOrderCreateTime = (TextView) view.findViewById(R.id.time);
        mSelectedStatus = (ImageView) view.findViewById(R.id.status);
        mOrderGoodsCount = (TextView) view.findViewById(R.id.count);
        mTotalAmountLayout = (LinearLayout) view.findViewById(R.id.total_layout);
        mAmount = (TextView) view.findViewById(R.id.total_text);
        mGoodsListView = (MyListView) view.findViewById(R.id.order_goods_list);

        PaymentOrder order = mResults.get(position);
        mOrderNum.setText(order.getSalesId());
        mOrderCreateTime.setText(order.getOrderDateTime());
        ArrayList<PaymentOrderLine> goodsResults = order.getLines();
        // Total quantity is turned into a string so setText treats it as text, not a resource id.
        mOrderGoodsCount.setText(order.getTotalQty() + "");

        // getTotalAmt must parse as a float; the amount is shown as given, and a zero total
        // hides the total row.
        float totalPrice = Float.parseFloat(order.getTotalAmt());
        mAmount.setText(order.getTotalAmt());
        mTotalAmountLayout.setVisibility( totalPrice == 0 ? View.GONE : View.VISIBLE);

        // A null line list becomes an empty one so the nested adapter always gets a list.
        if (goodsResults == null) {
            goodsResults = new ArrayList<>();
        }

        // The icon is chosen on each bind from the order's own flag, so a recycled row never keeps
        // another order's state.
        if(order.getSelectedStatus()){
            mSelectedStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_order_highlighted));
        }else{
            mSelectedStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_order_normal));
        }

        // A fresh adapter per bind means the nested list always shows the current order's lines.
        mAdapter = new SelectedPayOrderDetailAdapter(goodsResults,mContext);
        mGoodsListView.setAdapter(mAdapter);

        return view;
    }
}
