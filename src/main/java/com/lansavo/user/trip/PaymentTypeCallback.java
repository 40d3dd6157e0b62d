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
 * The reply of userchangepaymenttype. paymentType is the one requested (0 card, 1 cash); the promo
 * view is shown only when it is 0.
 */
class PaymentTypeCallback implements Callback<ReferralResponse> {

    private final TripFragment mapFragment;
    private final int paymentType;
    PaymentTypeCallback(TripFragment mapFragment, int paymentType) {
        this.mapFragment = mapFragment;
        this.paymentType = paymentType;
    }

    @Override
    public void onResponse(Call<ReferralResponse> apiCall, Response<ReferralResponse> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            if (apiResponse.body().isSuccess()) {
                DialogUtils.showMessage(apiResponse.body().getMessage(), mapFragment.activity);
                // On success visibility follows the requested type: paymentType 0 shows the promo
                // view, 1 hides it.
                mapFragment.setPromoHidden(!(paymentType == 0));
                // The screen shows the method now in use (payment type 0 is card).
                mapFragment.setPaymentMethod(paymentType == 0);
                mapFragment.sendTrackingEvent();
                DialogUtils.hideProgress();
            } else {
                // On failure visibility follows the promo status stored in TripState instead of
                // the requested type.
                mapFragment.setPromoHidden(!(TripState.getInstance().getPromoStatus() == 0));
                DialogUtils.showMessage(apiResponse.body().getErrorCode(), mapFragment.activity);
                DialogUtils.hideProgress();
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> apiCall, Throwable t) {
        AppLog.logError(TripFragment.class.getSimpleName(), t);
    }
}
