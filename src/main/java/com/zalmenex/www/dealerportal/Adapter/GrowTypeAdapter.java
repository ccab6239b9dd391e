/*
 * Lists GrowType entries in a RecyclerView. Each row shows the entry's text and a v_line divider
 * that is hidden on the first row. A click on any row goes to the onItemInterface set through
 * setItemInterface, along with the holder's position at the moment of the click, so the listener
 * must be set before rows are tapped.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Star.GrowType;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class GrowTypeAdapter extends RecyclerView.Adapter<GrowTypeAdapter.ViewHolder> {
    private Context mContext;  //上下文对象
    private List<GrowType> mList;
    private onItemInterface mItemInterface;


    public GrowTypeAdapter(Context mContext, List<GrowType> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list; a null one throws here.
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only recycled for the same index;
        // onCreateViewHolder ignores viewType because every row uses one layout.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hint_popupwindow,parent, false);
        return new ViewHolder(convertView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GrowType growType=mList.get(position);
        holder.mTextView.setText(growType.getText());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read when the click happens rather than captured at bind
                // time, so the reported index matches the row's current place in the layout.
                mItemInterface.onItemClick(v, holder.getLayoutPosition());
            }
        });

        if(position==0){
            // INVISIBLE hides the divider but keeps its space; the else branch restores it
            // whenever a holder is rebound at another position.
            holder.mView.setVisibility(View.INVISIBLE);
        }else {
            holder.mView.setVisibility(View.VISIBLE);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        View mView;
        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_content);
            mView=(View)itemView.findViewById(R.id.v_line);
        }
    }


    public void setItemInterface(onItemInterface mItemInterface) {
        this.mItemInterface = mItemInterface;
    }


    public interface onItemInterface {
        void onItemClick(View v, int selectPosition);

    }
}
