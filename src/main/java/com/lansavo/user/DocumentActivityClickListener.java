/*
 * Click listener that sends every tap on its view to the activity's showDatePicker.
 */
package com.lansavo.user;

import android.view.View;

class DocumentActivityClickListener implements View.OnClickListener {
    final DocumentActivity activity;

    DocumentActivityClickListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDatePicker();
    }
}
