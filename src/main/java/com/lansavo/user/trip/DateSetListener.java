/*
 * Date-set callback for a home screen date picker dialog; it keeps the screen it was built with.
 */
package com.lansavo.user.trip;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final HomeFragment screen;

    DateSetListener(HomeFragment homeFragment) {
        this.screen = homeFragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
    }
}
