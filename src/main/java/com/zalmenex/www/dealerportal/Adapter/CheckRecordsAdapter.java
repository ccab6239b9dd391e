/*
 * Lists CarcodeRecordData entries in a BaseAdapter, giving alternating rows a white or light grey
 * background and showing each record's title and content. When status is 1, a status text is
 * shown. Tapping it opens CheckRecordDetailActivity for that row's record with request code 153,
 * so the hosting Activity gets the result in onActivityResult. Any other status hides the status
 * text. With the status constructor, the list must be supplied through setmLists before the
 * adapter is used, because getCount reads mLists.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Code.CheckRecordDetailActivity;
import com.zalmenex.www.dealerportal.Code.resultJson.CarcodeRecordData;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class CheckRecordsAdapter extends BaseAdapter {
    private Activity mContext;// 上下文
    private RecordHolder holder;
    private List<CarcodeRecordData> mLists;
    /**
     * Only the value 1 enables the status column and its click handling; -1 is the default.
     */
    private int status=-1;



    public CheckRecordsAdapter(Activity mContext,int status) {
        this.mContext = mContext;
        this.status=status;
        this.holder = new RecordHolder();
    }

    /**
     * Leaves status at -1, so rows built through this constructor never show the status text.
     */
    public CheckRecordsAdapter(List<CarcodeRecordData> mLists, Activity mContext) {
        this.mContext = mContext;
        this.mLists = mLists;
        this.holder = new RecordHolder();
    }

    /**
     * Swaps the backing list and asks attached views to redraw.
     */
    public void setmLists(List<CarcodeRecordData> mLists) {
        this.mLists = mLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLists.size();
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
    public View getView(final int position, View mView, ViewGroup mParent) {
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.check_records_item, mParent, false);
            mView.setTag(holder);
        } else {
            holder = (RecordHolder) mView.getTag();
        }
        // Views are looked up again on every call and stored in the holder field before use.
        holder.cardNum_tv = (TextView) mView.findViewById(R.id.cardNum_tv);
        holder.cardDate_tv = (TextView) mView.findViewById(R.id.cardDate_tv);
        holder.checkitem_parent= (LinearLayout) mView.findViewById(R.id.checkitem_parent);
        holder.cardStatus_tv = (TextView) mView.findViewById(R.id.cardStatus_tv);

        // Even positions get white and odd ones #DDDDDD; e.g. position 0 is white and position 1
        // is grey.
        if((position % 2) == 0){
            holder.checkitem_parent.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else {
            holder.checkitem_parent.setBackgroundColor(Color.parseColor("#DDDDDD"));
        }

        // A null title or content skips setText, so the view keeps whatever text it already had.
        if (mLists.get(position).getmTitle() != null)
        {
            holder.cardDate_tv.setText(mLists.get(position).getmTitle());
        }
        if (mLists.get(position).getmContent() != null)
        {
            holder.cardNum_tv.setText(mLists.get(position).getmContent());
        }
        if (status == 1)
        {
            holder.cardStatus_tv.setVisibility(View.VISIBLE);
            if(mLists.get(position).getmStatus() != null){
                holder.cardStatus_tv.setText(mLists.get(position).getmStatus());
            }
        }
        else
        {
            holder.cardStatus_tv.setVisibility(View.GONE);

        }
        // Captured as final so the click listener reads the record bound at this position.
        final CarcodeRecordData mCarcodeRecordData=mLists.get(position);
        if (status == 1)
        {
            // The listener is only attached when status is 1.
            holder.cardStatus_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("CheckRecords","此时的下标--"+position);
                    Intent i = new Intent(mContext, CheckRecordDetailActivity.class);
                    // The extras carry the record's content, title, ID and Numbers under the keys
                    // the detail screen reads.
                    i.putExtra("cardCode",mCarcodeRecordData.getmContent());
                    i.putExtra("cardDate",mCarcodeRecordData.getmTitle());
                    i.putExtra("ID",mCarcodeRecordData.getID());
                    i.putExtra("Numbers",mCarcodeRecordData.getNumbers());
                    // Request code 153 lets the hosting Activity tell this result apart in
                    // onActivityResult.
                    mContext.startActivityForResult(i,153);
                }
            });
        }

        return mView;
    }

    class RecordHolder {

        private TextView cardDate_tv;
        private TextView cardNum_tv;
        private LinearLayout checkitem_parent;
        private TextView cardStatus_tv;

    }

}
