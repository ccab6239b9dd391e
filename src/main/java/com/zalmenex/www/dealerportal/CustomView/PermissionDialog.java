/*
 * Full-screen two-choice dialog fragment with a title and tappable left and right labels. Setters
 * store text and optional colors in fields and also push them to the TextViews once those exist,
 * so values set before or after show both appear. initUI copies the stored values into the views
 * when the layout is inflated. Taps go to the registered onTextClickInterface, or dismiss the
 * dialog when none is set. show first removes this fragment from the manager and then shows it.
 */
package com.zalmenex.www.dealerportal.CustomView;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.R;

public class PermissionDialog extends DialogFragment {
    public final static String PermissionDialogFragment = "PermissionDialogFragment";
    private Context mContext;
    private View mView;
    private String mTitle;
    private String mLeft;
    private String mRight;
    private TextView mTitleText;
    private TextView mLeftText;
    private TextView mRightText;
    /**
     * -1 marks a color as unset, so initUI keeps the layout's own color for that label.
     */
    private int mTitleColor = -1;
    private int mLeftColor = -1;
    private int mRightColor = -1;
    private onTextClickInterface mClickInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mView = inflater.inflate(R.layout.dialog_permission, container, false);
        initUI();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must run before super.onActivityCreated, which puts the view into the dialog; requesting
        // a window feature after content is set throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(78000000));
        // Stretches the dialog window over the whole screen instead of the default wrapped size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /*---UI---*/
    private void initUI(){
        // Runs from onCreateView, so any text and colors given to the setters before the view
        // existed are applied here.
        mTitleText= (TextView) mView.findViewById(R.id.title_text);
        mLeftText= (TextView) mView.findViewById(R.id.left_text);
        mRightText= (TextView) mView.findViewById(R.id.right_text);
        mTitleText.setText(mTitle);
        if (mTitleColor!=-1){
            mTitleText.setTextColor(mTitleColor);
        }
        mLeftText.setText(mLeft);
        if (mLeftColor!=-1){
            mLeftText.setTextColor(mLeftColor);
        }
        mRightText.setText(mRight);
        if (mRightColor!=-1){
            mRightText.setTextColor(mRightColor);
        }
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a click interface (e.g. a dialog the system restored) a tap closes it.
                if (mClickInterface!=null){
                    mClickInterface.onLeftClick();
                } else {
                    dismiss();
                }
            }
        });
        // Same rule as the left label: the interface gets the tap, or the dialog is dismissed when
        // no interface is set.
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickInterface!=null){
                    mClickInterface.onRightClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setTitle(String title){
        this.mTitle=title;
        if (mTitleText!=null){
            mTitleText.setText(mTitle);
        }
    }
    /**
     * Also stores the color, so it is applied again if the view is inflated again.
     */
    public void setTitle(String title,int color){
        this.mTitle=title;
        this.mTitleColor=color;
        if (mTitleText!=null){
            mTitleText.setText(mTitle);
            mTitleText.setTextColor(color);
        }
    }
    public void setLeftText(String LeftText){
        this.mLeft=LeftText;
        if (mLeftText!=null){
            mLeftText.setText(mLeft);
        }
    }
    public void setLeftText(String LeftText,int color){
        this.mLeft=LeftText;
        this.mLeftColor=color;
        if (mLeftText!=null){
            mLeftText.setText(mLeft);
            mLeftText.setTextColor(color);
        }
    }
    public void setRightText(String RightText){
        this.mRight=RightText;
        if (mRightText!=null){
            mRightText.setText(mRight);
        }
    }
    public void setRightText(String RightText,int color){
        this.mRight=RightText;
        this.mRightColor=color;
        if (mRightText!=null){
            mRightText.setText(mRight);
            mRightText.setTextColor(color);
        }
    }
    public void setClickInterface(onTextClickInterface mClickInterface) {
        this.mClickInterface = mClickInterface;
    }

    /**
     * False before the dialog has been created and after it is gone.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
    /**
     * 重写 DialogFragment.show，先移除自身再显示
     *
     * @param manager FragmentManager
     * @param tag String
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception from either step, such as committing after the activity saved its
            // state, is printed and the dialog is not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Callbacks must dismiss the dialog themselves; the labels only dismiss it on their own when
     * no interface is set.
     */
    public interface onTextClickInterface {
        public void onLeftClick();
        public void onRightClick();
    }
}
