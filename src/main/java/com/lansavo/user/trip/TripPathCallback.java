/*
 * Handles the trip-path reply for the trip screen. On a valid, successful reply it starts drawing
 * the route toward the destination, then appends every returned coordinate to routeOptions. Any
 * other reply does nothing, and a failed call is only logged.
 */
package com.lansavo.user.trip;

import android.text.TextUtils;

import com.lansavo.user.response.TripPathResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripPathCallback implements Callback<TripPathResponse> {
    final TripFragment tripScreen;

    TripPathCallback(TripFragment tripFragment) {
        this.tripScreen = tripFragment;
    }

    @Override
    public void onResponse(Call<TripPathResponse> tripPathResponseApiCall, Response<TripPathResponse> tripPathResponseApiResponse) {
        if (RideDataManager.getInstance().isResponseValid(tripPathResponseApiResponse) &&
                tripPathResponseApiResponse.body().isSuccess()) {
            String destinationAddress = tripPathResponseApiResponse.body().getTripLocation().getDestinationAddress();
            System.out.println("Dest Latitude Trip^^^" + tripScreen.destinationLocation);
            System.out.println("Dest Longitude Trip^^^" + destinationAddress);
            System.out.println("Dest Source Latitude Longitude Trip^^^" + tripScreen.pickupLocation);
            // With no destination location, nothing is drawn and the value is only logged, but the
            // coordinates below are still added.
            if (tripScreen.destinationLocation != null) {
                // An empty destination address draws the route straight from pickupLocation to
                // destinationLocation. Otherwise the address is handed to a new RouteTask on the
                // driver tracker.
                if (TextUtils.isEmpty(destinationAddress)) {
                    tripScreen.driverTracker.drawRoute(tripScreen.pickupLocation, tripScreen.destinationLocation, true);
                } else {
                    tripScreen.driverTracker.new RouteTask().execute(destinationAddress);
                }
            } else {
                AppLog.logInfo("tripFragment", "destLatLng = " + tripScreen.destinationLocation);
            }
            List<List<Double>> locations = tripPathResponseApiResponse.body().getTripLocation().getCoordinates();
            for (int i = 0, size = locations.size(); i < size; i++) {
                List<Double> doubleList = locations.get(i);
                // Each coordinate pair holds latitude first and longitude second; for example,
                // [12.9, 77.6] becomes LatLng(12.9, 77.6).
                LatLng position = new LatLng(doubleList.get(0), doubleList.get(1));
                tripScreen.routeOptions.add(position);
            }
        }
    }

    @Override
    public void onFailure(Call<TripPathResponse> tripPathResponseApiCall, Throwable throwable) {
        AppLog.logError(TripFragment.class.getSimpleName(), throwable);
    }
}
