/*
 * Builds a bottom-sheet date picker in code: a coloured bar with cancel, title and confirm texts
 * above two to four number wheels for year, month, day and hour. The Builder writes settings
 * straight into one instance before it is shown. onCreateView then lays out the bar and calls
 * buildWheels, which clamps the starting moment into the allowed range and fills the wheels
 * top-down. A pick on any wheel refills every wheel below it through refreshFrom. Confirm turns
 * the selections back into milliseconds, clamped into the same range, for the callback.
 */
package com.zalmenex.www.dealerportal.CustomView.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.CustomView.WheelView.adapter.ArrayWheelAdapter;
import com.zalmenex.www.dealerportal.CustomView.WheelView.widget.WheelView;
import com.zalmenex.www.dealerportal.CustomView.pickerview.data.Type;
import com.zalmenex.www.dealerportal.CustomView.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date picker that slides up from the bottom: a tool bar (cancel, title, confirm) over one wheel
 * per field of the Type, from the year down to the hour. The wheels offer only values between the
 * minimum and maximum moments; a lower wheel's range follows the values above it (months of the
 * first and last year, days of the month). Confirm passes the picked moment to the callback;
 * fields below the Type (such as minutes) keep the values of the current moment.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * Optional; with no callback set, confirm just closes the dialog.
     */
    private OnDateSetListener mCallBack;
    private String mCancelString = "取消";
    private String mSureString = "确定";
    private String mTitleString = "";
    private String mYearText = "";
    private String mMonthText = "";
    private String mDayText = "";
    private String mHourText = "";
    private boolean mCyclic = true;
    /**
     * Lower bound of the wheel ranges and of the confirmed value; it defaults to 100 years of 365
     * days before construction.
     */
    private long mMinMillseconds;
    /**
     * Upper bound. If it is set below the minimum, buildWheels and getPickedMillseconds use the
     * minimum as the maximum instead.
     */
    private long mMaxMillseconds;
    /**
     * Starting moment, clamped into the range when the wheels are built; it also supplies every
     * field the wheels do not cover.
     */
    private long mCurrentMillseconds;
    private int mThemeColor = 0xffe60012;
    private int mToolBarTextColor = Color.WHITE;
    private Type mType = Type.YEAR_MONTH_DAY;
    private int mNormalColor = 0xff999999;
    private int mSelectorColor = 0xff404040;
    private int mTextSize = 12;

    /**
     * One wheel and one value list per shown field, indexed 0 year, 1 month, 2 day, 3 hour. Both
     * lists are filled in the same loop, so after buildWheels they have the same length.
     */
    private final List<WheelView<Integer>> mWheels = new ArrayList<>();
    /**
     * Each list holds the consecutive numbers its wheel offers, so position p means the list's
     * first value plus p.
     */
    private final List<List<Integer>> mValues = new ArrayList<>();
    /**
     * Calendars of the two range bounds, set by buildWheels and read by fillField to cut the
     * ranges at the edges.
     */
    private Calendar mMin;
    private Calendar mMax;

    public TimePickerDialog() {
        long now = System.currentTimeMillis();
        // The L makes the product long: 100*365*24*3600*1000 is 3,153,600,000,000, which does not
        // fit in an int.
        mMinMillseconds = now - 100L * 365 * 24 * 3600 * 1000;
        mMaxMillseconds = now + 100L * 365 * 24 * 3600 * 1000;
        mCurrentMillseconds = now;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styling the window here, once the dialog exists, makes it a full-width sheet with a
        // transparent backing, pinned to the bottom. The step is skipped when there is no dialog
        // or window.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(inflater.getContext());
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(mThemeColor);
        TextView cancel = toolbarText(mCancelString);
        TextView title = toolbarText(mTitleString);
        TextView sure = toolbarText(mSureString);
        toolbar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        // Width 0 with weight 1 lets the title take all the space left between the two buttons.
        toolbar.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        toolbar.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked moment is passed on only when a callback was set, but the dialog
                // closes either way.
                long picked = getPickedMillseconds();
                if (mCallBack != null) {
                    mCallBack.onDateSet(TimePickerDialog.this, picked);
                }
                dismiss();
            }
        });

        LinearLayout wheels = new LinearLayout(inflater.getContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setPadding(dp(10), dp(10), dp(10), dp(10));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buildWheels(wheels);
        return root;
    }

    private TextView toolbarText(String text) {
        // Uses the activity as context, so this needs the fragment to be attached.
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextColor(mToolBarTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    /**
     * Number of wheels for mType: YEAR_MONTH gives 2, YEAR_MONTH_DAY_HOUR gives 4, and
     * YEAR_MONTH_DAY falls to the default of 3.
     */
    private int fieldCount() {
        switch (mType) {
            case YEAR_MONTH:
                return 2;
            case YEAR_MONTH_DAY_HOUR:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * Any field index of 3 or more gets the hour label.
     */
    private String unit(int field) {
        switch (field) {
            case 0:
                return mYearText;
            case 1:
                return mMonthText;
            case 2:
                return mDayText;
            default:
                return mHourText;
        }
    }

    private void buildWheels(LinearLayout container) {
        mMin = Calendar.getInstance();
        mMin.setTimeInMillis(mMinMillseconds);
        mMax = Calendar.getInstance();
        // The maximum is raised to the minimum if it lies below it, and the start moment is
        // clamped between the two, so the start values lie inside the range.
        mMax.setTimeInMillis(Math.max(mMinMillseconds, mMaxMillseconds));
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(Math.max(mMinMillseconds, Math.min(mCurrentMillseconds, mMax.getTimeInMillis())));
        // Start values in wheel order. Calendar months are 0-based, so a MONTH of 2 becomes 3 here
        // to match the 1-based month wheel.
        int[] start = {current.get(Calendar.YEAR), current.get(Calendar.MONTH) + 1,
                current.get(Calendar.DAY_OF_MONTH), current.get(Calendar.HOUR_OF_DAY)};

        // Cleared so that building the view again does not add to the wheels of an earlier build.
        mWheels.clear();
        mValues.clear();
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = mNormalColor;
        style.selectedTextColor = mSelectorColor;
        style.textSize = mTextSize;
        style.selectedTextSize = mTextSize + 2;
        style.backgroundColor = Color.WHITE;
        style.holoBorderColor = mSelectorColor;
        // All wheels and empty value lists are created first, so mValues has a slot for every
        // field before fillField replaces it with set().
        for (int field = 0; field < fieldCount(); field++) {
            final int thisField = field;
            WheelView<Integer> wheel = new WheelView<>(getActivity());
            wheel.setWheelSize(5);
            wheel.setSkin(WheelView.Skin.Holo);
            // The year never wraps round; the other fields do when the dialog is cyclic.
            wheel.setLoop(mCyclic && field > 0);
            wheel.setWheelAdapter(new UnitAdapter(unit(field)));
            wheel.setStyle(style);
            wheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<Integer>() {
                @Override
                public void onItemSelected(int position, Integer value) {
                    // A pick changes only the wheels below this one; for the last wheel the
                    // refresh loop does nothing.
                    refreshFrom(thisField + 1);
                }
            });
            container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mWheels.add(wheel);
            mValues.add(new ArrayList<Integer>());
        }
        // Filled top-down because each fillField reads the selections of the fields above it to
        // work out its own range.
        for (int field = 0; field < mWheels.size(); field++) {
            fillField(field, start[field]);
        }
    }

    /**
     * Rebuilds the ranges of this field and those below it after a change above, keeping each
     * value where it still fits.
     */
    private void refreshFrom(int field) {
        for (int f = field; f < mWheels.size(); f++) {
            // Each wheel asks for its current value again, and fillField clamps it if the new
            // range no longer holds it.
            fillField(f, selected(f));
        }
    }

    private void fillField(int field, int wanted) {
        int low;
        int high;
        boolean atMin = true;
        boolean atMax = true;
        // atMin stays true only while every field above sits on the minimum's value, and atMax
        // likewise for the maximum. For the year there are no fields above, so both stay true, but
        // the year branch does not use them.
        for (int f = 0; f < field; f++) {
            atMin &= selected(f) == minField(f);
            atMax &= selected(f) == maxField(f);
        }
        if (field == 0) {
            low = mMin.get(Calendar.YEAR);
            high = mMax.get(Calendar.YEAR);
        } else if (field == 1) {
            // Example: with a minimum in month 5 of year Y, picking Y gives months 5 to 12, while
            // any other year gives 1 to 12.
            low = atMin ? minField(1) : 1;
            high = atMax ? maxField(1) : 12;
        } else if (field == 2) {
            Calendar month = Calendar.getInstance();
            // clear() drops the current time so only the selected year and month count.
            // getActualMaximum then gives that month's length, such as 29 for February of a leap
            // year.
            month.clear();
            month.set(selected(0), selected(1) - 1, 1);
            low = atMin ? minField(2) : 1;
            high = atMax ? maxField(2) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            low = atMin ? minField(3) : 0;
            high = atMax ? maxField(3) : 23;
        }
        List<Integer> values = new ArrayList<>();
        for (int v = low; v <= high; v++) {
            values.add(v);
        }
        mValues.set(field, values);
        WheelView<Integer> wheel = mWheels.get(field);
        wheel.setWheelData(values);
        // The wanted value is pulled into the range, so 31 in a 30-day month becomes 30. Because
        // the values run from low in steps of 1, its position is value - low.
        int value = Math.max(low, Math.min(high, wanted));
        wheel.setCurrentPosition(value - low);
    }

    private int minField(int field) {
        return calendarField(mMin, field);
    }

    private int maxField(int field) {
        return calendarField(mMax, field);
    }

    /**
     * Maps a wheel index to its Calendar field, with months shifted to the 1-based numbers the
     * wheels show.
     */
    private static int calendarField(Calendar calendar, int field) {
        switch (field) {
            case 0:
                return calendar.get(Calendar.YEAR);
            case 1:
                return calendar.get(Calendar.MONTH) + 1;
            case 2:
                return calendar.get(Calendar.DAY_OF_MONTH);
            default:
                return calendar.get(Calendar.HOUR_OF_DAY);
        }
    }

    /**
     * The wheel position is capped at the last item, so a position past the end of the list still
     * yields a value; an empty list yields 0.
     */
    private int selected(int field) {
        List<Integer> values = mValues.get(field);
        if (values.isEmpty()) {
            return 0;
        }
        return values.get(Math.min(mWheels.get(field).getCurrentPosition(), values.size() - 1));
    }

    private long getPickedMillseconds() {
        Calendar picked = Calendar.getInstance();
        // Starts from the current moment, so minutes, seconds and any field without a wheel keep
        // its values.
        picked.setTimeInMillis(mCurrentMillseconds);
        if (mWheels.isEmpty()) {
            // Before any wheels exist, the start moment is returned as it is, without clamping it
            // to the range.
            return picked.getTimeInMillis();
        }
        // The day is set to 1 first, so a long day of the old month cannot roll the month over.
        picked.set(Calendar.DAY_OF_MONTH, 1);
        picked.set(Calendar.YEAR, selected(0));
        picked.set(Calendar.MONTH, selected(1) - 1);
        if (mWheels.size() > 2) {
            picked.set(Calendar.DAY_OF_MONTH, selected(2));
        } else {
            // Without a day wheel, the current day is kept but cut to the month's length: day 31
            // with a 30-day month picked gives 30.
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(mCurrentMillseconds);
            picked.set(Calendar.DAY_OF_MONTH, Math.min(current.get(Calendar.DAY_OF_MONTH),
                    picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (mWheels.size() > 3) {
            picked.set(Calendar.HOUR_OF_DAY, selected(3));
        }
        long millis = picked.getTimeInMillis();
        // Clamped again because the kept minutes can still carry the result past a bound, e.g. the
        // maximum's own hour combined with later current minutes.
        return Math.max(mMinMillseconds, Math.min(millis, Math.max(mMinMillseconds, mMaxMillseconds)));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Shows each number followed by the field's unit, such as "2018年".
     */
    private class UnitAdapter extends ArrayWheelAdapter<Integer> {
        private final String mUnit;

        UnitAdapter(String unit) {
            super(getActivity());
            // A null unit shows just the number.
            mUnit = unit == null ? "" : unit;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            Object item = getItem(position);
            if (item != null) {
                int value = (Integer) item;
                // Numbers below 10 get a leading zero, so 3 shows as 03 followed by the unit.
                view.setText((value < 10 ? "0" + value : String.valueOf(value)) + mUnit);
            }
            return view;
        }
    }

    public static class Builder {
        /**
         * Each Builder wraps one dialog made up front. Every setter writes straight into it, and
         * build() returns that same instance each time.
         */
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener callBack) {
            mDialog.mCallBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mDialog.mCancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            mDialog.mSureString = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            mDialog.mTitleString = text;
            return this;
        }

        public Builder setYearText(String text) {
            mDialog.mYearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            mDialog.mMonthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            mDialog.mDayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            mDialog.mHourText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        /**
         * Bounds are not checked here; buildWheels and getPickedMillseconds treat a maximum below
         * the minimum as equal to it.
         */
        public Builder setMinMillseconds(long millseconds) {
            mDialog.mMinMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mDialog.mMaxMillseconds = millseconds;
            return this;
        }

        /**
         * This moment need not lie in the range. The wheels start from it after clamping, while
         * the fields without a wheel come from it unclamped.
         */
        public Builder setCurrentMillseconds(long millseconds) {
            mDialog.mCurrentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setToolBarTextColor(int color) {
            mDialog.mToolBarTextColor = color;
            return this;
        }

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mDialog.mNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mDialog.mSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            mDialog.mTextSize = size;
            return this;
        }

        /**
         * Most settings are read only when the view is built, so changing them later shows only if
         * the view is created again.
         */
        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
