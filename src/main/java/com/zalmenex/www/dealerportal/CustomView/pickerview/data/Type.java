package com.zalmenex.www.dealerportal.CustomView.pickerview.data;

/**
 * Which wheels a TimePickerDialog shows, from the year down.
 */
public enum Type {
    /**
     * Each constant drops the finest wheel of the one before it.
     */
    YEAR_MONTH_DAY_HOUR,
    YEAR_MONTH_DAY,
    YEAR_MONTH
}
