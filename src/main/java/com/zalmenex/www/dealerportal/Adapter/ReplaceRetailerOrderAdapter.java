/*
 * Lists ReplaceRetailerOrder entries as rows with a retailer name, contact name, phone number and
 * an action view. Taps on that view are forwarded with the row position to the
 * RelpaceRetailOrderInterface set through setmReplaceRetailInterface. When the current user's
 * getK1ReplaceK2 is true, the first row instead describes the account from getK1User and gets a
 * red button with a text label. The TextView fields are shared and reassigned on each bind, so
 * they only refer to the row being bound.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Interface.RelpaceRetailOrderInterface;
import com.zalmenex.www.dealerportal.Model.ReplaceRetailer.ReplaceRetailerOrder;
import com.zalmenex.www.dealerportal.Model.User.User;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

public class ReplaceRetailerOrderAdapter extends BaseAdapter {
    private Context mContext;
    private TextView mRetailerName;
    private TextView mUserName;
    private TextView mUserTelephone;
    private TextView mReplaceRetailerImage;
    /**
     * The constructor replaces this empty list with the caller's list, which may be null; getCount
     * treats null as zero rows.
     */
    private ArrayList<ReplaceRetailerOrder> mResults = new ArrayList<>();
    private RelpaceRetailOrderInterface mReplaceRetailInterface;

    public ReplaceRetailerOrderAdapter(ArrayList<ReplaceRetailerOrder> results, Context context) {
        this.mResults = results;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mResults != null) {
            count = mResults.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_replace_retailer_order_item, parent, false);
        }
        mRetailerName = (TextView) convertView.findViewById(R.id.location_name);
        mUserName = (TextView) convertView.findViewById(R.id.name);
        mUserTelephone = (TextView) convertView.findViewById(R.id.telephone_num);
        mReplaceRetailerImage = (TextView) convertView.findViewById(R.id.replace_order_image);
        ReplaceRetailerOrder replaceRetailerOrder = mResults.get(position);
        // In this mode position 0 ignores its ReplaceRetailerOrder data, but mResults.get(0) must
        // still exist because it is read just above.
        if (UserManager.getInstance().getUser().getK1ReplaceK2() && position == 0) {
            User k1User = UserManager.getInstance().getK1User();
            // Falls back to the account code when the shop name is null or empty.
            String k1ShopName = k1User.getShopName() != null && k1User.getShopName().length() > 0 ? k1User.getShopName() : k1User.getCode();
            mRetailerName.setText(k1ShopName);
            mUserName.setText("该账号为您的登录账号");
            // Phone text, background and button label are set in both branches, so a recycled row
            // that switches between the two layouts never keeps the other branch's values.
            mUserTelephone.setText("");
            mReplaceRetailerImage.setBackground(mContext.getResources().getDrawable(R.drawable.default_red_button));
            mReplaceRetailerImage.setText("返回首页");
            // The listener must be registered before the first tap; otherwise
            // mReplaceRetailInterface is null when onShow is called.
            mReplaceRetailerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReplaceRetailInterface.onShow(position);
                }
            });
        } else {
            mRetailerName.setText(replaceRetailerOrder.getName());
            mUserName.setText(replaceRetailerOrder.getPrimaryContactName());
            mUserTelephone.setText(replaceRetailerOrder.getPhoneNumber());
            // The theme's bitmap is wrapped in a new BitmapDrawable on every bind.
            mReplaceRetailerImage.setBackground(new BitmapDrawable(UserManager.getInstance().getUserThemeType().getReplaceOrderIcon()));
            mReplaceRetailerImage.setText("");
            mReplaceRetailerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReplaceRetailInterface.onShow(position);
                }
            });
        }
        return convertView;
    }

    public void setmReplaceRetailInterface(RelpaceRetailOrderInterface mReplaceRetailInterface) {
        this.mReplaceRetailInterface = mReplaceRetailInterface;
    }
}
