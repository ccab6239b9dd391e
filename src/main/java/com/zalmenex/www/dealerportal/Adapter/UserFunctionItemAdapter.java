/*
 * Lists the personal bottom functions of the current app theme, each shown as a name with its
 * icon. The list is read from UserManager once in the constructor, and each icon is looked up at
 * bind time in the theme type's mHashMap by function number.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.User.AppFunction;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;
import java.util.List;

public class UserFunctionItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<AppFunction> mResults;
    private ImageView mImageView;
    private TextView mTextView;

    public UserFunctionItemAdapter(Context context) {
        mContext = context;
        mResults = UserManager.getInstance().getAppTheme().getPersonalBottomFuncs();
        // A theme without bottom functions gives an empty list, so getCount returns 0 instead of
        // failing.
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the AppFunction.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_function_item, parent, false);
        }
        mImageView = convertView.findViewById(R.id.func_image);
        mTextView = convertView.findViewById(R.id.func_text);
        AppFunction appFunction = mResults.get(position);
        mTextView.setText(appFunction.getFuncName());
        // The icon comes from the current theme type's mHashMap keyed by getFuncNo, so it follows
        // the theme active at bind time.
        mImageView.setImageBitmap(UserManager.getInstance().getUserThemeType().mHashMap.get(appFunction.getFuncNo()));
        return convertView;
    }
}
