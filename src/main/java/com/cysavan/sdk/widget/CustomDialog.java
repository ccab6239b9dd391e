/*
 * Builds a white rounded card entirely in code: a bold title, a centred grey message, and a row
 * holding a cancel button (hidden at first) to the left of the confirm button. The card sits on a
 * transparent window. Both buttons route through one helper. If a listener is registered, the
 * helper hands it the dialog; otherwise it dismisses. So a listener that wants the dialog closed
 * must call dismiss itself. Every setter returns the same dialog, so text, visibility and
 * listeners chain before show. Listeners are read at click time, so they can be swapped while the
 * dialog is open.
 */
package com.cysavan.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A prompt with a title, a message, a confirm button and an optional cancel button; the setters
 * chain. A button with no listener just closes the dialog.
 */
public class CustomDialog extends Dialog {
    private final TextView titleText;
    private final TextView contentText;
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * Both listener fields start null, and click treats null as "just dismiss".
     */
    private OnDialogClickListener confirmListener;
    private OnDialogClickListener cancelListener;

    /**
     * The dialog itself is passed in, so one handler can dismiss it or change its text without
     * keeping its own reference.
     */
    public interface OnDialogClickListener {
        void onClick(CustomDialog dialog);
    }

    public CustomDialog(Context context) {
        super(context);
        // Has to come before setContentView, because Android refuses window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are given in dp and scaled here; at density 2.0 the padding is 32 px, the minimum
        // width 560 px and the corner radius 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth((int) (280 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(Color.BLACK);
        root.addView(titleText);

        contentText = new TextView(context);
        contentText.setTextSize(15);
        contentText.setTextColor(Color.DKGRAY);
        contentText.setGravity(Gravity.CENTER);
        contentText.setPadding(0, padding, 0, padding);
        root.addView(contentText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        // Added to the row before confirm so it sits on the left; while GONE it takes no space,
        // and confirm stands centred alone.
        cancelButton = new Button(context);
        cancelButton.setVisibility(View.GONE);
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        buttons.addView(confirmButton);
        root.addView(buttons);

        // The click reads confirmListener when the click happens, not when this line runs, so a
        // listener set later still applies.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(confirmListener);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(cancelListener);
            }
        });
        setContentView(root);
        // Without this the window's default background would show as a rectangle around the card's
        // rounded corners.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A registered listener replaces the automatic dismiss rather than adding to it.
     */
    private void click(OnDialogClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public CustomDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public CustomDialog setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public CustomDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public CustomDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so hiding the button also frees its space and recentres confirm.
     */
    public CustomDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomDialog setConfirmClickListener(OnDialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public CustomDialog setCancelClickListener(OnDialogClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
