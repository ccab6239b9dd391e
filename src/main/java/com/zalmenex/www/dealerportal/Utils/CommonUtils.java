package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Small helpers shared by the order, search and profile screens.
 */
public class CommonUtils {

    /**
     * Time of the last click that isFastDoubleClick let through, on the elapsed-realtime clock.
     */
    private static long lastClickTime;

    /**
     * True when the text holds nothing: null, empty, only blanks, or the word "null" that a JSON
     * null turns into when read as a string.
     */
    public static boolean isNUll(String text) {
        // Case is ignored, so "NULL" and " Null " count as empty too.
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    public static boolean isNotNull(String text) {
        return !isNUll(text);
    }

    /**
     * True when this click comes less than interval ms after the last click let through; such a
     * click is ignored and does not restart the interval. All screens share the one timer.
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        // Elapsed realtime does not jump when the user changes the clock, so a clock change
        // neither blocks nor frees clicks.
        long now = SystemClock.elapsedRealtime();
        // 0 means no click yet, so the very first click always passes whatever the interval.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        // Only accepted clicks move the mark, so a burst of rejected taps cannot block the button
        // longer than interval after the last accepted one.
        lastClickTime = now;
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        return ScreenUtils.dp2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    /**
     * The label of a sales order status: "0" waits for the dealer's approval, "2" was approved and
     * waits for the retailer to take delivery. Any other value is shown as it is.
     */
    public static String getSalesStatus(String salesStatus) {
        if (salesStatus == null) {
            return "";
        }
        // Blanks are ignored only for matching; an unknown code is returned untrimmed.
        switch (salesStatus.trim()) {
            case "0":
                return "待审批";
            case "2":
                return "待收货";
            default:
                return salesStatus;
        }
    }

    /**
     * Sets a list's height to the sum of its rows and dividers, so a list inside a scroll view
     * shows every row instead of scrolling on its own. Rows are measured at the list's width when
     * it is known.
     */
    public static void fixListViewHeight(ListView listView, ListAdapter adapter) {
        if (listView == null || adapter == null) {
            return;
        }
        // The width is 0 before the first layout pass; rows are then measured with no width limit,
        // so text that would wrap is measured as one line.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A fresh row view each time (no convertView), so every row is measured on its own.
            View item = adapter.getView(i, null, listView);
            // A row inflated without a parent may have no layout params; it gets full width and
            // wrapped height.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            total += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: 3 rows of 40 px with a 1 px divider give 122 px before
        // padding.
        if (count > 1) {
            total += listView.getDividerHeight() * (count - 1);
        }
        total += listView.getPaddingTop() + listView.getPaddingBottom();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, total);
        } else {
            params.height = total;
        }
        listView.setLayoutParams(params);
    }
}
