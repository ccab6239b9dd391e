package com.zalmenex.www.dealerportal.CustomView.pickerview.listener;

import com.zalmenex.www.dealerportal.CustomView.pickerview.TimePickerDialog;

/**
 * Receives the moment picked in a TimePickerDialog when its confirm button is pressed.
 */
public interface OnDateSetListener {
    /**
     * The dialog is passed in, so one listener can tell several pickers apart.
     */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
