/*
 * Binds search results to list rows, showing each tire's size, pattern, optional brand and level,
 * its price or a fallback message, and a cart or campaign button. getView reads one ResultProject
 * per position and re-finds every child view each time, so the m-prefixed view fields only point
 * at the row bound last. The current user's tire category decides whether brand and level appear.
 * A tap on the row button either opens a WebViewActivity for a campaign or hands the position to
 * the ShoppingCartInterface set through setmCartInterface.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Interface.ShoppingCartInterface;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

/**
 * description：搜索Adapter
 */
public class SearchAdapter extends BaseAdapter {

    /**
     * Backing list; getCount and getView read it directly, so its size is the row count.
     */
    private ArrayList<ResultProject> mPoints;
    private Context mContext;
    /**
     * Receives non-campaign button taps; stays null until setmCartInterface is called.
     */
    private ShoppingCartInterface mCartInterface;
    private ImageView mShopCartImage;
    /**
     * Like the other view fields below, overwritten on every getView call and only valid for the
     * row being bound.
     */
    private LinearLayout mSaleLayout,mOriginLayout,mBottomLine;
    private TextView mSalePrice,mOriginPrice,mRecommendPrice,mSaleText,mMessageText;
    private TextView mText,mTire,mBrand,mPattern,mLevel;

    public SearchAdapter(Context mContext, ArrayList<ResultProject> points) {
        this.mContext = mContext;
        this.mPoints = points;
    }

