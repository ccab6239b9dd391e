/*
 * Spinner dialog that can only be made through Builder. create assembles a vertical, centred
 * layout with an indeterminate ProgressBar above the white ar_loading_model string, on a
 * transparent window. Showing and dismissing it are left to the caller.
 */
package com.cysavan.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysavan.sdk.R;

/**
 * "Loading the model" spinner, closed when the game reports its model loaded.
 */
public class LoadDialog extends Dialog {

    /**
     * Private, so the only way to get an instance is Builder.create.
     */
    private LoadDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadDialog create() {
            LoadDialog dialog = new LoadDialog(context);
            // Requested before setContentView, which is the order Android requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(R.string.ar_loading_model);
            text.setTextColor(Color.WHITE);
            root.addView(text);
            dialog.setContentView(root);
            // Clears the default window background, so only the spinner and its text show over the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }
    }
}
