/*
 * Binds a list of Sales orders to rows of adapter_commercial_waiting, one row per order, showing
 * its id, status, appointment date, item count and money totals as colored spans. Each row lists
 * its sales lines through a nested OrderSuccessAdapter. mPositions records which rows are
 * expanded, and every row starts expanded. Header and cancel clicks go to the MyClickInterface
 * given by setmClickInterface. When hosted in TireOrderActivity, each bind hands the activity a
 * ConfirmInterface whose confirm collapses the given row and forwards it to myClick.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.CustomView.ListViewForScrollView;
import com.zalmenex.www.dealerportal.Interface.ConfirmInterface;
import com.zalmenex.www.dealerportal.Interface.MyClickInterface;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;

import java.util.ArrayList;

public class CommercialWaitingForApproveAdapter extends BaseAdapter {

	private Context mContext;
	private MyClickInterface mClickInterface;
	private PriceStringUtil mpriceUtil = new PriceStringUtil();
	private ArrayList<Sales> mResults = new ArrayList<>();
	/**
	 * Holds expanded row indices as strings, so remove takes the Object overload and deletes by
	 * value, not by index; removing "2" from ["0","1","2"] leaves ["0","1"].
	 */
	public ArrayList<String> mPositions = new ArrayList<>();

	/**
	 * Keeps the caller's list and marks every index from 0 to size-1 as expanded; nothing here
	 * updates mPositions if the list's length changes later.
	 */
	public CommercialWaitingForApproveAdapter(Context context, ArrayList<Sales> results){
		mContext = context;
		mResults = results;
		for(int i = 0;i<mResults.size();i++)
			mPositions.add(i+"");
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Returns the boxed position, not the Sales at that position.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	/**
	 * Caches a row's child views once per inflation; it is stored as the row's tag so recycled
	 * rows skip the lookups.
	 */
	private static class ViewHolder {
		TextView mNumberText;
		TextView mStatusText;
		TextView mTimeText;
		TextView mCountText;
		LinearLayout mReceiptLayout;
		ListViewForScrollView mReceiptListView;
		TextView mCancelOrder;
		TextView mTotalText;
		ImageView mShowImage;
		TextView mTotalDiscText;
		TextView mTotalAfterDiscAmountText;
		ImageView mOrderStateView;
	}

	public int getCount() {
		return mResults.size();
	}

	/**
	 * Reuses or inflates the row, resets padding, rebinds callbacks and then fills every view from
	 * mResults.get(position); each visibility is set in both branches because a recycled row keeps
	 * the previous order's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_commercial_waiting, parent, false);
			holder.mReceiptLayout = convertView.findViewById(R.id.receipt_layout);
			holder.mReceiptListView = convertView.findViewById(R.id.receipt_list);
			holder.mShowImage = convertView.findViewById(R.id.right_icon);
			holder.mCancelOrder = convertView.findViewById(R.id.order_change);
			holder.mNumberText = convertView.findViewById(R.id.number_text);
			holder.mStatusText = convertView.findViewById(R.id.status);
			holder.mTimeText = convertView.findViewById(R.id.time);
			holder.mCountText = convertView.findViewById(R.id.count);
			holder.mTotalText = convertView.findViewById(R.id.total_text);
			holder.mTotalDiscText = convertView.findViewById(R.id.total_disc_text);
			holder.mTotalAfterDiscAmountText = convertView.findViewById(R.id.total_afterdisc_text);
			holder.mOrderStateView = convertView.findViewById(R.id.replaceorder_state_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The first row gets no top gap and every other row gets 8dp converted by dip2px; both
		// cases are set because padding survives recycling.
		if(position == 0){
			convertView.setPadding(0,0,0 , 0);
		}else{
			convertView.setPadding(0, CommonUtils.dip2px(mContext, 8), 0, 0);
		}
		
		// Each bind gives the activity a fresh callback; confirm(size) drops that index from
		// mPositions so the row renders collapsed, then passes the index to myClick.
		if(mContext instanceof TireOrderActivity){
			((TireOrderActivity) mContext).setmInterface(new ConfirmInterface() {
				@Override
				public void confirm(int size) {
					if(mPositions.contains(size+""))
						mPositions.remove(size+"");
					mClickInterface.myClick(size);
				}
			});
		}

		// Listeners are reattached on every bind so a recycled row reports its current position,
		// not the one it was inflated for.
		holder.mReceiptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mClickInterface.show(view,position);
			}
		});

		holder.mCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickInterface.cancel(v,position);
			}
		});

		Sales sales = mResults.get(position);
		holder.mNumberText.setText(sales.getSalesId());
		holder.mStatusText.setText(CommonUtils.getSalesStatus(sales.getSalesStatus()));
		holder.mTimeText.setText(sales.getAppointmentDate());
		// Qty is parsed as a float and truncated, so "12.0" gives "共12条": index 0 in #696969,
		// indices 1 to 2 in red, and index 3 in #696969 again.
		if(sales.getQty()!=null){
			int count =(int)Float.parseFloat(sales.getQty());
			SpannableString num = new SpannableString("共"+count+"条");
			num.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			num.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 1, (count+"").length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			num.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), (count+"").length()+1, num.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.mCountText.setText(num);
		}


		// A null line list becomes an empty one, so the nested adapter always receives a list.
		ArrayList<SalesLine> arrayList;
		if(mResults.get(position).getSalesLines() == null){
			arrayList = new ArrayList<>();
		}else{
			arrayList = mResults.get(position).getSalesLines();
		}
		OrderSuccessAdapter orderSuccessAdapter = new OrderSuccessAdapter(mContext, arrayList);
		holder.mReceiptListView.setAdapter(orderSuccessAdapter);

		// Expanded rows show the line list and cancel button with the open icon; collapsed rows
		// hide both and show the close icon.
		if(mPositions.contains(position+"")){
			holder.mShowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_detail_open));
			holder.mReceiptListView.setVisibility(View.VISIBLE);
			holder.mCancelOrder.setVisibility(View.VISIBLE);
		}else{
			holder.mReceiptListView.setVisibility(View.GONE);
			holder.mCancelOrder.setVisibility(View.GONE);
			holder.mShowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_detail_close));
		}
		holder.mReceiptLayout.setVisibility(View.VISIBLE);

		// The discount and after-discount texts appear only when neither the discount nor the
		// original total is reported by isNullOrZero.
		if (mpriceUtil.isNullOrZero(mResults.get(position).getTotalDiscAmount())
				|| mpriceUtil.isNullOrZero(mResults.get(position).getOrigTotalAmount())) {
			holder.mTotalDiscText.setVisibility(View.GONE);
			holder.mTotalAfterDiscAmountText.setVisibility(View.GONE);
		} else {
			holder.mTotalDiscText.setVisibility(View.VISIBLE);
			String mTotalDiscAmount = mpriceUtil.showMoneyFormatter(mResults.get(position).getTotalDiscAmount());
			SpannableString num1 = new SpannableString("优惠:-￥" + mTotalDiscAmount);
			// The first three characters, the label and its colon, take #696969; the minus sign,
			// yuan sign and amount take the red resource color.
			num1.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			num1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 3, num1.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.mTotalDiscText.setText(num1);

			//计算折扣后价格
			double amount1 = mpriceUtil.compouterValue(mResults.get(position).getOrigTotalAmount());
			double amount2 = mpriceUtil.compouterValue(mResults.get(position).getTotalDiscAmount());
			// For example, an original total of 100 and a discount of 20 give 80.0, whose string
			// form is then passed to showMoneyFormatter.
			double amount3 = amount1 - amount2;
			String afterDiscAmount = "￥" + mpriceUtil.showMoneyFormatter(amount3+"");
			SpannableString num2 = new SpannableString("总计:" + afterDiscAmount);
			num2.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			num2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 3, num2.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.mTotalAfterDiscAmountText.setText(num2);
			holder.mTotalAfterDiscAmountText.setVisibility(View.VISIBLE);
		}
		// The plain total depends only on the original total, regardless of the discount check
		// above; its span boundary is the label's own length.
		if(mpriceUtil.isNullOrZero(sales.getOrigTotalAmount())){
			holder.mTotalText.setVisibility(View.GONE);
		}else {
			holder.mTotalText.setVisibility(View.VISIBLE);
			String num = "￥" + mpriceUtil.showMoneyFormatter(sales.getOrigTotalAmount());
			SpannableString totalNum = new SpannableString("合计:" + num);
			totalNum.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, ("合计:").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			totalNum.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), "合计:".length(), totalNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.mTotalText.setText(totalNum);
		}

		// Orders whose isPlaceOrder is "1" get the replace icon from the current user's theme;
		// null or any other value hides the icon.
		if (sales.getIsPlaceOrder() != null && sales.getIsPlaceOrder().equals("1")) {
			holder.mOrderStateView.setVisibility(View.VISIBLE);
			holder.mOrderStateView.setImageBitmap(UserManager.getInstance().getUserThemeType().getReplaceIcon());
		} else {
			holder.mOrderStateView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Set this before any click or confirm callback fires, because those call mClickInterface
	 * directly.
	 */
	public void setmClickInterface(MyClickInterface mClickInterface) {
		this.mClickInterface = mClickInterface;
	}
}
