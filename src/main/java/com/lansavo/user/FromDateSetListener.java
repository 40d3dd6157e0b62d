package com.lansavo.user;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Receives the trip-history "from" date picker result; the picked day becomes the earliest day
 * the "to" picker offers.
 */
class FromDateSetListener implements DatePickerDialog.OnDateSetListener {

    final TripHistoryActivity_User user;

    FromDateSetListener(TripHistoryActivity_User user) {
        this.user = user;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Same text form as the "to" date: monthOfYear is zero-based and nothing is zero padded.
        user.selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        user.fromDateText.setText(user.selectedDate);
        Calendar fromDay = Calendar.getInstance();
        fromDay.clear();
        fromDay.set(year, monthOfYear, dayOfMonth);
        user.minDateMillis = fromDay.getTimeInMillis();
        user.hasMinDate = true;
    }
}
