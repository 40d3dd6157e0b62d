/*
 * Applies a trip-state response to the home map screen. If RideDataManager saves the trip, the
 * screen refreshes its ride state and then acts on the booking panel's state code. If it does not,
 * the ride state is cleared and a trip failure is shown. An invalid response returns early, and a
 * failed call is only logged.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.text.TextUtils;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.response.TripResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RideStateCallback implements Callback<TripResponse>{

    final HomeFragment activity;

    RideStateCallback(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onResponse(Call<TripResponse> call, Response<TripResponse> response) {
        if (!RideDataManager.getInstance().isResponseValid(response)) return;
        TripResponse tripResponse = response.body();
        if (this.activity.rideDataManager.saveTripResponse(tripResponse) == true) {
            this.activity.refreshRideState();
            // States 0 and 2 reinstall the screen as its own map-state listener; state 2 first
            // prompts for payment details when the pickup address is empty. State 1 clears the
            // ride state, and any other value does nothing.
            int state = this.activity.bookingPanel.getState();
            if (state != 0) {
                if (state == 1) {
                    this.activity.clearRideState();
                } else if (state == 2) {
                    if (TextUtils.isEmpty((CharSequence)TripLocation.getInstance().getPickupAddress())) {
                        this.activity.promptPaymentDetails();
                    }
                    this.activity.setMapStateListener((HomeFragment)this.activity);
                }
            } else {
                this.activity.setMapStateListener((HomeFragment)this.activity);
            }
            return;
        }
        this.activity.clearRideState();
        this.activity.showTripFailure();
    }

    @Override
    public void onFailure(Call<TripResponse> call, Throwable throwable) {
        AppLog.logError(MainDrawerActivity.class.getSimpleName(), throwable);
    }
}
