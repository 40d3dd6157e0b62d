package com.lansavo.user;

/**
 * When the map calls back, this marks TripHistoryDetailActivity_User inactive through its static
 * setter.
 */
class MapReadyListener implements com.google.android.gms.maps.c_2.b_2 {
    final TripHistoryDetailActivity_User activity;

    MapReadyListener(TripHistoryDetailActivity_User tripHistoryDetailActivity) {
        activity = tripHistoryDetailActivity;
    }

    @Override
    public void k() {
        boolean invoiceShowing = TripHistoryDetailActivity_User.isInvoiceShowing;
        TripHistoryDetailActivity_User.setActive(false);
    }
}
