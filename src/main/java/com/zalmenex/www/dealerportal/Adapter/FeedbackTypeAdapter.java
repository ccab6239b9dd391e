/*
 * Backs an AdapterView with a list of FeedbackType entries, one row each, whose tv_content label
 * shows the entry's getText(). Rows come from adapter_feedback_type, which is inflated only when
 * no recycled view is offered.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Zhibaoka.FeedbackType;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

public class FeedbackTypeAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<FeedbackType> mResults;

    /**
     * Holds the label of whichever row was bound last; getView overwrites it on every call.
     */
    private TextView mTextView;

    public FeedbackTypeAdapter(Context mContext, ArrayList<FeedbackType> mResults) {
        this.mContext = mContext;
        this.mResults = mResults;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever bound.
        return mResults == null ? 0 : mResults.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, boxed as an Integer, not the FeedbackType at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_feedback_type, parent, false);
        }
        mTextView = (TextView) convertView.findViewById(R.id.tv_content);
        mTextView.setText(mResults.get(position).getText());
        return convertView;
    }
}
