/*
 * Handles the reply to a referral request sent from FcmMessagingService, showing the server's
 * message as a toast on success or its error code on refusal.
 */
package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FcmMessagingCallback implements Callback<ReferralResponse> {
    final FcmMessagingService service;

    FcmMessagingCallback(FcmMessagingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
        // The body is read only after RideDataManager judges the response valid; an invalid
        // response shows nothing.
        if (RideDataManager.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                DialogUtils.showMessageToast(response.body().getMessage(), service);
            } else {
                DialogUtils.showMessageToast(response.body().getErrorCode(), service);
            }

        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t) {
        // Network failures are only logged; the user sees no toast from the service.
        AppLog.logError(FcmMessagingService.class.getSimpleName(), t);
    }
}
