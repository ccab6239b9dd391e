/*
 * Centered white line of text made of an optional left text, a tappable profile text and an
 * optional right text, with a radio-button drawable before it. Tapping the profile text notifies
 * an OnSpanClickListener; tapping anywhere else toggles the view's selected state. The spanClicked
 * flag, set by the span, tells the view's own click handler to skip the toggle for that tap.
 */
package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.adinnet.utils.DeviceUtils;

public class ProfileSpanView extends AppCompatTextView implements View.OnClickListener {
    private String pLeftText;
    private String pRightText;
    private String profileText;
    private OnSpanClickListener onClickListener;
    /**
     * Set by the span's click and cleared by the next view click, which fires for the same tap.
     */
    private boolean spanClicked;

    public ProfileSpanView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileSpanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileSpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Styleable indices: 0 is the left text, 1 the right text, 2 the profile text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileSpanView);
        pLeftText = a.getString(0);
        profileText = a.getString(2);
        pRightText = a.getString(1);
        a.recycle();

        initView(context);
    }

    private void initView(Context context) {
        this.setGravity(Gravity.CENTER);
        this.setTextSize(11.5f);
        this.setTextColor(Color.WHITE);
        // Without a link movement method the ClickableSpan would never receive taps.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.setProfileText(profileText);
        this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_radio_btn, 0, 0, 0);
        this.setCompoundDrawablePadding(DeviceUtils.dipToPX(5.0f));
        this.setOnClickListener(this);
        this.setSelected(false);
    }

    /**
     * Rebuilds the whole text on each call from the stored left and right texts; only the profile
     * part changes.
     */
    public void setProfileText(String profileText) {
        this.profileText = profileText;
        String leftText = pLeftText == null ? "" : pLeftText;
        int profileStart = leftText.length();

        // append profileText
        leftText += profileText;
        // Example: left "Read " and profile "terms" give a span from 5 to 10.
        int profileEnd = leftText.length();

        // append rightText
        if (!TextUtils.isEmpty(pRightText)) {
            // A null or empty right text adds nothing after the span.
            leftText += pRightText;
        }


        SpannableString spannableString = new SpannableString(leftText);
        ClickableSpan profileSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                spanClicked = true;
                if (onClickListener != null) {
                    onClickListener.onSpanClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.WHITE);
                super.updateDrawState(ds);
            }

        };
        spannableString.setSpan(profileSpan,
                profileStart, profileEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        this.setText(spannableString);
    }

    public void setOnSpanClickListener(OnSpanClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Also fired when the span is tapped; a span click does not toggle selection.
        if (spanClicked) {
            spanClicked = false;
            return;
        }
        // Only a tap outside the span arrives here with the flag clear, so only such taps flip the
        // selection.
        this.setSelected(!this.isSelected());
    }

    public interface OnSpanClickListener {
        public void onSpanClick();
    }
}
