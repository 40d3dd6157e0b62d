/*
 * When the date picker dialog's OK button is pressed, passes the picker's current year, month and
 * day to the home screen's updateDate.
 */
package com.lansavo.user.trip;

import android.content.DialogInterface;

class DatePickerOkListener implements DialogInterface.OnClickListener {
    final HomeFragment screen;

    DatePickerOkListener(HomeFragment homeFragment) {
        this.screen = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The month comes from DatePicker, so it is zero-based.
        screen.updateDate(screen.datePickerDialog.getDatePicker().getYear(),
                screen.datePickerDialog.getDatePicker().getMonth(),
                screen.datePickerDialog.getDatePicker().getDayOfMonth());
    }
}
