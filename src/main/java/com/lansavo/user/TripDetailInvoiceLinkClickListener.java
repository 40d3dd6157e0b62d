package com.lansavo.user;

import android.view.View;

/**
 * The invoice button of a trip with an invoice link: opens the same invoice dialog.
 */
class TripDetailInvoiceLinkClickListener implements View.OnClickListener {
    final TripHistoryDetailActivity_User activity;

    TripDetailInvoiceLinkClickListener(TripHistoryDetailActivity_User tripHistoryDetailActivity) {
        activity = tripHistoryDetailActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showInvoiceDialog();
    }
}
