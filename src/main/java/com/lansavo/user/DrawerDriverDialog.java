/*
 * Driver-detail dialog for the drawer activity; its cancel action asks the activity to cancel the
 * trip, passing an empty string and the listener given at construction.
 */
package com.lansavo.user;

import android.content.Context;

class DrawerDriverDialog extends MainDrawerActivity.DriverDetailDialog {
    final MainDrawerActivity activity;
    final MainDrawerActivity.CancelTripListener listener;

    DrawerDriverDialog(MainDrawerActivity mainDrawerActivity, Context context, MainDrawerActivity.CancelTripListener provider) {
        // DriverDetailDialog is an inner class, so its outer instance must be given through this
        // qualified super call.
        mainDrawerActivity.super(context);
        this.activity = mainDrawerActivity;
        listener = provider;
    }

    @Override
    public void onCancelTrip() {
        this.activity.cancelTrip("", listener);
    }
}
