/*
 * Writes the picked end day into the activity's shared text, label and calendar, and flags that an
 * upper date bound now exists.
 */
package com.lansavo.user;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Receives the trip-history "to" date picker result and stores the picked day on
 * TripHistoryActivity_User.
 */
class ToDateSetListener implements DatePickerDialog.OnDateSetListener {

    final TripHistoryActivity_User activity;

    ToDateSetListener(TripHistoryActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month counts from zero, so index 2 becomes "3"; no part is zero-padded.
        activity.selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        activity.toDateText.setText(activity.selectedDate);
        // Clearing first drops the time of day, so the calendar holds midnight of the picked day.
        activity.calendar.clear();
        activity.calendar.set(year, monthOfYear, dayOfMonth);
        activity.hasMaxDate = true;
    }
}
