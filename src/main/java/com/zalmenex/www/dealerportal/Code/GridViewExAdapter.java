/*
 * Binds a list of ImageItem entries to grid cells, each showing the item's drawable and title in
 * an item_published_grida layout.
 */
package com.zalmenex.www.dealerportal.Code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Code.utils.ImageItem;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class GridViewExAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<ImageItem> imageItemList = null;
	ViewHolder holder = null;
	private boolean shape;

	/**
	 * The list is stored by reference, so changes made to it show up after notifyDataSetChanged.
	 */
	public GridViewExAdapter(Context context, List<ImageItem> data) {
		inflater = LayoutInflater.from(context);
		this.imageItemList = data;
		holder = new ViewHolder();
	}
	
	@Override
	public int getCount() {
		return imageItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an item's ID changes if the list order changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when no recycled view is given; recycled cells reuse the
		// ViewHolder kept in their tag, so findViewById is not repeated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			holder.text = (TextView) convertView.findViewById(R.id.item_grida_image_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both views are set on every call, because a recycled cell still shows the previous
		// item's image and text.
		holder.image.setImageResource(imageItemList.get(position).getDrawableId());
		holder.text.setText(imageItemList.get(position).getTitle());
		return convertView;
	}

	public class ViewHolder{
		private ImageView image ;
		private TextView text ;
	}

	
}
