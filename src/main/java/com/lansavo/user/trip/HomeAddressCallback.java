/*
 * Applies the saved-address reply to the shared TripLocation, then asks the home fragment to
 * redraw its address rows. The route and the coordinates are both cleared first, so a reply
 * without a polyline or trip code leaves them empty instead of keeping the previous values. Each
 * non-empty encoded string is decoded to JSON, and its matching numbers are copied beside it.
 */
package com.lansavo.user.trip;

import android.text.TextUtils;

import com.lansavo.user.R;
import com.lansavo.user.response.SaveAddressResponse;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HomeAddressCallback implements Callback<SaveAddressResponse> {

    private final HomeFragment owner;
    HomeAddressCallback(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<SaveAddressResponse> apiCall, Response<SaveAddressResponse> apiResponse) {
        // The progress dialog is hidden before validation, so it closes for invalid replies too.
        DialogUtils.hideProgress();
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            if (apiResponse.body().isSuccess()) {
                TripLocation tripLocation = TripLocation.getInstance();
                tripLocation.clearRoute();
                tripLocation.clearCoordinates();
                tripLocation.setRoutePolyline(apiResponse.body().getUserAddress().getRoutePolyline());
                if (!TextUtils.isEmpty(tripLocation.getRoutePolyline())) {
                    tripLocation.setRouteJson(DialogUtils.decodePolyline(tripLocation.getRoutePolyline()));
                    // getRouteStats holds the distance in meters at index 0 and the duration in
                    // seconds at index 1. They are read only when a polyline exists.
                    tripLocation.setDistanceMeters(apiResponse.body().getUserAddress().getRouteStats().get(0));
                    tripLocation.setDurationSeconds(apiResponse.body().getUserAddress().getRouteStats().get(1));
                }
                tripLocation.setTripCode(apiResponse.body().getUserAddress().getTripCode());
                if (!TextUtils.isEmpty(tripLocation.getTripCode())) {
                    // The trip code (the work address) passes through the same decoder and is stored
                    // as the work row's short address. Its coordinates are index 0 latitude and
                    // index 1 longitude.
                    tripLocation.setWaypointsJson(DialogUtils.decodePolyline(tripLocation.getTripCode()));
                    tripLocation.setLatitude(apiResponse.body().getUserAddress().getPickupLatLng().get(0));
                    tripLocation.setLongitude(apiResponse.body().getUserAddress().getPickupLatLng().get(1));
                }
                // refreshAddresses runs last so the fragment reads TripLocation only after every
                // field above is set.
                owner.refreshAddresses();
            }
        }
    }

    @Override
    public void onFailure(Call<SaveAddressResponse> apiCall, Throwable t) {
        AppLog.logError(HomeFragment.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        // A network failure shows a toast and leaves the singleton untouched.
        DialogUtils.showToast(owner.activity.getString(R.string.error_network), owner.activity);
    }
}
