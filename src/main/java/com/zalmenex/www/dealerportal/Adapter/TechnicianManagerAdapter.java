/*
 * Lists technicians with their name and phone, and each row has a release text that passes the row
 * position to a RelpaceRetailOrderInterface. An empty or null name or phone is shown as
 * placeholder text. The interface must be set through setmReplaceRetailInterface before any tap.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Interface.RelpaceRetailOrderInterface;
import com.zalmenex.www.dealerportal.Model.TechnicianManager.TechnicianDetail;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

public class TechnicianManagerAdapter extends BaseAdapter {
    private ArrayList<TechnicianDetail> mResults = new ArrayList<>();
    private Context mContext;
    /**
     * These fields hold only the views of the row bound most recently, because each getView call
     * assigns them again.
     */
    private TextView mTechnicianName, mTechnicianPhone, mTechnicianRelieve;

    public TechnicianManagerAdapter(ArrayList<TechnicianDetail> result, Context mContext) {
        this.mResults = result;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mResults != null ? mResults.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Unlike getItemId, this returns the TechnicianDetail itself.
        return mResults.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled view is reused, but with no holder the three views are looked up again on
        // every call.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_technician_manager_item, viewGroup, false);
        }


        mTechnicianName = (TextView) view.findViewById(R.id.technician_name);
        mTechnicianPhone = (TextView) view.findViewById(R.id.technician_phone);
        mTechnicianRelieve = (TextView) view.findViewById(R.id.technician_relieve_text);
        TechnicianDetail detail = mResults.get(position);
        String name = "";

        // A null or empty name falls back to "没有技师信息"; the phone below uses the same rule with its
        // own placeholder.
        if (detail.getName() != null && detail.getName().length() > 0) {
            name = detail.getName();
        } else {
            name = "没有技师信息";
        }
        mTechnicianName.setText(name);
        String phone = "";
        if (detail.getPhone() != null && detail.getPhone().length() > 0) {
            phone = detail.getPhone();
        } else {
            phone = "未找到联系方式";
        }
        mTechnicianPhone.setText(phone);


        // A new listener is set on each bind and captures the final position, so reused rows
        // report their current index.
        mTechnicianRelieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReplaceRetailInterface.onShow(position);

            }
        });
        return view;
    }

    /**
     * Stays null until setmReplaceRetailInterface is called.
     */
    private RelpaceRetailOrderInterface mReplaceRetailInterface;

    public void setmReplaceRetailInterface(RelpaceRetailOrderInterface mReplaceRetailInterface) {
        this.mReplaceRetailInterface = mReplaceRetailInterface;
    }
}
