/*
 * Takes the date picked in a date picker dialog, stores it as the card expiry month and year on
 * AddCardActivity, shows it in the expiry text and moves focus to the CVV field.
 */
package com.lansavo.user;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AddCardDateSetListener implements DatePickerDialog.OnDateSetListener {
    final AddCardActivity activity;

    AddCardDateSetListener(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months run from 0 to 11, so adding one gives the calendar month; March
        // arrives as 2, is stored as 3 and is shown as "3/" plus the year, with no zero padding.
        activity.expiryMonth = monthOfYear + 1;
        activity.expiryYear = year;
        activity.expiryDateText.setText(String.format("%s/%s", activity.expiryMonth, activity.expiryYear));
        activity.cvvField.requestFocus();
    }
}
