/*
 * Displays claim records as rows of claim_records_item, each showing a card code, a date and a
 * status for one ClaimDetailEntity. The list comes from the list constructor or later from
 * setmLists, which also refreshes the view. The constructor taking a status sets no list, and
 * getCount reads the list size directly, so setmLists must be called before the adapter is used.
 * getView takes a recycled row's holder from its tag and looks up the row's views on every bind.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Code.ClaimDetailEntity;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class ClaimRecodeAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Starts at -1 and is replaced only by the constructor that takes a status.
     */
    private int status = -1;
    private RecordHolder holder;
    private List<ClaimDetailEntity> mLists;
    public ClaimRecodeAdapter(Activity context,int status){
        mContext = context;
        this.status = status;
        holder  = new RecordHolder();
    }
    public ClaimRecodeAdapter(List<ClaimDetailEntity> list,Activity context){
        mContext = context;
        mLists = list;
        holder  = new RecordHolder();
    }
    /**
     * Replaces the list and calls notifyDataSetChanged so the attached view redraws with the new
     * rows.
     */
    public void setmLists(List<ClaimDetailEntity> mLists) {
        this.mLists = mLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return    mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.claim_records_item, parent, false);
           convertView.setTag(holder);

       }else {
           holder = (RecordHolder) convertView.getTag();

       }
        // The four views are found again on every call, new row or recycled, so the holder's
        // fields point into the row now being bound.
        holder.number = (TextView) convertView.findViewById(R.id.cardNum_tv);
        holder.imgRight = (LinearLayout) convertView.findViewById(R.id.imgRight);
        holder.time = (TextView) convertView.findViewById(R.id.cardDate_tv);
        holder.status = (TextView) convertView.findViewById(R.id.cardStatus_tv);

        // Date, card code and status are each set only when non-null.
        if(mLists.get(position).getCarDate() != null){
            holder.time.setText(mLists.get(position).getCarDate()) ;
        }
        if(mLists.get(position).getCardCode() != null){
            holder.number.setText(mLists.get(position).getCardCode());
        }

        if(mLists.get(position).getStatus() != null){
            holder.status.setText(mLists.get(position).getStatus());
        }
        return convertView;
    }

    class  RecordHolder{

        private TextView number;
        private TextView time;
        private TextView status;
        private LinearLayout imgRight;

    }
}
