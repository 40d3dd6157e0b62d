package com.lansavo.user;

import android.content.Intent;
import android.view.View;

import com.lansavo.user.activity.Invoice_Download_Web;
import com.lansavo.user.maps.ApiClient;

/**
 * The download button of a past trip's invoice dialog: opens the server's invoice page of this
 * trip in the invoice web screen.
 */
class InvoiceDownloadClickListener implements View.OnClickListener {

    final TripHistoryDetailActivity_User activity;

    InvoiceDownloadClickListener(TripHistoryDetailActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The page lives on the same server as the API, so it follows the configured backend
        // address.
        String invoiceUrl = ApiClient.getRetrofit(activity).baseUrl() + "invoice?trip_id=" + activity.tripId;
        Intent intent = new Intent(activity, Invoice_Download_Web.class);
        intent.putExtra("invoice_url", invoiceUrl);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
