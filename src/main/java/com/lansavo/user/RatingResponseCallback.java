package com.lansavo.user;

import android.view.View;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.trip.FeedbackFragment;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Handles the result of submitting a trip rating.
 */
class RatingResponseCallback implements e.d_2<ReferralResponse> {
    final TripHistoryDetailActivity_User activity;

    RatingResponseCallback(TripHistoryDetailActivity_User tripHistoryDetailActivity) {
        activity = tripHistoryDetailActivity;
    }

    @Override
    public void a(e.b_2<ReferralResponse> apiCall, e.u<ReferralResponse> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            DialogUtils.dismissProgress();
            // The feedback dialog closes for any response that passes validation.
            activity.feedbackDialog.dismiss();
            if (apiResponse.a().isSuccess()) {
                DialogUtils.showToast(activity.getResources().getString(R.string.text_succesfully_rated), activity);
                // The rate section is hidden only on success, so the user can rate again after an
                // error.
                activity.rateLayout.setVisibility(View.GONE);
                return;
            }

            DialogUtils.showMessage(apiResponse.a().getErrorCode(), activity);
        }
    }

    /**
     * A failed call is only logged.
     */
    @Override
    public void a(e.b_2<ReferralResponse> apiCall, Throwable th) {
        AppLog.logError(FeedbackFragment.class.getSimpleName(), th);
    }
}
