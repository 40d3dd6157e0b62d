/*
 * Opens the invoice dialog of the trip history detail screen whenever the view is clicked.
 */
package com.lansavo.user;

import android.view.View;

class TripDetailClickListener implements View.OnClickListener {
    final TripHistoryDetailActivity_User activity;

    TripDetailClickListener(TripHistoryDetailActivity_User tripHistoryDetailActivity) {
        activity = tripHistoryDetailActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showInvoiceDialog();
    }
}
