package com.zalmenex.www.dealerportal.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Multi-line EditText for remarks whose keyboard still shows its action key (Done) instead of an
 * Enter key: a multi-line input type normally suppresses the action.
 */
public class ActionEditText extends EditText {
    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super fills outAttrs from the view's attributes first, so the changes below override
        // them.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Clearing the flag lets the keyboard show the IME action even though the text is
        // multi-line.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        // An action already chosen, e.g. Next, is kept. Done is supplied only when none was set.
        if ((outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED) {
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        return connection;
    }
}
