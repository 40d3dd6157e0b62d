/*
 * Receives the create-trip reply for a scheduled ride. A success removes the progress dialog,
 * hides ride selection and shows the server's message. A non-success clears awaitingTrip, removes
 * the dialog, and then either hands off to handleRequestFailure or shows the error for its code. A
 * network failure logs the error, removes the dialog and shows a network-error toast.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.response.CreateTripResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ScheduleTripCallback implements Callback<CreateTripResponse> {
    final HomeFragment screen;

    ScheduleTripCallback(HomeFragment homeFragment) {
        this.screen = homeFragment;
    }

    @Override
    public void onResponse(Call<CreateTripResponse> createTripResponseApiCall, Response<CreateTripResponse> createTripResponseApiResponse) {
        if (RideDataManager.getInstance().isResponseValid(createTripResponseApiResponse)) {
            if (createTripResponseApiResponse.body().isSuccess()) {
                DialogUtils.removeProgressDialog();
                screen.setRideSelectionVisible(false);
                DialogUtils.showMessage(createTripResponseApiResponse.body().getMessage(),
                        screen.activity);
            } else {
                screen.awaitingTrip = false;
                DialogUtils.removeProgressDialog();
                // The error code is turned into a string and compared with "464". Code 464 goes to
                // handleRequestFailure, and any other code, for example 500, goes to
                // showErrorMessage.
                if (String.valueOf(createTripResponseApiResponse.body().getErrorCode()).equals("464")) {
                    screen.handleRequestFailure();
                } else {
                    DialogUtils.showErrorMessage(createTripResponseApiResponse.body().getErrorCode(), screen.activity);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<CreateTripResponse> createTripResponseApiCall, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
        DialogUtils.removeProgressDialog();
        DialogUtils.showToast(screen.activity.getString(R.string.error_network), screen.activity);
    }
}
