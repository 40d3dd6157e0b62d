/*
 * Handles a successful place lookup from the Places API for the search activity, writing the
 * place's coordinates into its ride data. Mode 1 stores a pickup point and starts reverse
 * geocoding of it. Any other mode stores the destination. It then moves on with
 * onAddressesSelected(1) only if a pickup is already known, and otherwise asks for one with a
 * toast.
 */
package com.lansavo.user;

import android.text.TextUtils;

import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

class PlaceFetchListener implements OnSuccessListener<FetchPlaceResponse> {

    final CountrySearchActivity activity;
    final int mode;

    PlaceFetchListener(CountrySearchActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(FetchPlaceResponse response) {
        Place place = response.getPlace();
        AppLog.logInfo("Place", "" + place.getLatLng());
        if (mode == 1) {
            activity.rideData.setPickupLatLng(place.getLatLng());
            // The reverse geocoding task runs on the same coordinates just stored as the pickup.
            activity.new ReverseGeocodeTask().execute(place.getLatLng());
        } else {
            activity.rideData.setDestinationLatLng(place.getLatLng());
            // Both the pickup text and the pickup coordinates must be present; text typed without
            // a chosen place still leads to the toast.
            if (!TextUtils.isEmpty(activity.pickupEditText.getText().toString().trim()) &&
                    activity.rideData.getPickupLatLng() != null) {
                activity.onAddressesSelected(1);
            } else {
                DialogUtils.showToast(activity.getResources().getString(R.string.msg_plz_select_pic_up_add), activity);
            }
        }
    }
}
