/*
 * Retrofit callback that reports a response to a CancelTripListener: a valid response dismisses
 * the progress dialog and passes the body to the listener, if one was given, whether or not the
 * body reports success. A failed call is logged and only dismisses the progress, showing no
 * message.
 */
package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class MainDrawerResponseCallback implements retrofit2.Callback<ReferralResponse> {
    final MainDrawerActivity activity;
    final MainDrawerActivity.CancelTripListener listener;

    MainDrawerResponseCallback(MainDrawerActivity mainDrawerActivity, MainDrawerActivity.CancelTripListener listener) {
        activity = mainDrawerActivity;
        this.listener = listener;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> apiCall, retrofit2.Response<ReferralResponse> apiResponse) {
        if (activity.responseValidator.isResponseValid(apiResponse)) {
            DialogUtils.dismissProgress();
            if (listener != null) {
                listener.onCancel(apiResponse.body());
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> apiCall, Throwable th) {
        AppLog.logError(MainDrawerActivity.class.getSimpleName(), th);
        DialogUtils.dismissProgress();
    }
}
