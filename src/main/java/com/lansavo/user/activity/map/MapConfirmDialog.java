/*
 * A two-button confirmation dialog for a HomeFragment. Confirming clears the current route and
 * then reloads data, while declining only reloads data, so either choice ends in a reload.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

class MapConfirmDialog extends ChoiceDialog {
    private final HomeFragment mapActivity;

    MapConfirmDialog(HomeFragment mapActivity, Context context, String title, String message, String positiveButtonText, String negativeButtonText) {
        super(context, title, message, positiveButtonText, negativeButtonText);
        this.mapActivity = mapActivity;
    }

    @Override
    public void onPositiveClick() {
        // The route is cleared before the reload, so loadData runs only after clearRoute has
        // returned.
        mapActivity.clearRoute();
        mapActivity.loadData();
    }

    @Override
    public void onNegativeClick() {
        mapActivity.loadData();
    }
}
