/*
 * Feeds a list of Address objects to a list view, one row per address, showing the address line in
 * the addressItem TextView of activity_choose_address_item. getView takes the holder from a
 * recycled row's tag and binds the row to the address at that position. The holder also keeps that
 * address's number. getCount treats a null list as empty, but getItem reads the list directly.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Address.Address;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<Address> addressList;
    /**
     * Holds the holder of the row being bound; each inflated row is given its own holder object.
     */
    private ViewHolder holder;
    public ChooseAddressAdapter(List<Address> addressList,Context mContext){
        this.addressList = addressList;
        this.mContext = mContext;
        holder = new ViewHolder();
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return addressList != null ? addressList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id follows the position, not the address.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is tagged with its own holder, so every inflated row keeps its own
        // addressName TextView.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_choose_address_item, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.addressName = (TextView) convertView.findViewById(R.id.addressItem);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The checks run left to right, so a null list or null entry stops before getAddressline
        // is called. Text is set only for a non-empty address line.
        if(addressList != null && addressList.get(position) != null&&addressList.get(position).getAddressline() != null && !"".equals(addressList.get(position).getAddressline())){
            holder.addressName.setText(addressList.get(position).getAddressline());
        }

        if(addressList.get(position).getAddressNum() != null){
            // The number is stored on the row's holder rather than shown, which ties the row to
            // its address.
            holder.addressNum = addressList.get(position).getAddressNum();
        }

        return convertView;
    }

    class ViewHolder{
        private TextView addressName;
        private String addressNum;
    }
}
