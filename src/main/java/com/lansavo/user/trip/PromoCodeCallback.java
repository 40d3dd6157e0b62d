/*
 * Handles the reply to applying a promo code on the trip screen. On success the promo dialog is
 * closed if open, the server message is shown, and the fragment is told the promo applies. On a
 * server error the error code is shown instead.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PromoCodeCallback implements Callback<ReferralResponse> {

    private final TripFragment mapFragment;
    PromoCodeCallback(TripFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onResponse(Call<ReferralResponse> apiCall, Response<ReferralResponse> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            if (apiResponse.body().isSuccess()) {
                // The null and isShowing checks let this run even when the dialog was never
                // created or is already closed.
                if (mapFragment.promoDialog != null && mapFragment.promoDialog.isShowing()) {
                    mapFragment.promoDialog.dismiss();
                }
                DialogUtils.showMessage(apiResponse.body().getMessage(), mapFragment.activity);
                mapFragment.onPromoApplied();
                DialogUtils.hideProgress();
            } else {
                DialogUtils.showMessage(apiResponse.body().getErrorCode(), mapFragment.activity);
                DialogUtils.hideProgress();
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> apiCall, Throwable t) {
        AppLog.logError(TripFragment.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        // Network failures close the progress dialog and show a network error toast.
        DialogUtils.showToast(mapFragment.activity.getString(R.string.error_network), mapFragment.activity);
    }
}
