/*
 * Binds a list of Dealer entries to rows of activity_selected_dealer_item, each showing the dealer
 * name, the bank account holder name and the bank account number. Rows are recycled through a
 * holder kept in the view's tag, so the three TextViews are looked up only when a row is first
 * inflated. Each field is set to an empty string when its value is missing, so a reused row does
 * not keep the previous dealer's text.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.BankTransfer.Dealer;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class ChooseDealerAdapter extends BaseAdapter {

    private Context mContext;
    private List<Dealer> dealerList;
    /**
     * Holder of the row currently being bound; see getView.
     */
    private ViewHolder holder;

    public ChooseDealerAdapter(List<Dealer> dealerList, Context mContext){
        this.dealerList = dealerList;
        this.mContext = mContext;
        holder = new ViewHolder();
    }
    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return dealerList != null ? dealerList.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return dealerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){

            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_selected_dealer_item,parent,false);
            // Each newly inflated row gets its own holder instance.
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.dealer = (TextView) convertView.findViewById(R.id.dealer);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.account = (TextView) convertView.findViewById(R.id.account);


        } else  {

            holder = (ViewHolder) convertView.getTag();
        }

        // All three fields are written inside this check, so a null entry leaves the row's views
        // untouched.
        if(dealerList.get(position)!= null ){

            // The name is compared with the empty string but not checked for null: a null name is
            // not equal to "" and so is passed to setText.
            if(dealerList != null && dealerList.get(position)!= null&& !"".equals(dealerList.get(position).getName())){

                holder.dealer.setText(dealerList.get(position).getName());
            }else {

                holder.dealer.setText("");
            }
            // Holder name and account need only be non-null; an empty string is shown as is.
            if(dealerList != null && dealerList.get(position)!= null && dealerList.get(position).getBankCreatedName() != null){

                holder.name.setText(dealerList.get(position).getBankCreatedName());
            }else {
                holder.name.setText("");
            }
            if(dealerList != null && dealerList.get(position)!= null && dealerList.get(position).getBankAccount() != null){

                holder.account.setText(dealerList.get(position).getBankAccount());
            }else {
                holder.account.setText("");

            }
        }

        return convertView;
    }

    class ViewHolder {

        private TextView dealer;
        private TextView name;
        private TextView account;

    }
}
