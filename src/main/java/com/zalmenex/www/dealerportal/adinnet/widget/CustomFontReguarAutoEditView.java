package com.zalmenex.www.dealerportal.adinnet.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import com.zalmenex.www.dealerportal.adinnet.utils.FontCache;

/**
 * An auto-complete text field in the app's regular font (assets/fonts/Regular.ttf), e.g. the user
 * name field of the login screen with its list of names used before.
 */
public class CustomFontReguarAutoEditView extends AppCompatAutoCompleteTextView {

    public CustomFontReguarAutoEditView(Context context) {
        // All three constructors call init, so the font is set both when the view is made in code
        // and when it is inflated from XML.
        super(context);
        init(context);
    }

    public CustomFontReguarAutoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomFontReguarAutoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A null typeface from a font that cannot be loaded leaves the view's default typeface.
        setTypeface(FontCache.getTypeface("fonts/Regular.ttf", context));
    }
}
