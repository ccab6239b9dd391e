/*
 * Binds a list of TransferCountData.DataBean entries to rows of R.layout.transfer_item. Each row
 * shows the paid, outstanding and total amounts with a ￥ prefix, a K1 customer id and the supplier
 * name. The data arrives either through the two-argument constructor or through
 * setmTransferCountData, and both take the bean list from getData(). getView looks up the five
 * TextViews into a TransFerViewHolder on every call, then fills each one only when its value is
 * non-null.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.ShopCart.TransferCountData;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class TransferCountAdapter extends BaseAdapter {
    private Context mContext;
    private TransferCountData mTransferCountData;
    private List<TransferCountData.DataBean> dataItem;
    private TransFerViewHolder holder;

    /**
     * With this constructor dataItem stays null, so setmTransferCountData must be called before
     * the adapter is attached, because getCount reads dataItem.size() directly.
     */
    public TransferCountAdapter(Context context) {
        mContext = context;
        holder = new TransFerViewHolder();
    }

    public TransferCountAdapter(TransferCountData transferCountData, Context context) {
        mTransferCountData = transferCountData;
        mContext = context;
        dataItem = transferCountData.getData();
        holder = new TransFerViewHolder();
    }

    /**
     * Replaces the data source only; a list already on screen redraws only after
     * notifyDataSetChanged is called.
     */
    public void setmTransferCountData(TransferCountData transferCountData) {
        mTransferCountData = transferCountData;
        dataItem = transferCountData.getData();
    }

    @Override
    public int getCount() {
        return dataItem.size();
    }

    @Override
    public TransferCountData.DataBean getItem(int position) {
        return dataItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets the adapter's holder object as its tag, and a recycled row hands back the
        // holder stored on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.transfer_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (TransFerViewHolder) convertView.getTag();
        }
        // The views are looked up again on every bind, so the holder always points at this row's
        // TextViews, whichever holder object it is.
        holder.payMoney_tv = convertView.findViewById(R.id.payMoney_tv);
        holder.oweMoney_tv = convertView.findViewById(R.id.oweMoney_tv);
        holder.totalMoney_tv = convertView.findViewById(R.id.totalMoney_tv);
        holder.transferDate = convertView.findViewById(R.id.transferDate);
        holder.providerShop_tv = convertView.findViewById(R.id.providerShop_tv);

        // Empty strings display as 0, so a paid value of "" shows "￥0" and "120.5" shows "￥120.5".
        // A null value leaves the TextView with the text it already had.
        if (dataItem.get(position).getPaid() != null) {
            holder.payMoney_tv.setText("￥" + (dataItem.get(position).getPaid().equals("" )? "0" : dataItem.get(position).getPaid()));
        }
        if (dataItem.get(position).getK1ExternalCustId() != null) {
            // The view named transferDate shows the K1 external customer id; an empty id shows a
            // fixed failure message instead.
            holder.transferDate.setText(dataItem.get(position).getK1ExternalCustId().equals("")? "获取K1编码失败" : dataItem.get(position).getK1ExternalCustId());
        }
        if (dataItem.get(position).getBalance() != null) {
            holder.oweMoney_tv.setText("￥" + (dataItem.get(position).getBalance().equals("")? "0" : dataItem.get(position).getBalance()));
        }
        if (dataItem.get(position).getOrderTotalValue() != null) {
            holder.totalMoney_tv.setText("￥" + (dataItem.get(position).getOrderTotalValue().equals("")? "0" : dataItem.get(position).getOrderTotalValue()));
        }
        if (dataItem.get(position).getK2Name() != null) {
            // The supplier name is shown after a fixed supplier label.
            holder.providerShop_tv.setText("供应商：" + dataItem.get(position).getK2Name());
        }
        return convertView;
    }

    class TransFerViewHolder {
        private TextView payMoney_tv;
        private TextView oweMoney_tv;
        private TextView transferDate;
        private TextView providerShop_tv;
        private TextView totalMoney_tv;
    }
}
