package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Amount field for point recharge. The cursor is held at the end of the text, so digits are only
 * ever appended: the screen's input filter judges a keystroke by the text already there and
 * assumes the new digit goes last.
 */
public class EditTextForRecharge extends EditText {
    public EditTextForRecharge(Context context) {
        super(context);
    }

    public EditTextForRecharge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextForRecharge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called while the view is still being built, before any text exists.
        if (getText() == null) {
            return;
        }
        // A selected range is collapsed too, so a selection can never replace the digits already
        // typed.
        int end = getText().length();
        // setSelection calls this method again with end,end. The check stops that from recursing.
        if (selStart != end || selEnd != end) {
            setSelection(end);
        }
    }
}
