/*
 * Lays out user functions as horizontal RecyclerView cells whose width is a share of the screen
 * width. Each cell shows an icon or, for function number 10022, the user's point count in the
 * theme color. The screen width is measured once in the constructor, which casts the Context to
 * Activity, so the adapter must be given an Activity. Taps are passed, with the holder's current
 * layout position, to the onItemClickListener given to setOnItemClickListener, which must be set
 * before any item is tapped.
 */
package com.zalmenex.www.dealerportal.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Model.User.AppFunction;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.R;

import java.util.List;

public class UserItemAdapter extends RecyclerView.Adapter<UserItemAdapter.ViewHolder> {
    private Context mContext;
    private List<AppFunction> mAppFunctions;
    private int mPoint;
    /**
     * Screen width in pixels, taken once at construction and not updated afterwards.
     */
    private int mWidth;

    public UserItemAdapter(Context context, List<AppFunction> appFunctions) {
        mContext = context;
        mAppFunctions = appFunctions;
        WindowManager wm = ((Activity) mContext).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = outMetrics.widthPixels;
    }

    @Override
    public int getItemCount() {
        return mAppFunctions == null ? 0 : mAppFunctions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_horizontal_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.mLinearLayout = view.findViewById(R.id.main_layout);
        holder.mImageView = view.findViewById(R.id.func_image);
        holder.mTextView = view.findViewById(R.id.func_text);
        holder.mPointTextView = view.findViewById(R.id.profile_pointCount);
        holder.mView = view.findViewById(R.id.border_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AppFunction appFunction = mAppFunctions.get(position);
        //如果是积分
        if (appFunction.getFuncNo() == 10022) {
            holder.mPointTextView.setVisibility(View.VISIBLE);
            holder.mPointTextView.setTextColor(UserManager.getInstance().getUserThemeType().getThemeColor());
            holder.mPointTextView.setText(UserManager.getInstance().getPointCount() + "");
            holder.mImageView.setVisibility(View.GONE);
        } else {
            holder.mPointTextView.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.VISIBLE);
        }
        // The border view is hidden on the last cell only.
        if (position == mAppFunctions.size() - 1) {
            holder.mView.setVisibility(View.GONE);
        } else {
            holder.mView.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Up to three items share the full width; beyond that, each cell is a third of the screen
        // and the row scrolls. On a 1080 px screen, five items get 360 px each and two get 540 px
        // each. With zero items no holder is bound, so the division is never reached.
        if (mAppFunctions.size() > 3) {
            mLayoutParams.width = mWidth / 3;
        } else {
            mLayoutParams.width = mWidth / mAppFunctions.size();
        }
        holder.mLinearLayout.setLayoutParams(mLayoutParams);
        holder.mTextView.setText(appFunction.getFuncName());
        holder.mImageView.setImageBitmap(UserManager.getInstance().getUserThemeType().mHashMap.get(appFunction.getFuncNo()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at tap time, so the index matches the holder's current
                // place rather than the position at bind.
                onItemClickListener.onItemClick(v, holder.getLayoutPosition());
            }
        });
    }


    /**
     * The fields are filled in onCreateViewHolder, not in this constructor.
     */
    public class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        private LinearLayout mLinearLayout;
        private ImageView mImageView;
        private TextView mTextView;
        private TextView mPointTextView;
        private View mView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Null until setOnItemClickListener is called; the tap listeners call it directly.
     */
    public onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(View view, int pos);
    }
}
