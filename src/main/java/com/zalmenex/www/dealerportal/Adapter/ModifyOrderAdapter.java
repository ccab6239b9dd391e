/*
 * ListView adapter for editing an order's sales lines. Each row shows the tire description, a unit
 * price that is editable, fixed or hidden, and a quantity that is either editable with -/+ buttons
 * or shown as "x n". Edits are kept in the public lists mTempPrices and mTempCounts, filled in the
 * constructor from each line's original price and quantity and index-aligned with mResults. Each
 * edit is first passed to ModifyOrderActivity.checkEnabelChangeOrnot; only accepted edits are
 * stored, and then refreshData is called, so the context must be a ModifyOrderActivity.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.TireOrder.ModifyOrderActivity;
import com.zalmenex.www.dealerportal.Model.Sales.SalesLine;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;

import java.util.ArrayList;

public class ModifyOrderAdapter extends BaseAdapter {

    private Context mContext;

    ArrayList<SalesLine> mResults;

    /**
     * These view fields are overwritten by each getView call and refer to the row built last; the
     * listeners use the position captured for their own row.
     */
    private TextView mContent;
    /**
     * 单价 输入框
     */
    private EditText mPrice;
    private TextView mPriceSymbol;
    /**
     * 单价 Text
     */
    private TextView mUNModifyPrice;

    private EditText mCount;
    private RelativeLayout mDeleteLayout;
    private RelativeLayout mAddLayout;

    private LinearLayout mEditCount;
    private LinearLayout mUNEditCount;
    private TextView mUNModifyCount;

    /**
     * Formats prices for display and turns price strings into numbers for the zero check.
     */
    private PriceStringUtil mPriceUtil = new PriceStringUtil();


    /**
     * 根据商品 数量 重新计算价格
     */
    public ArrayList<Integer> mTempCounts = new ArrayList<>();
    public ArrayList<String> mTempPrices = new ArrayList<>();


    public ModifyOrderAdapter(Context context, ArrayList<SalesLine> result) {
        mContext = context;
        mResults = result;

        for (int i = 0; i < mResults.size(); i++) {
            // The quantity string is parsed as a float and truncated, so "2.0" becomes 2 and "3.7"
            // becomes 3.
            mTempCounts.add((int)Float.parseFloat(mResults.get(i).getQty()));
            mTempPrices.add("" + mResults.get(i).getOrigSalesPrice());
        }
    }


    @SuppressWarnings("all")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取到 视图
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int resourceId = R.layout.adapter_modify_order;
        // A new row is inflated on every call and convertView is ignored, so filters and watchers
        // are always attached to fresh views and never stack.
        convertView = inflater.inflate(resourceId, parent, false);

        final SalesLine salesLineModel = mResults.get(position);


        mContent = (TextView) convertView.findViewById(R.id.tire);
        mPrice = (EditText) convertView.findViewById(R.id.sale_price);
        mPriceSymbol = (TextView) convertView.findViewById(R.id.sale_text);
        mUNModifyPrice = (TextView) convertView.findViewById(R.id.sale_price_text);

        mEditCount = (LinearLayout) convertView.findViewById(R.id.edit_sales_count);
        mUNEditCount = (LinearLayout) convertView.findViewById(R.id.unedit_sales_count);
        mUNModifyCount = (TextView) convertView.findViewById(R.id.sale_count);



        /**
         * 单价的 加载
         */
        if ("1".equals(salesLineModel.getK1AllowModifyPrice())) {
            // Only the string "1" makes the price editable: the symbol turns black and the input
            // field is shown.
            mPriceSymbol.setVisibility(View.VISIBLE);
            mPriceSymbol.setTextColor(Color.BLACK);
            mUNModifyPrice.setVisibility(View.GONE);
            mPrice.setVisibility(View.VISIBLE);
        } else if (mPriceUtil.compouterValue(salesLineModel.getOrigSalesPrice()) <= 0.00001){
            // A price of 0.00001 or less counts as zero. The symbol and fixed text become
            // invisible but keep their space, and the input is removed.
            mPriceSymbol.setVisibility(View.INVISIBLE);
            mUNModifyPrice.setVisibility(View.INVISIBLE);
            mPrice.setVisibility(View.GONE);
        }else{
            // Otherwise the fixed price is shown formatted, with a red symbol.
            mPriceSymbol.setVisibility(View.VISIBLE);
            mPriceSymbol.setTextColor(Color.RED);
            mUNModifyPrice.setVisibility(View.VISIBLE);
            mPrice.setVisibility(View.GONE);
            mUNModifyPrice.setText(mPriceUtil.showMoneyFormatter(salesLineModel.getOrigSalesPrice()));
        }

        /**
         * 数量的 加载
         */
        if ("1".equals(salesLineModel.getK1AllowModifyQty())) {
            // The quantity is editable only for "1"; otherwise it shows as "x n", truncated as in
            // the constructor.
            mEditCount.setVisibility(View.VISIBLE);
            mUNEditCount.setVisibility(View.GONE);
        } else{
            mEditCount.setVisibility(View.GONE);
            mUNEditCount.setVisibility(View.VISIBLE);
            mUNModifyCount.setText("x "+(int)Float.parseFloat(salesLineModel.getQty()));
        }



        // At most six characters; the second filter returns the source unchanged, so it leaves
        // input as typed.
        mPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                return source;
            }
        }
        });
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field is treated as "0" for both the check and the stored value.
                if (s.toString().equals("")) {
                    s = "0";
                }

                // Price edits pass 1, a zero count and the price text; quantity edits below pass
                // 0, the new count and "0".
                if (((ModifyOrderActivity) mContext).checkEnabelChangeOrnot(position,1,0,""+s)) {
                    // Remove and then add at the same index replaces the entry, keeping the list
                    // aligned with mResults.
                    mTempPrices.remove(position);
                    mTempPrices.add(position, s + "");

                    Log.i("modify0: ",position+"-"+mTempPrices.get(position));

                    if (mContext instanceof ModifyOrderActivity) {
                        ((ModifyOrderActivity) mContext).refreshData();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCount = (EditText) convertView.findViewById(R.id.count);
        mCount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // A "0" typed into an empty field becomes "1"; a "0" typed at the start of a
                // non-empty field is dropped, so the count can never start with zero. Together
                // with the 3-character limit this keeps counts between 1 and 999.
                if(source.toString().equals("0") && dstart == 0){
                    return dest.toString().equals("")?"1":"";
                }
                return source;
            }
        }
        });
        mCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Non-empty text is checked before being stored; a rejected count leaves the
                // stored value unchanged while the field still shows what was typed.
                if (sequence.length() > 0) {
                    if (((ModifyOrderActivity) mContext).checkEnabelChangeOrnot(position,0,Integer.parseInt(sequence.toString()),"0")) {
                        mTempCounts.remove(position);
                        mTempCounts.add(position, Integer.parseInt(sequence.toString()));

                        if (mContext instanceof ModifyOrderActivity) {
                            ((ModifyOrderActivity) mContext).refreshData();
                        }
                    }
                }else{
                    // Clearing the field stores 1 without asking the activity or refreshing.
                    mTempCounts.remove(position);
                    mTempCounts.add(position,1);
                }
            }

            @Override
            public void afterTextChanged(Editable sequence) {

            }
        });

        mDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.iv_delete_layout);
        mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count field is looked up in this button's parent, so the new text lands in
                // this row's field rather than in the row built last.
                View view = (View)v.getParent();
                mCount = (EditText)view.findViewById(R.id.count);

                // Decrementing stops at 1; for example a stored 2 becomes 1 after the check.
                int num = mTempCounts.get(position);
                if (num <= 1) {
                    return;
                }
                num-=1;
                // setText fires this row's TextWatcher at once, which runs its own check and store
                // with the same number before the check below.
                mCount.setText(num + "");

                if (((ModifyOrderActivity) mContext).checkEnabelChangeOrnot(position,0,num,"0")) {
                    mTempCounts.remove(position);
                    mTempCounts.add(position,num);

                    if (mContext instanceof ModifyOrderActivity) {
                        ((ModifyOrderActivity) mContext).refreshData();
                    }
                }else{
                    // On rejection the field is reset to the stored count, which fires the watcher
                    // again with that value.
                    mCount.setText(mTempCounts.get(position)+"");
                }
            }
        });
        mAddLayout = (RelativeLayout) convertView.findViewById(R.id.iv_add_layout);
        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = (View) v.getParent();
                mCount = (EditText) view.findViewById(R.id.count);

                int num = mTempCounts.get(position);
                // The upper bound of 999 matches the three-character limit on the field.
                if (num >= 999) {
                    return;
                }
                num += 1;
                mCount.setText(num + "");

                if (((ModifyOrderActivity) mContext).checkEnabelChangeOrnot(position, 0, num, "0")) {
                    mTempCounts.remove(position);
                    mTempCounts.add(position, num);

                    if (mContext instanceof ModifyOrderActivity) {
                        ((ModifyOrderActivity) mContext).refreshData();
                    }
                } else {
                    mCount.setText(mTempCounts.get(position) + "");
                }
            }
        });



        /**
         * 根据配置 选择显示内容
         */
        int tireCategory = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();

        // Category 2 shows specification, brand, pattern and level, and category 1 shows
        // specification and pattern. Any other value leaves the text from the layout.
        if (tireCategory == 2) {
            mContent.setText(salesLineModel.getSpecification() + " " + salesLineModel.getBrand() + " " + salesLineModel.getPattern() + " " + salesLineModel.getLevel());
        } else if (tireCategory == 1) {
            mContent.setText(salesLineModel.getSpecification() + " " + salesLineModel.getPattern() + " ");
        }


        // The fields are filled from the temp lists rather than the SalesLine, so edits survive
        // when rows are rebuilt. These setText calls fire the watchers, so each rebuild passes the
        // values through checkEnabelChangeOrnot again; if accepted, the formatted price text is
        // what gets stored.
        mPrice.setText(mPriceUtil.showMoneyFormatter(mTempPrices.get(position)));
        mCount.setText(mTempCounts.get(position)+"");
        Log.i("modify1",position+"-"+mTempPrices.get(position));

        return convertView;
    }

    @Override
    public int getCount() {
        // One row per sales line.
        return mResults.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the SalesLine.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



}
