/*
 * Shows a coupon list in which each item is one of three row kinds: a "do not use a coupon" row,
 * an unavailable-section divider line, or a full coupon card. getView re-finds every child view
 * into the shared ViewHolder, picks the row kind from the CouponsInfo flags, fills the card's
 * range, source, amount, threshold and date text, and styles it as usable or not by order status.
 * Taps are passed by position to the SelectCouponsClickInterface, which must be set before any
 * tap. The usable and unusable style helpers write through the holder, so they rely on getView
 * having just filled it for the current row.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.Coupons.CouponsInfo;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.PriceStringUtil;

import java.util.ArrayList;

/**
 * description：优惠券列表
 */

public class SelectCouponsAdapter extends BaseAdapter {

    private ArrayList<CouponsInfo> mResults;
    private SelectCouponsClickInterface mInterface;
    private Context mContext;
    private PriceStringUtil mPriceutil = new PriceStringUtil();
    /**
     * One holder object is created up front and tagged on newly inflated rows; since getView fills
     * all its fields again on each call, it always describes the row being bound.
     */
    private ViewHolder holder;

    public SelectCouponsAdapter(ArrayList<CouponsInfo> results, Context context) {

        mResults = results;
        mContext = context;
        holder = new ViewHolder();

    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int i) {
        return mResults.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with the parent and attachToRoot false keeps the item layout's params from
            // the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_select_coupons_item, viewGroup, false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.coupons_cell = (RelativeLayout) view.findViewById(R.id.select_coupons_layout);
        holder.nonuse_cell = (RelativeLayout) view.findViewById(R.id.without_coupons_layout);
        holder.unavailable_line = (LinearLayout) view.findViewById(R.id.unuseable_coupons_line);
        holder.range_text = (TextView) view.findViewById(R.id.coupons_scope_text);
        holder.range_unflod_image = (ImageView) view.findViewById(R.id.range_unflod_image);
        holder.range_unflod_layout = (RelativeLayout) view.findViewById(R.id.coupins_rangeopen_layout);
        holder.coupons_source_text = (TextView) view.findViewById(R.id.coupons_source_text);
        holder.coupons_price_symbol = (TextView) view.findViewById(R.id.coupons_price_symbol);
        holder.coupons_price_text = (TextView) view.findViewById(R.id.coupons_price_text);
        holder.coupons_moneyoff_text = (TextView) view.findViewById(R.id.coupons_moneyoff_text);
        holder.coupons_date_text = (TextView) view.findViewById(R.id.coupons_date_text);
        holder.coupons_scope_title = (TextView) view.findViewById(R.id.coupons_scope_title);
        holder.coupons_activity_image = (ImageView) view.findViewById(R.id.coupons_activity_image);
        holder.coupins_ruleopen_layout = (LinearLayout) view.findViewById(R.id.coupins_ruleopen_layout);
        holder.select_state_image = (ImageView) view.findViewById(R.id.select_state_image);

        // The listener is replaced on every bind, so it always reports the current position.
        holder.coupins_ruleopen_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInterface.SelectedItemClick(position);
            }
        });

        CouponsInfo coupon = mResults.get(position);
        // The three row kinds are tested in turn; the line test runs after the nonuse test, so an
        // item with both flags set ends up shown as a divider.
        if(coupon.isNonuseCell()) {
            holder.coupons_cell.setVisibility(View.GONE);
            holder.nonuse_cell.setVisibility(View.VISIBLE);
            holder.unavailable_line.setVisibility(View.GONE);
            holder.nonuse_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mInterface.nonuseCouponsClick(position);
                }
            });
        }

        if(coupon.isLineCell()) {
            holder.coupons_cell.setVisibility(View.GONE);
            holder.nonuse_cell.setVisibility(View.GONE);
            holder.unavailable_line.setVisibility(View.VISIBLE);
        }

        if((!coupon.isLineCell()) && (!coupon.isNonuseCell())) {

            holder.coupons_cell.setVisibility(View.VISIBLE);
            holder.nonuse_cell.setVisibility(View.GONE);
            holder.unavailable_line.setVisibility(View.GONE);
            holder.range_unflod_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mInterface.UnflodCouponsDetailsClick(position);
                }
            });
            //需要判断是否需要隐藏向下收缩按钮
            if (!isNeedHiddenUnflodImage(coupon.getUseRange())) {
                holder.range_unflod_layout.setVisibility(View.VISIBLE);
            } else {
                holder.range_unflod_layout.setVisibility(View.GONE);
            }

            String rangeText = coupon.getUseRange() == null ? "" : coupon.getUseRange();
            holder.range_text.setText(rangeText);
            // Expanded items let the range text wrap; collapsed items keep it on one line.
            if(coupon.isUnflod()) {   //展开
                holder.range_unflod_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coupons_unflod));
                //取消单行显示
                holder.range_text.setSingleLine(false);
            } else {   //收起
                holder.range_unflod_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coupons_packup));
                holder.range_text.setSingleLine(true);
            }

            //优惠券来源
            String sourceText = coupon.getDisplayName() != null ? ("" + coupon.getDisplayName()) : "";
            holder.coupons_source_text.setText(sourceText);
            //优惠券金额
            String moneyStr = mPriceutil.showMoneyFormatter(coupon.getMoney());
            holder.coupons_price_text.setText(moneyStr);
            //优惠券满减
            String moneyoff = coupon.getDiscountMoney() == null ? " " : "满" + coupon.getDiscountMoney() + "可用";//满299可用
            holder.coupons_moneyoff_text.setText(moneyoff);
            //优惠券日期
            String datestrBegin = coupon.getValiddateTermBegin() == null ? "" : coupon.getValiddateTermBegin();
            String datestrEnd = coupon.getValidateTerm() == null ? "" : coupon.getValidateTerm();
            // A missing start date becomes a zero placeholder, so start null and end X gives
            // "0000-00-00 至 X"; a missing end date likewise becomes the placeholder.
            if (datestrBegin.length() > 0) {
                datestrBegin += " 至 ";
            } else {
                datestrBegin += "0000-00-00 至 ";
            }
            if (datestrEnd.length() <= 0) {
                datestrEnd += "0000-00-00";
            }
            String date = datestrBegin + datestrEnd;

            // getOrderStatus must be non-null; status "1" blanks the date, shows the activity
            // image and hides the select control with unusable colors.
            if (coupon.getOrderStatus().equals("1")) {
                holder.coupons_date_text.setText("    ");
            } else {
                holder.coupons_date_text.setText(date);

            }

            if (coupon.getOrderStatus().equals("1")) {
                holder.coupons_activity_image.setVisibility(View.VISIBLE);
            } else {
                holder.coupons_activity_image.setVisibility(View.GONE);
            }

            if (coupon.getOrderStatus().equals("1")) {
                holder.coupins_ruleopen_layout.setVisibility(View.GONE);
                couponsUNUseable();
            } else {
                holder.coupins_ruleopen_layout.setVisibility(View.VISIBLE);
                couponsUseable();
                // The selection icon is only set for usable coupons, where the select layout is
                // visible.
                if (coupon.isSelectedCoupons()) {
                    holder.select_state_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_image_state));
                } else {
                    holder.select_state_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_image));
                }
            }
        }

        return view;
    }

    /**
     * Returns true, meaning hide the expand control, when text is null or measures no wider than
     * the fixed template string at the same text size.
     */
    private boolean isNeedHiddenUnflodImage(String text) {
        // 没有使用范围文字时无需展开
        if (text == null) {
            return true;
        }

        Paint paint1 = new Paint();
        paint1.setTextSize(15);
        // The starting rectangle is overwritten by getTextBounds; only its width after measuring
        // matters.
        Rect bounds1 = new Rect(0, 0, 999, 20);
        String str1 = "模板文字内容模板文字内容测试文字";
        paint1.getTextBounds(str1, 0, str1.length(), bounds1);

        Paint paint2 = new Paint();
        paint2.setTextSize(15);
        Rect bounds2 = new Rect(0, 0, 999, 20);
        // Both strings are measured with fresh Paints at text size 15, so the result depends only
        // on the two strings.
        paint2.getTextBounds(text, 0, text.length(), bounds2);

        if (bounds2.width() <= bounds1.width()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 优惠券可用样式
     */
    private void couponsUseable() {
        // Writes to the shared holder, so it must run after getView has filled the holder for this
        // row.
        holder.coupons_price_symbol.setTextColor(mContext.getResources().getColor(R.color.search_red));
        holder.coupons_price_text.setTextColor(mContext.getResources().getColor(R.color.search_red));
        holder.coupons_source_text.setTextColor(Color.BLACK);
        holder.coupons_date_text.setTextColor(mContext.getResources().getColor(R.color.text_gray));
    }

    /**
     * 优惠券不可用样式
     */
    private void couponsUNUseable() {
        // Writes to the shared holder, so it must run after getView has filled the holder for this
        // row.
        holder.coupons_price_symbol.setTextColor(mContext.getResources().getColor(R.color.coupons_price_unable_color));
        holder.coupons_price_text.setTextColor(mContext.getResources().getColor(R.color.coupons_price_unable_color));
        holder.coupons_source_text.setTextColor(mContext.getResources().getColor(R.color.coupons_source_unable_color));
        holder.coupons_date_text.setTextColor(mContext.getResources().getColor(R.color.coupons_scope_unable_color));
    }

    public void setSelectCouponsClickInterface(SelectCouponsClickInterface inter) {
        mInterface = inter;
    }

    /**
     * Callbacks for select-area taps, range expand taps and "do not use a coupon" row taps, each
     * given the row position.
     */
    public interface SelectCouponsClickInterface {
        public void SelectedItemClick(int position);
        public void UnflodCouponsDetailsClick(int position);
        public void nonuseCouponsClick(int position);

    }

    class ViewHolder {
        private RelativeLayout coupons_cell;
        private RelativeLayout nonuse_cell;
        private LinearLayout unavailable_line;
        private TextView range_text;
        private ImageView range_unflod_image;
        private RelativeLayout range_unflod_layout;
        /**
         * Never filled by getView.
         */
        private RelativeLayout coupons_unflod_layout;
        private TextView coupons_source_text;
        private TextView coupons_price_symbol;
        private TextView coupons_price_text;
        private TextView coupons_moneyoff_text;
        private TextView coupons_date_text;
        private TextView coupons_scope_title;
        private LinearLayout coupins_ruleopen_layout;
        private ImageView select_state_image;
        private ImageView coupons_activity_image;

    }
}
