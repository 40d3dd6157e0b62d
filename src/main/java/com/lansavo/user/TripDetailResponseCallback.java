/*
 * Retrofit callback that fills the trip history detail screen. A valid, successful response stores
 * the user, the trip, the currency and a price format built from the trip's currency code on the
 * activity, then binds the details, loads the driver info and draws the route, and only after that
 * hides the progress. Any other valid response just hides the progress; a failed call also shows a
 * network error toast.
 */
package com.lansavo.user;

import com.lansavo.user.response.TripHistoryDetailResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class TripDetailResponseCallback implements retrofit2.Callback<TripHistoryDetailResponse> {
    final TripHistoryDetailActivity_User activity;

    TripDetailResponseCallback(TripHistoryDetailActivity_User tripHistoryDetailActivity) {
        activity = tripHistoryDetailActivity;
    }

    @Override
    public void onResponse(retrofit2.Call<TripHistoryDetailResponse> apiCall, retrofit2.Response<TripHistoryDetailResponse> apiResponse) {
        if (activity.responseValidator.isResponseValid(apiResponse)) {
            if (apiResponse.body().isSuccess()) {
                activity.currentUserInfo = apiResponse.body().getUser();
                activity.tripInfo = apiResponse.body().getTrip();
                activity.currencyText = apiResponse.body().getCurrency();
                // tripInfo must be assigned on the line above, because the format is built from
                // its currency code; priceFormat is set before any of the bind calls below run.
                activity.priceFormat = activity.currencyFormatter.getCurrencyFormat(activity.tripInfo.getCurrencyCode());
                System.out.println("Response history Detail###" + apiResponse.body());

                activity.bindTripDetail(apiResponse.body());
                activity.loadDriverInfo(apiResponse.body().getTripDetail());
                activity.drawRoutePath(apiResponse.body());
                DialogUtils.dismissProgress();
            } else {
                DialogUtils.dismissProgress();
            }
        }
    }

    /**
     * A failed call hides the progress dialog and says so.
     */
    @Override
    public void onFailure(retrofit2.Call<TripHistoryDetailResponse> apiCall, Throwable th) {
        AppLog.logError(TripHistoryDetailActivity_User.class.getSimpleName(), th);
        DialogUtils.dismissProgress();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
