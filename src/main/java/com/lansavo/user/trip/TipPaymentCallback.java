/*
 * Handles the reply to a tip payment request on the trip screen. A valid reply sends a tracking
 * event and hides progress, then rechecks the payment state on success or shows the server's error
 * code otherwise.
 */
package com.lansavo.user.trip;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class TipPaymentCallback implements retrofit2.Callback<ReferralResponse> {
    final TripFragment fragment;

    TipPaymentCallback(TripFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> call, retrofit2.Response<ReferralResponse> response) {
        // Tracking and hiding progress come before the success check, so they run for a failed
        // payment too.
        if (RideDataManager.getInstance().isResponseValid(response)) {
            fragment.sendTrackingEvent();
            DialogUtils.hideProgress();

            if (response.body().isSuccess())
                fragment.checkPaymentState();
            else
                DialogUtils.showError(response.body().getErrorCode(), fragment.activity);
        }
    }


    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> call, Throwable t) {
        AppLog.logError(TripFragment.class.getSimpleName(), t);
    }
}
