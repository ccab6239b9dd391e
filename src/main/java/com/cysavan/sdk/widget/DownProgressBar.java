/*
 * Custom view that draws three layers on each onDraw. First a translucent white rounded track
 * across its full size, then an amber rounded fill ending at width × progress / max, then a
 * centred white percentage label. The setters clamp their input and invalidate, so each change
 * redraws.
 */
package com.cysavan.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download bar: a rounded track filled up to progress / max, with the percentage on it.
 */
public class DownProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Held within 0..max by setProgress.
     */
    private int progress = 0;
    private int max = 100;

    public DownProgressBar(Context context) {
        this(context, null);
    }

    public DownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x66FFFFFF);
        barPaint.setColor(0xFFFFB300);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // With max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setMax(int max) {
        // Never below 1, so the divisions in onDraw cannot divide by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Reuses the same rect with only its right edge moved; width 300 at 40 of 100 gives 120.
        rect.right = getWidth() * progress / (float) max;
        canvas.drawRoundRect(rect, radius, radius, barPaint);
        // Ascent is negative and descent positive, so subtracting their average from mid-height
        // centres the glyphs vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // Integer division truncates: 2 of 3 shows "66%".
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, baseline, textPaint);
    }
}
