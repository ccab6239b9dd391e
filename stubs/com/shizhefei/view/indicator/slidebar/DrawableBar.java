// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator), not the real library:
// a scroll bar painted with a drawable (or a plain colour when there is none).
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

public class DrawableBar implements ScrollBar {
    protected final Context context;
    protected final Gravity gravity;
    protected final View view;
    protected Drawable drawable;

    public DrawableBar(Context context, int drawableId, Gravity gravity) {
        this(context, ContextCompat.getDrawable(context, drawableId), gravity);
    }

    public DrawableBar(Context context, Drawable drawable, Gravity gravity) {
        this.context = context;
        this.gravity = gravity;
        this.view = new View(context);
        this.drawable = drawable;
        view.setBackgroundDrawable(drawable);
    }

    /** Tints the drawable with color, or makes a bar of that colour when there is no drawable. */
    public void setColor(int color) {
        if (drawable == null) {
            drawable = new ColorDrawable(color);
        } else {
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public int getHeight(int tabHeight) {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : tabHeight;
    }

    @Override
    public int getWidth(int tabWidth) {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : tabWidth;
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    public int dipToPix(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
