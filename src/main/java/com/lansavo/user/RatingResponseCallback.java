/*
 * Retrofit callback for a rating sent from the trip detail screen. Any valid response closes both
 * the progress dialog and the feedback dialog; on success, a toast confirms the rating and the
 * rate layout is hidden, and otherwise the body's error code is shown. A failed call is only
 * logged.
 */
package com.lansavo.user;

import android.view.View;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.trip.FeedbackFragment;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class RatingResponseCallback implements retrofit2.Callback<ReferralResponse> {
    final TripHistoryDetailActivity_User activity;

    RatingResponseCallback(TripHistoryDetailActivity_User tripHistoryDetailActivity) {
        activity = tripHistoryDetailActivity;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> apiCall, retrofit2.Response<ReferralResponse> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            DialogUtils.dismissProgress();
            activity.feedbackDialog.dismiss();
            if (apiResponse.body().isSuccess()) {
                DialogUtils.showToast(activity.getResources().getString(R.string.text_succesfully_rated), activity);
                activity.rateLayout.setVisibility(View.GONE);
                return;
            }

            DialogUtils.showMessage(apiResponse.body().getErrorCode(), activity);
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> apiCall, Throwable th) {
        // The log tag is the FeedbackFragment class name.
        AppLog.logError(FeedbackFragment.class.getSimpleName(), th);
    }
}
