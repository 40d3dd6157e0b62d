/*
 * Receives the fare-estimate reply for the home screen. It copies the fare, distance, time and
 * trip type into the shared TripState, saves TripState's coupon code to preferences and shows the
 * fare on the currency label. Both the success and non-success branches remove the progress
 * dialog, and so does a network failure. An invalid response returns before touching the dialog.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.response.EtaResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FareEstimateCallback implements Callback<EtaResponse> {
    final HomeFragment screen;

    FareEstimateCallback(HomeFragment homeFragment) {
        this.screen = homeFragment;
    }

    @Override
    public void onResponse(Call<EtaResponse> etaResponseApiCall, Response<EtaResponse> etaResponseApiResponse) {
        if (!RideDataManager.getInstance().isResponseValid(etaResponseApiResponse)) {
            return;
        }
        EtaResponse etaResponse = etaResponseApiResponse.body();
        if (etaResponse.isSuccess()) {
            TripState information = TripState.getInstance();
            information.setNote(etaResponse.getEstimatedFare());
            // Distance and trip type come as strings and are parsed; time is narrowed to int with
            // a cast.
            information.setCommissionRate(Double.valueOf(etaResponse.getDistance()));
            information.setAttempts((int) etaResponse.getTime());
            information.setPaymentStatus(Integer.valueOf(etaResponse.getTripType()));
            screen.activity.preferences.setCouponCode(TripState.getInstance().getCouponCode());
            System.out.println("Currency Formate###" + TripState.getInstance().getPolyline());
            // The label text is the string from TripState's getPolyline followed directly by the
            // estimated fare, with no separator.
            screen.currencyLabel.setText((TripState.getInstance().getPolyline()) + etaResponse.getEstimatedFare());
            DialogUtils.removeProgressDialog();
        } else {
            DialogUtils.removeProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<EtaResponse> etaResponseApiCall, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
        DialogUtils.removeProgressDialog();
        DialogUtils.showToast(screen.activity.getString(R.string.error_network), screen.activity);
    }
}
