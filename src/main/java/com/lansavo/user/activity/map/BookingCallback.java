/*
 * Handles the create-trip response for the home map screen. If RideDataManager accepts the body,
 * the trip is marked created, the ride state is refreshed, and the screen is reinstalled as its
 * own map-state listener. Otherwise the error code selects one of three dedicated screen messages
 * or a generic message. Both methods clear the screen's bookingInProgress flag on each path.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.R;
import com.lansavo.user.response.CreateTripResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BookingCallback implements Callback<CreateTripResponse>{

    final HomeFragment activity;

    BookingCallback(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onResponse(Call<CreateTripResponse> call, Response<CreateTripResponse> response) {
        if (!RideDataManager.getInstance().isResponseValid(response)) {
            this.activity.bookingInProgress = false;
            return;
        }
        if (this.activity.rideDataManager.saveCardResponse(response.body()) == true){
            this.activity.isTripCreated = true;
            this.activity.refreshRideState();
            this.activity.setMapStateListener((HomeFragment)this.activity);
            // The pickup place id must not be null here, because isEmpty is called on it directly.
            // Only a non-empty value is copied into the booking panel's pickup text.
            if (!this.activity.tripLocation.getPickupPlaceId().isEmpty()){
                this.activity.bookingPanel.setPickupText(this.activity.tripLocation.getPickupPlaceId());
            }
            DialogUtils.dismissProgress();
        }else {
            // The first two cases compare the code as text and the third compares it as an int.
            // All three read the same getErrorCode value, so a code of 899, for example, reaches
            // showRideAlreadyBooked.
            String errorCode = String.valueOf(response.body().getErrorCode());
            if (errorCode.equals("464")){
                this.activity.showCardError();
            }else if (errorCode.equals("899")){
                this.activity.showRideAlreadyBooked();
            }else if (response.body().getErrorCode()==995){
                this.activity.showNoDriver();
            }else {

                DialogUtils.showErrorMessage(response.body().getErrorCode(), this.activity.getApplicationContext());
            }
            DialogUtils.dismissProgress();
        }
        // Reset for any parsed response; an invalid response and onFailure reset it too.
        this.activity.bookingInProgress = false;
    }

    @Override
    public void onFailure(Call<CreateTripResponse> call, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
        DialogUtils.dismissProgress();
        this.activity.bookingInProgress = false;
        DialogUtils.showToast(this.activity.getApplicationContext().getString(R.string.error_network), this.activity.getApplicationContext());
    }
}
