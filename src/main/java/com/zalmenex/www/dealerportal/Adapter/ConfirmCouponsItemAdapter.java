/*
 * Binds CouponsInfo entries into selectable coupon rows on an order-confirmation screen. The
 * adapter keeps no selection of its own. Each bind reads mSelectCouponsPosition from the hosting
 * ConfirmTireOrderActivity, and a row click only passes its position out through
 * SelectCouponsClickInterface. To change the ticks, the host must update that list and redraw the
 * list. A row flagged by isNonuseCell stands for "no coupon" and shows as ticked while no position
 * is selected.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.ShopCart.ConfirmTireOrderActivity;
import com.zalmenex.www.dealerportal.Model.Coupons.CouponsInfo;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ConfirmCouponsItemAdapter extends BaseAdapter {
    private ArrayList<CouponsInfo> mResults ;
    /**
     * Invoked directly from each row's click handler, so it must be set through the setter before
     * the user taps a row.
     */
    private SelectCouponsClickInterface mInterface;
    private Context mContext;
    private PriceStringUtil mPriceutil = new PriceStringUtil();
    private ViewHolder holder;

    public ConfirmCouponsItemAdapter(ArrayList<CouponsInfo> results, Context context){
        mResults = results;
        mContext = context;
        // This holder is the one attached as the tag of each newly inflated row; a recycled row
        // replaces it with the holder from its own tag.
        holder = new ViewHolder();
    }

    public void setSelectCouponsClickInterface(SelectCouponsClickInterface mInterface){
         this.mInterface = mInterface;
    }

    public interface SelectCouponsClickInterface{
         /**
          * Receives the adapter position of the tapped row, which is also its index in mResults.
          */
         void SelectedItemClick(int position);
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private TextView coupons_price_text;
        private ImageView select_state_image;
        private TextView coupons_price;
        private TextView coupons_time;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_confirm_coupons_item, parent, false);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ArrayList<Integer> mSelectCouponsPosition = null;

        // Only a ConfirmTireOrderActivity host supplies the selected positions. The list is read
        // again on every bind, so the ticks follow the activity's current list after a redraw.
        if(mContext instanceof ConfirmTireOrderActivity){
            mSelectCouponsPosition = ((ConfirmTireOrderActivity)mContext).mSelectCouponsPosition;
        }
        // Views are looked up again on every bind, so the holder's fields always point into the
        // row being bound.
        holder.coupons_price_text = convertView.findViewById(R.id.coupons_price_text);
        holder.select_state_image = convertView.findViewById(R.id.select_state_image);
        holder.coupons_price =convertView.findViewById(R.id.coupons_price);
        holder.coupons_time = convertView.findViewById(R.id.coupons_time);


        // Set again on each bind so the handler captures this row's position rather than one left
        // from an earlier use of a recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.SelectedItemClick(position);

            }
        });




        CouponsInfo couponsInfo = mResults.get(position);

        // position is autoboxed, so contains compares by value; with a selected list of [2], only
        // row 2 gets the select_image_state icon.
        if(mSelectCouponsPosition.contains(position)){
            holder.select_state_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_image_state));
        }else {
            holder.select_state_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_image));
        }


        // For the "no coupon" row, an empty selection overrides the icon to ticked; otherwise the
        // icon from the contains check stays.
        if(couponsInfo.isNonuseCell()){
            if(mSelectCouponsPosition.size() == 0){
               holder.select_state_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_image_state));
            }
            holder.coupons_price_text.setText("不使用优惠券");
        }else{
            holder.coupons_price_text.setText( mResults.get(position).getDisplayName());
        }
        holder.coupons_price.setText("¥"+mResults.get(position).getAmount());


        Date date=null;//注意月份是MM
        try {
            // endTime must match "yyyy-MM-dd HH:mm:ss" and is shown again as year/month/day text.
            // If parsing fails, the exception is caught and coupons_time keeps whatever text the
            // view already had.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mResults.get(position).getEndTime());
            SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            String time=format.format(date);
            holder.coupons_time.setText("有效期截止"+time);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }
}
