/*
 * Button handler for a DatePickerDialog that copies the picked year, month and day into the shared
 * calendar. It then writes the date twice into the activity: once as display text in etExpireDate
 * through dateFormat, and once as a timestamp string in expiryDate.
 */
package com.lansavo.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class DocumentDatePickerClickListener implements DialogInterface.OnClickListener {
    /*
     * DATE PICKER DIALOGUE
     */

    final DocumentActivity activity;
    final DatePickerDialog dialog;
    final Calendar calendar;

    DocumentDatePickerClickListener(DocumentActivity activity, DatePickerDialog dialog, Calendar calendar) {
        this.activity = activity;
        this.dialog = dialog;
        this.calendar = calendar;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Acts only while the document dialog exists and this picker is showing; otherwise the
        // press leaves both the field and expiryDate as they were.
        if (activity.documentDialog != null && dialog.isShowing()) {
            calendar.set(Calendar.YEAR, dialog.getDatePicker().getYear());
            // DatePicker.getMonth and Calendar.MONTH are both zero-based, so the value copies
            // straight across.
            calendar.set(Calendar.MONTH, dialog.getDatePicker().getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, dialog.getDatePicker().getDayOfMonth());
            activity.etExpireDate.setText(activity.responseValidator.dateFormat.format(calendar.getTime()));
            // The pattern quotes 'T' and 'Z', so both are printed as literal letters. The calendar
            // keeps its existing time of day, and Locale.US keeps the digits ASCII.
            String expirySaveDate = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            SimpleDateFormat sdf = new SimpleDateFormat(expirySaveDate, Locale.US);
            activity.expiryDate = sdf.format(calendar.getTime());
        }
    }
}
