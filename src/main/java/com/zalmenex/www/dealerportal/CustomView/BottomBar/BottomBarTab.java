/*
 * Builds one bottom-bar tab as a FrameLayout that holds a vertical column: a fixed-size icon above
 * a small title, on a borderless ripple background. setSelected swaps the icon between the two
 * bitmaps given to the constructor. setTabPosition stores the index and selects the tab at index
 * 0. A count badge is inflated during init but stays detached until setShopCartCount adds it on
 * top of the column, and that method removes it again before each update.
 */
package com.zalmenex.www.dealerportal.CustomView.BottomBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.R;

public class BottomBarTab extends FrameLayout {
    //未选中Icon
    private Bitmap icon ;
    //选中的Icon
    private Bitmap iconState;
    private TextView mTextView;
    /**
     * Stays -1 until setTabPosition is called.
     */
    private int mTabPosition = -1;
    private Context mContext;
    //tab图标
    private ImageView mIcon;
    //tab标题
    private TextView mTvTitle;
    private int height;
    private int width;

    /**
     * Every other constructor ends here; width and height size the icon in pixels, not the whole
     * tab.
     */
    public BottomBarTab(Context context, AttributeSet attrs,int defStyleAttr,Bitmap icon,Bitmap iconState,int width,int height,CharSequence title) {
        super(context, attrs,defStyleAttr);
        init(context,icon,iconState,width,height,title);
    }

    /**
     * Passes null attributes and, through the next constructor, a default style of 0.
     */
    public BottomBarTab(Context context,Bitmap icon,Bitmap iconState,int width,int height,CharSequence title) {
        this(context,null,icon,iconState,width,height,title);
    }

    public BottomBarTab(Context context, AttributeSet attrs,Bitmap icon,Bitmap iconState,int width,int height,CharSequence title) {
        this(context,attrs,0,icon,iconState,width,height,title);
    }

    private void init(Context context, Bitmap icon,Bitmap iconState,int width,int height,CharSequence title){
        mContext = context;
        this.iconState = iconState;
        this.icon = icon;


        //实现波纹效果
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        Drawable drawable = typedArray.getDrawable(0);
        setBackgroundDrawable(drawable);
        typedArray.recycle();
        //创建一个线性布局，将图标与文字放在里面
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);

        mIcon = new ImageView(context);
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(width,height);
        // The bitmap goes in as the view's background rather than its image, and setSelected swaps
        // it in that same slot.
        mIcon.setBackground(new BitmapDrawable(icon));
        mIcon.setLayoutParams(ivParams);
        mIcon.setColorFilter(ContextCompat.getColor(context,R.color.tab_unselect));//设置图片色调
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linearLayout.addView(mIcon);

        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = (int)getResources().getDimension(R.dimen.icon_text_top);
        mTvTitle.setTextSize(9);
        mTvTitle.setTextColor(ContextCompat.getColor(context,R.color.black));
        mTvTitle.setLayoutParams(tvParams);
        linearLayout.addView(mTvTitle);

        // Inflated with attachToRoot false, so it exists but is not yet a child; setShopCartCount
        // decides when it is attached.
        mTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tabbar_shop_cart_layout, BottomBarTab.this, false);
        //将线性布局添加到帧布局上
        addView(linearLayout);

    }


    /**
     * Calls super first so the selected state is stored, then shows iconState when selected and
     * icon otherwise; the title is black in both cases.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            mIcon.setBackground(new BitmapDrawable(iconState));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        } else {
            mIcon.setBackground(new BitmapDrawable(icon));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }
    }

    /**
     * Only position 0 causes selection; any other position is stored and leaves the current state
     * as it is.
     */
    public void setTabPosition(int position) {
        mTabPosition = position;

        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return mTabPosition;
    }


    /**
     * More than one child means a badge from an earlier call is attached, so it is removed first;
     * a count of 0 or less therefore just clears the badge. A positive count is written as text
     * and the badge is re-added, and the posted task sizes it after measurement.
     */
    public void setShopCartCount(int count) {
        if (getChildCount() > 1) {
            removeView(mTextView);
        }
        if (count > 0) {
            mTextView.setText(""+count);
            mTextView.post(new Runnable() {
                @Override
                public void run() {
                    int width = mTextView.getMeasuredWidth();
                    int height = mTextView.getMeasuredHeight();
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                    // Caps height at width, so a badge measured 30 wide by 45 tall becomes 30 by
                    // 30, while 60 by 45 is left unchanged.
                    if (height > width) {
                        height = width;
                    }

                    params.width = width;
                    params.height = height;
                    Log.d("dmkrg",width + "");
                    Log.d("dmkrg111",height + "");
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    // Centered horizontally, then shifted right of the tab's center line by this
                    // margin.
                    params.leftMargin = (int) getResources().getDimension(R.dimen.shopping_cart_width);
                    mTextView.setLayoutParams(params);
                }
            });
            addView(mTextView);
        }
    }

}
