package com.lansavo.user;

import com.lansavo.user.response.TripHistoryDetailResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Fills the trip history screen from the detail response.
 */
class TripDetailResponseCallback implements e.d_2<TripHistoryDetailResponse> {
    final TripHistoryDetailActivity_User activity;

    TripDetailResponseCallback(TripHistoryDetailActivity_User tripHistoryDetailActivity) {
        activity = tripHistoryDetailActivity;
    }

    @Override
    public void a(e.b_2<TripHistoryDetailResponse> apiCall, e.u<TripHistoryDetailResponse> apiResponse) {
        if (activity.responseValidator.isResponseValid(apiResponse)) {
            if (apiResponse.a().isSuccess()) {
                activity.currentUserInfo = apiResponse.a().getUser();
                activity.tripInfo = apiResponse.a().getTrip();
                activity.currencyText = apiResponse.a().getCurrency();
                // Depends on tripInfo, so it must come after tripInfo is assigned.
                activity.priceFormat = activity.currencyHelper.getPriceFormat(activity.tripInfo.getCurrencyCode());
                System.out.println("Response history Detail###" + apiResponse.a());

                // These calls run only after the fields above are set.
                activity.updateTripInfo(apiResponse.a());
                activity.bindDataToUi(apiResponse.a().getTripDetail());
                activity.loadAutocompleteFragment(apiResponse.a());
                DialogUtils.dismissProgress();
            } else {
                DialogUtils.dismissProgress();
            }
        }
    }

    /**
     * A failed call is only logged.
     */
    @Override
    public void a(e.b_2<TripHistoryDetailResponse> apiCall, Throwable th) {
        AppLog.logError(TripHistoryDetailActivity_User.class.getSimpleName(), th);
    }
}
