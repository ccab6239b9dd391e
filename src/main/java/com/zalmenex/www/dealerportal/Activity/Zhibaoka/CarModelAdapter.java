/*
 * Lists car model names in rows inflated from the layout id given to the constructor. Each row
 * view gets one click listener when it is created, which passes the clicked view to the
 * OnItemClickListener; the listener works out the position itself, for example with
 * getChildAdapterPosition. The list is kept by reference, so the owner appends items and then
 * calls notifyDataSetChanged.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Zhibaoka.CarModelData;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class CarModelAdapter extends RecyclerView.Adapter<CarModelAdapter.CarModelViewHolder> {

    private List<CarModelData> carModels;
    private int layoutId;
    private OnItemClickListener mItemClickListener;

    public CarModelAdapter(List<CarModelData> carModels, int layoutId, OnItemClickListener itemClickListener) {
        this.carModels = carModels;
        this.layoutId = layoutId;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public CarModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated with a null root, so the layout_* attributes on the item layout's
        // root are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached once per created view, not per bind, so recycled rows
                // keep a single listener.
                mItemClickListener.onItemClick(v);
            }
        });
        return new CarModelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CarModelViewHolder holder, int position) {

        String modelName = carModels.get(position).getName();
        holder.tvName.setText(modelName);
    }

    @Override
    public int getItemCount() {
        return carModels.size();
    }

    class CarModelViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;

        public CarModelViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
