/*
 * Date-set listener tied to a DocumentActivity; its onDateSet body is empty, so a date chosen
 * through this callback changes nothing here.
 */
package com.lansavo.user;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DocumentDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DocumentActivity activity;

    DocumentDateSetListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

    }
}
