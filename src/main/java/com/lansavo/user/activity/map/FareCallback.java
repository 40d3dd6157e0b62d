/*
 * Applies a fare-estimate response. On success, the estimate's fare, distance, time and trip type
 * are copied into the TripState singleton through its setters. The fare is then shown in the home
 * map screen's fareText as currency. After a valid response, both outcomes of onResponse dismiss
 * the progress dialog; onFailure dismisses it too and also shows a network-error toast.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.R;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.response.EtaResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.NumberFormat;

class FareCallback implements Callback<EtaResponse>{

    final HomeFragment activity;

    FareCallback(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onResponse(Call<EtaResponse> call, Response<EtaResponse> response) {
        System.out.println("Response Fare is###"+response.body());
        if (!RideDataManager.getInstance().isResponseValid(response)) return;
        EtaResponse etaResponse = (EtaResponse)response.body();
        if (etaResponse.isSuccess()){
            TripState tripState = TripState.getInstance();
            tripState.setNote(etaResponse.getEstimatedFare());
            // Distance is converted with Double.valueOf and trip type with Integer.valueOf before
            // they are stored. The (int) cast on time truncates any fractional part toward zero.
            tripState.setCommissionRate(Double.valueOf(etaResponse.getDistance()));
            tripState.setAttempts((int)etaResponse.getTime());
            tripState.setPaymentStatus(Integer.valueOf(etaResponse.getTripType()).intValue());
            // The number format is looked up from the city's currency code that TripState holds.
            NumberFormat coupon = this.activity.currencyFormatter.getCurrencyFormat(TripState.getInstance().getCurrencyCode());
            this.activity.fareText.setText((CharSequence)coupon.format(etaResponse.getEstimatedFare()));
            DialogUtils.dismissProgress();
        }else {
            DialogUtils.dismissProgress();
        }
    }

    @Override
    public void onFailure(Call<EtaResponse> call, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
        DialogUtils.dismissProgress();
        DialogUtils.showToast(this.activity.getApplicationContext().getString(R.string.error_network), this.activity.getApplicationContext());
    }
}
