/*
 * Binds each SalesLine of an order to a row of adapter_order_success. Each row shows the
 * specification and brand text, chosen by the logged-in user's current tire category, along with a
 * price, an optional remark and a quantity. The TextView fields are shared by all rows and
 * reassigned on every getView call, so they only refer to the row being bound. When the context is
 * a TireOrderActivity whose isChanged is set, its mCounts list overrides the quantity read from
 * the sales line.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;

import java.util.ArrayList;

public class OrderSuccessAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SalesLine> mResults;
    private PriceStringUtil mPriceUtil = new PriceStringUtil();

    private TextView mTireText;
    private TextView mBrandText;
    private TextView mPriceText;
    private TextView mCountText;
    private TextView mRemarkText;

    public OrderSuccessAdapter(Context context, ArrayList<SalesLine> results) {
        this.mContext = context;
        this.mResults = results;
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int viewId) {
        return viewId;
    }

    @Override
    public long getItemId(int viewId) {
        return viewId;
    }

    @Override
    public View getView(int viewId, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_success, parent, false);
        }
        mTireText = (TextView) convertView.findViewById(R.id.tire);
        mBrandText = (TextView) convertView.findViewById(R.id.brand);
        mPriceText = (TextView) convertView.findViewById(R.id.sale_price);
        mRemarkText = (TextView) convertView.findViewById(R.id.remark_text);
        SalesLine orderProduct = mResults.get(viewId);
        // The category is read from UserManager on every bind. Value 2 shows brand, pattern and
        // level separated by spaces, value 1 shows only the pattern, and any other value sets
        // neither text.
        int tireCategory = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        if (tireCategory == 2) {
            mTireText.setText(orderProduct.getSpecification());
            mBrandText.setText(orderProduct.getBrand() + " " + orderProduct.getPattern() + " " + orderProduct.getLevel());
        }else if(tireCategory == 1){
            mTireText.setText(orderProduct.getSpecification());
            mBrandText.setText(orderProduct.getPattern());
        }

        // The price row is hidden when isNullOrZero reports the original price; otherwise it is
        // prefixed with the yuan sign and formatted by showMoneyFormatter.
        if (!mPriceUtil.isNullOrZero(orderProduct.getOrigSalesPrice()))
        {
            mPriceText.setVisibility(View.VISIBLE);
            mPriceText.setText("￥" + mPriceUtil.showMoneyFormatter(orderProduct.getOrigSalesPrice()));
        }
        else {
            mPriceText.setVisibility(View.GONE);
        }
        if (!CommonUtils.isNUll(mResults.get(viewId).getMark()))
        {
            mRemarkText.setVisibility(View.VISIBLE);
            mRemarkText.setText(mResults.get(viewId).getMark());
        }
        else
        {
            mRemarkText.setVisibility(View.GONE);
        }

        mCountText = (TextView) convertView.findViewById(R.id.count);
        // The quantity arrives as a string and is truncated to a whole number, so "3.0" and "3.9"
        // both show 3; a non-numeric quantity makes parseFloat throw.
        Float count = Float.parseFloat(mResults.get(viewId).getQty());
        mCountText.setText("× " + count.intValue() + "条");
        // mCounts is indexed by the same position as mResults, so it needs at least as many
        // entries as the list.
        if (mContext instanceof TireOrderActivity && ((TireOrderActivity) mContext).isChanged) {
            if (((TireOrderActivity) mContext).mCounts != null)
                mCountText.setText("×" + String.valueOf(((TireOrderActivity) mContext).mCounts.get(viewId)));
        }

        return convertView;
    }
}
