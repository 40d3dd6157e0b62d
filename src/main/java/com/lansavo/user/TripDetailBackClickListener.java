package com.lansavo.user;

import android.view.View;

/**
 * Opens the invoice dialog when the view is clicked.
 */
class TripDetailBackClickListener implements View.OnClickListener {
    final TripHistoryDetailActivity_User activity;

    TripDetailBackClickListener(TripHistoryDetailActivity_User tripHistoryDetailActivity) {
        activity = tripHistoryDetailActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showInvoiceDialog();
    }
}