    @Override
    public int getCount() {
        return mPoints.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the ResultProject at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled row is reused as is, so every branch below sets text or visibility in
            // both cases to clear values from the previous item.
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_seach_listview_item, null);
        }

        final ResultProject points = mPoints.get(i);
        mTire = view.findViewById(R.id.tire);
        mBrand = view.findViewById(R.id.brand);
        mPattern = view.findViewById(R.id.pattern);
        mLevel = view.findViewById(R.id.level);
        mSaleText = view.findViewById(R.id.sale_text);
        mSalePrice = view.findViewById(R.id.sale_price);
        mSaleLayout = view.findViewById(R.id.sale_layout);
        mOriginLayout = view.findViewById(R.id.origin_layout);
        mMessageText = view.findViewById(R.id.message_text);
        mOriginPrice = view.findViewById(R.id.origin_price);
        mText = view.findViewById(R.id.text);
        mRecommendPrice = view.findViewById(R.id.recommend_text);
        mBottomLine  = view.findViewById(R.id.line);

        // Hides the divider only under the final row, for example position 4 of 5.
        if(i == mPoints.size() - 1){
            mBottomLine.setVisibility(View.GONE);
        }else {
            mBottomLine.setVisibility(View.VISIBLE);
        }

        // Empty or null tire size clears the text, so a recycled row does not keep the
        // previous item's value.
        if(points.getTireSize() != null && !points.getTireSize().equals("")){
            mTire.setText(points.getTireSize());
        }else{
            mTire.setText("");
        }

        if(points.getPattern() != null && !points.getPattern().equals("")){
            mPattern.setText(points.getPattern());
        }else{
            mPattern.setText("");
        }

        // Category 2 shows brand and level when present; category 1 hides both; any other value
        // leaves their visibility as the recycled row had it.
        int tireCategory = UserManager.getInstance(mContext).getUser().getCurrentTireCategory();
        if(tireCategory == 2){
            if(points.getBrand() != null && !points.getBrand().equals("")){
                // Brand is trimmed before display; level and pattern are not.
                mBrand.setText(points.getBrand().trim());
                mBrand.setVisibility(View.VISIBLE);
            }else{
                mBrand.setVisibility(View.GONE);
            }

            if(points.getLevel() != null && !points.getLevel().equals("")){
                mLevel.setText(points.getLevel());
                mLevel.setVisibility(View.VISIBLE);
            }else{
                mLevel.setVisibility(View.GONE);
            }
        }else if(tireCategory == 1){
            mBrand.setVisibility(View.GONE);
            mLevel.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecommendPrice.getLayoutParams();

        ArrayList<String> mSectionTitles = new ArrayList<>();
        if (points != null && points.getTagList() != null && points.getTagList().length() > 0) {
            String str = points.getTagList();
            String[] split = str.split(",");
            for (int ii = 0; ii < split.length; ii++) {
                mSectionTitles.add(split[ii]);
            }
        }

        // getK1StoreState must be non-null here, since equals is called on it directly.
        if (points.getK1StoreState().equals("0")) {
            mSectionTitles.add("无货");
        }

        mMessageText.setVisibility(View.GONE);

        // Falls back to the original price when the sale price is zero, for example sale 0 and org
        // 120 shows 120.
        int mSalesPrice = points.getSalePrice();
        if(points.getSalePrice() == 0){
            mSalesPrice = points.getOrgPrice();
        }

        int mRecommend = points.getGuidingPrice();

        mOriginLayout.setVisibility(View.GONE);
        // A price of zero means no price to show, so the block is hidden rather than showing 0.
        mSaleLayout.setVisibility((mSalesPrice == 0) ? View.GONE : View.VISIBLE);

        mRecommendPrice.setVisibility((mRecommend == 0) ? View.GONE : View.VISIBLE);

        // Only when both the effective sale price and the guiding price are zero does the
        // consult-agent message replace the prices, for example sale 0, org 0, guiding 0.
        if (mSalesPrice == 0 && mRecommend == 0) {
            mMessageText.setVisibility(View.VISIBLE);
            mMessageText.setText("价格请咨\n询代理商");
        } else {
            mMessageText.setVisibility(View.GONE);
        }

        // Reads back the visibility set above, so the text is written only when the sale price is
        // non-zero.
        if (mSaleLayout.getVisibility() == View.VISIBLE) {
            int sale = mSalesPrice;
            mSalePrice.setText(sale + "");
        }

        if (mRecommendPrice.getVisibility() == View.VISIBLE) {
            mRecommendPrice.setText("建议零售价￥" + mRecommend);
        }

        mShopCartImage = (ImageView) view.findViewById(R.id.shop_cart_img);
        // A row counts as a campaign only when the flag is set and the URL is non-null and
        // non-empty; the click handler repeats the same test so icon and action agree.
        if (points.isCustomCampaign() && (points.getCampaignUrl() != null) && (points.getCampaignUrl().length() > 0)) {
            mShopCartImage.setBackgroundResource(R.drawable.enter_activity_icon);
        } else {
            mShopCartImage.setBackgroundResource(R.drawable.goods_add);
        }
        mShopCartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (points.isCustomCampaign() && (points.getCampaignUrl() != null) && (points.getCampaignUrl().length() > 0)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("urlString", points.getCampaignUrl());
                    // isNUll also treats "0" and "0.00" as empty, so such a campaign name becomes
                    // an empty title.
                    if (!isNUll(points.getCampaignName())) {
                        intent.putExtra("kTitle",points.getCampaignName());
                    } else {
                        intent.putExtra("kTitle","");
                    }
                    intent.putExtra("ShowShoppingCart",true);
                    mContext.startActivity(intent);
                } else {
                    // The captured position i, not the item, is passed; mCartInterface must be set
                    // before any non-campaign tap.
                    mCartInterface.onShow(i);
                }
            }
        });

        return view;
    }

    public void setmCartInterface(ShoppingCartInterface mCartInterface) {
        this.mCartInterface = mCartInterface;
    }

    /**
     * Returns true for null, "", "0" or "0.00" and false otherwise, for example "Sale" gives
     * false.
     */
    private boolean isNUll(String value){
        if(value == null || value.equals("") || value.equals("0") || value.equals("0.00")){
            return true;
        }else{
            return false;
        }
    }
}
