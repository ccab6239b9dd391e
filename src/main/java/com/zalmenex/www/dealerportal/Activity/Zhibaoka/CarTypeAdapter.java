/*
 * Shows the brand list grouped by index letter: each row has an optional letter header, a name and
 * an icon loaded by Glide. The list must keep equal indexes next to each other, because a header
 * is shown only on the first row of each run. Clicks are passed on as views to the
 * OnItemClickListener, as in CarModelAdapter.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarItemType;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeAdapter.ContactsViewHolder> {

    private List<CarItemType> contacts;
    private int layoutId;
    private OnItemClickListener mItemClickListener;

    public CarTypeAdapter(List<CarItemType> contacts, int layoutId, OnItemClickListener itemClickListener) {
        this.contacts = contacts;
        this.layoutId = layoutId;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null root means the item layout's root layout_* attributes are ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v);
            }
        });
        return new ContactsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {

        CarItemType contact = contacts.get(position);

        // The header is hidden when the previous item has the same index. For example, indexes A,
        // A, B show headers on rows 0 and 2 only. Both branches set visibility because holders are
        // recycled.
        if (position != 0 && contacts.get(position - 1).getIndex().equals(contact.getIndex())) {
            holder.tvIndex.setVisibility(View.GONE);
        } else {
            holder.tvIndex.setVisibility(View.VISIBLE);
            holder.tvIndex.setText(contact.getIndex());
        }

        holder.tvName.setText(contact.getName());
        // Glide loads the icon asynchronously into this holder's ImageView, using the view's
        // context.
        Glide.with(holder.ivAvatar.getContext()).load(contact.getIcon()).into(holder.ivAvatar);

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class ContactsViewHolder extends RecyclerView.ViewHolder {

        public TextView tvIndex;
        public ImageView ivAvatar;
        public TextView tvName;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
