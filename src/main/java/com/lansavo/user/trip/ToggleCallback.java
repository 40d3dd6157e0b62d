package com.lansavo.user.trip;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * enable is an int flag. The promo view is shown only when enable is 0.
 */
class ToggleCallback implements Callback<ReferralResponse> {

    private final TripFragment mapFragment;
    private final int enable;
    ToggleCallback(TripFragment mapFragment, int enable) {
        this.mapFragment = mapFragment;
        this.enable = enable;
    }

    @Override
    public void onResponse(Call<ReferralResponse> ApiCall, Response<ReferralResponse> ApiResponse) {
        if (RideDataManager.getInstance().isResponseValid(ApiResponse)) {
            if (ApiResponse.body().isSuccess()) {
                DialogUtils.showMessage(ApiResponse.body().getMessage(), mapFragment.activity);
                // On success visibility follows the requested flag: enable 0 shows the promo view,
                // 1 hides it.
                mapFragment.setPromoHidden(!(enable == 0));
                // The screen shows the method now in use (payment type 0 is card).
                mapFragment.setPaymentMethod(enable == 0);
                mapFragment.sendTrackingEvent();
                DialogUtils.hideProgress();
            } else {
                // On failure visibility follows the promo status stored in TripState instead of
                // the requested flag.
                mapFragment.setPromoHidden(!(TripState.getInstance().getPromoStatus() == 0));
                DialogUtils.showMessage(ApiResponse.body().getErrorCode(), mapFragment.activity);
                DialogUtils.hideProgress();
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> ApiCall, Throwable t) {
        AppLog.logError(TripFragment.class.getSimpleName(), t);
    }
}
