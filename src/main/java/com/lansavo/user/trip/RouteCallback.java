/*
 * Handles the reply to changing the trip destination. On success the server message is shown, the
 * route is redrawn to the new destination when the trip status is 4 or 6, the camera is set to
 * follow again, and a tracking event is sent. On a server error the error code is shown instead.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.response.DestinationResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RouteCallback implements Callback<DestinationResponse> {

    private final TripFragment mapFragment;
    RouteCallback(TripFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onResponse(Call<DestinationResponse> apiCall, Response<DestinationResponse> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            if (apiResponse.body().isSuccess()) {
                DialogUtils.showMessage(apiResponse.body().getMessage(), mapFragment.activity);
                if (mapFragment.activity.dataManager.getTripStatus() == 6 ||
                        mapFragment.activity.dataManager.getTripStatus() == 4) {
                    // The destination is read as latitude at index 0 and longitude at index 1. The
                    // route starts at the fragment's stored pickup point.
                    mapFragment.driverTracker.drawRoute(mapFragment.pickupLocation,
                            new LatLng(apiResponse.body().getDestinationLocation().get(0),
                                    apiResponse.body().getDestinationLocation().get(1)),
                            true);
                }
                // followCamera is set on every success, whether or not the route was redrawn.
                mapFragment.followCamera = true;
                DialogUtils.hideProgress();
                mapFragment.sendTrackingEvent();
            } else {
                DialogUtils.showMessage(apiResponse.body().getErrorCode(), mapFragment.activity);
                DialogUtils.hideProgress();
            }
        }
    }

    @Override
    public void onFailure(Call<DestinationResponse> apiCall, Throwable t) {
        AppLog.logError(TripFragment.class.getSimpleName(), t);
        // Network failures hide the progress dialog and show a network error toast.
        DialogUtils.hideProgress();
        DialogUtils.showToast(mapFragment.activity.getString(R.string.error_network), mapFragment.activity);
    }
}
