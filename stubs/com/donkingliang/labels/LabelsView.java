// Stand-in for LabelsView (com.donkingliang.labels), not the real library: shows a list of items as
// small text labels that wrap onto new lines like words (laid out by the FlowLayout stand-in).
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.liangfeizc.flowlayout.FlowLayout;

import java.util.List;

public class LabelsView extends FlowLayout {

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the labels with one per item, its text given by provider. */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            // Size, color and padding are fixed here; the real view takes them from its XML
            // attributes.
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(Color.DKGRAY);
            label.setPadding(dp(6), dp(2), dp(6), dp(2));
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            addView(label);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }
}
