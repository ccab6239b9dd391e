/*
 * Lists sales lines so the user can enter how many of each were received, keeping each count
 * between 1 and the line's quantity. mTempCounts holds one count per line, seeded from the
 * quantities. It is updated from the minus and plus buttons and from a TextWatcher on the count
 * field, while the field's input filters cap what can be typed. After a button changes a count,
 * the adapter calls refreshData on VerifyReceiptCountActivity when that activity is the Context.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.TireOrder.VerifyReceiptCountActivity;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;

import java.util.ArrayList;

/**
 * 输入实收数量Adapter
 */
public class VerifyReceiptAdapter extends BaseAdapter{

    private ArrayList<SalesLine> mResults = new ArrayList<SalesLine>();
    private Context mContext;
    /**
     * These fields point at the views of the row bound most recently, not at any fixed row; the
     * click handlers find the count field again from the clicked view.
     */
    private TextView mContent, mPrice;
    private EditText mCountEdit;
    private RelativeLayout mDeleteLayout, mAddLayout;

    /**
     * Index i holds the received count for mResults.get(i). The list is public so that code
     * outside the adapter can read the counts.
     */
    public ArrayList<Integer> mTempCounts = new ArrayList<>(); // 临时Count数组

    private PriceStringUtil mPriceUtil = new PriceStringUtil();

    public VerifyReceiptAdapter(Context context, ArrayList<SalesLine> results){
        this.mContext = context;
        this.mResults = results;

        for (int i = 0; i < mResults.size(); i++) {
            // Quantities are strings parsed as float and truncated: "12.0" seeds 12 and "2.7"
            // seeds 2.
            mTempCounts.add((int) Float.parseFloat(mResults.get(i).getQty()));
        }
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_verify_receipt, parent, false);
        }

        mContent = (TextView)convertView.findViewById(R.id.tire);
        mPrice = (TextView)convertView.findViewById(R.id.sale_price);
        mCountEdit = (EditText)convertView.findViewById(R.id.count);

        final SalesLine project = mResults.get(position);

        //设置限制
        mCountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3), new InputFilter() {
            // Builds the text that would result from the edit and, if it exceeds the line's
            // truncated quantity, replaces the input. A result with a different number of digits
            // than the quantity is refused. A result with the same number of digits gets the
            // quantity's digit at the first position where the two differ. With quantity 25 and
            // field "2", typing "9" makes "29"; it differs at index 1, so "5" is inserted and the
            // field reads "25". Typing "1" after "25" makes "251", which has three digits and is
            // refused.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty field skips this cap, so a first digit above the quantity is accepted
                // as text; the watcher then stores the quantity instead.
                if (dest.toString().length() > 0) {
                    String inputStr = dest.toString().substring(0, dend) + source;
                    inputStr +=dest.toString().substring(dend, dest.toString().length());
                    String thisMostString = (int)Float.parseFloat(project.getQty()) + "";
                    if (inputStr.length() > 0 && Integer.parseInt(inputStr) > (int)Float.parseFloat(project.getQty())) {
                        if (inputStr.length() != thisMostString.length()) {
                            //Max limit exceeded
                            return "";
                        }
                        for (int i = 0; i < inputStr.length(); i++) {
                            String top = thisMostString.charAt(i) + "";
                            String next = inputStr.charAt(i) + "";
                            if (!top.equals(next)) {
                                return top;
                            }
                        }
                    }
                }

                // Typing "0" into an empty field gives "1"; typing a "0" at the start is refused,
                // so a count can never be zero.
                if (source.toString().equals("0")) {
                    if (dest.toString().equals("")) {
                        return "1";
                    }else if (dstart == 0) {
                        return "";
                    }
                }

                return source;
            }
        }});

        // Each bind replaces the field's previous watcher, which writes to this position's slot. Without
        // a valid number, a count above the line's quantity is stored as that quantity, and an
        // empty field is stored as 1.
        Object oldWatcher = mCountEdit.getTag();
        // The tag holds the only reference to the earlier watcher. Removing it matters when
        // ListView recycles a row; otherwise the old watcher would keep writing into the slot of
        // the position that row showed before.
        if (oldWatcher instanceof TextWatcher) {
            mCountEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    if (Integer.parseInt(charSequence.toString()) > (int)Float.parseFloat(project.getQty())) {
                        // Removing and then adding at the same index replaces the slot, so the
                        // list keeps its size and stays aligned with mResults.
                        mTempCounts.remove(position);
                        mTempCounts.add(position, (int) Float.parseFloat(project.getQty()));
                    } else {
                        mTempCounts.remove(position);
                        mTempCounts.add(position, Integer.parseInt(charSequence.toString()));
                    }
                }else {
                    mTempCounts.remove(position);
                    mTempCounts.add(position, 1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mCountEdit.addTextChangedListener(countWatcher);
        // Stores the new watcher so the next bind of this view can remove it.
        mCountEdit.setTag(countWatcher);

        mDeleteLayout = (RelativeLayout)convertView.findViewById(R.id.iv_delete_layout);
        mAddLayout = (RelativeLayout)convertView.findViewById(R.id.iv_add_layout);

        final SalesLine salesLine = mResults.get(position);
        mContent.setText(salesLine.getItemName());
        if (salesLine.getPrice() != null) {
            // The price shown is the original sales price formatted by PriceStringUtil. It is set
            // only when the line has a price; otherwise a recycled row keeps its previous price
            // text.
            mPrice.setText(mPriceUtil.showMoneyFormatter(salesLine.getOrigSalesPrice()));
        }

        // Sets the field to the row's stored count on every bind; the watcher then writes that value
        // into mTempCounts.
        mCountEdit.setText(mTempCounts.get(position) + "");

        mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By now mCountEdit may refer to another row's field, so the field is found again
                // in the clicked button's parent and stored back into mCountEdit.
                View v = (View) view.getParent();
                mCountEdit = (EditText)v.findViewById(R.id.count);

                int thisCount = mTempCounts.get(position);
                // This button never takes a count below 1; at 1 the click does nothing.
                if (thisCount <= 1) {
                    return;
                }else {
                    thisCount--;
                    // setText also fires this row's watcher, which stores thisCount; the replace
                    // below then stores the same value.
                    mCountEdit.setText(thisCount + "");

                    mTempCounts.remove(position);
                    mTempCounts.add(position, thisCount);
                    // refreshData runs only when the Context is VerifyReceiptCountActivity, and
                    // only after button changes, not after typed edits.
                    if (mContext instanceof VerifyReceiptCountActivity) {
                        ((VerifyReceiptCountActivity) mContext).refreshData(); // 更改Count后刷新数据
                    }
                }
            }
        });
        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = (View) view.getParent();
                mCountEdit = (EditText)v.findViewById(R.id.count);

                int thisCount = mTempCounts.get(position);
                // The upper bound is the truncated quantity; for example, with "3.0" the count
                // stops at 3.
                if (thisCount >= (int)Float.parseFloat(salesLine.getQty())) {
                    return;
                }
                thisCount++;
                mCountEdit.setText(thisCount + "");

                mTempCounts.remove(position);
                mTempCounts.add(position, thisCount);
                if (mContext instanceof VerifyReceiptCountActivity) {
                    ((VerifyReceiptCountActivity) mContext).refreshData(); // 更改Count后刷新数据
                }
            }
        });

        return convertView;
    }
}
