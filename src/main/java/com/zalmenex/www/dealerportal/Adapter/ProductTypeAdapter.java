/*
 * Lists ProductType entries as rows of item_product_type_adapter with a name and an icon. The row
 * at the selected index is painted border_gray and all others menu_bg.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Product.ProductType;
import com.zalmenex.www.dealerportal.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductTypeAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<ProductType> mProductTypes;

	/**
	 * Position of the highlighted row; a value outside 0 to count minus 1, such as -1, leaves
	 * every row unhighlighted.
	 */
	private int _selectItem;

	public ProductTypeAdapter(Context context,
			ArrayList<ProductType> productTypes, int selectItem) {
		this.mContext = context;
		this.mProductTypes = productTypes;
		_selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return mProductTypes.size();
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
					R.layout.item_product_type_adapter, null);
		}

		if (_selectItem == viewId) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.border_gray));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.menu_bg));
		}

		TextView typeText = (TextView) convertView
				.findViewById(R.id.item_type_text);
		typeText.setText(mProductTypes.get(viewId).getName());

		ImageView typeIcon = (ImageView) convertView
				.findViewById(R.id.item_type_icon);

		String iconPath = mProductTypes.get(viewId).getPath();

		// A null or empty path clears the icon, so a recycled row does not show another type's
		// picture.
		if (iconPath != null && !iconPath.equals("")) {
			Picasso.with(mContext).load(iconPath).into(typeIcon);
		} else {
			typeIcon.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Only stores the index; rows repaint with the new highlight when the list next redraws them,
	 * for instance after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this._selectItem = selectItem;
	}
}
