/*
 * Renders each ResultProject on the tire-order confirmation screen as a row with size, pattern,
 * price and quantity. The label style depends on the user's current tire category, which is read
 * from UserManager on every bind. The price area picks one of three layouts: sale price with an
 * optional struck-through original, the original price shown in the sale slot, or a "contact the
 * dealer for price" message when neither price is set.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

public class ConfirmTireOrderProductsListAdapter extends BaseAdapter {
    private TextView mTireSize;
    private TextView mPattern;
    private TextView mSalePrice;
    private LinearLayout mSaleLayout;
    private LinearLayout mOriginLayout;
    private TextView mOriginPrice;
    private TextView mMessageText;
    private TextView mProductsCount;

    private Context mContext;

    /**
     * The constructor replaces this empty list with the caller's list, so items are read from the
     * caller's list.
     */
    ArrayList<ResultProject> mResults = new ArrayList<>();

    public ConfirmTireOrderProductsListAdapter(Context context, ArrayList<ResultProject> results) {
        this.mResults = results;
        this.mContext = context;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ResultProject at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_confirm_tireorder_details, parent, false);
        }

        // These fields are overwritten at the start of each bind, so they only ever refer to the
        // row currently being bound.
        mTireSize = convertView.findViewById(R.id.item_tire_size);
        mPattern = convertView.findViewById(R.id.item_tire_pattern);
        mSalePrice = convertView.findViewById(R.id.sale_price);
        mSaleLayout = convertView.findViewById(R.id.sale_layout);
        mOriginLayout = convertView.findViewById(R.id.origin_layout);
        mMessageText = convertView.findViewById(R.id.message_text);
        mOriginPrice = convertView.findViewById(R.id.origin_price);
        mProductsCount = convertView.findViewById(R.id.item_products_count);

        ResultProject list = mResults.get(position);
        int category = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();

        // Category 2 shows brand, pattern and level together, and category 1 shows the pattern
        // alone. Any other value leaves the size and pattern texts as the reused view already had
        // them.
        if(category == 2){
            mTireSize.setText(""+list.getTireSize());
            mPattern.setText(list.getBrand() + " "+list.getPattern()+" "+list.getLevel());

        }else if(category == 1){
            mTireSize.setText(""+list.getTireSize());
            mPattern.setText(""+list.getPattern());
        }

        // Hidden first because a recycled row may still show the message from an earlier item.
        mMessageText.setVisibility(View.GONE);

        if(list.getSalePrice() != 0){
            mSaleLayout.setVisibility(View.VISIBLE);
            mSalePrice.setText(list.getSalePrice()+"");
        }else{
            mSaleLayout.setVisibility(View.GONE);
        }

        // The original price is shown, struck through, only when it is non-zero and above the sale
        // price. With sale 300 and original 350 both appear; with original 280 only the sale price
        // does.
        if(mSaleLayout.getVisibility() == View.VISIBLE){
            if(list.getOrgPrice() != 0 && list.getOrgPrice() > list.getSalePrice()){
                mOriginLayout.setVisibility(View.VISIBLE);
                mOriginPrice.setText("￥"+list.getOrgPrice());
                // setFlags replaces all of the paint's flags, leaving strike-through as the only
                // one set.
                mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                mOriginLayout.setVisibility(View.GONE);
            }
        }else{
            // With no sale price, a non-zero original price is shown unstruck in the sale slot.
            // When both prices are zero, only the message text is visible.
            if(list.getOrgPrice() != 0){
                mOriginLayout.setVisibility(View.GONE);
                mSaleLayout.setVisibility(View.VISIBLE);
                mSalePrice.setText(list.getOrgPrice()+"");

            }else{
                mOriginLayout.setVisibility(View.GONE);
                mSaleLayout.setVisibility(View.GONE);
                mMessageText.setVisibility(View.VISIBLE);
                mMessageText.setText("价格请咨\n询代理商");

            }
        }

        // The quantity is followed by the counting unit 条.
        mProductsCount.setText(list.getQuantity()+"条");
        return convertView;
    }
}
