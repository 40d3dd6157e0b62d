package com.lansavo.user;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Receives the trip-history date picker result and stores the picked day on
 * TripHistoryActivity_User.
 */
class TripDateListener implements DatePickerDialog.OnDateSetListener {

    final TripHistoryActivity_User user;

    TripDateListener(TripHistoryActivity_User user) {
        this.user = user;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so month index 2 is stored as "3"; there is no zero padding.
        user.selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        user.toDateText.setText(user.selectedDate);
        // clear() first so every time field is unset and the calendar holds the picked day at
        // midnight.
        user.calendar.clear();
        user.calendar.set(year, monthOfYear, dayOfMonth);
        user.hasMaxDate = true;
    }
}
