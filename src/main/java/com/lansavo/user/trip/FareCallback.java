package com.lansavo.user.trip;

import com.lansavo.user.response.CreateTripResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import http.ApiCall;
import http.ApiCallback;
import http.ApiResponse;

/**
 * Handles the create-trip reply. Success hides the ride selection and shows the server message.
 */
class FareCallback implements ApiCallback<CreateTripResponse> {
    final HomeFragment screen;

    FareCallback(HomeFragment homeFragment) {
        this.screen = homeFragment;
    }

    @Override
    public void onResponse(ApiCall<CreateTripResponse> createTripResponseApiCall, ApiResponse<CreateTripResponse> createTripResponseApiResponse) {
        if (RideDataManager.getInstance().isResponseValid(createTripResponseApiResponse)) {
            if (createTripResponseApiResponse.body().isSuccess()) {
                DialogUtils.removeProgressDialog();
                screen.setRideSelectionVisible(false);
                DialogUtils.showMessage(createTripResponseApiResponse.body().getMessage(),
                        screen.activity);
            } else {
                // Clearing awaitingTrip lets the user send another request after a refusal.
                screen.awaitingTrip = false;
                DialogUtils.removeProgressDialog();
                // String.valueOf compares the code as text, so it matches whether getErrorCode
                // returns a number or a string. Only "464" goes to handleRequestFailure; every
                // other code gets the generic error dialog.
                if (String.valueOf(createTripResponseApiResponse.body().getErrorCode()).equals("464")) {
                    screen.handleRequestFailure();
                } else {
                    DialogUtils.showErrorMessage(createTripResponseApiResponse.body().getErrorCode(), screen.activity);
                }
            }
        }
    }

    @Override
    public void onFailure(ApiCall<CreateTripResponse> createTripResponseApiCall, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
    }
}
