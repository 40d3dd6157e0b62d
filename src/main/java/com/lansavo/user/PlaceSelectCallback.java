/*
 * Applies a fetched Places result to CountrySearchActivity's ride data. For requestType 1 the
 * coordinates become the pickup point and a ReverseGeocodeTask is started on them. For any other
 * value they become the destination, and the activity closes only if the pickup text is filled and
 * pickup coordinates exist; otherwise an error dialog is shown.
 */
package com.lansavo.user;

import android.text.TextUtils;

import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

class PlaceSelectCallback implements OnSuccessListener<FetchPlaceResponse> {
    final CountrySearchActivity activity;
    final int requestType;

    PlaceSelectCallback(CountrySearchActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void onSuccess(FetchPlaceResponse response) {
        Place place = response.getPlace();
        // Concatenating with an empty string logs "null" rather than throwing when the place has
        // no coordinates.
        AppLog.logInfo("Place", "" + place.getLatLng());
        if (requestType == 1) {
            activity.rideData.setPickupLatLng(place.getLatLng());
            activity.new ReverseGeocodeTask().execute(place.getLatLng());
        } else {
            activity.rideData.setDestinationLatLng(place.getLatLng());
            String name = activity.pickupEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && activity.rideData.getPickupLatLng() != null) {
                activity.finish();
            } else {
                DialogUtils.showErrorDialog(activity.getResources().getString(R.string.msg_plz_select_pic_up_add), activity);
            }
        }
    }
}
