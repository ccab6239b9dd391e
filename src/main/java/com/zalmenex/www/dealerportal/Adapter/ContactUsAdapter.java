/*
 * A RecyclerView adapter lists ContactUsService entries, one row layout per entry. getItemViewType
 * returns HEADERITEM for every position, so each bind takes the single branch in onBindViewHolder.
 * That branch bolds the texts and fills the index, title and description. It then shows either
 * telephone plus remark or, without a remark, only the phone slot. Taps on a row's call button are
 * forwarded with the row position to the onItemInterface set through setOnItemInterface.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.PersonalCenter.ContactUsService;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ViewHolder> {
    private Context mContext;
    private List<ContactUsService> mResult;
    /**
     * This value is unboxed whenever getItemViewType returns it, and unboxed again in the == test
     * in onBindViewHolder, so that test compares values and holds for every position.
     */
    private static Integer HEADERITEM  = 1000;
    private onItemInterface mOnItemInterface;

    public ContactUsAdapter(Context context, List<ContactUsService> result) {
        this.mContext = context;
        this.mResult = result;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return mResult == null ? 0 : mResult.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return HEADERITEM;

    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // One layout serves every viewType, since only one type is ever reported.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contactus, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mIndexText;
        TextView mServiceTitleText;
        TextView mServiceDescText;
        TextView mMidPhoneText;
        TextView mPhoneOrTimeText;
        ImageView mCallButton;

        public ViewHolder(View view) {
            super(view);

            // Lookups run once per holder, so binding only sets text, style and visibility.
            mIndexText = view.findViewById(R.id.index_text);
            mServiceTitleText = view.findViewById(R.id.service_title_text);
            mServiceDescText = view.findViewById(R.id.service_desc_text);
            mMidPhoneText = view.findViewById(R.id.mid_phone_text);
            mPhoneOrTimeText = view.findViewById(R.id.phone_tiem_text);
            mCallButton = view.findViewById(R.id.call_image_btn);

        }
    }
    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        if (getItemViewType(position) == HEADERITEM) {

            // Bold is applied on every bind, so every row is bold, including rows in recycled
            // holders.
            holder.mIndexText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.mServiceTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.mServiceDescText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.mPhoneOrTimeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.mMidPhoneText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            holder.mIndexText.setText((position+1)+".");
            ContactUsService productWrapper = mResult.get(position);
            holder.mIndexText.setText(""+productWrapper.getIndexTitle());
            holder.mServiceTitleText.setText(""+productWrapper.getTitle());
            holder.mServiceDescText.setText(""+productWrapper.getTitleDesc());




            // With no remark, the middle phone text is hidden. The right slot gets a space and the
            // telephone when getName is non-null; otherwise setText receives null and shows empty
            // text.
            if(productWrapper.getRemark() == null || productWrapper.getRemark().length() == 0){
                holder.mMidPhoneText.setVisibility(View.GONE);
                holder.mPhoneOrTimeText.setText(productWrapper.getName() == null?productWrapper.getName():" "+productWrapper.getTelephone());
            }else{
                // With a remark, the telephone moves to the middle slot and the remark fills the
                // right slot.
                holder.mMidPhoneText.setVisibility(View.VISIBLE);
                holder.mMidPhoneText.setText(""+productWrapper.getTelephone());
                holder.mPhoneOrTimeText.setText(""+productWrapper.getRemark());
            }

            holder.mCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mOnItemInterface must be set before any call button is tapped; position is
                    // the one captured when this row was bound.
                    mOnItemInterface.onClickCallItem(v,position);
                }
            });
        }
    }
    /**
     * Callback for clicks on an item's call button.
     */
    public interface onItemInterface {
        void onClickCallItem(View view , int position);
    }

    public void setOnItemInterface(onItemInterface onItemInterface) {
        mOnItemInterface = onItemInterface;
    }


}
