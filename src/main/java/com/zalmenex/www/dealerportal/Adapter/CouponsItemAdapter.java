/*
 * Binds CouponsInfo entries into coupon cards showing price, source name, validity period, spend
 * threshold, usage scope, expandable rule text and an action button. Widget references are member
 * fields reassigned at the start of each getView. setCouponsType and its two helpers colour those
 * same fields, so they must run after the lookups in the same call. Expansion is read from
 * CouponsInfo.isUnflod on every bind, so the adapter holds no expansion state of its own. The rule
 * toggle and the action button only report the position through CouponsInterface; a change appears
 * only after that flag or the data changes and the list is redrawn.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Interface.CouponsInterface;
import com.zalmenex.www.dealerportal.Model.Coupons.CouponsInfo;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

public class CouponsItemAdapter extends BaseAdapter {
    private Context mContext;
    private LinearLayout mRuleLayout;
    private TextView mRuleText;
    private LinearLayout mCouponsHeaderLayout;
    private TextView mCouponsPriceSymbol;
    private TextView mCouponsPrice;
    private ImageView mCouponsActivity;
    private TextView mCouponsSource;
    private TextView mCouponsMoneyOff;
    private TextView mCouponsDate;
    private LinearLayout mRuleOpenLayout;
    private TextView mCouponsScope;
    private RelativeLayout mActionbutton;
    private TextView mActionText;
    private ImageView mRuleUnflodImage;
    private CouponsInterface mCouponsInterface;

    /**
     * The constructor swaps in the caller's list, so this initial empty list is never read.
     */
    ArrayList<CouponsInfo> mResults = new ArrayList<>();

    public CouponsItemAdapter(Context context, ArrayList<CouponsInfo> results) {
        this.mResults = results;
        this.mContext = context;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CouponsInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_coupons_view, parent, false);
        }

        // Every widget field is re-pointed to this row's views here. Later code in getView and the
        // colour helpers depend on this having run first.
        mRuleLayout = convertView.findViewById(R.id.coupons_rule_layout);
        mRuleText = convertView.findViewById(R.id.coupons_rule_text);
        mCouponsHeaderLayout = convertView.findViewById(R.id.coupons_header_layout);
        mCouponsPriceSymbol = convertView.findViewById(R.id.coupons_price_symbol);
        mCouponsPrice = convertView.findViewById(R.id.coupons_price_text);
        mCouponsActivity = convertView.findViewById(R.id.coupons_activity_image);
        mCouponsSource = convertView.findViewById(R.id.coupons_source_text);
        mCouponsMoneyOff = convertView.findViewById(R.id.coupons_moneyoff_text);
        mCouponsDate = convertView.findViewById(R.id.coupons_date_text);
        mRuleOpenLayout = convertView.findViewById(R.id.coupins_ruleopen_layout);
        mRuleUnflodImage = convertView.findViewById(R.id.rule_unflod_image);
        mCouponsScope = convertView.findViewById(R.id.coupons_scope_text);
        mActionbutton = convertView.findViewById(R.id.coupons_action_layout);
        mActionText = convertView.findViewById(R.id.coupons_action_text);



        CouponsInfo couponsInfo = mResults.get(position);

        // A null display name becomes a single space so the recycled view's old text is cleared.
        mCouponsSource.setText(couponsInfo.getDisplayName() != null ? couponsInfo.getDisplayName() + " " : " ");

        // A null or empty money value is shown as "0".
        String priceString = "0";
        if (couponsInfo.getMoney() != null && couponsInfo.getMoney().length() > 0) {
            priceString = couponsInfo.getMoney();
        }

        mCouponsPrice.setText(priceString + "");

        // Builds "begin 至 end", using the placeholder 0000-00-00 for either missing end. With no
        // begin and an end of X, the text is "0000-00-00 至 X".
        String formatDate = "";
        if (couponsInfo.getValiddateTermBegin() != null && couponsInfo.getValiddateTermBegin().length() > 0) {
            formatDate = formatDate + couponsInfo.getValiddateTermBegin() + " 至 ";
        } else {
            formatDate = formatDate + "0000-00-00 至 ";
        }

        if (couponsInfo.getValidateTerm() != null && couponsInfo.getValidateTerm().length() > 0) {
            formatDate = formatDate + couponsInfo.getValidateTerm();
        } else {
            formatDate = formatDate + "0000-00-00";
        }

        // getOrderStatus is read without a null check, so null throws here.
        if (couponsInfo.getOrderStatus().equals("1")) {
            // Order status "1" replaces the period with blank spaces instead of hiding the date
            // view.
            mCouponsDate.setText("    ");
        } else {
            mCouponsDate.setText(formatDate);
        }

        // A non-null threshold X becomes "满X可用", meaning usable once spending reaches X; null
        // shows a single space.
        String discountmoney = couponsInfo.getDiscountMoney() == null ? " " : "满" + couponsInfo.getDiscountMoney() + "可用";
        mCouponsMoneyOff.setText(discountmoney);

        // A null range leaves only the "使用范围:" label.
        String usescope = couponsInfo.getUseRange() == null ? "" : couponsInfo.getUseRange();
        mCouponsScope.setText("使用范围:" + usescope);


        //优惠券类型 1 是活动优惠券，需要激活

        if ("1".equals(couponsInfo.getCouponsActivityType())) {
            // Putting the literal first means a null type falls into the else branch and shows the
            // 立即使用 label without throwing.
            mCouponsActivity.setVisibility(View.VISIBLE);
            mActionText.setText("立即激活");
        } else {
            mCouponsActivity.setVisibility(View.GONE);
            mActionText.setText("立即使用");
        }


        // When expanded, the rule area shows getPrizeDesp parsed as HTML, or a single space if it
        // is null.
        if (couponsInfo.isUnflod()) {
            mRuleUnflodImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coupons_unflod));
            mRuleLayout.setVisibility(View.VISIBLE);
            mRuleText.setVisibility(View.VISIBLE);

            String prizdeDespString = " ";

            if (couponsInfo.getPrizeDesp() != null) {
                prizdeDespString = "" + couponsInfo.getPrizeDesp();
            }
            mRuleText.setText(Html.fromHtml(prizdeDespString));

        } else {
            // When collapsed, the rule text is also cleared so a recycled card carries no rule
            // text from an earlier item.
            mRuleUnflodImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coupons_packup));
            mRuleLayout.setVisibility(View.GONE);
            mRuleText.setVisibility(View.GONE);
            mRuleText.setText(Html.fromHtml(""));


        }

        // Both listeners are set again on each bind so they capture this card's position;
        // mCouponsInterface must be set before any tap.
        mRuleOpenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("coupons_action-", "position:" + position);
                mCouponsInterface.clickUnflodButton(position);

            }
        });

        mActionbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("coupons_action-", "" + mActionText.getText().toString());
                mCouponsInterface.clickActionButton(position);
            }
        });


        // Concatenation turns a null type into the string "null", which reaches the switch's
        // default case and is styled as usable.
        String type = "" + couponsInfo.getCouponsActivityType();
        setCouponsType(type);//0、1 可使用，2、3 不可使用

        return convertView;
    }

    private void setCouponsType(String type) {
        // Types 0 and 1, and any type not listed, take the usable styling; only 2 and 3 take the
        // unusable one.
        switch (type) {
            case "0":
            case "1":
                couponsUseable();
                break;
            case "2":
            case "3":
                couponsUNUseable();
                break;
            default:
                couponsUseable();
                break;

        }
    }


    /**
     * The action text's colour and background come from the theme returned by
     * UserManager.getInstance(), and its approve-pass icon bitmap becomes the background.
     */
    private void couponsUseable() {
        //可使用优惠券
        mCouponsPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.search_red));
        mCouponsPrice.setTextColor(mContext.getResources().getColor(R.color.search_red));
        mCouponsSource.setTextColor(Color.BLACK);
        mCouponsScope.setTextColor(Color.BLACK);
        mActionText.setTextColor(UserManager.getInstance().getUserThemeType().getFontColor());
        mActionText.setBackground(new BitmapDrawable(UserManager.getInstance().getUserThemeType().getApprovePassIcon()));
    }


    /**
     * Colours all come from the coupons_*_unable_color resources, and the action text gets the
     * used_back_image background.
     */
    private void couponsUNUseable() {
        //不可使用优惠券
        mCouponsPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.coupons_price_unable_color));
        mCouponsPrice.setTextColor(mContext.getResources().getColor(R.color.coupons_price_unable_color));
        mCouponsSource.setTextColor(mContext.getResources().getColor(R.color.coupons_source_unable_color));
        mCouponsScope.setTextColor(mContext.getResources().getColor(R.color.coupons_scope_unable_color));
        mActionText.setTextColor(mContext.getResources().getColor(R.color.coupons_scope_unable_color));
        mActionText.setBackground(mContext.getResources().getDrawable(R.drawable.used_back_image));

    }

    /**
     * Must be called before any card is tapped, since both click handlers invoke it without a
     * check.
     */
    public void setmCouponsInterface(CouponsInterface couponsInterface) {
        mCouponsInterface = couponsInterface;
    }

}
