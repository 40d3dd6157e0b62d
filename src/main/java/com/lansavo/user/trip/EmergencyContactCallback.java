/*
 * Handles the reply to an emergency contacts request from the trip screen. A valid reply hides the
 * progress indicator, then opens the SOS dialog on success or tells the user no emergency contact
 * is set. A network failure is logged and hides the progress indicator.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.response.EmergencyContactsResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class EmergencyContactCallback implements retrofit2.Callback<EmergencyContactsResponse> {
    final TripFragment fragment;

    EmergencyContactCallback(TripFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onResponse(retrofit2.Call<EmergencyContactsResponse> call, retrofit2.Response<EmergencyContactsResponse> response) {
        // hideProgress runs only inside this branch, so an invalid reply leaves the progress
        // indicator showing.
        if (RideDataManager.getInstance().isResponseValid(response)) {
            DialogUtils.hideProgress();
            if (response.body().isSuccess()) {
                fragment.showSosDialog(10);
            } else {
                DialogUtils.showMessage(fragment.getResources().getString(R.string.text_no_emergency_contact), fragment.activity);
            }
        }
    }


    @Override
    public void onFailure(retrofit2.Call<EmergencyContactsResponse> call, Throwable t) {
        AppLog.logError(TripFragment.class.getSimpleName(), t);
        DialogUtils.hideProgress();
    }
}
