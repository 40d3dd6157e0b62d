/*
 * Handles the user status reply for the home screen. When the activity's validator accepts and
 * saves the trip response, the fragment's views are reset, tracking starts, and the stored user
 * status picks the next step. When saving fails, the trip dialog is closed and the fragment
 * handles an inactive user.
 */
package com.lansavo.user.trip;

import android.text.TextUtils;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.response.TripResponse;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserStatusCallback implements Callback<TripResponse> {

    private final HomeFragment owner;
    UserStatusCallback(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<TripResponse> apiCall, Response<TripResponse> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            TripResponse response = apiResponse.body();
            if (owner.activity.responseValidator.saveTripResponse(response)) {
                owner.resetViews();
                owner.activity.startTracking();
                // Statuses 0 and 2 register the fragment for client status updates, and status 1
                // switches to the trip fragment. Any other value stops after the reset and the
                // tracking start.
                switch (owner.activity.dataManager.getUserStatus()) {
                    case 0:
                        owner.activity.setClientStatusListener(owner);
                        break;
                    case 2:
                        // For status 2 the current location is fetched only when no pickup address
                        // is stored, so an existing pickup is kept.
                        if (TextUtils.isEmpty(TripLocation.getInstance().getPickupAddress())) {
                            owner.fetchCurrentLocation();
                        }
                        owner.activity.setClientStatusListener(owner);
                        break;
                    case 1:
                        owner.activity.dismissTripDialog();
                        owner.activity.showTripFragment();
                        break;
                    default:
                        break;
                }
            } else {
                owner.activity.dismissTripDialog();
                owner.handleInactiveUser();
            }
        }
    }

    @Override
    public void onFailure(Call<TripResponse> apiCall, Throwable t) {
        // Network failures are only logged, under the activity's class name.
        AppLog.logError(MainDrawerActivity.class.getSimpleName(), t);
    }
}
