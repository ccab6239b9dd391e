/*
 * Lists UserPoint records in rows of item_point_adapter, each showing the record's creation date
 * as formatted by DateConvert, its description and its point change.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Point.UserPoint;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.DataConvert;
import com.zalmenex.www.dealerportal.Utils.DateConvert;

import java.util.ArrayList;

public class PointItemAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserPoint> mPoints;

	public PointItemAdapter(Context context, ArrayList<UserPoint> userPoints) {
		this.mContext = context;
		this.mPoints = userPoints;
	}

	@Override
	public int getCount() {
		return mPoints.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int viewId, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_point_adapter, null);
		}

		// Every bind rewrites the date, description and change text views, so a recycled row shows
		// only the current record.
		UserPoint point = mPoints.get(viewId);

		String date = DateConvert.getDateDetailString(point.getCreateDate());
		TextView dateTextView = (TextView) convertView
				.findViewById(R.id.item_point_date);
		dateTextView.setText(date);

		String description = point.getPointDesc();
		TextView descTextView = (TextView) convertView
				.findViewById(R.id.item_point_desc);
		descTextView.setText(description);

		// Only a positive change gets a leading plus sign; for example, a change of 20 shows +
		// followed by the formatted 20. Zero and negative values are shown exactly as
		// DataConvert.getDoubleString formats them.
		double count = point.getPointChange();
		String amountString = DataConvert.getDoubleString(count);
		TextView countTextView = (TextView) convertView
				.findViewById(R.id.item_point_count);
		countTextView.setText(count > 0 ? ("+" + amountString) : amountString);

		double balance = point.getBalance();
		String balanceString = DataConvert.getDoubleString(balance);
		return convertView;
	}
}
