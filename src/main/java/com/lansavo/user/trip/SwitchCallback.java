/*
 * Handles the reply to switching driver visibility for the user. On success the stored user detail
 * records 1 or 0 from the requested setting and the driver list is refreshed. A server error shows
 * its error code.
 */
package com.lansavo.user.trip;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SwitchCallback implements Callback<ReferralResponse> {

    private final HomeFragment owner;
    private final boolean enable;
    SwitchCallback(HomeFragment owner, boolean enable) {
        this.owner = owner;
        this.enable = enable;
    }

    @Override
    public void onResponse(Call<ReferralResponse> apiCall, Response<ReferralResponse> apiResponse) {
        // The progress dialog is hidden before validation, so it closes for every reply, and
        // onFailure hides it too.
        DialogUtils.hideProgress();
        if (owner.activity.responseValidator.isResponseValid(apiResponse)) {
            if (apiResponse.body().isSuccess()) {
                TripState.getInstance().getUserDetail().setDriverVisibility(enable ? 1 : 0);
                owner.refreshDriverList();
                // The request is answered: its row goes.
                owner.setHeader(false);
            } else {
                DialogUtils.showMessage(apiResponse.body().getErrorCode(), owner.activity);
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> apiCall, Throwable t) {
        DialogUtils.hideProgress();
        AppLog.logError("MapFragment", t);
    }
}
