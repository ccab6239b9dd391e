/*
 * Binds Sales orders to rows of adapter_commercial_receipt, using the same header, count and total
 * formatting as the approval list plus confirm-receipt and verify-receipt buttons. The constructor
 * registers the adapter as TireOrderActivity's ConfirmReceiptFace, so the activity can call verify
 * to collapse a row and pass its index to MyClickInterface.myClick. mPositions holds the expanded
 * row indices, all expanded at start. Confirm hands the row to the activity's showDelete. Verify
 * serializes the order with Gson into an intent for VerifyReceiptCountActivity and records the row
 * in mCurrent.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.Activity.TireOrder.VerifyReceiptCountActivity;
import com.zalmenex.www.dealerportal.Interface.ConfirmReceiptFace;
import com.zalmenex.www.dealerportal.Interface.MyClickInterface;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CommercialWaitingForReceiptAdapter extends BaseAdapter implements ConfirmReceiptFace {

	private Context mContext;
	private MyClickInterface mClickInterface;
	private ArrayList<Sales> mResults = new ArrayList<>();
	private PriceStringUtil mpriceUtil = new PriceStringUtil();
	/**
	 * Expanded row indices as strings; removing a string deletes by value, so verify can drop "3"
	 * without shifting other entries.
	 */
	public ArrayList<String> mPositions = new ArrayList<>();
	public boolean isRefresh = false;

	/**
	 * Row whose verify screen was opened last; it starts at 0 until a verify click sets it.
	 */
	private int mCurrent;

	public CommercialWaitingForReceiptAdapter(Context context, ArrayList<Sales> results){
		mContext = context;
		mResults = results;
		// Registration happens once, at construction, and gives the activity a reference it later
		// uses to call verify on this adapter.
		if(mContext instanceof TireOrderActivity){
			((TireOrderActivity) mContext).setmConfirmFace(this);
		}
		// Every index from 0 to size-1 starts expanded; mPositions is not rebuilt if the list
		// changes size later.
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
	 * Caches a row's child views once per inflation and is kept as the row's tag; mAdapter is
	 * never filled in this class.
	 */
	private static class ViewHolder {
		TextView mNumberText;
		TextView mStatusText;
		TextView mTimeText;
		TextView mCountText;
		LinearLayout mReceiptLayout;
		RelativeLayout mRelativeLayout;
		ListView mReceiptListView;
		TextView mTotalText;
		TextView mTotalDiscText;
		TextView mTotalAfterDiscAmountText;
		ImageView mShowImage;
		TextView mConfirmReceipt;
		TextView mVerifyReceipt;
		OrderSuccessAdapter mAdapter;
		ImageView mOrderStateView;
	}

	public int getCount() {
		return mResults.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_commercial_receipt, parent, false);
			holder.mReceiptLayout = convertView.findViewById(R.id.receipt_layout);
			holder.mReceiptListView = convertView.findViewById(R.id.receipt_list);
			holder.mShowImage = convertView.findViewById(R.id.right_icon);
			holder.mConfirmReceipt = convertView.findViewById(R.id.approve_pass);
			holder.mVerifyReceipt = convertView.findViewById(R.id.receipt_order_change);
			// The line list starts hidden; the expansion check further down sets its real
			// visibility on every bind.
			holder.mReceiptListView.setVisibility(View.GONE);
			holder.mNumberText = convertView.findViewById(R.id.number_text);
			holder.mStatusText = convertView.findViewById(R.id.status);
			holder.mTimeText = convertView.findViewById(R.id.time);
			holder.mCountText = convertView.findViewById(R.id.count);
			holder.mTotalText = convertView.findViewById(R.id.total_text);
			holder.mRelativeLayout = convertView.findViewById(R.id.confirm_layout);
			holder.mTotalDiscText = convertView.findViewById(R.id.total_disc_text);
			holder.mTotalAfterDiscAmountText = convertView.findViewById(R.id.total_afterdisc_text);
			holder.mOrderStateView = convertView.findViewById(R.id.replaceorder_state_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The first row has no top gap and every other row gets 8dp; both cases are set because
		// padding survives recycling.
		if(position == 0){
			convertView.setPadding(0,0,0 , 0);
		}else{
			convertView.setPadding(0, CommonUtils.dip2px(mContext, 8), 0, 0);
		}

		// Reads the holder back from the tag, so viewHolder and holder refer to the same object.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		Sales sales = mResults.get(position);
		if (viewHolder.mNumberText != null) {
			viewHolder.mNumberText.setText(sales.getSalesId());
		}

		// equals is called on the status, so every bound Sales needs a non-null status; both
		// branches hide the confirm and verify buttons.
		if(sales.getSalesStatus().equals("2")){
			viewHolder.mConfirmReceipt.setVisibility(View.GONE);
			viewHolder.mVerifyReceipt.setVisibility(View.GONE);
		}else{
			viewHolder.mConfirmReceipt.setVisibility(View.GONE);
			viewHolder.mVerifyReceipt.setVisibility(View.GONE);
		}
		viewHolder.mStatusText.setText(CommonUtils.getSalesStatus(sales.getSalesStatus()));
		viewHolder.mTimeText.setText(sales.getAppointmentDate());
		// Qty is parsed as a float and truncated, so "5.0" gives "共5条": the first character in
		// #696969, the digit in red and the last character in #696969.
		if(sales.getQty()!=null){
			int count =(int)Float.parseFloat(sales.getQty());
			SpannableString num = new SpannableString("共"+count+"条");
			num.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			num.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 1, (count+"").length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			num.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), (count+"").length()+1, num.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			viewHolder.mCountText.setText(num);
		}

		// Listeners are reattached on every bind so a recycled row reports its current position.
		holder.mReceiptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mClickInterface.show(view,position);
			}
		});

		//确认收货
		holder.mConfirmReceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming only has an effect when the host is TireOrderActivity; any other
				// context ignores the click.
				if (mContext instanceof TireOrderActivity) {
					((TireOrderActivity) mContext).showDelete(position);
				}

			}
		});

		//核对收货信息
		holder.mVerifyReceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VerifyReceiptCountActivity.class);
				// The whole order is sent as JSON under the key "sales"; mCurrent is set before
				// the activity starts so the row stays known afterward.
				intent.putExtra("sales",new Gson().toJson(mResults.get(position)));
				mCurrent = position;
				mContext.startActivity(intent);
			}
		});

		if (mContext instanceof TireOrderActivity) {
			if (mCurrent == position && isRefresh) {
				mResults.get(position).getTakeDeliveryOrderListItems();
				ArrayList<Integer> integers = ((TireOrderActivity) mContext).mCounts;
			}
		}

		holder.mReceiptLayout.setVisibility(View.VISIBLE);
		ArrayList<SalesLine> arrayList;
		// A null line list becomes an empty one, so the nested adapter always receives a list.
		if(mResults.get(position).getSalesLines() == null){
			arrayList = new ArrayList<>();
		}else{
			arrayList = mResults.get(position).getSalesLines();
		}
		OrderSuccessAdapter orderSuccessAdapter = new OrderSuccessAdapter(mContext, arrayList);
		viewHolder.mReceiptListView.setAdapter(orderSuccessAdapter);
		// Expanded rows show the line list and confirm_layout with the open icon; collapsed rows
		// hide both with the close icon.
		if(mPositions.contains(position+"")){
			viewHolder.mShowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_detail_open));
			holder.mReceiptListView.setVisibility(View.VISIBLE);
			holder.mRelativeLayout.setVisibility(View.VISIBLE);
		}else{
			holder.mReceiptListView.setVisibility(View.GONE);
			holder.mRelativeLayout.setVisibility(View.GONE);
			viewHolder.mShowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.order_detail_close));
		}
		// The discount texts show only when neither the discount nor the original total is
		// reported by isNullOrZero.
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
			// For example, an original total of 250 and a discount of 50 give 200.0, whose string
			// form goes to showMoneyFormatter.
			double amount3 = amount1 - amount2;
			String afterDiscAmount = "￥" + mpriceUtil.showMoneyFormatter(amount3+"");
			SpannableString num2 = new SpannableString("总计:" + afterDiscAmount);
			num2.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			num2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 3, num2.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.mTotalAfterDiscAmountText.setText(num2);
			holder.mTotalAfterDiscAmountText.setVisibility(View.VISIBLE);
		}
		// The plain total depends only on the original total; its span boundary comes from the
		// label string's own length.
		if(mpriceUtil.isNullOrZero(sales.getOrigTotalAmount())){
			viewHolder.mTotalText.setVisibility(View.GONE);
		}else {
			viewHolder.mTotalText.setVisibility(View.VISIBLE);
			String num = "￥" + mpriceUtil.showMoneyFormatter(sales.getOrigTotalAmount());
			SpannableString totalNum = new SpannableString("合计:" + num);
			totalNum.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 0, ("合计:").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			totalNum.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), "合计:".length(), totalNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			viewHolder.mTotalText.setText(totalNum);
		}

		// An isPlaceOrder value of "1" shows the replace icon from the user's theme; null or any
		// other value hides it.
		if (sales.getIsPlaceOrder() != null && sales.getIsPlaceOrder().equals("1")) {
			viewHolder.mOrderStateView.setVisibility(View.VISIBLE);
			viewHolder.mOrderStateView.setImageBitmap(UserManager.getInstance().getUserThemeType().getReplaceIcon());
		} else {
			viewHolder.mOrderStateView.setVisibility(View.GONE);
		}


		return convertView;
	}

	/**
	 * Set this before any click or verify call, since those call mClickInterface without a null
	 * check.
	 */
	public void setmClickInterface(MyClickInterface mClickInterface) {
		this.mClickInterface = mClickInterface;
	}

	/**
	 * The activity calls this through ConfirmReceiptFace: it drops the index string so the row
	 * renders collapsed on the next bind, then forwards the index to myClick.
	 */
	@Override
	public void verify(int posotion) {
		if(mPositions.contains(posotion+""))
			mPositions.remove(posotion+"");
		mClickInterface.myClick(posotion);
	}
}
