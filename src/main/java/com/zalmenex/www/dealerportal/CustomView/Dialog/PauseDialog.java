/*
 * A Builder collects the message, and create() builds the whole dialog in code: a vertical card
 * with the message text, a one-pixel divider and a full-width button row, set as the content view.
 * The window's own background is made transparent so only the card's rounded shape shows. create()
 * does not show the dialog; the caller calls show() on the result. The constructor is private, so
 * every dialog comes from create() with this layout.
 */
package com.zalmenex.www.dealerportal.CustomView.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.R;

/**
 * A notice that stops the user until it is read: a white rounded card with the message and one
 * "确定" button. The button, the back key or a tap outside closes it, and each way runs the
 * dismiss listener the caller sets after show().
 */
public class PauseDialog extends Dialog {

    /**
     * Private, so instances are made only by Builder.create(), which supplies the content and
     * window setup.
     */
    private PauseDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mMessage = "";

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            // Null is stored as empty text; calling this again replaces the earlier message.
            mMessage = message == null ? "" : message;
            return this;
        }

        public PauseDialog create() {
            final PauseDialog dialog = new PauseDialog(mContext);
            // The title feature has to be dropped before setContentView below, as Android accepts
            // window features only before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Together these let the back key and a tap outside the card dismiss the dialog, the
            // same end the button reaches.
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout card = new LinearLayout(mContext);
            card.setOrientation(LinearLayout.VERTICAL);
            // dp() converts to pixels, so the card is at least 260 dp wide; at density 2 that is
            // 520 px.
            card.setMinimumWidth(dp(260));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(8));
            card.setBackground(background);

            TextView messageView = new TextView(mContext);
            messageView.setText(mMessage);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setTextColor(mContext.getResources().getColor(R.color.order_text));
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(dp(20), dp(24), dp(20), dp(24));
            card.addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View line = new View(mContext);
            line.setBackgroundColor(mContext.getResources().getColor(R.color.border_gray));
            // The height is 1 raw pixel, not dp, so the divider stays one pixel thick on every
            // density.
            card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            TextView button = new TextView(mContext);
            button.setText("确定");
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(mContext.getResources().getColor(R.color.app_theme));
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() rather than cancel(), so the button closes the dialog without
                    // counting as a cancel.
                    dialog.dismiss();
                }
            });
            card.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));

            dialog.setContentView(card);
            if (dialog.getWindow() != null) {
                // Without a transparent window background, the platform's default dialog frame
                // would show around the rounded corners.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private int dp(int value) {
            // The value is multiplied by the display density and truncated; for example 46 dp at
            // density 1.5 gives 69 px, and 8 dp at 2.75 gives 22 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }
    }
}
